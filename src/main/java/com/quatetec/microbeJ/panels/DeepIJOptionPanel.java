package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import deepimagej.DeepImageJ;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Options of the DeepImageJ model used to threshold the bacteria (shown in its own window by the
 * bacteria panel).
 */
public class DeepIJOptionPanel extends JPanel {

    public DeepIJOptionPanel(BacteriaPanel parent) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.<init>");
    }

    public void setModel(DeepImageJ model) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.setModel");
    }

    public void setImage(ImPlus image) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.setImage");
    }

    public void setCalibration(ImCalibration cal) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.setCalibration");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.setParameters");
    }

    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.getParameters");
    }

    public void refreshControls(boolean active) {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.refreshControls");
    }

    public Dimension getOptimalSize() {
        throw new UnsupportedOperationException("gap: DeepIJOptionPanel.getOptimalSize");
    }
}
