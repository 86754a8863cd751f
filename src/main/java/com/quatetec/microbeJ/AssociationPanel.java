/*
 * Builds a vertically scrolling form of check boxes, combo boxes and text fields in bordered
 * sections: the parent link, inside links, outside links, the cutoff, localization, and the
 * measures written out. setParameters fills the form from a Property and getParameters writes it
 * back. Every combo box, and every check box placed through row, calls refreshControls, which
 * recomputes from the current selections which fields are enabled. The association check box
 * additionally refreshes the owning panel. The constructor ends by loading the defaults, so a new
 * panel starts in a consistent state. setSimplified hides sections, and setAlwaysActive forces the
 * association and inside boxes on.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.AbstractMultiOptionPanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.ScrollPaneConstants;

import static com.quatetec.microbeJ.panels.BacteriaContourPanel.checkBox;
import static com.quatetec.microbeJ.panels.BacteriaContourPanel.label;

/**
 * Association settings of a particle type: which parent the particles are linked to, how a
 * particle inside or outside a parent is linked, how many links a parent keeps, and which
 * measures of the links are written. The keys are those read by AssociationParameter.
 */
public class AssociationPanel extends AbstractMultiOptionPanel {

    /**
     * Plain Tahoma 10, shared by the combo boxes and the text fields.
     */
    private static final Font FONT = new Font("Tahoma", 0, 10);

    /**
     * May be null; it is used only to pass on a refresh when the association box is toggled.
     */
    private final AbstractPanel parentPanel;
    /**
     * The last activity flag handed to refreshControls(boolean). refreshControls() reuses it, so a
     * plain refresh never re-enables a panel that was switched off.
     */
    private boolean active;
    private boolean alwaysActive;
    /**
     * Set only by setSimplified and never reset. While true, getParameters saves the inside
     * tolerance as "max".
     */
    private boolean simplified;
    /**
     * Defaults to "p". It appears in the distance labels and is saved under UNIT.
     */
    private String unit = "p";

    private final JCheckBox cbAssociation;
    private final JComboBox<String> cbParent;
    private final JLabel lMode;
    private final JComboBox<String> cbMode;
    private final JCheckBox cbInside;
    private final JComboBox<String> cbInsideMode;
    private final JLabel lInsideTolerance, lInsideDist;
    private final JTextField tInsideTolerance, tInsideZscore, tInsideDist, tInsideAngle, tInsideCriteria;
    private final JCheckBox cbInsideExclusive, cbInsideOverlap;
    private final JCheckBox cbOutside;
    private final JComboBox<String> cbOutsideMode;
    private final JLabel lOutsideDist;
    private final JTextField tOutsideDist, tOutsideAngle, tOutsideCriteria, tBezierFactor;
    private final JCheckBox cbOutsideExclusive, cbOutsideOverlap, cbBezier;
    private final JCheckBox cbFilter;
    private final JTextField tFilterCount, tFilterProperty;
    private final JComboBox<String> cbFilterMode;
    private final JCheckBox cbLocalisation;
    private final JTextField tPolar, tMidCell;
    private final JCheckBox cbResultList, cbLocation, cbDistance, cbCoverage, cbPolygon;
    private final JComboBox<String> cbReference, cbSpacingMode;
    /**
     * Kept as fields so setSimplified can hide the outside and cutoff sections as whole blocks.
     */
    private final JPanel insidePanel, outsidePanel, filterPanel;

