package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import javax.swing.JPanel;

/**
 * Treatment applied to the image before the bacteria are thresholded (its actions are edited in a
 * MaskCalculatorPanel), with the scale of the thresholded image. Shown in its own window by the
 * bacteria panel.
 */
public class ImageTreatmentPanel extends JPanel {

    public ImageTreatmentPanel(BacteriaPanel parent) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.<init>");
    }

    public void setImage(ImPlus image) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.setImage");
    }

    public void setCalibration(ImCalibration cal) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.setCalibration");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.setParameters");
    }

    public Property getParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.getParameters");
    }

    public void refreshControls(boolean active, boolean imageMask, int type) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.refreshControls");
    }

    public void setChannel(int channel) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.setChannel");
    }

    public void setThresholdMethod(String method) {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.setThresholdMethod");
    }

    /**
     * Whether the threshold of the treated image can be displayed.
     */
    public boolean displayThreshold() {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.displayThreshold");
    }

    public boolean isTreatmentActive() {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.isTreatmentActive");
    }

    public int getScale() {
        throw new UnsupportedOperationException("gap: ImageTreatmentPanel.getScale");
    }
}
