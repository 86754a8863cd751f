/*
 * Adds a dilation field, in pixels, to the Straighten option section and copies its text to and
 * from the STRAIGHTEN_DILATE key.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option that straightens the particles along their axis (key STRAIGHTEN), with the dilation of
 * the straightened area (STRAIGHTEN_DILATE, in pixels).
 */
public class StraightenOptionPanel extends MultiOptionPanel.Option {

    private final JTextField tDilate;

    public StraightenOptionPanel(MaximaPanel parent) {
        super("Straighten", "STRAIGHTEN", false);
        JLabel label = new JLabel("Dilate [p]:");
        label.setFont(FONT);
        // Starts at the same "0" that readParameters uses when the key is missing.
        tDilate = new MicrobeJTextField("0");
        tDilate.setFont(FONT);
        tDilate.setPreferredSize(new Dimension(40, 20));
        // The NUMBER listener is attached to the field's document, so it sees each edit of the
        // text.
        tDilate.getDocument().addDocumentListener(new JTextFieldListener(tDilate, JTextFieldListener.NUMBER));
        settings.add(label);
        settings.add(tDilate);
    }

    @Override
    protected void readParameters(Property parameters) {
        // A missing key gives "0", so loading parameters without this key resets the field.
        tDilate.setText(parameters.getS("STRAIGHTEN_DILATE", "0"));
    }

    @Override
    protected void writeParameters(Property parameters) {
        // The text is stored as typed rather than parsed, which matches readParameters reading it
        // back with getS.
        parameters.set("STRAIGHTEN_DILATE", tDilate.getText());
    }
}
