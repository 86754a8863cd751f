package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Contour settings of a bacteria or filament detection: how the outline is resampled, dilated and
 * smoothed, the resolution of the medial axis, and the shape results. The keys are those read by
 * ShapeFilter.
 */
public class BacteriaContourPanel extends JPanel {

    private static final Font FONT = new Font("Tahoma", 0, 10);

    /**
     * Smoothing modes, in BOUNDARY_SMOOTH_MODE order: sub-division smoothing, Butterworth filter,
     * or none.
     */
    private static final String[] SMOOTH_MODE = {"Default", "Butterworth", "None"};

    private final JTextField tResolution, tDilate, tSmoothFactor, tSmoothOrder, tSmoothCutoff, tAxisResolution;
    private final JComboBox<String> cbSmoothMode;
    private final JCheckBox cbFitSpline, cbShapeCoord, cbWidthVariation;
    /**
     * Enabled state of the whole panel; refreshControls derives each control from it.
     */
    private boolean on = true;
    /**
     * -1 until the boundary and fit modes are given: every setting then follows the enabled
     * state.
     */
    private int mode = -1;
    private int fitMode = -1;

    public BacteriaContourPanel(AbstractPanel parent) {
        tResolution = text();
        tDilate = text();
        cbSmoothMode = new MicrobeJComboBox<>();
        cbSmoothMode.setModel(new DefaultComboBoxModel<>(SMOOTH_MODE));
        cbSmoothMode.setFont(FONT);
        // refreshControls reads fields created below; nothing is selected before setParameters at
        // the end of the constructor, so it never sees them null.
        cbSmoothMode.addActionListener(e -> refreshControls());
        tSmoothFactor = text();
        tSmoothOrder = text();
        tSmoothCutoff = text();
        cbFitSpline = checkBox("Fit spline");
        tAxisResolution = text();
        cbShapeCoord = checkBox("Shape coordinates");
        cbWidthVariation = checkBox("Width profile");

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(row(label("Resolution [p]:"), tResolution, label("Dilate [p]:"), tDilate));
        add(row(label("Smoothing:"), cbSmoothMode, cbFitSpline));
        add(row(label("Factor:"), tSmoothFactor, label("Order:"), tSmoothOrder, label("Cutoff:"), tSmoothCutoff));
        add(row(label("Axis resolution [p]:"), tAxisResolution));
        add(row(cbShapeCoord, cbWidthVariation));
        setParameters(null);
    }

    /**
     * The small labels, fields, check boxes and rows of this panel; the feature options, the
     * association settings and the colour panels are built from the same pieces.
     */
    public static JLabel label(String title) {
        JLabel l = new JLabel(title);
        l.setFont(FONT);
        return l;
    }

    public static JTextField text() {
        JTextField t = new MicrobeJTextField();
        t.setColumns(4);
        t.setFont(FONT);
        return t;
    }

    public static JCheckBox checkBox(String title) {
        JCheckBox c = new MicrobeJCheckBox();
        c.setText(title);
        c.setFont(FONT);
        return c;
    }