    /**
     * The parent panel is refreshed whenever the association is switched on or off.
     */
    public AssociationPanel(AbstractPanel parentPanel) {
        this.parentPanel = parentPanel;
        this.active = true;

        cbAssociation = checkBox("Association");
        cbParent = new MicrobeJComboBox<>();
        lMode = label("Mode:");
        cbMode = new MicrobeJComboBox<>();
        // The position is saved as ASSOCIATION_RESULT_MODE: 0 for Default, 1 for Simplified.
        cbMode.setModel(new DefaultComboBoxModel<>(new String[] { "Default", "Simplified" }));

        cbInside = checkBox("Inside");
        cbInsideMode = new MicrobeJComboBox<>();
        // refreshControls uses positions in this list: the inside distance needs a mode past the
        // first, and the angle a mode past the third.
        cbInsideMode.setModel(new DefaultComboBoxModel<>(Particle.INSIDE_ASSOCIATION));
        // Left empty here; setUnits, called later in the constructor, fills it.
        lInsideTolerance = label("");
        tInsideTolerance = text(4);
        tInsideZscore = text(4);
        lInsideDist = label("");
        tInsideDist = text(4);
        tInsideAngle = text(6);
        tInsideCriteria = text(12);
        cbInsideExclusive = checkBox("Exclusive");
        // Shown as "Centroid" but saved and loaded under INSIDE_OVERLAP.
        cbInsideOverlap = checkBox("Centroid");

        cbOutside = checkBox("Outside");
        cbOutsideMode = new MicrobeJComboBox<>();
        cbOutsideMode.setModel(new DefaultComboBoxModel<>(Particle.OUTSIDE_ASSOCIATION));
        lOutsideDist = label("");
        tOutsideDist = text(4);
        tOutsideAngle = text(6);
        tOutsideCriteria = text(12);
        cbOutsideExclusive = checkBox("Exclusive");
        cbOutsideOverlap = checkBox("Overlap");
        cbBezier = checkBox("Bezier");
        // A bezier factor, enabled only when the bezier box is on and the outside mode is an axis
        // mode.
        tBezierFactor = text(3);

        cbFilter = checkBox("Cutoff");
        tFilterCount = text(3);
        cbFilterMode = new MicrobeJComboBox<>();
        cbFilterMode.setModel(new DefaultComboBoxModel<>(ListOfAssociation.FILTER_ASSOCIATION));
        tFilterProperty = text(10);

        cbLocalisation = checkBox("Localization");
        tPolar = text(4);
        tMidCell = text(4);

        cbResultList = checkBox("List");
        cbLocation = checkBox("Location");
        cbReference = new MicrobeJComboBox<>();
        cbReference.setModel(new DefaultComboBoxModel<>(Association.POINT_REFERENCE));
        cbDistance = checkBox("Spacing");
        cbSpacingMode = new MicrobeJComboBox<>();
        cbSpacingMode.setModel(new DefaultComboBoxModel<>(ListOfParticle.SPACING_MODE_NAME));
        cbCoverage = checkBox("Coverage");
        cbPolygon = checkBox("Polygon");

        // The raw-typed array lets all seven combo boxes get the font and the same listener in one
        // loop. JComboBox also fires when code changes the selection, so setParameters and
        // setListParent trigger refreshes too.
        for (JComboBox<String> c : new JComboBox[] { cbParent, cbMode, cbInsideMode, cbOutsideMode, cbFilterMode, cbReference, cbSpacingMode }) {
            c.setFont(FONT);
            c.addActionListener(e -> refreshControls());
        }

        JPanel list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        // row attaches refreshControls to each check box, including cbAssociation, which receives
        // a second listener below.
        list.add(row(cbAssociation, label("Parent:"), cbParent, lMode, cbMode));
        insidePanel = section(
                row(cbInside, cbInsideMode),
                row(lInsideTolerance, tInsideTolerance, label("Z-score:"), tInsideZscore),
                row(lInsideDist, tInsideDist, label("Angle:"), tInsideAngle),
                row(cbInsideExclusive, cbInsideOverlap),
                row(label("Criteria:"), tInsideCriteria));
        list.add(insidePanel);
        outsidePanel = section(
                row(cbOutside, cbOutsideMode),
                row(lOutsideDist, tOutsideDist, label("Angle:"), tOutsideAngle),
                row(cbOutsideExclusive, cbOutsideOverlap, cbBezier, tBezierFactor),
                row(label("Criteria:"), tOutsideCriteria));
        list.add(outsidePanel);
        filterPanel = section(
                row(cbFilter, label("Max:"), tFilterCount, cbFilterMode),
                row(label("Sort by:"), tFilterProperty));
        list.add(filterPanel);
        list.add(section(row(cbLocalisation, label("Polar:"), tPolar, label("Midcell:"), tMidCell)));
        list.add(section(
                row(cbLocation, label("Origin:"), cbReference),
                row(cbDistance, cbSpacingMode, cbResultList),
                row(cbCoverage, cbPolygon)));

        // Placing the list at NORTH keeps the rows at their preferred height at the top instead of
        // spreading them over the viewport.
        JPanel top = new JPanel(new BorderLayout());
        top.add(list, BorderLayout.NORTH);
        MicrobeJScrollPane scrollPane = new MicrobeJScrollPane();
        scrollPane.setBorder(null);
        // Only vertical scrolling is offered; the form is never scrolled sideways.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportView(top);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        // Also refreshes the owning panel, so its controls follow whether the association is on.
        cbAssociation.addActionListener(e -> {
            refreshControls();
            if (this.parentPanel != null) {
                this.parentPanel.refreshControls();
            }
        });
        // The order matters. Units fill the empty labels first. The parent choices must exist
        // before setParameters selects ASSOCIATION_INDEX in them; on an empty combo box that index
        // would fall back to 0.
        setUnits(unit);
        setListParent(null);
        // The result mode choice starts hidden; a container that offers it calls this again with
        // true.
        setResultModeActive(false);
        setParameters(null);
    }

