/*
 * A panel whose index and action setters do nothing and whose action getter returns null.
 */
package com.quatetec.microbeJ;

import javax.swing.JPanel;

public class ImMaskActionPanel extends JPanel {

    public void setIndex(int index) {

    }

    public ImMaskAction getImMaskAction() {
        return null;
    }

    public void setImMaskAction(ImMaskAction imma) {

    }
}
