/*
 * Edits the tracking settings of a detection, held in a Property, through six min/max range fields
 * and five check boxes in a two-column grid. setParameters stores a duplicate of the given
 * Property, fills the controls from it and sets the panel's enabled state from ACTIVE.
 * getParameters writes the controls back over a duplicate of that stored Property, so tracking
 * keys not edited here pass through unchanged. The panel's own enabled flag is the tracking on/off
 * switch. refreshControls combines it with the owner's on flag, the axis flag and the check box
 * states to enable each control, and every check box click runs it again.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tracking settings of a detection (the TRACKING Property read by TrackingParameters). Tracking
 * is on while the panel is enabled (key ACTIVE). The panel edits the linking ranges between two
 * frames, the lifespan and the main analysis switches; the other tracking keys are kept as they
 * were given to setParameters.
 */
public class TimeParticlePanel extends javax.swing.JPanel implements ParameterPanel {

    /**
     * Range keys edited by the panel: min key, max key and label.
     */
    private static final String[][] RANGES = {
        {"DIST_MIN", "DIST_MAX", "Distance"},
        {"AREA_MIN", "AREA_MAX", "Area"},
        {"INTENSITY_MIN", "INTENSITY_MAX", "Intensity"},
        {"ANGLE_MIN", "ANGLE_MAX", "Angle"},
        {"ACCELERATION_MIN", "ACCELERATION_MAX", "Acceleration"},
        {"LIFESPAN_MIN", "LIFESPAN_MAX", "Lifespan"}};

    private final ParentPanel parent;
    private final JTextField[] tRanges = new JTextField[RANGES.length];
    private final JLabel[] jLabelRanges = new JLabel[RANGES.length];
    private final JCheckBox cbOptions;
    private final JCheckBox cbAxis;
    private final JCheckBox cbAnalysis;
    private final JCheckBox cbMotion;
    private final JCheckBox cbMSD;
    /**
     * Base for getParameters, so keys the panel does not edit survive a round trip; replaced on
     * each setParameters.
     */
    private Property parameters = new Property();
    /**
     * Set from outside by setAxisActive; while false the Axis box stays disabled whatever else
     * holds.
     */
    private boolean axisActive = true;
    /**
     * Last owner state given to refreshControls(boolean), reused by the no-argument
     * refreshControls.
     */
    private boolean on = true;

    public TimeParticlePanel(ParentPanel parent) {
        this.parent = parent;
        Font font = new Font("Tahoma", 0, 10);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Zero rows lets the grid grow as needed, so each label sits beside its field, and the
        // five check boxes fill two per row with the last row half empty.
        setLayout(new GridLayout(0, 2, 4, 2));
        for (int i = 0; i < RANGES.length; i++) {
            jLabelRanges[i] = new JLabel(RANGES[i][2] + ":");
            jLabelRanges[i].setFont(font);
            tRanges[i] = new MicrobeJTextField("0-max");
            tRanges[i].setFont(font);
            tRanges[i].getDocument().addDocumentListener(new JTextFieldListener(tRanges[i], JTextFieldListener.RANGE));
            add(jLabelRanges[i]);
            add(tRanges[i]);
        }
        cbOptions = createCheckBox("Options", font);
        cbAxis = createCheckBox("Axis", font);
        cbAnalysis = createCheckBox("Analysis", font);
        cbMotion = createCheckBox("Motion descriptors", font);
        cbMSD = createCheckBox("MSD", font);
        add(cbOptions);
        add(cbAxis);
        add(cbAnalysis);
        add(cbMotion);
        add(cbMSD);
        // Starts from an empty Property: Axis is ticked, the other boxes are not, and with ACTIVE
        // missing the panel starts disabled; setParameters is final, so this call reaches this
        // class's code.
        setParameters(null);
    }

    private JCheckBox createCheckBox(String text, Font font) {
        JCheckBox cb = new MicrobeJCheckBox();
        cb.setText(text);
        cb.setFont(font);
        // Clicks re-evaluate dependent controls; for example, unticking Analysis disables Motion
        // descriptors and MSD at once.
        cb.addActionListener(e -> refreshControls());
        return cb;
    }

    @Override
    public String getName() {
        return "Tracking";
    }

    /**
     * A null Property is read as an empty one.
     */
    @Override
    public final void setParameters(Property prop) {
        parameters = prop != null ? prop.duplicate() : new Property();
        for (int i = 0; i < RANGES.length; i++) {
            // A missing min or max key falls back to "0" or "max".
            tRanges[i].setText(parameters.getRange(RANGES[i][0], RANGES[i][1], "0", "max"));
        }
        cbOptions.setSelected(parameters.getB("TIME_OPTIONS", false));
        cbAxis.setSelected(parameters.getB("TIME_AXIS", true));
        cbAnalysis.setSelected(parameters.getB("TIME_ANALYSIS", false));
        cbMotion.setSelected(parameters.getB("MOTION_DESCRIPTORS", false));
        cbMSD.setSelected(parameters.getB("TYPE_DISPLACEMENT_MSD", false));
        // Comes after the check boxes are set, because setEnabled runs refreshControls, which
        // reads their selection.
        setEnabled(parameters.getB("ACTIVE", false));
    }

