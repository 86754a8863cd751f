/*
 * Adds a centroid check box, its distance threshold field and a sub-particle check box to the
 * distance option's settings row. readParameters and writeParameters copy these to and from
 * DISTANCE_CENTROID, DISTANCE_CENTROID_THRESHOLD and DISTANCE_SUBPARTICLE. setUnit relabels the
 * threshold with the calibrated unit.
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
 * Option that measures the distances between particles (key DISTANCE): between centroids
 * (DISTANCE_CENTROID) up to a threshold (DISTANCE_CENTROID_THRESHOLD, in the calibrated unit),
 * and to the sub-particles (DISTANCE_SUBPARTICLE).
 */
public class DistanceOptionPanel extends MultiOptionPanel.Option {

    private final JCheckBox cbCentroid;
    private final JLabel jLabelThreshold;
    private final JTextField tThreshold;
    private final JCheckBox cbSubParticle;

    public DistanceOptionPanel(MaximaPanel parent) {
        super("Distance", "DISTANCE", false);
        cbCentroid = new MicrobeJCheckBox();
        cbCentroid.setText("Centroid");
        cbCentroid.setFont(FONT);
        // The label names the threshold in pixels until setUnit is called.
        jLabelThreshold = new JLabel("max [p]:");
        jLabelThreshold.setFont(FONT);
        tThreshold = new MicrobeJTextField("");
        tThreshold.setFont(FONT);
        tThreshold.setPreferredSize(new Dimension(40, 20));
        // The threshold field gets the same NUMBER listener as the other numeric option fields.
        tThreshold.getDocument().addDocumentListener(new JTextFieldListener(tThreshold, JTextFieldListener.NUMBER));
        cbSubParticle = new MicrobeJCheckBox();
        cbSubParticle.setText("Sub-particles");
        cbSubParticle.setFont(FONT);
        // The threshold label and field sit right after the centroid box because they qualify it.
        // They stay editable even when that box is unchecked.
        settings.add(cbCentroid);
        settings.add(jLabelThreshold);
        settings.add(tThreshold);
        settings.add(cbSubParticle);
    }

    @Override
    protected void readParameters(Property parameters) {
        cbCentroid.setSelected(parameters.getB("DISTANCE_CENTROID", false));
        // Unlike the contact distance, a missing threshold reads back as an empty field, not "0".
        tThreshold.setText(parameters.getS("DISTANCE_CENTROID_THRESHOLD", ""));
        cbSubParticle.setSelected(parameters.getB("DISTANCE_SUBPARTICLE", false));
    }

    @Override
    protected void writeParameters(Property parameters) {
        parameters.set("DISTANCE_CENTROID", cbCentroid.isSelected());
        // Stored as the raw field text, so the value is kept exactly as typed, or empty.
        parameters.set("DISTANCE_CENTROID_THRESHOLD", tThreshold.getText());
        parameters.set("DISTANCE_SUBPARTICLE", cbSubParticle.isSelected());
    }

    @Override
    public void setUnit(String unit) {
        // Only the label text changes, and the threshold value is left as entered.
        jLabelThreshold.setText("max [" + unit + "]:");
    }
}
