package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MaskCalculatorPanel;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Treatment applied to the image before the bacteria are thresholded (its actions are edited in a
 * MaskCalculatorPanel), with the scale of the thresholded image. Shown in its own window by the
 * bacteria panel.
 * <p>
 * Settings: THRESHOLD_SCALE (the image is reduced by this factor before thresholding),
 * THRESHOLD_STACK_HISTOGRAM, THRESHOLD_TEMPLATE_OPTIMIZE and the calculator's actions.
 */
public class ImageTreatmentPanel extends JPanel {

    /**
     * Reduction factors offered for THRESHOLD_SCALE; 1 leaves the image at full size.
     */
    public static final Integer[] SCALES = {1, 2, 4, 8};

    private final MaskCalculatorPanel calculator;
    private final JLabel jLabelThreshold;
    private final JComboBox<Integer> cbScale;
    private final JCheckBox cbStackHistogram;
    private final JCheckBox cbTemplateOptimize;
    private int channel;
    private String thresholdMethod;

    public ImageTreatmentPanel(BacteriaPanel parent) {
        super(new BorderLayout());
        // Starts empty so updateLabel never sees null.
        thresholdMethod = "";
        jLabelThreshold = new JLabel();
        calculator = new MaskCalculatorPanel(this);
        cbScale = new JComboBox<>(SCALES);
        cbScale.setUI(new MicrobeJComboBoxUI());
        cbStackHistogram = new JCheckBox("Stack histogram");
        cbStackHistogram.setUI(new MicrobeJCheckBoxUI());
        cbTemplateOptimize = new JCheckBox("Optimize template");
        cbTemplateOptimize.setUI(new MicrobeJCheckBoxUI());
        // A new scale changes whether a treatment is active, so the bacteria panel refreshes its
        // controls.
        cbScale.addActionListener(e -> parent.refreshControls(false));
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(new JLabel("Scale 1/"));
        options.add(cbScale);
        options.add(cbStackHistogram);
        options.add(cbTemplateOptimize);
        add(options, BorderLayout.NORTH);
        add(calculator, BorderLayout.CENTER);
        add(jLabelThreshold, BorderLayout.SOUTH);
    }

    public void setImage(ImPlus image) {
        calculator.setImage(image);
    }

    /**
     * The treatment works in pixels, whatever the calibration.
     */
    public void setCalibration(ImCalibration cal) {
    }

    public void setParameters(Property parameters) {
        Property p = (parameters != null) ? parameters : new Property();
        // The stored int is boxed and matched by equals, so a value not in SCALES, such as 3,
        // keeps the previous scale.
        cbScale.setSelectedItem(p.getI("THRESHOLD_SCALE", 1));
        cbStackHistogram.setSelected(p.getB("THRESHOLD_STACK_HISTOGRAM", false));
        cbTemplateOptimize.setSelected(p.getB("THRESHOLD_TEMPLATE_OPTIMIZE", false));
        // The calculator reads its actions from the same Property.
        calculator.setParameters(p);
    }

    public Property getParameters(Property parameters) {
        Property p = (parameters != null) ? parameters : new Property();
        p.set("THRESHOLD_SCALE", getScale());
        p.set("THRESHOLD_STACK_HISTOGRAM", cbStackHistogram.isSelected());
        p.set("THRESHOLD_TEMPLATE_OPTIMIZE", cbTemplateOptimize.isSelected());
        // The calculator adds its actions to the same Property and returns it.
        return calculator.getParameters(p);
    }

    /**
     * The treatment applies to thresholded images only (type 0), not to a mask.
     */
    public void refreshControls(boolean active, boolean imageMask, int type) {
        boolean on = active && !imageMask && type == 0;
        cbScale.setEnabled(on);
        cbStackHistogram.setEnabled(on);
        cbTemplateOptimize.setEnabled(on);
        calculator.refreshControls(on);
    }

    /**
     * Channel the bacteria are thresholded on (-1 for the mask), shown under the actions.
     */
    public void setChannel(int channel) {
        this.channel = channel;
        updateLabel();
    }

    public void setThresholdMethod(String method) {
        // Null is stored as empty, so the label then omits the method.
        this.thresholdMethod = (method != null) ? method : "";
        updateLabel();
    }

    private void updateLabel() {
        // Channels are shown from 1: channel 0 with no method reads "Thresholded: channel 1", and
        // -1 reads "mask".
        jLabelThreshold.setText("Thresholded: " + ((channel < 0) ? "mask" : "channel " + (channel + 1))
                + (thresholdMethod.isEmpty() ? "" : " (" + thresholdMethod + ")"));
    }

    /**
     * Whether the threshold of the treated image can be displayed: only when no treatment changes
     * the image the threshold is shown on.
     */
    public boolean displayThreshold() {
        return !isTreatmentActive();
    }

    public boolean isTreatmentActive() {
        // Any action, or a scale other than 1, counts as a treatment. With scale 1 and no action,
        // the threshold can be displayed.
        return calculator.count() > 0 || getScale() != 1;
    }

    public int getScale() {
        Object scale = cbScale.getSelectedItem();
        // Falls back to 1 when nothing is selected.
        return (scale instanceof Integer) ? (Integer) scale : 1;
    }
}