    private JTextField text(int columns) {
        JTextField t = new MicrobeJTextField();
        // The column count sets the preferred width, e.g. 4 for short numbers and 12 for criteria.
        t.setColumns(columns);
        t.setFont(FONT);
        return t;
    }

    private JPanel row(Component... components) {
        // A left-aligned flow with 4 px between widgets and no vertical gap.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        for (Component c : components) {
            row.add(c);
            if (c instanceof JCheckBox) {
                ((JCheckBox) c).addActionListener(e -> refreshControls());
            }
        }
        // BoxLayout lines up children by their X alignment, so every row and section must use
        // LEFT_ALIGNMENT to stay flush left.
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        return row;
    }

    private static JPanel section(JPanel... rows) {
        JPanel section = new JPanel();
        section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
        // A 1 px grey line on top only, separating each section from the one above.
        section.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)));
        for (JPanel r : rows) {
            section.add(r);
        }
        section.setAlignmentX(Component.LEFT_ALIGNMENT);
        return section;
    }

    /**
     * When set, the association and the inside link stay switched on.
     */
    public void setAlwaysActive(boolean alwaysActive) {
        this.alwaysActive = alwaysActive;
        // The refresh applies the forcing at once instead of waiting for the next user action.
        refreshControls();
    }

    /**
     * Shows or hides the result mode choice; its value is saved either way.
     */
    public final void setResultModeActive(boolean active) {
        lMode.setVisible(active);
        cbMode.setVisible(active);
    }

    /**
     * The simplified form keeps only the inside link and hides the tolerance, parent, outside and
     * cutoff settings; the inside tolerance is then saved as "max".
     */
    public void setSimplified() {
        // Only hides widgets; their values are still saved by getParameters.
        simplified = true;
        cbParent.setVisible(false);
        lInsideTolerance.setVisible(false);
        tInsideTolerance.setVisible(false);
        tInsideZscore.setVisible(false);
        cbInsideExclusive.setVisible(false);
        cbInsideOverlap.setVisible(false);
        cbResultList.setVisible(false);
        outsidePanel.setVisible(false);
        filterPanel.setVisible(false);
    }

    public void setUnit(String unit) {
        setUnits(unit);
    }

    /**
     * Shows the unit in the distance labels, e.g. "Dist. [um]:", and saves it with the settings.
     */
    public final void setUnits(String units) {
        // Changes only the labels and the saved unit; numbers already typed are not converted.
        unit = units;
        lInsideTolerance.setText("Tol. [" + unit + "]:");
        lInsideDist.setText("Dist. [" + unit + "]:");
        lOutsideDist.setText("Dist. [" + unit + "]:");
    }

    /**
     * The parent choices are the names of the given panels; without panels, "Bacteria" and
     * "Maxima 1" to "Maxima 8". The selected position is kept when the new list holds it.
     */
    public final void setListParent(ParameterPanel[] panels) {
        String[] labels;
        // A null or empty array falls back to the nine built-in names, so the combo box never ends
        // up empty.
        if (panels != null && panels.length > 0) {
            labels = new String[panels.length];
            for (int i = 0; i < panels.length; i++) {
                labels[i] = panels[i].getName();
            }
        } else {
            labels = new String[9];
            labels[0] = "Bacteria";
            for (int i = 0; i < 8; i++) {
                labels[i + 1] = "Maxima " + (i + 1);
            }
        }
        // The selection is read before the model is replaced, because the new model drops it. If
        // position 3 was selected and only two panels are given, position 0 is selected instead.
        int index = cbParent.getSelectedIndex();
        cbParent.setModel(new DefaultComboBoxModel<>(labels));
        cbParent.setSelectedIndex(index >= 0 && index < labels.length ? index : 0);
    }

    /**
     * Position of the selected parent in the parent list.
     */
    public int getParentIndex() {
        return cbParent.getSelectedIndex();
    }

    /**
     * True when the association is on with an inside or outside link.
     */
    public boolean isActive() {
        // Reads the check boxes only, so it can report true even while the panel itself is
        // disabled.
        return cbAssociation.isSelected() && (cbInside.isSelected() || cbOutside.isSelected());
    }

    public void setActive(boolean active) {
        // The flag is stored through refreshControls and kept for later plain refreshes.
        refreshControls(active);
    }

    /**
     * The settings do not depend on the image.
     */
    public void setImage(ImPlus image) {
    }

    /**
     * The panel draws no colours.
     */
    public void updateColors(Color[] colors) {
    }

    /**
     * The panel opens no windows of its own.
     */
    public void close() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the panel disables every control through the refresh; enabling it re-derives
        // each control from the selections instead of enabling all of them.
        super.setEnabled(enabled);
        refreshControls(enabled);
    }

    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Every control needs the panel active and the association on; each section also needs its
     * own check box.
     */
    public void refreshControls(boolean active) {
        this.active = active;
        // The forcing is applied before the flags below are computed, so the forced boxes already
        // count as selected.
        if (alwaysActive) {
            cbAssociation.setSelected(true);
            cbInside.setSelected(true);
        }
        boolean on = active && cbAssociation.isSelected();
        boolean inside = on && cbInside.isSelected();
        boolean outside = on && cbOutside.isSelected();
        // Index -1 means no selection; the guard below keeps it from being used to index the
        // array.
        int outsideMode = cbOutsideMode.getSelectedIndex();
        boolean axisActive = outsideMode >= 0 && Particle.OUTSIDE_ASSOCIATION_AXIS_ACTIVE[outsideMode];
        // The cutoff needs an inside or outside link to limit.
        boolean filter = on && (cbInside.isSelected() || cbOutside.isSelected()) && cbFilter.isSelected();
        // Under alwaysActive these two boxes are greyed out, so the user cannot untick what is
        // forced on.
        cbAssociation.setEnabled(active && !alwaysActive);
        cbParent.setEnabled(on);
        cbMode.setEnabled(on);
        cbInside.setEnabled(on && !alwaysActive);
        cbInsideMode.setEnabled(inside);
        tInsideTolerance.setEnabled(inside);
        tInsideZscore.setEnabled(inside);
        // With inside mode 3, both the distance field and the angle field are enabled; with mode
        // 1, only the distance field is.
        tInsideDist.setEnabled(inside && cbInsideMode.getSelectedIndex() > 0);
        tInsideAngle.setEnabled(inside && cbInsideMode.getSelectedIndex() > 2);
        tInsideCriteria.setEnabled(inside);
        cbInsideExclusive.setEnabled(inside);
        cbInsideOverlap.setEnabled(inside);
        cbOutside.setEnabled(on);
        cbOutsideMode.setEnabled(outside);
        tOutsideDist.setEnabled(outside);
        // The angle and the bezier options depend on the outside mode's entry in
        // OUTSIDE_ASSOCIATION_AXIS_ACTIVE.
        tOutsideAngle.setEnabled(outside && axisActive);
        tOutsideCriteria.setEnabled(outside);
        cbOutsideExclusive.setEnabled(outside);
        cbOutsideOverlap.setEnabled(outside);
        cbBezier.setEnabled(outside && axisActive);
        tBezierFactor.setEnabled(outside && axisActive && cbBezier.isSelected());
        cbFilter.setEnabled(on);
        tFilterCount.setEnabled(filter);
        cbFilterMode.setEnabled(filter);
        tFilterProperty.setEnabled(filter);
        cbLocalisation.setEnabled(on);
        // Both thresholds follow the localization box.
        tPolar.setEnabled(on && cbLocalisation.isSelected());
        tMidCell.setEnabled(on && cbLocalisation.isSelected());
        cbLocation.setEnabled(on);
        cbReference.setEnabled(on && cbLocation.isSelected());
        cbDistance.setEnabled(on);
        cbSpacingMode.setEnabled(on && cbDistance.isSelected());
        // The result list is an option of spacing, so it follows the spacing box.
        cbResultList.setEnabled(on && cbDistance.isSelected());
        cbCoverage.setEnabled(on);
        cbPolygon.setEnabled(on);
    }

    /**
     * A null property loads the defaults.
     */
    public void setParameters(Property parameters) {
        // The defaults are not uniform: inside links default to exclusive while outside links do
        // not, outside overlap and location default to on, and the polar and midcell thresholds
        // default to "auto".
        Property p = parameters != null ? parameters : new Property();
        cbAssociation.setSelected(p.getB("ASSOCIATION", false));
        int index = p.getI("ASSOCIATION_INDEX", 0);
        // The saved parent position is checked against the current choices and falls back to 0, so
        // setListParent should be called before this method.
        cbParent.setSelectedIndex(index >= 0 && index < cbParent.getItemCount() ? index : 0);
        cbMode.setSelectedIndex(p.getI("ASSOCIATION_RESULT_MODE", 0));
        cbInside.setSelected(p.getB("INSIDE_ASSOCIATION", false));
        cbInsideMode.setSelectedIndex(p.getI("INSIDE_MODE", 0));
        tInsideTolerance.setText(p.getS("INSIDE_TOLERANCE", "0"));
        tInsideZscore.setText(p.getS("INSIDE_ZSCORE", "0"));
        tInsideDist.setText(p.getS("INSIDE_DISTMAX", "0"));
        // The angle is stored as two keys but edited as one text; missing keys give the range 0 to
        // 180.
        tInsideAngle.setText(p.getRange("INSIDE_ANGLE_MIN", "INSIDE_ANGLE_MAX", "0", "180"));
        tInsideCriteria.setText(p.getS("INSIDE_CRITERIUM", ""));
        cbInsideExclusive.setSelected(p.getB("INSIDE_EXCLUSIVE", true));
        cbInsideOverlap.setSelected(p.getB("INSIDE_OVERLAP", false));
        cbOutside.setSelected(p.getB("OUTSIDE_ASSOCIATION", false));
        cbOutsideMode.setSelectedIndex(p.getI("OUTSIDE_MODE", 0));
        tOutsideDist.setText(p.getS("OUTSIDE_DISTMAX", "0"));
        tOutsideAngle.setText(p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", "0", "180"));
        tOutsideCriteria.setText(p.getS("OUTSIDE_CRITERIUM", ""));
        cbOutsideExclusive.setSelected(p.getB("OUTSIDE_EXCLUSIVE", false));
        cbOutsideOverlap.setSelected(p.getB("OUTSIDE_OVERLAP", true));
        cbBezier.setSelected(p.getB("OUTSIDE_BEZIER_LINK", false));
        tBezierFactor.setText(p.getS("OUTSIDE_BEZIER_FACTOR", "1"));
        cbFilter.setSelected(p.getB("FILTER_ASSOCIATION", false));
        tFilterCount.setText(p.getS("NB_MAX_ASSOCIATION", "1"));
        cbFilterMode.setSelectedIndex(p.getI("NB_MAX_ASSOCIATION_MODE", 0));
        tFilterProperty.setText(p.getS("NB_MAX_ASSOCIATION_PROPERTY", ""));
        cbLocalisation.setSelected(p.getB("LOCALISATION", false));
        tPolar.setText(p.getS("POLAR_LOCALISATION", "auto"));
        tMidCell.setText(p.getS("MIDCELL_LOCALISATION", "auto"));
        cbResultList.setSelected(p.getB("ASSOCIATION_RESULT_LIST", false));
        cbLocation.setSelected(p.getB("ASSOCIATION_LOCATION", true));
        cbReference.setSelectedIndex(p.getI("ASSOCIATION_LOCATION_ORIGIN", 0));
        cbDistance.setSelected(p.getB("ASSOCIATION_DISTANCE", false));
        cbSpacingMode.setSelectedIndex(p.getI("ASSOCIATION_SPACING_MODE", 0));
        cbCoverage.setSelected(p.getB("ASSOCIATION_COVERAGE", false));
        cbPolygon.setSelected(p.getB("ASSOCIATION_POLYGON", false));
        // JCheckBox.setSelected fires no action event, so the enabled states would lag behind the
        // loaded values without this explicit call.
        refreshControls();
    }

    /**
     * Writes the settings into the given property, or into a new one when it is null, and returns
     * it.
     */
    public Property getParameters(Property parameters) {
        // When a property is passed in, it is filled in place and returned, so the settings of
        // several panels can be collected into one property.
        Property p = parameters != null ? parameters : new Property();
        p.set("UNIT", unit);
        p.set("ASSOCIATION", cbAssociation.isSelected());
        p.set("ASSOCIATION_INDEX", cbParent.getSelectedIndex());
        // Both the position and the displayed name of the parent are saved.
        p.set("ASSOCIATION_NAME", cbParent.getSelectedItem());
        p.set("ASSOCIATION_RESULT_MODE", cbMode.getSelectedIndex());
        p.set("INSIDE_ASSOCIATION", cbInside.isSelected());
        p.set("INSIDE_MODE", cbInsideMode.getSelectedIndex());
        // In simplified mode the hidden tolerance field is ignored and "max" is saved in its
        // place.
        p.set("INSIDE_TOLERANCE", simplified ? "max" : tInsideTolerance.getText());
        p.set("INSIDE_ZSCORE", tInsideZscore.getText());
        p.set("INSIDE_DISTMAX", tInsideDist.getText());
        // The single angle text is split back into the min and max keys read by setParameters.
        p.setRange("INSIDE_ANGLE_MIN", "INSIDE_ANGLE_MAX", tInsideAngle.getText());
        p.set("INSIDE_CRITERIUM", tInsideCriteria.getText());
        p.set("INSIDE_EXCLUSIVE", cbInsideExclusive.isSelected());
        p.set("INSIDE_OVERLAP", cbInsideOverlap.isSelected());
        p.set("OUTSIDE_ASSOCIATION", cbOutside.isSelected());
        p.set("OUTSIDE_MODE", cbOutsideMode.getSelectedIndex());
        p.set("OUTSIDE_DISTMAX", tOutsideDist.getText());
        p.setRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", tOutsideAngle.getText());
        p.set("OUTSIDE_CRITERIUM", tOutsideCriteria.getText());
        p.set("OUTSIDE_EXCLUSIVE", cbOutsideExclusive.isSelected());
        p.set("OUTSIDE_OVERLAP", cbOutsideOverlap.isSelected());
        p.set("OUTSIDE_BEZIER_LINK", cbBezier.isSelected());
        p.set("OUTSIDE_BEZIER_FACTOR", tBezierFactor.getText());
        p.set("FILTER_ASSOCIATION", cbFilter.isSelected());
        p.set("NB_MAX_ASSOCIATION", tFilterCount.getText());
        p.set("NB_MAX_ASSOCIATION_MODE", cbFilterMode.getSelectedIndex());
        p.set("NB_MAX_ASSOCIATION_PROPERTY", tFilterProperty.getText());
        p.set("LOCALISATION", cbLocalisation.isSelected());
        p.set("POLAR_LOCALISATION", tPolar.getText());
        p.set("MIDCELL_LOCALISATION", tMidCell.getText());
        p.set("ASSOCIATION_RESULT_LIST", cbResultList.isSelected());
        p.set("ASSOCIATION_LOCATION", cbLocation.isSelected());
        p.set("ASSOCIATION_LOCATION_ORIGIN", cbReference.getSelectedIndex());
        p.set("ASSOCIATION_DISTANCE", cbDistance.isSelected());
        p.set("ASSOCIATION_SPACING_MODE", cbSpacingMode.getSelectedIndex());
        p.set("ASSOCIATION_COVERAGE", cbCoverage.isSelected());
        p.set("ASSOCIATION_POLYGON", cbPolygon.isSelected());
        return p;
    }

    /**
     * Writes the settings of the particle type at the given index.
     */
    public void setTo(Property parameters, int index) {
        // Fills the given property in place; the value returned by getParameters is not used here.
        getParameters(parameters);
    }
}