    @Override
    public Property getParameters() {
        // Writing into a duplicate leaves the stored parameters untouched, so repeated calls start
        // from the same base.
        return getParameters(parameters.duplicate());
    }

    /**
     * Writes the edited keys and ACTIVE into the given Property and returns it.
     */
    @Override
    public Property getParameters(Property prop) {
        Property p = prop != null ? prop : new Property();
        // Tracking on/off is saved from the panel's enabled state, not from a control.
        p.set("ACTIVE", isEnabled());
        for (int i = 0; i < RANGES.length; i++) {
            p.setRange(RANGES[i][0], RANGES[i][1], tRanges[i].getText());
        }
        p.set("TIME_OPTIONS", cbOptions.isSelected());
        p.set("TIME_AXIS", cbAxis.isSelected());
        p.set("TIME_ANALYSIS", cbAnalysis.isSelected());
        p.set("MOTION_DESCRIPTORS", cbMotion.isSelected());
        p.set("TYPE_DISPLACEMENT_MSD", cbMSD.isSelected());
        return p;
    }

    @Override
    public Property getTestParameters() {
        return getParameters();
    }

    /**
     * Turns tracking on or off.
     */
    @Override
    public void setEnabled(boolean active) {
        // super.setEnabled changes only this panel's flag; refreshControls then enables or
        // disables each child control to match.
        super.setEnabled(active);
        refreshControls();
    }

    @Override
    public void setTrackingActive(boolean active) {
        // Tracking activity and the panel's enabled state are the same flag here.
        setEnabled(active);
    }

    /**
     * The axis option applies only when the particles have an axis (branching detection on).
     */
    public void setAxisActive(boolean active) {
        this.axisActive = active;
        refreshControls();
    }

    @Override
    public final void refreshControls() {
        refreshControls(on);
    }

    /**
     * Enables the controls while the owning panel is on and tracking is active.
     */
    public void refreshControls(boolean on) {
        this.on = on;
        // Each control needs both flags; for example, with the owner on but tracking off, every
        // control is disabled.
        boolean active = on && isEnabled();
        for (int i = 0; i < RANGES.length; i++) {
            jLabelRanges[i].setEnabled(active);
            tRanges[i].setEnabled(active);
        }
        cbOptions.setEnabled(active);
        // Axis needs Options ticked and axisActive true; with Options unticked it stays disabled
        // even while tracking is on.
        cbAxis.setEnabled(active && cbOptions.isSelected() && axisActive);
        cbAnalysis.setEnabled(active);
        cbMotion.setEnabled(active && cbAnalysis.isSelected());
        cbMSD.setEnabled(active && cbAnalysis.isSelected());
    }

    @Override
    public void setImage(ImPlus image) {
    }

    /**
     * Shows the calibrated unit of the distances.
     */
    @Override
    public void setCalibration(ImCalibration cal) {
        // Without a calibration the unit shown is "p".
        String unit = cal != null ? cal.getFormattedUnit() : "p";
        // Indexes 0 and 1 follow the order of RANGES, so reordering that table would put these
        // units on the wrong labels.
        jLabelRanges[0].setText("Distance [" + unit + "]:");
        jLabelRanges[1].setText("Area [" + unit + "\u00b2]:");
    }

    @Override
    public boolean isDarkBackground() {
        // Without a parent the background is taken as not dark.
        return parent != null && parent.isDarkBackground();
    }

    @Override
    public void updateColor(Color color) {
    }

    @Override
    public void updateColors(Color[] colors) {
    }

    @Override
    public void close() {
    }

    /**
     * Summary of saved tracking settings, for the settings tree.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property p) {
        // Static, so a saved Property can be summarised without building a panel; p must not be
        // null.
        DefaultMutableTreeNode root = new IconNode("Tracking", MJ.getIcon("tracking_active"));
        for (String[] range : RANGES) {
            String value = p.getRange(range[0], range[1], "0", "max");
            // Only ranges whose text differs from the full range "0-max" get a node, so an
            // untouched range adds nothing.
            if (!"0-max".equals(value)) {
                root.add(new IconNode(range[2] + " : " + value, MJ.getIcon("attribute")));
            }
        }
        // Of the switches, only Analysis is shown in the summary.
        if (p.getB("TIME_ANALYSIS", false)) {
            root.add(new IconNode("Analysis", MJ.getIcon("active")));
        }
        return root;
    }
}
