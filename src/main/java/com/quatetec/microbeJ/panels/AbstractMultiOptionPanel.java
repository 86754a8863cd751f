package com.quatetec.microbeJ.panels;

import javax.swing.JPanel;

/**
 * Base of the panels that gather several option sections beside a detection panel, such as the
 * option list (MultiOptionPanel) and the association settings of a maxima panel.
 */
public abstract class AbstractMultiOptionPanel extends JPanel {
}