    public static JPanel row(Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));
        for (Component c : components) {
            row.add(c);
        }
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        return row;
    }

    /**
     * A null property loads the defaults.
     */
    public void setParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        // The fields keep the stored text unparsed; getParameters writes that text back as it
        // stands.
        tResolution.setText(p.getS("BOUNDARY_RESOLUTION", "1"));
        tDilate.setText(p.getS("BOUNDARY_DILATE", "0"));
        int smoothMode = p.getI("BOUNDARY_SMOOTH_MODE", 0);
        // An out-of-range mode falls back to Default, so a stored 5 selects index 0.
        cbSmoothMode.setSelectedIndex(smoothMode >= 0 && smoothMode < SMOOTH_MODE.length ? smoothMode : 0);
        tSmoothFactor.setText(p.getS("BOUNDARY_SMOOTH_FACTOR", "2"));
        tSmoothOrder.setText(p.getS("BOUNDARY_SMOOTH_ORDER", "2"));
        tSmoothCutoff.setText(p.getS("BOUNDARY_SMOOTH_CUTOFF", "0.1"));
        cbFitSpline.setSelected(p.getB("BOUNDARY_FIT_SPLINE", false));
        tAxisResolution.setText(p.getS("AXIS_RESOLUTION", "1"));
        cbShapeCoord.setSelected(p.getB("SHAPE_FIT_COORD", false));
        cbWidthVariation.setSelected(p.getB("WIDTH_VARIATION_RESULT", false));
        refreshControls();
    }

    /**
     * Writes the settings into the given property and returns it.
     */
    public Property getParameters(Property parameters) {
        Property p = parameters != null ? parameters : new Property();
        p.set("BOUNDARY_RESOLUTION", tResolution.getText());
        p.set("BOUNDARY_DILATE", tDilate.getText());
        // Stored as the combo index, so the SMOOTH_MODE order must match BOUNDARY_SMOOTH_MODE.
        p.set("BOUNDARY_SMOOTH_MODE", cbSmoothMode.getSelectedIndex());
        p.set("BOUNDARY_SMOOTH_FACTOR", tSmoothFactor.getText());
        p.set("BOUNDARY_SMOOTH_ORDER", tSmoothOrder.getText());
        p.set("BOUNDARY_SMOOTH_CUTOFF", tSmoothCutoff.getText());
        p.set("BOUNDARY_FIT_SPLINE", cbFitSpline.isSelected());
        p.set("AXIS_RESOLUTION", tAxisResolution.getText());
        p.set("SHAPE_FIT_COORD", cbShapeCoord.isSelected());
        p.set("WIDTH_VARIATION_RESULT", cbWidthVariation.isSelected());
        return p;
    }

    /**
     * Writes the settings of the particle type at the given index.
     */
    public Property getParameters(Property parameters, int index) {
        // The index is not read: every particle type gets the same settings.
        return getParameters(parameters);
    }

    /**
     * The settings do not depend on the image.
     */
    public void setImage(ImPlus image) {
    }

    /**
     * The panel opens no windows of its own.
     */
    public void close() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This replaces the on && active value set by the four-argument refreshControls.
        on = enabled;
        refreshControls();
    }

    /**
     * mode is the boundary mode (Boundary.MODE_NAME) and fitMode the fit shape
     * (Boundary.INTERPOLATION_NAME): smoothing needs a mode above Basic, the axis a medial axis or
     * more, and the shape coordinates a fitted shape.
     */
    public void refreshControls(boolean on, boolean active, int mode, int fitMode) {
        this.on = on && active;
        this.mode = mode;
        this.fitMode = fitMode;
        refreshControls();
    }

    private void refreshControls() {
        // Mode 0 is Basic and turns smoothing off; mode -1 leaves it to the enabled state alone.
        boolean smoothing = on && mode != 0;
        int smoothMode = cbSmoothMode.getSelectedIndex();
        tResolution.setEnabled(smoothing);
        tDilate.setEnabled(smoothing);
        cbSmoothMode.setEnabled(smoothing);
        // The factor applies to Default (0), order and cutoff to Butterworth (1); None (2) leaves
        // all three off.
        tSmoothFactor.setEnabled(smoothing && smoothMode == 0);
        tSmoothOrder.setEnabled(smoothing && smoothMode == 1);
        tSmoothCutoff.setEnabled(smoothing && smoothMode == 1);
        cbFitSpline.setEnabled(smoothing);
        // For example, mode 1 turns off both the axis resolution and the width profile; mode -1 or
        // 2 keeps them on.
        boolean axis = on && (mode < 0 || mode > 1);
        tAxisResolution.setEnabled(axis);
        // A fitMode of -1 also keeps the shape coordinates on; only 0 turns them off.
        cbShapeCoord.setEnabled(on && fitMode != 0);
        cbWidthVariation.setEnabled(axis);
    }
}
