/*
 * Adds a maximal-distance field and a boundary-distance check box to the contact option's settings
 * row and maps them to CONTACT_DISTMAX and CONTACT_DISTANCE. readParameters fills the two controls
 * from a Property and writeParameters stores them back. setUnit only relabels the field.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option that detects the contacts between particles (key CONTACT), within a maximal distance
 * (CONTACT_DISTMAX, in the calibrated unit) and optionally measuring the distance between the
 * boundaries (CONTACT_DISTANCE).
 */
public class ContactOptionPanel extends MultiOptionPanel.Option {

    private final JLabel jLabelDistance;
    private final JTextField tDistMax;
    private final JCheckBox cbDistance;

    public ContactOptionPanel(MaximaPanel parent) {
        super("Contact", "CONTACT", false);
        // The label shows pixels ("[p]") until setUnit supplies the calibrated unit.
        jLabelDistance = new JLabel("Distance max [p]:");
        jLabelDistance.setFont(FONT);
        tDistMax = new MicrobeJTextField("0");
        tDistMax.setFont(FONT);
        tDistMax.setPreferredSize(new Dimension(40, 20));
        // The NUMBER listener watches each edit of the field's text.
        tDistMax.getDocument().addDocumentListener(new JTextFieldListener(tDistMax, JTextFieldListener.NUMBER));
        cbDistance = new MicrobeJCheckBox();
        cbDistance.setText("Boundary distance");
        cbDistance.setFont(FONT);
        settings.add(jLabelDistance);
        settings.add(tDistMax);
        settings.add(cbDistance);
    }

    @Override
    protected void readParameters(Property parameters) {
        // The distance stays text and is not parsed here, and a missing key shows "0".
        tDistMax.setText(parameters.getS("CONTACT_DISTMAX", "0"));
        cbDistance.setSelected(parameters.getB("CONTACT_DISTANCE", false));
    }

    @Override
    protected void writeParameters(Property parameters) {
        parameters.set("CONTACT_DISTMAX", tDistMax.getText());
        parameters.set("CONTACT_DISTANCE", cbDistance.isSelected());
    }

    @Override
    public void setUnit(String unit) {
        // Only the label changes, and the number already typed is not converted to the new unit.
        jLabelDistance.setText("Distance max [" + unit + "]:");
    }
}
