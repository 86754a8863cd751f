package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.DeepIJThresholder;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import deepimagej.DeepImageJ;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the DeepImageJ model used to threshold the bacteria (shown in its own window by the
 * bacteria panel): the pre- and post-processing commands of the model and the patch size, which
 * defaults to the optimal patch of the model for the image.
 * <p>
 * Settings: THRESHOLD_DEEPIJ_PREPROCESSING, THRESHOLD_DEEPIJ_POSTPROCESSING, THRESHOLD_DEEPIJ_PATCH.
 */
public class DeepIJOptionPanel extends JPanel {

    private final JComboBox<String> cbPreprocessing;
    private final JComboBox<String> cbPostprocessing;
    private final JTextField tPatch;
    private DeepImageJ model;
    private ImPlus image;

    public DeepIJOptionPanel(BacteriaPanel parent) {
        super(new GridLayout(3, 2, 4, 4));
        // A single empty entry stands for no command until a model is set.
        cbPreprocessing = new JComboBox<>(new String[]{""});
        cbPreprocessing.setUI(new MicrobeJComboBoxUI());
        cbPostprocessing = new JComboBox<>(new String[]{""});
        cbPostprocessing.setUI(new MicrobeJComboBoxUI());
        tPatch = new JTextField();
        tPatch.setUI(new MicrobeJTextUI());
        add(new JLabel("Preprocessing:"));
        add(cbPreprocessing);
        add(new JLabel("Postprocessing:"));
        add(cbPostprocessing);
        add(new JLabel("Patch size:"));
        add(tPatch);
    }

    /**
     * Offers the commands of the model; a null model offers none.
     */
    public void setModel(DeepImageJ model) {
        this.model = model;
        // A new combo model selects its first command, so saved choices must be applied again
        // after setModel.
        cbPreprocessing.setModel(new DefaultComboBoxModel<>((model != null) ? DeepIJThresholder.getTreatment(model, false) : new String[]{""}));
        cbPostprocessing.setModel(new DefaultComboBoxModel<>((model != null) ? DeepIJThresholder.getTreatment(model, true) : new String[]{""}));
        updatePatch();
    }

    public void setImage(ImPlus image) {
        this.image = image;
        updatePatch();
    }

    /**
     * The patch is given in pixels, whatever the calibration.
     */
    public void setCalibration(ImCalibration cal) {
    }

    /**
     * The optimal patch of the model for the image, when both are known and no patch is given.
     */
    private void updatePatch() {
        ImagePlus imp = (image != null) ? image.getImagePlus() : null;
        // The field is filled only when empty, so a typed or loaded patch is never overwritten.
        // Clearing it brings back the optimal patch.
        if (model != null && imp != null && tPatch.getText().isEmpty()) {
            tPatch.setText(DeepIJThresholder.getOptimalPatch(model, imp));
        }
    }

    public void setParameters(Property parameters) {
        Property p = (parameters != null) ? parameters : new Property();
        // A command that the current model does not offer leaves the selection unchanged.
        cbPreprocessing.setSelectedItem(p.getS("THRESHOLD_DEEPIJ_PREPROCESSING", ""));
        cbPostprocessing.setSelectedItem(p.getS("THRESHOLD_DEEPIJ_POSTPROCESSING", ""));
        tPatch.setText(p.getS("THRESHOLD_DEEPIJ_PATCH", ""));
        // The stored patch is set first; if it is empty, it is then replaced by the optimal patch
        // when the model and image are known.
        updatePatch();
    }

    public Property getParameters(Property parameters) {
        Property p = (parameters != null) ? parameters : new Property();
        Object pre = cbPreprocessing.getSelectedItem();
        Object post = cbPostprocessing.getSelectedItem();
        // A null selection is stored as an empty string, the same as the no-command entry.
        p.set("THRESHOLD_DEEPIJ_PREPROCESSING", (pre != null) ? pre.toString() : "");
        p.set("THRESHOLD_DEEPIJ_POSTPROCESSING", (post != null) ? post.toString() : "");
        p.set("THRESHOLD_DEEPIJ_PATCH", tPatch.getText());
        return p;
    }

    public void refreshControls(boolean active) {
        cbPreprocessing.setEnabled(active && model != null);
        cbPostprocessing.setEnabled(active && model != null);
        // The patch stays editable without a model, so it can be set before a model is loaded.
        tPatch.setEnabled(active);
    }

    /**
     * Size of the options window: the preferred size with room for the window border.
     */
    public Dimension getOptimalSize() {
        Dimension d = getPreferredSize();
        // Example: a preferred size of 250 by 90 gives 360 by 150, since the width is at least
        // 360.
        return new Dimension(Math.max(d.width + 40, 360), d.height + 60);
    }
}
