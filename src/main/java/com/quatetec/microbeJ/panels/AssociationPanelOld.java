/*
 * Builds and drives a Swing form for the settings that link child particles to a parent particle
 * type. It has a master association switch, collapsible Inside, Outside, Cutoff, Localization and
 * Polygon sections, and a parent/options section. Settings travel through a Property:
 * setParameters copies keys into the controls and ends with refreshControls, and getParameters
 * copies the controls back under the same keys. The static getSettingsTreeNode turns such a
 * Property into a summary tree without needing a panel. refreshControls derives which controls are
 * enabled or shown from the checkboxes, the selected modes and the active flag, and the handlers
 * for controls that others depend on call it. The constructor must run initComponents before
 * building its control arrays, and the owning ParameterPanel, when present, is asked to refresh
 * after the association or inside box changes.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Association;
import com.quatetec.microbeJ.ListOfAssociation;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Every control is a private field created in initComponents; outside code reaches the form only
 * through the public setters, getters and refresh methods below.
 */
public class AssociationPanelOld extends JPanel {

    /**
     * Owning panel that is asked to refresh after the association or inside checkbox is clicked;
     * it may be null, and both handlers test for that before calling it.
     */
    private final ParameterPanel parentPanel;

    /**
     * Last value passed to refreshControls(boolean); the no-argument refreshControls reuses it, so
     * a panel switched off by refreshControls(false) stays off through later internal refreshes
     * until a caller passes true again.
     */
    private boolean active;
    /**
     * Recomputed at every refresh as active AND the association checkbox; the section controls are
     * enabled only when it is true, e.g. active true but association unchecked gives false and
     * greys out every section.
     */
    private boolean enabled;
    /**
     * Unit text written to the UNIT key by getParameters and shown in the tolerance and distance
     * labels; it stays "p" until setUnits replaces it.
     */
    private String unit = "p";
    /**
     * Set only by setSimplified; besides hiding rows it makes getParameters write the fixed text
     * "max" for INSIDE_TOLERANCE instead of the field's text.
     */
    private boolean simplified;

    /**
     * Icon shown on a section's switch label while that section's body is hidden; panelClose is
     * shown while the body is visible.
     */
    private final ImageIcon panelOpen;
    private final ImageIcon panelClose;

    /**
     * Section header checkboxes that refreshControls restyles on every refresh: bold, black when
     * selected and light grey when not.
     */
    private final JCheckBox[] options;
    /**
     * Remaining checkboxes, gathered so the constructor can give them the same custom checkbox UI
     * as the section headers.
     */
    private final JCheckBox[] options2;
    /**
     * Collapsible section bodies; setOptionPanelVisible shows or hides all of them together and
     * skips null entries.
     */
    private final JPanel[] optionsPanel;
    /**
     * Text fields that the constructor fits with the custom text UI.
     */
    private final JTextField[] texts;

    /**
     * When true, each refresh forces the association and inside checkboxes on, so a click that
     * clears either is undone by the refresh that click triggers; refreshControls is the only
     * method here that reads it.
     */
    boolean isAlwaysActive;

    /**
     * Builds the controls, then wires the arrays, patterns and custom UIs, and leaves the panel
     * with every section collapsed and the mode and criteria rows hidden; no settings are loaded
     * here, they come later through setParameters.
     */
    public AssociationPanelOld(ParameterPanel parentPanel_) {
        parentPanel = parentPanel_;
        // The panel starts active, so the first refresh enables the section controls as soon as
        // the association box is checked.
        active = true;
        enabled = true;
        panelOpen = MJ.getIcon("extend");
        panelClose = MJ.getIcon("collapse");
        // Must come before the arrays below: they capture the control fields, which are still null
        // until initComponents assigns them.
        initComponents();

        // Grouping only; every field here receives the custom text UI in the loop further down.
        texts = new JTextField[]{tFilterNbSubParticle1, tFilterNbSubParticleSortProperty1,
                tSubParticleCriteriumInside1, tSubParticleCriteriumOutside1, OutsideAngle1, tSubParticleMaxDistInside1,
                tSubParticleMaxDistOutside1, tSubParticleMaxToleranceInside1, tSubParticleThresholdInside1, tLocalisationPolar,
                tLocalisationMidCell, bezierFactor};
        // Exactly the section headers whose colour reflects selection; cbAssociation is kept out,
        // so the master switch keeps the font and colour set in initComponents.
        options = new JCheckBox[]{cbInsideSubParticle1, cbOutsideSubParticle1, cbFilterAssociationSubParticle1,
                cbLocalisation, cbPolygon};
        // Six bodies, including the parent/options body jPanelParent and the polygon body.
        optionsPanel = new JPanel[]{jPanelInside, jPanelOutside, jPanelFilter, jPanelLocalisation, jPanelParent, jPanelPolygon};
        // Replaces the placeholder items set in initComponents with the shared label arrays, so a
        // stored INSIDE_MODE, OUTSIDE_MODE or NB_MAX_ASSOCIATION_MODE index means the same entry
        // here as in getSettingsTreeNode, which looks labels up in the same arrays.
        tSubParticleDistModeInside1.setModel(new DefaultComboBoxModel(Particle.INSIDE_ASSOCIATION));
        tSubParticleDistModeOutside1.setModel(new DefaultComboBoxModel(Particle.OUTSIDE_ASSOCIATION));
        cbFilterSubParticleNbMax1.setModel(new DefaultComboBoxModel(ListOfAssociation.FILTER_ASSOCIATION));
        // Origin choices come from Association.POINT_REFERENCE; the selected index is stored as
        // ASSOCIATION_LOCATION_ORIGIN.
        reference.setModel(new DefaultComboBoxModel(Association.POINT_REFERENCE));
        // Checkboxes that are not section headers; this list serves only to install the checkbox
        // UI.
        options2 = new JCheckBox[]{cbAssociation, cbInsideNonShareable, cbOutsideNonShareableSubParticle1, cbOutsideOverlapSubParticle1, cbSubParticleBezierLink1, cbInsideCentroid, cbSubParticleResultList, cbSubParticleLocation, cbSubParticleDistance, cbSubParticleCoverage};

        // Each listener pairs a field with a regular expression. The numeric pattern matches an
        // optional leading minus, one or more digits, an optional point and any further digits:
        // "0", "-2" and "3.75" match, while ".5" and "1e3" do not.
        tSubParticleMaxToleranceInside1.getDocument().addDocumentListener(new JTextFieldListener(tSubParticleMaxToleranceInside1, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        tSubParticleMaxDistInside1.getDocument().addDocumentListener(new JTextFieldListener(tSubParticleMaxDistInside1, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Criteria pattern: letters, digits, and _ ; < > = . plus the range "+-/" inside the
        // class, which covers '+', ',', '-', '.' and '/'; so "Area>10;Length<5" matches while any
        // text with a space does not.
        tSubParticleCriteriumInside1.getDocument().addDocumentListener(new JTextFieldListener(tSubParticleCriteriumInside1, "[A-Za-z0-9_;+-/<>=.]+"));
        tSubParticleMaxDistOutside1.getDocument().addDocumentListener(new JTextFieldListener(tSubParticleMaxDistOutside1, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Angle pattern: two tokens joined by a hyphen, each an optional minus, lowercase letters
        // or digits, an optional point and digits; the default "0-max" and "30-150" match, a
        // single number such as "45" does not.
        OutsideAngle1.getDocument().addDocumentListener(new JTextFieldListener(OutsideAngle1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tSubParticleCriteriumOutside1.getDocument().addDocumentListener(new JTextFieldListener(tSubParticleCriteriumOutside1, "[A-Za-z0-9_;+-/<>=.]+"));
        // Count pattern allows only an optional minus and digits, and because the digits are
        // optional it also matches an empty field or a lone "-".
        tFilterNbSubParticle1.getDocument().addDocumentListener(new JTextFieldListener(tFilterNbSubParticle1, "[-]{0,1}[0-9]*"));
        // Sort-property pattern: one or more letters, digits, underscores, semicolons, points or
        // hyphens, e.g. "Area" or "INTENSITY.mean".
        tFilterNbSubParticleSortProperty1.getDocument().addDocumentListener(new JTextFieldListener(tFilterNbSubParticleSortProperty1, "[A-Za-z0-9_;.-]+"));
        // The Bezier factor uses the same numeric pattern as the distance fields.
        bezierFactor.getDocument().addDocumentListener(new JTextFieldListener(bezierFactor, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));

        // With null, the parent list falls back to "Bacteria" and numbered Maxima entries, keeping
        // the currently selected index.
        setListParent(null);
        // Start with every collapsible body hidden, so only the header rows show.
        setOptionPanelVisible(false);
        // Custom combo UI for every combo box; the two mode combos and the cutoff combo are
        // AutoComboBox instances, the rest plain JComboBox.
        parent.setUI(new MicrobeJComboBoxUI());
        cbModeAssociation.setUI(new MicrobeJComboBoxUI());
        tSubParticleDistModeInside1.setUI(new MicrobeJComboBoxUI());
        tSubParticleDistModeOutside1.setUI(new MicrobeJComboBoxUI());
        cbFilterSubParticleNbMax1.setUI(new MicrobeJComboBoxUI());
        reference.setUI(new MicrobeJComboBoxUI());
        for (JTextField t : texts) {
            t.setUI(new MicrobeJTextUI());
        }
        for (JCheckBox c : options) {
            c.setUI(new MicrobeJCheckBoxUI());
        }
        for (JCheckBox c : options2) {
            c.setUI(new MicrobeJCheckBoxUI());
        }
        // The mode row stays hidden until a caller passes true to setResultModeActive.
        setResultModeActive(false);
        // Criteria label and field are hidden in both the inside and outside sections, though
        // their text is still loaded by setParameters and written by getParameters.
        jLabel29.setVisible(false);
        tSubParticleCriteriumInside1.setVisible(false);
        jLabel92.setVisible(false);
        tSubParticleCriteriumOutside1.setVisible(false);
        // The grey "from", "per" and "factor:" labels get the same option icon beside their text.
        jLabelFrom1.setIcon(MJ.getIcon("option"));
        jLabelFrom2.setIcon(MJ.getIcon("option"));
        jLabelFrom3.setIcon(MJ.getIcon("option"));
        jLabelFrom4.setIcon(MJ.getIcon("option"));

        // Both scroll bars of the main scroll pane get the custom scroll bar UI.
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollPane1.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
    }

    /**
     * Takes effect at the next refreshControls, which then selects the association and inside
     * boxes.
     */
    public void setAlwaysActive(boolean alwaysActive) {
        isAlwaysActive = alwaysActive;
    }

    /**
     * Shows or hides only the Mode label and combo; the combo's index is saved as
     * ASSOCIATION_RESULT_MODE either way. The constructor calls it with false.
     */
    public final void setResultModeActive(boolean active) {
        jLabelModeAssociation.setVisible(active);
        cbModeAssociation.setVisible(active);
    }


    /**
     * Shorthand for setSimplified(true).
     */
    public void setSimplified() {
        setSimplified(true);
    }

    /**
     * Hides detail rows: the parent combo and its label, the non-associated row, the inside
     * tolerance, z-score, exclusive and boundary rows, and both header and body of the outside and
     * cutoff sections. It changes only visibility and the simplified flag; enabled states are left
     * to refreshControls, and a later setOptionPanelVisible(true) makes jPanelOutside and
     * jPanelFilter visible again while their header rows stay hidden.
     */
    public void setSimplified(boolean simplified) {
        this.simplified = simplified;
        jLabelToleranceInside.setVisible(!this.simplified);
        tSubParticleMaxToleranceInside1.setVisible(!this.simplified);
        jLabelToleranceInside1.setVisible(!this.simplified);
        parent.setVisible(!this.simplified);
        jLabel40.setVisible(!this.simplified);
        cbSubParticleResultList.setVisible(!this.simplified);
        jPanel7.setVisible(!this.simplified);
        jPanelOutside.setVisible(!this.simplified);
        jLabel181.setVisible(!this.simplified);
        tSubParticleThresholdInside1.setVisible(!this.simplified);
        jLabel182.setVisible(!this.simplified);
        cbInsideNonShareable.setVisible(!this.simplified);
        cbInsideCentroid.setVisible(!this.simplified);
        jLabel42.setVisible(!this.simplified);
        jPanel10.setVisible(!this.simplified);
        jPanelFilter.setVisible(!this.simplified);
    }

    /**
     * Called by the constructor and by refreshControls when association is off; null entries are
     * skipped.
     */
    public final void setOptionPanelVisible(boolean visible) {
        for (JPanel c : optionsPanel) {
            if (c != null) {
                c.setVisible(visible);
            }
        }
    }

    /**
     * Loads each control from the matching key, reading a new empty Property when null is given,
     * then refreshes so enabled states match the loaded values. Checkbox setSelected fires no
     * action event, so those handlers stay silent here, but each combo setSelectedIndex fires the
     * combo's action listener and so may refresh while later fields are still unloaded; the
     * closing refreshControls sees them all.
     */
    public void setParameters(Property p) {
        if (p == null) {
            p = new Property();
        }
        // The master box is set first, but nothing reacts to it until the closing refresh.
        cbAssociation.setSelected(p.getB("ASSOCIATION"));
        // An index outside the combo's item range makes setSelectedIndex throw
        // IllegalArgumentException, so the stored index must fit the parent list last set by
        // setListParent.
        parent.setSelectedIndex(p.getI("ASSOCIATION_INDEX", 0));
        cbModeAssociation.setSelectedIndex(p.getI("ASSOCIATION_RESULT_MODE", 0));
        cbInsideSubParticle1.setSelected(p.getB("INSIDE_ASSOCIATION"));
        // Tolerance and distances are kept as text, not parsed numbers, so whatever the field
        // holds goes back out unchanged through getParameters.
        tSubParticleMaxToleranceInside1.setText(p.getS("INSIDE_TOLERANCE", "0"));
        tSubParticleThresholdInside1.setText(p.getS("INSIDE_ZSCORE", "0"));
        tSubParticleMaxDistInside1.setText(p.getS("INSIDE_DISTMAX", "0"));
        tSubParticleDistModeInside1.setSelectedIndex(p.getI("INSIDE_MODE"));
        tSubParticleCriteriumInside1.setText(p.getS("INSIDE_CRITERIUM"));
        // The second arguments differ by section: exclusive gets true inside and false outside,
        // while overlap gets false inside and true outside.
        cbInsideNonShareable.setSelected(p.getB("INSIDE_EXCLUSIVE", true));
        cbInsideCentroid.setSelected(p.getB("INSIDE_OVERLAP", false));
        cbOutsideSubParticle1.setSelected(p.getB("OUTSIDE_ASSOCIATION"));
        tSubParticleMaxDistOutside1.setText(p.getS("OUTSIDE_DISTMAX", "0"));
        tSubParticleDistModeOutside1.setSelectedIndex(p.getI("OUTSIDE_MODE"));
        // Both angle keys share the one OutsideAngle1 field, with "0" and "180" passed for min and
        // max; getParameters hands the field's text to setRange under the same key pair, so the
        // two calls must keep those names in step.
        OutsideAngle1.setText(p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", "0", "180"));
        cbOutsideNonShareableSubParticle1.setSelected(p.getB("OUTSIDE_EXCLUSIVE", false));
        cbOutsideOverlapSubParticle1.setSelected(p.getB("OUTSIDE_OVERLAP", true));
        tSubParticleCriteriumOutside1.setText(p.getS("OUTSIDE_CRITERIUM"));
        cbSubParticleBezierLink1.setSelected(p.getB("OUTSIDE_BEZIER_LINK"));
        // The Bezier factor and, further down, the maximum count are both passed "1" as their
        // fallback.
        bezierFactor.setText(p.getS("OUTSIDE_BEZIER_FACTOR", "1"));
        cbFilterAssociationSubParticle1.setSelected(p.getB("FILTER_ASSOCIATION"));
        tFilterNbSubParticle1.setText(p.getS("NB_MAX_ASSOCIATION", "1"));
        cbFilterSubParticleNbMax1.setSelectedIndex(p.getI("NB_MAX_ASSOCIATION_MODE"));
        tFilterNbSubParticleSortProperty1.setText(p.getS("NB_MAX_ASSOCIATION_PROPERTY"));
        cbSubParticleResultList.setSelected(p.getB("ASSOCIATION_RESULT_LIST"));
        cbSubParticleLocation.setSelected(p.getB("ASSOCIATION_LOCATION", true));
        cbSubParticleDistance.setSelected(p.getB("ASSOCIATION_DISTANCE", false));
        cbSubParticleCoverage.setSelected(p.getB("ASSOCIATION_COVERAGE", false));
        cbPolygon.setSelected(p.getB("ASSOCIATION_POLYGON", false));
        cbLocalisation.setSelected(p.getB("LOCALISATION"));
        // The polar and mid-cell texts are passed "auto" as their fallback.
        tLocalisationPolar.setText(p.getS("POLAR_LOCALISATION", "auto"));
        tLocalisationMidCell.setText(p.getS("MIDCELL_LOCALISATION", "auto"));
        // The origin index is loaded before the closing refresh, which enables the origin combo
        // only when location is checked and the parent is "Bacteria".
        reference.setSelectedIndex(p.getI("ASSOCIATION_LOCATION_ORIGIN", 0));
        refreshControls();
    }

    /**
     * Writes every control into the given Property, or a new one when null, and returns it,
     * overwriting any existing values under the same keys. Keys match those read by setParameters,
     * with two extras: UNIT from setUnits, and ASSOCIATION_NAME, the parent's display text, which
     * getSettingsTreeNode puts in its root label.
     */
    public Property getParameters(Property p) {
        if (p == null) {
            p = new Property();
        }
        p.set("UNIT", unit);
        p.set("ASSOCIATION", cbAssociation.isSelected());
        // The index is what setParameters reloads; the name is read back here only by
        // getSettingsTreeNode.
        p.set("ASSOCIATION_INDEX", parent.getSelectedIndex());
        p.set("ASSOCIATION_NAME", parent.getSelectedItem());
        p.set("ASSOCIATION_RESULT_MODE", cbModeAssociation.getSelectedIndex());
        p.set("INSIDE_ASSOCIATION", cbInsideSubParticle1.isSelected());
        // In simplified mode the tolerance field is hidden and the fixed text "max" is stored
        // whatever the field holds.
        p.set("INSIDE_TOLERANCE", simplified ? "max" : tSubParticleMaxToleranceInside1.getText());
        p.set("INSIDE_ZSCORE", tSubParticleThresholdInside1.getText());
        p.set("INSIDE_DISTMAX", tSubParticleMaxDistInside1.getText());
        p.set("INSIDE_CRITERIUM", tSubParticleCriteriumInside1.getText());
        p.set("INSIDE_EXCLUSIVE", cbInsideNonShareable.isSelected());
        p.set("INSIDE_OVERLAP", cbInsideCentroid.isSelected());
        p.set("INSIDE_MODE", tSubParticleDistModeInside1.getSelectedIndex());
        p.set("OUTSIDE_ASSOCIATION", cbOutsideSubParticle1.isSelected());
        p.set("OUTSIDE_DISTMAX", tSubParticleMaxDistOutside1.getText());
        p.set("OUTSIDE_MODE", tSubParticleDistModeOutside1.getSelectedIndex());
        // Hands the angle text to setRange for the min and max keys that setParameters reads back
        // together.
        p.setRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", OutsideAngle1.getText());
        p.set("OUTSIDE_EXCLUSIVE", cbOutsideNonShareableSubParticle1.isSelected());
        p.set("OUTSIDE_OVERLAP", cbOutsideOverlapSubParticle1.isSelected());
        p.set("OUTSIDE_CRITERIUM", tSubParticleCriteriumOutside1.getText());
        p.set("OUTSIDE_BEZIER_LINK", cbSubParticleBezierLink1.isSelected());
        p.set("OUTSIDE_BEZIER_FACTOR", bezierFactor.getText());
        p.set("FILTER_ASSOCIATION", cbFilterAssociationSubParticle1.isSelected());
        p.set("NB_MAX_ASSOCIATION", tFilterNbSubParticle1.getText());
        p.set("NB_MAX_ASSOCIATION_MODE", cbFilterSubParticleNbMax1.getSelectedIndex());
        p.set("NB_MAX_ASSOCIATION_PROPERTY", tFilterNbSubParticleSortProperty1.getText());
        p.set("ASSOCIATION_RESULT_LIST", cbSubParticleResultList.isSelected());
        p.set("ASSOCIATION_LOCATION", cbSubParticleLocation.isSelected());
        p.set("ASSOCIATION_DISTANCE", cbSubParticleDistance.isSelected());
        p.set("ASSOCIATION_COVERAGE", cbSubParticleCoverage.isSelected());
        p.set("ASSOCIATION_POLYGON", cbPolygon.isSelected());
        p.set("LOCALISATION", cbLocalisation.isSelected());
        p.set("POLAR_LOCALISATION", tLocalisationPolar.getText());
        p.set("MIDCELL_LOCALISATION", tLocalisationMidCell.getText());
        p.set("ASSOCIATION_LOCATION_ORIGIN", reference.getSelectedIndex());
        return p;
    }

    /**
     * Builds a summary tree from stored settings alone, so it needs no panel instance. The root is
     * labelled "Association: " plus ASSOCIATION_NAME; every child depends on ASSOCIATION being
     * true, so with association off the root has no children. Each section node appears only when
     * its switch key is true.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property p) {
        DefaultMutableTreeNode root = new IconNode("Association: " + p.getS("ASSOCIATION_NAME", ""), MJ.getIcon("association"));
        IconNode node;
        // Unit text from the stored settings, with "p" as fallback, appended to each tolerance and
        // distance line.
        String unit = p.getS("UNIT", "p");

        if (p.getB("ASSOCIATION")) {
            // Location and Distances are single leaf entries without values.
            if (p.getB("ASSOCIATION_LOCATION")) {
                root.add(new IconNode("Location", MJ.getIcon("active")));
            }
            if (p.getB("ASSOCIATION_DISTANCE")) {
                root.add(new IconNode("Distances", MJ.getIcon("active")));
            }
            // The inside node always holds the tolerance line; the z-score, distance and exclusive
            // lines are conditional.
            if (p.getB("INSIDE_ASSOCIATION")) {
                node = new IconNode("Inside", MJ.getIcon("setting"));
                // Tolerance is shown as stored text, so settings saved from a simplified panel
                // with unit "p" show "Tolerance: max p".
                node.add(new IconNode("Tolerance: " + p.getS("INSIDE_TOLERANCE", "0") + " " + unit, MJ.getIcon("dist_mini")));
                // The z-score is parsed as a number and listed only when positive: 0 or a negative
                // value adds nothing, 1.5 adds "Zscore:1.5".
                double zscore = p.getD("INSIDE_ZSCORE", 0);
                if (zscore > 0) {
                    node.add(new IconNode("Zscore:" + zscore, MJ.getIcon("setting")));
                }
                // Inside mode index 0 adds no distance line; any other index must be valid for
                // Particle.INSIDE_ASSOCIATION, whose entry ends the line, e.g. INSIDE_DISTMAX "5"
                // with unit "p" gives "Distance: 5 p from " followed by that entry.
                int mode = p.getI("INSIDE_MODE", 0);
                if (mode > 0) {
                    String m = Particle.INSIDE_ASSOCIATION[mode];
                    node.add(new IconNode("Distance: " + p.getS("INSIDE_DISTMAX", "0") +  " " + unit + " from " + m + "", MJ.getIcon("dist_mini")));
                }
                if (p.getB("INSIDE_EXCLUSIVE", true)) {
                    node.add(new IconNode("Exclusive", MJ.getIcon("active")));
                }
                root.add(node);
            }
            // The outside node always holds the distance line; the angle, exclusive, overlap and
            // Bezier lines are conditional.
            if (p.getB("OUTSIDE_ASSOCIATION")) {
                node = new IconNode("Outside", MJ.getIcon("setting"));
                // Unlike inside, every outside mode index, 0 included, yields a distance line, and
                // the index must be valid for Particle.OUTSIDE_ASSOCIATION or the array lookup
                // throws.
                int mode = p.getI("OUTSIDE_MODE", 0);
                String m = Particle.OUTSIDE_ASSOCIATION[mode];
                node.add(new IconNode("Distance: " + p.getS("OUTSIDE_DISTMAX", "0") + " " + unit + " from " + m +  "", MJ.getIcon("dist_mini")));
                // The angle range is read with 0 and Math.PI as fallbacks, and the angle line is
                // added only when the range is narrower than that: min 0 with max Math.PI adds
                // nothing, while min 0.5 or max 2 adds "Angle: " plus the range's text.
                Range range = p.getRange("OUTSIDE_ANGLE_MIN", "OUTSIDE_ANGLE_MAX", 0, Math.PI);
                if(range.min!=0 || range.max < Math.PI) {
                    node.add(new IconNode("Angle: " + range.toString(), MJ.getIcon("attribute")));
                }
                // Exclusive, Overlap and Bezier linker are each listed when their key is true,
                // each passing true as its fallback.
                if (p.getB("OUTSIDE_EXCLUSIVE", true)) {
                    node.add(new IconNode("Exclusive", MJ.getIcon("active")));
                }
                if (p.getB("OUTSIDE_OVERLAP", true)) {
                    node.add(new IconNode("Overlap", MJ.getIcon("active")));
                }
                if (p.getB("OUTSIDE_BEZIER_LINK", true)) {
                    node.add(new IconNode("Bezier linker", MJ.getIcon("active")));
                }
                root.add(node);
            }
            if (p.getB("FILTER_ASSOCIATION")) {
                node = new IconNode("Cut-off", MJ.getIcon("attributes"));
                // The cutoff line is "Count: " plus the integer NB_MAX_ASSOCIATION, a space and
                // the FILTER_ASSOCIATION label at the stored mode index; for a count of 2 that is
                // "Count: 2 " followed by the label. The mode index must be valid for that array.
                int mode = p.getI("NB_MAX_ASSOCIATION_MODE", 0);
                String m = ListOfAssociation.FILTER_ASSOCIATION[mode];
                node.add(new IconNode("Count: " + p.getI("NB_MAX_ASSOCIATION", 0) + " " + m + "", MJ.getIcon("attribute")));
                // The sort property is listed only when the stored text is non-empty.
                String filterProperty = p.getS("NB_MAX_ASSOCIATION_PROPERTY", "");
                if (!filterProperty.isEmpty()) {
                    node.add(new IconNode("Property: " + filterProperty, MJ.getIcon("attribute")));
                }
                root.add(node);
            }
            // Localization lists both texts as stored, with "auto" as the fallback for each.
            if (p.getB("LOCALISATION")) {
                node = new IconNode("Localization", MJ.getIcon("setting"));
                node.add(new IconNode("Polar: " + p.getS("POLAR_LOCALISATION", "auto"), MJ.getIcon("attribute")));
                node.add(new IconNode("Mid-Cell: " + p.getS("MIDCELL_LOCALISATION", "auto"), MJ.getIcon("attribute")));
                root.add(node);
            }
        }
        return root;
    }

    /**
     * Refreshes with the active state from the previous call; the handlers use this form, so they
     * never change whether the panel is active.
     */
    public void refreshControls() {
        refreshControls(active);
    }

    /**
     * Recomputes enabled state, visibility and icons of the section controls from three inputs:
     * the active argument, the current checkbox and combo selections, and the visibility of the
     * section bodies. Most controls need enabled and their own section box, e.g. with active true
     * and association and inside checked, the inside distance field is still disabled while the
     * inside mode index is 0. Apart from the forced boxes under isAlwaysActive it changes no
     * selection.
     */
    public void refreshControls(boolean active_) {
        // Stored first so later no-argument refreshes reuse it.
        active = active_;

        // Forced before anything reads the boxes, so the rest of this pass already sees them
        // checked; setSelected fires no action event, so this does not re-enter the handlers.
        if (isAlwaysActive) {
            cbAssociation.setSelected(true);
            cbInsideSubParticle1.setSelected(true);
        }

        boolean a = cbAssociation.isSelected();
        enabled = active && a;
        // Cutoff fields need at least one of inside or outside checked besides the cutoff box
        // itself: with both unchecked they stay disabled even when cutoff is checked.
        boolean associateOutsideInside = cbInsideSubParticle1.isSelected() || cbOutsideSubParticle1.isSelected();
        // With association off every body is collapsed; with it on the bodies keep whatever the
        // user last chose, and nothing is reopened here.
        if(!a) {
            setOptionPanelVisible(false);
        }

        // The scroll pane and the master checkbox follow only active, so the user can still turn
        // association on while everything below it is disabled.
        jScrollPane1.setEnabled(active);
        cbAssociation.setEnabled(active);
        // Each switch label shows the icon matching its body's current visibility, so icons lag
        // until the next refresh; the inside, outside, cutoff and localization switch handlers
        // refresh right after toggling.
        switchPanelAssociation.setIcon(jPanelParent.isVisible() ? panelClose : panelOpen);
        // The switch for the parent/options body needs enabled and the association box.
        switchPanelAssociation.setEnabled(enabled && cbAssociation.isSelected());
        parent.setEnabled(enabled);
        cbModeAssociation.setEnabled(enabled);
        cbInsideCentroid.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        cbInsideSubParticle1.setEnabled(enabled);
        switchPanelInside.setIcon(jPanelInside.isVisible() ? panelClose : panelOpen);
        switchPanelInside.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        tSubParticleMaxToleranceInside1.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        tSubParticleThresholdInside1.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        // The inside distance needs a non-zero inside mode: index 0, the first entry, disables it,
        // while any other index enables it.
        tSubParticleMaxDistInside1.setEnabled(enabled && cbInsideSubParticle1.isSelected() && tSubParticleDistModeInside1.getSelectedIndex() > 0);
        tSubParticleDistModeInside1.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        tSubParticleCriteriumInside1.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        cbInsideNonShareable.setEnabled(enabled && cbInsideSubParticle1.isSelected());
        // The outside box itself needs only enabled, like the inside, cutoff and localization
        // boxes.
        cbOutsideSubParticle1.setEnabled(enabled);
        switchPanelOutside.setIcon(jPanelOutside.isVisible() ? panelClose : panelOpen);
        switchPanelOutside.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        tSubParticleMaxDistOutside1.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        tSubParticleDistModeOutside1.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        // The selected outside mode indexes Particle.OUTSIDE_ASSOCIATION_AXIS_ACTIVE, so the combo
        // must have a selection, since index -1 fails the array lookup. When the entry is false,
        // the angle and Bezier controls are disabled and their whole subpanel is hidden.
        int index = tSubParticleDistModeOutside1.getSelectedIndex();
        boolean axisActive = Particle.OUTSIDE_ASSOCIATION_AXIS_ACTIVE[index];
        OutsideAngle1.setEnabled(enabled && cbOutsideSubParticle1.isSelected() && axisActive);
        cbOutsideNonShareableSubParticle1.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        tSubParticleCriteriumOutside1.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        cbOutsideOverlapSubParticle1.setEnabled(enabled && cbOutsideSubParticle1.isSelected());
        cbSubParticleBezierLink1.setEnabled(enabled && cbOutsideSubParticle1.isSelected() && axisActive);
        jPanelOutsideAxis.setVisible(axisActive);
        // The Bezier factor is editable only with enabled, outside, the Bezier box and an axis
        // mode all true; its visibility, and that of its "factor:" label, follow the Bezier box
        // alone.
        bezierFactor.setEnabled(enabled && cbOutsideSubParticle1.isSelected() && cbSubParticleBezierLink1.isSelected() && axisActive);
        bezierFactor.setVisible(cbSubParticleBezierLink1.isSelected());
        jLabelFrom4.setVisible(cbSubParticleBezierLink1.isSelected());
        cbFilterAssociationSubParticle1.setEnabled(enabled);
        switchPanelFilter.setIcon(jPanelFilter.isVisible() ? panelClose : panelOpen);
        switchPanelFilter.setEnabled(enabled && associateOutsideInside && cbFilterAssociationSubParticle1.isSelected());
        tFilterNbSubParticle1.setEnabled(enabled && associateOutsideInside && cbFilterAssociationSubParticle1.isSelected());
        cbFilterSubParticleNbMax1.setEnabled(enabled && associateOutsideInside && cbFilterAssociationSubParticle1.isSelected());
        tFilterNbSubParticleSortProperty1.setEnabled(enabled && associateOutsideInside && cbFilterAssociationSubParticle1.isSelected());
        cbLocalisation.setEnabled(enabled);
        // Localization fields follow the localization box; unlike cutoff they do not need inside
        // or outside.
        switchPanelLocalisation.setEnabled(enabled && cbLocalisation.isSelected());
        switchPanelLocalisation.setIcon(jPanelLocalisation.isVisible() ? panelClose : panelOpen);
        tLocalisationPolar.setEnabled(enabled && cbLocalisation.isSelected());
        tLocalisationMidCell.setEnabled(enabled && cbLocalisation.isSelected());
        // The boxes in the parent/options body need only enabled.
        cbSubParticleResultList.setEnabled(enabled);
        cbSubParticleLocation.setEnabled(enabled);
        // The origin combo is enabled only when location is recorded and the selected parent's
        // label equals "Bacteria"; with the fallback parent list that is index 0, and with a list
        // from setListParent it depends on the panel names.
        reference.setEnabled(enabled && cbSubParticleLocation.isSelected() && "Bacteria".equals(parent.getSelectedItem()));
        cbSubParticleDistance.setEnabled(enabled);
        cbSubParticleCoverage.setEnabled(enabled);
        cbPolygon.setEnabled(enabled);

        // Header restyle: each pass creates a new bold 11-point Tahoma font and sets the text
        // black or light grey from the box's selection.
        for (JCheckBox c : options) {
            if (c != null) {
                c.setFont(new Font("Tahoma", Font.BOLD, 11));
                c.setForeground(c.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Stores the unit for getParameters and rewrites the three unit labels, e.g. "um" gives "Tol.
     * [um]:" and "Dist. [um]:"; the cutoff and localization labels carry no unit.
     */
    public final void setUnits(String units) {
        unit = units;
        jLabelToleranceInside.setText("Tol. [" + unit + "]:");
        jLabelDistanceInside.setText("Dist. [" + unit + "]:");
        jLabelDistanceOutside.setText("Dist. [" + unit + "]:");
    }

    /**
     * Rebuilds the parent combo from the given panels' names in array order, or from a fallback
     * list when the array is null or empty. The fallback starts with "Bacteria" followed by
     * "Maxima 1" to "Maxima 8".
     */
    public final void setListParent(ParameterPanel[] panels) {
        String[] labels;
        if(panels!=null && panels.length > 0) {
            labels = new String[panels.length];
            for(int i=0; i<panels.length; i++) {
                labels[i] = panels[i].getName();
            }
        } else {
            labels = new String[10];
            labels[0] = "Bacteria";
            for(int i=0; i<8; i++) {
                labels[i+1] = "Maxima " + (i+1);
            }
        }

        // Selection is kept by position, not by name: index 2 stays index 2 even if a different
        // name now sits there. If the new list is shorter than that index, setSelectedIndex throws
        // IllegalArgumentException; -1, meaning no selection, passes through.
        int index = parent.getSelectedIndex();
        parent.setModel(new DefaultComboBoxModel(labels));
        parent.setSelectedIndex(index);
    }

    /**
     * Association counts as active only with the master box and at least one of inside or outside
     * checked; the active flag and enabled states are not consulted, e.g. association on with only
     * cutoff checked returns false.
     */
    public boolean isActive() {
        return cbAssociation.isSelected() && (cbInsideSubParticle1.isSelected() || cbOutsideSubParticle1.isSelected());
    }

    /**
     * Index of the selected parent in the list last given to setListParent, or -1 when nothing is
     * selected.
     */
    public int getAssciationIndex() {
        return parent.getSelectedIndex();
    }

    /**
     * Creates every control with its font, default text, tooltip and listener, and lays out the
     * form as a vertical stack of header rows, each a bold checkbox plus a switch label, with its
     * bordered body below. The stack sits inside a scroll pane under the master association box.
     * Each listener just forwards to a handler method further down.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanelInside = new JPanel();
        jLabelToleranceInside = new JLabel();
        tSubParticleMaxToleranceInside1 = new JTextField();
        jLabelDistanceInside = new JLabel();
        jLabel181 = new JLabel();
        tSubParticleThresholdInside1 = new JTextField();
        tSubParticleMaxDistInside1 = new JTextField();
        tSubParticleDistModeInside1 = new AutoComboBox();
        jLabel29 = new JLabel();
        tSubParticleCriteriumInside1 = new JTextField();
        cbInsideNonShareable = new JCheckBox();
        jLabel182 = new JLabel();
        cbInsideCentroid = new JCheckBox();
        jLabel42 = new JLabel();
        jLabelFrom1 = new JLabel();
        jPanel7 = new JPanel();
        cbOutsideSubParticle1 = new JCheckBox();
        switchPanelOutside = new JLabel();
        jPanelLocalisation = new JPanel();
        jLabelDistanceOutside2 = new JLabel();
        tLocalisationPolar = new JTextField();
        jLabel132 = new JLabel();
        tLocalisationMidCell = new JTextField();
        jPanel11 = new JPanel();
        cbLocalisation = new JCheckBox();
        switchPanelLocalisation = new JLabel();
        jPanel10 = new JPanel();
        cbFilterAssociationSubParticle1 = new JCheckBox();
        switchPanelFilter = new JLabel();
        jPanelOutside = new JPanel();
        jLabelDistanceOutside = new JLabel();
        tSubParticleMaxDistOutside1 = new JTextField();
        tSubParticleDistModeOutside1 = new AutoComboBox();
        cbOutsideNonShareableSubParticle1 = new JCheckBox();
        cbOutsideOverlapSubParticle1 = new JCheckBox();
        tSubParticleCriteriumOutside1 = new JTextField();
        jLabel92 = new JLabel();
        jLabel36 = new JLabel();
        jLabel37 = new JLabel();
        jLabelFrom2 = new JLabel();
        jPanelOutsideAxis = new JPanel();
        jLabel35 = new JLabel();
        OutsideAngle1 = new JTextField();
        jLabel38 = new JLabel();
        cbSubParticleBezierLink1 = new JCheckBox();
        bezierFactor = new JTextField();
        jLabelFrom4 = new JLabel();
        jPanelParent = new JPanel();
        jLabelToleranceInside1 = new JLabel();
        parent = new JComboBox();
        jLabel40 = new JLabel();
        cbSubParticleResultList = new JCheckBox();
        jLabel133 = new JLabel();
        reference = new JComboBox();
        jLabel41 = new JLabel();
        cbSubParticleLocation = new JCheckBox();
        jLabel134 = new JLabel();
        cbSubParticleDistance = new JCheckBox();
        jLabelModeAssociation = new JLabel();
        cbModeAssociation = new JComboBox();
        jLabel135 = new JLabel();
        cbSubParticleCoverage = new JCheckBox();
        jPanel5 = new JPanel();
        switchPanelAssociation = new JLabel();
        cbAssociation1 = new MicrobeJCheckBox();
        jPanelFilter = new JPanel();
        jLabelDistanceOutside1 = new JLabel();
        cbFilterSubParticleNbMax1 = new AutoComboBox();
        tFilterNbSubParticle1 = new JTextField();
        jLabel131 = new JLabel();
        tFilterNbSubParticleSortProperty1 = new JTextField();
        jLabelFrom3 = new JLabel();
        jPanel6 = new JPanel();
        cbInsideSubParticle1 = new JCheckBox();
        switchPanelInside = new JLabel();
        jPanel12 = new JPanel();
        cbPolygon = new JCheckBox();
        switchPanelLocalisation1 = new JLabel();
        jPanelPolygon = new JPanel();
        cbAssociation = new MicrobeJCheckBox();

        // Preferred width 219 matches the scroll pane's preferred width in the top-level layout.
        setPreferredSize(new Dimension(219, 257));

        jScrollPane1.setBorder(null);

        jPanelInside.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Placeholder "[p]"; setUnits replaces the whole text.
        jLabelToleranceInside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelToleranceInside.setText("Tol. [p] :");

        tSubParticleMaxToleranceInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleMaxToleranceInside1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleMaxToleranceInside1.setText("0");
        tSubParticleMaxToleranceInside1.setToolTipText("The maximum distance in pixels or in calibrated units allowed between maxima centers (or any point of the maxima boundary, if ?use boundary? is selected) and the closest point of the parent particle boundaries when the maxima is spatially outside the boundaries");

        jLabelDistanceInside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceInside.setText("Dist. [p] :");

        jLabel181.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel181.setText("Z-score:");

        tSubParticleThresholdInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleThresholdInside1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleThresholdInside1.setText("0");
        tSubParticleThresholdInside1.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima inside the parent particle. The background signal is measured within the respective parent boundary. Set z-score to 0 to deactivate this option");

        tSubParticleMaxDistInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleMaxDistInside1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleMaxDistInside1.setText("0");
        tSubParticleMaxDistInside1.setToolTipText("The maximum distance in pixels or in calibrated units between the maxima center and a specific location inside the parent particle");

        tSubParticleDistModeInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder items; the constructor swaps in Particle.INSIDE_ASSOCIATION as soon as this
        // method returns.
        tSubParticleDistModeInside1.setModel(new DefaultComboBoxModel(new String[] {"*none*", "From Part. Center", "From Part. Boundary", "From Part. Pole", "From Part. Pole Boundary" }));
        tSubParticleDistModeInside1.setToolTipText("Selects the specific location inside the parent particle");
        // Changing the inside mode refreshes, so the distance field follows whether index 0 is
        // selected.
        tSubParticleDistModeInside1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tSubParticleDistModeInside1ActionPerformed(evt);
            }
        });

        jLabel29.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel29.setText("Criteria:");

        tSubParticleCriteriumInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleCriteriumInside1.setToolTipText("");
        tSubParticleCriteriumInside1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tSubParticleCriteriumInside1ActionPerformed(evt);
            }
        });

        cbInsideNonShareable.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbInsideNonShareable.setToolTipText("If checked, Maxima cannot be linked with more than one parent Particle");
        cbInsideNonShareable.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbInsideNonShareable.setMargin(new Insets(0, 0, 0, 0));
        cbInsideNonShareable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbInsideNonShareableActionPerformed(evt);
            }
        });

        jLabel182.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel182.setText("Exclusive:");

        cbInsideCentroid.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbInsideCentroid.setToolTipText("If checked, uses any point of the maxima boundary instead of the Maxima center to determine whether the maxima is spatially inside or outside the detected boundary of the parent particle");
        cbInsideCentroid.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbInsideCentroid.setMargin(new Insets(0, 0, 0, 0));
        cbInsideCentroid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbInsideCentroidActionPerformed(evt);
            }
        });

        jLabel42.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel42.setText("Boundary:");

        jLabelFrom1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom1.setForeground(new Color(153, 153, 153));
        jLabelFrom1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom1.setText("from");

        // Rows use a 54-pixel label column, a 4-pixel gap and an 80-pixel field column inside
        // 5-pixel margins: 5 + 54 + 4 + 80 + 5 = 148, the fixed width jPanel1 gives each body. The
        // distance and mode rows use a preferred gap instead of the 4 pixels.
        GroupLayout jPanelInsideLayout = new GroupLayout(jPanelInside);
        jPanelInside.setLayout(jPanelInsideLayout);
        jPanelInsideLayout.setHorizontalGroup(
            jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelInsideLayout.createSequentialGroup()
                        .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel182, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbInsideNonShareable, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tSubParticleCriteriumInside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanelInsideLayout.createSequentialGroup()
                        .addComponent(jLabelToleranceInside, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tSubParticleMaxToleranceInside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelInsideLayout.createSequentialGroup()
                        .addComponent(jLabel181, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tSubParticleThresholdInside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelInsideLayout.createSequentialGroup()
                        .addComponent(jLabel42, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbInsideCentroid, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelInsideLayout.createSequentialGroup()
                        .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDistanceInside, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelFrom1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tSubParticleDistModeInside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tSubParticleMaxDistInside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
                .addGap(5, 5, 5))
        );
        // Vertically each row is 20 pixels high with 2-pixel gaps after a 5-pixel top margin; rows
        // run tolerance, distance, mode, z-score, exclusive, boundary, criteria.
        jPanelInsideLayout.setVerticalGroup(
            jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelInsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleMaxToleranceInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelToleranceInside, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleMaxDistInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceInside, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleDistModeInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleThresholdInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel181, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbInsideNonShareable, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel182, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbInsideCentroid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel42, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelInsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleCriteriumInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel29, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // Section header box: bold, and restyled on each refresh through the options array.
        cbOutsideSubParticle1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbOutsideSubParticle1.setForeground(new Color(102, 102, 102));
        cbOutsideSubParticle1.setText("Outside");
        cbOutsideSubParticle1.setToolTipText("If checked, Maxima spatially outside the boundary of the specified Particles are associated");
        cbOutsideSubParticle1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbOutsideSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbOutsideSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOutsideSubParticle1ActionPerformed(evt);
            }
        });

        // The text is a single space until refreshControls assigns the open or closed icon.
        switchPanelOutside.setText(" ");
        // A click toggles the outside body, and the handler then refreshes so the icon follows.
        switchPanelOutside.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelOutsideMouseClicked(evt);
            }
        });

        // Header row: the checkbox at 70 pixels, then the switch label stretching to fill the
        // rest.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(cbOutsideSubParticle1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(switchPanelOutside, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelOutside, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbOutsideSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Localization body, with the same bordered label and field grid as the other bodies.
        jPanelLocalisation.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceOutside2.setText("Polar:");

        tLocalisationPolar.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tLocalisationPolar.setHorizontalAlignment(SwingConstants.RIGHT);
        tLocalisationPolar.setText("auto");
        tLocalisationPolar.setToolTipText("The maximum number of SUb-Particles a particle could be associated with. Values may range between 0 (no maxima) and ?Infinity?.");
        tLocalisationPolar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tLocalisationPolarActionPerformed(evt);
            }
        });

        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setText("Mid-Cell:");

        tLocalisationMidCell.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tLocalisationMidCell.setHorizontalAlignment(SwingConstants.RIGHT);
        tLocalisationMidCell.setText("auto");
        tLocalisationMidCell.setToolTipText("The Property used to sort Sub-Particles before filtering.");

        // Two rows, polar above mid-cell, with the same 54, 4 and 80 pixel columns.
        GroupLayout jPanelLocalisationLayout = new GroupLayout(jPanelLocalisation);
        jPanelLocalisation.setLayout(jPanelLocalisationLayout);
        jPanelLocalisationLayout.setHorizontalGroup(
            jPanelLocalisationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelLocalisationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                        .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tLocalisationMidCell, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                        .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanelLocalisationLayout.setVerticalGroup(
            jPanelLocalisationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocalisationLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelLocalisationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tLocalisationPolar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelLocalisationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tLocalisationMidCell, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Localization header; its selection gates the polar and mid-cell fields.
        cbLocalisation.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbLocalisation.setForeground(new Color(102, 102, 102));
        cbLocalisation.setText("Localization");
        cbLocalisation.setToolTipText("If checked, the specific localization of each Maxima inside their respective parent particle are measured and recorded in the Results table ");
        cbLocalisation.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbLocalisation.setMargin(new Insets(0, 0, 0, 0));
        cbLocalisation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLocalisationActionPerformed(evt);
            }
        });

        switchPanelLocalisation.setText(" ");
        switchPanelLocalisation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelLocalisationMouseClicked(evt);
            }
        });

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addComponent(cbLocalisation)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelLocalisation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cbLocalisation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(switchPanelLocalisation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
        );

        // Cutoff header; refreshControls also requires inside or outside before its fields enable.
        cbFilterAssociationSubParticle1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbFilterAssociationSubParticle1.setForeground(new Color(102, 102, 102));
        cbFilterAssociationSubParticle1.setText("Cutoff");
        cbFilterAssociationSubParticle1.setToolTipText("If checked, keep only the specified number of association per parent particle or per specific region of the parent particle.  When the number of association exceed the specified number, keeps only the associations with the closest distance between the point of reference and the maxima center or the lowest value of the property when specified");
        cbFilterAssociationSubParticle1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbFilterAssociationSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbFilterAssociationSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFilterAssociationSubParticle1ActionPerformed(evt);
            }
        });

        switchPanelFilter.setText(" ");
        switchPanelFilter.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelFilterMouseClicked(evt);
            }
        });

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addComponent(cbFilterAssociationSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelFilter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cbFilterAssociationSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(switchPanelFilter, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
        );

        // Outside body: distance, mode, the axis subpanel, then the exclusive, overlap and
        // criteria rows.
        jPanelOutside.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceOutside.setText("Dist. [p]:");

        tSubParticleMaxDistOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleMaxDistOutside1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleMaxDistOutside1.setText("0");
        tSubParticleMaxDistOutside1.setToolTipText("The maximum distance in pixels or in calibrated units between the maxima center and a specific location in the parent particle");

        tSubParticleDistModeOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder items replaced by Particle.OUTSIDE_ASSOCIATION in the constructor; the
        // selected index also picks the axis flag in refreshControls.
        tSubParticleDistModeOutside1.setModel(new DefaultComboBoxModel(new String[] {"From Cell Boundary", "From Cell Pole", "From Cell Pole Boundary" }));
        tSubParticleDistModeOutside1.setToolTipText("Selects the specific location inside the parent particle");
        // A mode change refreshes, so the axis subpanel appears or disappears at once.
        tSubParticleDistModeOutside1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tSubParticleDistModeOutside1ActionPerformed(evt);
            }
        });

        cbOutsideNonShareableSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbOutsideNonShareableSubParticle1.setToolTipText("If checked, Maxima cannot be linked with more than one parent Particle");
        cbOutsideNonShareableSubParticle1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbOutsideNonShareableSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbOutsideNonShareableSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOutsideNonShareableSubParticle1ActionPerformed(evt);
            }
        });

        cbOutsideOverlapSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbOutsideOverlapSubParticle1.setToolTipText("If checked, the segment between the Maxima center and the reference point of the parent particle (cf. Linker) can overlap boundaries of other surrounding particles. If not checked, Maxima with a linker overlapping at least one other particle boundary are not linked");
        cbOutsideOverlapSubParticle1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbOutsideOverlapSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbOutsideOverlapSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOutsideOverlapSubParticle1ActionPerformed(evt);
            }
        });

        tSubParticleCriteriumOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleCriteriumOutside1.setToolTipText("Inside Maximum that do not fit critrerium defined in this field are ignored.");
        tSubParticleCriteriumOutside1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tSubParticleCriteriumOutside1ActionPerformed(evt);
            }
        });

        jLabel92.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel92.setText("Criteria:");

        jLabel36.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel36.setText("Exclusive:");

        jLabel37.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel37.setText("Overlap:");

        jLabelFrom2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom2.setForeground(new Color(153, 153, 153));
        jLabelFrom2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom2.setText("from");

        jLabel35.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel35.setText("Angle [°]:");

        OutsideAngle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        OutsideAngle1.setHorizontalAlignment(SwingConstants.RIGHT);
        // This default matches the angle pattern; setParameters overwrites it from the stored
        // angle keys.
        OutsideAngle1.setText("0-max");
        OutsideAngle1.setToolTipText("Maxima forming an angle with the closest or the selected pole axis outside the range specified in this field are not linked. Angle is unsigned and is expressed in degrees. Values may range between 0 and ?180?");

        jLabel38.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel38.setText("Bezier:");

        cbSubParticleBezierLink1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleBezierLink1.setToolTipText("If checked, the linker between the Maxima centers and the points of reference in the parent particle are defined using a parametric curve (Bezier curve)");
        cbSubParticleBezierLink1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSubParticleBezierLink1.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Bezier refreshes, so the factor field and its label show or hide.
        cbSubParticleBezierLink1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleBezierLink1ActionPerformed(evt);
            }
        });

        bezierFactor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        bezierFactor.setHorizontalAlignment(SwingConstants.RIGHT);
        bezierFactor.setToolTipText("The angle allowed between the Sub-Particle centroid and the Particle's median axis to be associated with the Particle. Values may range between 0 and 'pi? (aligned with the median axis).");

        jLabelFrom4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom4.setForeground(new Color(153, 153, 153));
        jLabelFrom4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom4.setText("factor:");

        // The axis subpanel groups angle, Bezier box and factor; refreshControls hides it as a
        // whole when the selected outside mode's axis flag is false.
        GroupLayout jPanelOutsideAxisLayout = new GroupLayout(jPanelOutsideAxis);
        jPanelOutsideAxis.setLayout(jPanelOutsideAxisLayout);
        jPanelOutsideAxisLayout.setHorizontalGroup(
            jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(OutsideAngle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabelFrom4, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(bezierFactor, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                        .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleBezierLink1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelOutsideAxisLayout.setVerticalGroup(
            jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutsideAxisLayout.createSequentialGroup()
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(OutsideAngle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel35, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSubParticleBezierLink1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel38, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideAxisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bezierFactor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 2, Short.MAX_VALUE))
        );

        // The axis subpanel sits between the mode row and the exclusive row at its preferred size;
        // when hidden, GroupLayout leaves it out of the layout.
        GroupLayout jPanelOutsideLayout = new GroupLayout(jPanelOutside);
        jPanelOutside.setLayout(jPanelOutsideLayout);
        jPanelOutsideLayout.setHorizontalGroup(
            jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelOutsideLayout.createSequentialGroup()
                        .addComponent(jLabelFrom2, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tSubParticleDistModeOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelOutsideLayout.createSequentialGroup()
                        .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDistanceOutside, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel36, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel92, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(tSubParticleCriteriumOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tSubParticleMaxDistOutside1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbOutsideOverlapSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbOutsideNonShareableSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPanelOutsideAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
        jPanelOutsideLayout.setVerticalGroup(
            jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOutsideLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleMaxDistOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tSubParticleDistModeOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPanelOutsideAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbOutsideNonShareableSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel36, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbOutsideOverlapSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelOutsideLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel92, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSubParticleCriteriumOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // Parent/options body, toggled only through switchPanelAssociation and collapsed with the
        // others when association is off.
        jPanelParent.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelToleranceInside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelToleranceInside1.setText("Parent:");

        parent.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder items; the constructor's setListParent call replaces them. The combo stays
        // disabled until refreshControls finds association enabled.
        parent.setModel(new DefaultComboBoxModel(new String[] {"Bacteria", "Maxima 1", "Maxima 2", "Maxima 3" }));
        parent.setToolTipText("Allow any of the active particles to be selected as parent particles. Default setting is ?Bacteria?. Note that if you have more than one category of maxima (i.e. Foci 1, Foci 2, etc?), their name will appear in this dropdown menu");
        parent.setEnabled(false);
        parent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parentActionPerformed(evt);
            }
        });

        jLabel40.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel40.setText("Non Asso.:");

        cbSubParticleResultList.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleResultList.setToolTipText("If checked, displays the result and the overlay of the non-associated maxima");
        cbSubParticleResultList.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSubParticleResultList.setMargin(new Insets(0, 0, 0, 0));
        cbSubParticleResultList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleResultListActionPerformed(evt);
            }
        });

        jLabel133.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel133.setText("Origin:");

        reference.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder items replaced by Association.POINT_REFERENCE in the constructor.
        reference.setModel(new DefaultComboBoxModel(new String[] {"Bacteria", "Maxima 1", "Maxima 2", "Maxima 3" }));
        reference.setToolTipText("Selects the point of origin inside the parent particle to compute the relative location of the child particle");
        reference.setEnabled(false);
        reference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                referenceActionPerformed(evt);
            }
        });

        jLabel41.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel41.setText("Location:");

        cbSubParticleLocation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleLocation.setToolTipText("If checked, the location of child particles relative to their respective parent particles are measured and recorded in the Results table using the heading ?PARENT.location?");
        cbSubParticleLocation.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSubParticleLocation.setMargin(new Insets(0, 0, 0, 0));
        cbSubParticleLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleLocationActionPerformed(evt);
            }
        });

        jLabel134.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel134.setText("Distances:");

        cbSubParticleDistance.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleDistance.setToolTipText("If checked, the distances between the child particles and specific locations inside their parent particles are measured and recorded in the Results table using the heading ?PARENT.distance?");
        cbSubParticleDistance.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSubParticleDistance.setMargin(new Insets(0, 0, 0, 0));
        cbSubParticleDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleDistanceActionPerformed(evt);
            }
        });

        jLabelModeAssociation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelModeAssociation.setText("Mode:");

        cbModeAssociation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Two modes; only the index is stored, under ASSOCIATION_RESULT_MODE.
        cbModeAssociation.setModel(new DefaultComboBoxModel(new String[] {"Default", "Simplified" }));
        cbModeAssociation.setToolTipText("");
        cbModeAssociation.setEnabled(false);
        cbModeAssociation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModeAssociationActionPerformed(evt);
            }
        });

        jLabel135.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel135.setText("Coverage:");

        cbSubParticleCoverage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleCoverage.setToolTipText("If checked, the distances between the child particles and specific locations inside their parent particles are measured and recorded in the Results table using the heading ?PARENT.distance?");
        cbSubParticleCoverage.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbSubParticleCoverage.setMargin(new Insets(0, 0, 0, 0));
        cbSubParticleCoverage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleCoverageActionPerformed(evt);
            }
        });

        // Rows from top to bottom: parent, mode, non-associated, location, origin, distances,
        // coverage.
        GroupLayout jPanelParentLayout = new GroupLayout(jPanelParent);
        jPanelParent.setLayout(jPanelParentLayout);
        jPanelParentLayout.setHorizontalGroup(
            jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelParentLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleCoverage, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabelModeAssociation, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbModeAssociation, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleDistance, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(reference, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabelToleranceInside1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(parent, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleResultList, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelParentLayout.createSequentialGroup()
                        .addComponent(jLabel41, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleLocation, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanelParentLayout.setVerticalGroup(
            jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelParentLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(parent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelToleranceInside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelModeAssociation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbModeAssociation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSubParticleResultList, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSubParticleLocation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel41, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(reference, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSubParticleDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelParentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSubParticleCoverage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // A click toggles the parent/options body.
        switchPanelAssociation.setText(" ");
        switchPanelAssociation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelAssociationMouseClicked(evt);
            }
        });

        // Header box labelled "Options" in the row that holds the parent/options switch.
        cbAssociation1.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbAssociation1.setText("Options");
        cbAssociation1.setToolTipText("If checked, Maxima are linked hierarchically with the specified Particles (Bacteria or other Maxima). Associated Maxima are qualified as child particles and the specified particles as parent particles");
        cbAssociation1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbAssociation1.setMargin(new Insets(0, 0, 0, 0));
        cbAssociation1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAssociation1ActionPerformed(evt);
            }
        });

        // Header row for the parent/options body: the checkbox at its natural width, then the
        // switch label.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(cbAssociation1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelAssociation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(switchPanelAssociation, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbAssociation1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        // Cutoff body: count, per-mode and sort property rows.
        jPanelFilter.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelDistanceOutside1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelDistanceOutside1.setText("Count [n]:");

        cbFilterSubParticleNbMax1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Placeholder items replaced by ListOfAssociation.FILTER_ASSOCIATION in the constructor.
        cbFilterSubParticleNbMax1.setModel(new DefaultComboBoxModel(new String[] {"*none*", "per Particle", "per Pole", "per Side" }));
        cbFilterSubParticleNbMax1.setToolTipText("Selects the specific location inside the parent particle");
        cbFilterSubParticleNbMax1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFilterSubParticleNbMax1ActionPerformed(evt);
            }
        });

        tFilterNbSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterNbSubParticle1.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts as "0"; setParameters loads the stored count with "1" as fallback.
        tFilterNbSubParticle1.setText("0");
        tFilterNbSubParticle1.setToolTipText("Sets the maximum number of association per parent particle or per specific region of the parent particle");

        jLabel131.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel131.setText("Property:");

        tFilterNbSubParticleSortProperty1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterNbSubParticleSortProperty1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterNbSubParticleSortProperty1.setToolTipText("Selects the property to be used");

        jLabelFrom3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrom3.setForeground(new Color(153, 153, 153));
        jLabelFrom3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrom3.setText("per");

        GroupLayout jPanelFilterLayout = new GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout);
        jPanelFilterLayout.setHorizontalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabelFrom3, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbFilterSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterNbSubParticleSortProperty1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelFilterLayout.createSequentialGroup()
                        .addComponent(jLabelDistanceOutside1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tFilterNbSubParticle1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanelFilterLayout.setVerticalGroup(
            jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFilterLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tFilterNbSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDistanceOutside1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbFilterSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrom3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelFilterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tFilterNbSubParticleSortProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Inside header; clicking it refreshes this panel and then asks the owning panel to
        // refresh.
        cbInsideSubParticle1.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbInsideSubParticle1.setForeground(new Color(102, 102, 102));
        cbInsideSubParticle1.setText("Inside");
        cbInsideSubParticle1.setToolTipText("If checked, Maxima spatially inside or within the boundaries of the specified Particles are associated");
        cbInsideSubParticle1.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbInsideSubParticle1.setMargin(new Insets(0, 0, 0, 0));
        cbInsideSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbInsideSubParticle1ActionPerformed(evt);
            }
        });

        switchPanelInside.setText(" ");
        switchPanelInside.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelInsideMouseClicked(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(cbInsideSubParticle1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelInside, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cbInsideSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(switchPanelInside, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
        );

        // Polygon header; its box is stored as ASSOCIATION_POLYGON and restyled with the other
        // headers.
        cbPolygon.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPolygon.setForeground(new Color(102, 102, 102));
        cbPolygon.setText("Polygon");
        cbPolygon.setToolTipText("If checked, the specific localization of each Maxima inside their respective parent particle are measured and recorded in the Results table ");
        cbPolygon.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbPolygon.setMargin(new Insets(0, 0, 0, 0));
        cbPolygon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPolygonActionPerformed(evt);
            }
        });

        switchPanelLocalisation1.setText(" ");
        switchPanelLocalisation1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelLocalisation1MouseClicked(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(cbPolygon)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(switchPanelLocalisation1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cbPolygon, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(switchPanelLocalisation1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
        );

        // Bordered box with a preferred height of 52 pixels, shown and hidden with the other
        // bodies.
        jPanelPolygon.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanelPolygonLayout = new GroupLayout(jPanelPolygon);
        jPanelPolygon.setLayout(jPanelPolygonLayout);
        jPanelPolygonLayout.setHorizontalGroup(
            jPanelPolygonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelPolygonLayout.setVerticalGroup(
            jPanelPolygonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 52, Short.MAX_VALUE)
        );

        // Main stack, top to bottom: options header and parent body, then each header followed by
        // its body for inside, outside, cutoff, localization and polygon, with no gaps between.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Bodies are fixed at 148 pixels while header rows stretch to the group's width; the group
        // is not resizable, so it keeps the width of its widest preferred child.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanelPolygon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanelParent, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelOutside, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanelInside, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelLocalisation, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelParent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelInside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelOutside, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelLocalisation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelPolygon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The whole stack scrolls; only the association box stays outside the scroll pane.
        jScrollPane1.setViewportView(jPanel1);

        cbAssociation.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbAssociation.setText("Association");
        cbAssociation.setToolTipText("If checked, Maxima are linked hierarchically with the specified Particles (Bacteria or other Maxima). Associated Maxima are qualified as child particles and the specified particles as parent particles");
        cbAssociation.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbAssociation.setMargin(new Insets(0, 0, 0, 0));
        cbAssociation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAssociationActionPerformed(evt);
            }
        });

        // Top level: the association box in a 20-pixel row above the scroll pane, whose preferred
        // height is 235.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbAssociation)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(cbAssociation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The inside mode index decides whether the inside distance is editable.
     */
    private void tSubParticleDistModeInside1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_tSubParticleDistModeInside1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_tSubParticleDistModeInside1ActionPerformed

    /**
     * Pressing Enter in the inside criteria field changes nothing; the text is read by
     * getParameters.
     */
    private void tSubParticleCriteriumInside1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_tSubParticleCriteriumInside1ActionPerformed
    }//GEN-LAST:event_tSubParticleCriteriumInside1ActionPerformed

    /**
     * The outside mode decides, through its axis flag, whether the angle and Bezier controls show.
     */
    private void tSubParticleDistModeOutside1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_tSubParticleDistModeOutside1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_tSubParticleDistModeOutside1ActionPerformed

    private void tSubParticleCriteriumOutside1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_tSubParticleCriteriumOutside1ActionPerformed
    }//GEN-LAST:event_tSubParticleCriteriumOutside1ActionPerformed

    /**
     * Outside exclusive gates no other control; getParameters reads its state.
     */
    private void cbOutsideNonShareableSubParticle1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbOutsideNonShareableSubParticle1ActionPerformed

    }//GEN-LAST:event_cbOutsideNonShareableSubParticle1ActionPerformed

    private void cbFilterSubParticleNbMax1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbFilterSubParticleNbMax1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbFilterSubParticleNbMax1ActionPerformed

    /**
     * The Bezier box gates the factor field's enabled state and visibility.
     */
    private void cbSubParticleBezierLink1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbSubParticleBezierLink1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubParticleBezierLink1ActionPerformed

    /**
     * This panel refreshes first, then the owning panel, which is skipped when null.
     */
    private void cbAssociationActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbAssociationActionPerformed
        refreshControls();
        if (parentPanel != null) {
            parentPanel.refreshControls();
        }
    }//GEN-LAST:event_cbAssociationActionPerformed

    private void cbOutsideOverlapSubParticle1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbOutsideOverlapSubParticle1ActionPerformed

    }//GEN-LAST:event_cbOutsideOverlapSubParticle1ActionPerformed

    private void cbSubParticleResultListActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbSubParticleResultListActionPerformed

    }//GEN-LAST:event_cbSubParticleResultListActionPerformed

    /**
     * Inside also feeds isActive and the cutoff gate; this panel refreshes, then the owning panel.
     */
    private void cbInsideSubParticle1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbInsideSubParticle1ActionPerformed
        refreshControls();
        if (parentPanel != null) {
            parentPanel.refreshControls();
        }
    }//GEN-LAST:event_cbInsideSubParticle1ActionPerformed

    /**
     * Outside refreshes only this panel, re-gating the outside fields and the cutoff controls.
     */
    private void cbOutsideSubParticle1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbOutsideSubParticle1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbOutsideSubParticle1ActionPerformed

    private void cbInsideNonShareableActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbInsideNonShareableActionPerformed
    }//GEN-LAST:event_cbInsideNonShareableActionPerformed

    private void cbFilterAssociationSubParticle1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbFilterAssociationSubParticle1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbFilterAssociationSubParticle1ActionPerformed

    /**
     * Toggle the body, then refresh so the switch icon matches the new visibility.
     */
    private void switchPanelInsideMouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelInsideMouseClicked
        jPanelInside.setVisible(!jPanelInside.isVisible());
        refreshControls();
    }//GEN-LAST:event_switchPanelInsideMouseClicked

    private void switchPanelOutsideMouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelOutsideMouseClicked
        jPanelOutside.setVisible(!jPanelOutside.isVisible());
        refreshControls();
    }//GEN-LAST:event_switchPanelOutsideMouseClicked

    private void switchPanelFilterMouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelFilterMouseClicked
        jPanelFilter.setVisible(!jPanelFilter.isVisible());
        refreshControls();
    }//GEN-LAST:event_switchPanelFilterMouseClicked

    private void cbLocalisationActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbLocalisationActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbLocalisationActionPerformed

    private void switchPanelLocalisationMouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelLocalisationMouseClicked
        jPanelLocalisation.setVisible(!jPanelLocalisation.isVisible());
        refreshControls();
    }//GEN-LAST:event_switchPanelLocalisationMouseClicked

    private void tLocalisationPolarActionPerformed(ActionEvent evt){//GEN-FIRST:event_tLocalisationPolarActionPerformed

    }//GEN-LAST:event_tLocalisationPolarActionPerformed

    private void switchPanelAssociationMouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelAssociationMouseClicked
        jPanelParent.setVisible(!jPanelParent.isVisible());
    }//GEN-LAST:event_switchPanelAssociationMouseClicked

    /**
     * A parent change can enable or disable the origin combo, which needs the "Bacteria" label.
     */
    private void parentActionPerformed(ActionEvent evt){//GEN-FIRST:event_parentActionPerformed
        refreshControls();
    }//GEN-LAST:event_parentActionPerformed

    private void referenceActionPerformed(ActionEvent evt){//GEN-FIRST:event_referenceActionPerformed

    }//GEN-LAST:event_referenceActionPerformed

    /**
     * The location box gates the origin combo.
     */
    private void cbSubParticleLocationActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbSubParticleLocationActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbSubParticleLocationActionPerformed

    private void cbSubParticleDistanceActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbSubParticleDistanceActionPerformed
    }//GEN-LAST:event_cbSubParticleDistanceActionPerformed

    private void cbInsideCentroidActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbInsideCentroidActionPerformed
    }//GEN-LAST:event_cbInsideCentroidActionPerformed

    private void cbModeAssociationActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbModeAssociationActionPerformed
        
    }//GEN-LAST:event_cbModeAssociationActionPerformed

    private void cbPolygonActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbPolygonActionPerformed
        
    }//GEN-LAST:event_cbPolygonActionPerformed

    private void switchPanelLocalisation1MouseClicked(MouseEvent evt){//GEN-FIRST:event_switchPanelLocalisation1MouseClicked
        
    }//GEN-LAST:event_switchPanelLocalisation1MouseClicked

    private void cbSubParticleCoverageActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbSubParticleCoverageActionPerformed
        
    }//GEN-LAST:event_cbSubParticleCoverageActionPerformed

    private void cbAssociation1ActionPerformed(ActionEvent evt){//GEN-FIRST:event_cbAssociation1ActionPerformed
        
    }//GEN-LAST:event_cbAssociation1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField OutsideAngle1;
    /**
     * Stored as OUTSIDE_BEZIER_FACTOR text; editable only with outside, Bezier and an axis mode
     * all on.
     */
    private JTextField bezierFactor;
    /**
     * Master switch stored as ASSOCIATION; it is enabled whenever the panel is active, and
     * isAlwaysActive forces it on.
     */
    private JCheckBox cbAssociation;
    private JCheckBox cbAssociation1;
    private JCheckBox cbFilterAssociationSubParticle1;
    private JComboBox cbFilterSubParticleNbMax1;
    /**
     * Labelled Boundary; its state is stored under INSIDE_OVERLAP.
     */
    private JCheckBox cbInsideCentroid;
    /**
     * Labelled Exclusive in the inside section; stored under INSIDE_EXCLUSIVE.
     */
    private JCheckBox cbInsideNonShareable;
    private JCheckBox cbInsideSubParticle1;
    private JCheckBox cbLocalisation;
    private JComboBox cbModeAssociation;
    /**
     * Outside Exclusive box, stored under OUTSIDE_EXCLUSIVE.
     */
    private JCheckBox cbOutsideNonShareableSubParticle1;
    /**
     * Outside Overlap box, stored under OUTSIDE_OVERLAP.
     */
    private JCheckBox cbOutsideOverlapSubParticle1;
    private JCheckBox cbOutsideSubParticle1;
    private JCheckBox cbPolygon;
    private JCheckBox cbSubParticleBezierLink1;
    private JCheckBox cbSubParticleCoverage;
    private JCheckBox cbSubParticleDistance;
    private JCheckBox cbSubParticleLocation;
    /**
     * Non Asso. box, stored under ASSOCIATION_RESULT_LIST and hidden in simplified mode.
     */
    private JCheckBox cbSubParticleResultList;
    private JLabel jLabel131;
    private JLabel jLabel132;
    private JLabel jLabel133;
    private JLabel jLabel134;
    private JLabel jLabel135;
    private JLabel jLabel181;
    private JLabel jLabel182;
    private JLabel jLabel29;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JLabel jLabel92;
    private JLabel jLabelDistanceInside;
    private JLabel jLabelDistanceOutside;
    /**
     * Labels the cutoff Count row.
     */
    private JLabel jLabelDistanceOutside1;
    /**
     * Labels the Polar localization row.
     */
    private JLabel jLabelDistanceOutside2;
    private JLabel jLabelFrom1;
    private JLabel jLabelFrom2;
    private JLabel jLabelFrom3;
    private JLabel jLabelFrom4;
    private JLabel jLabelModeAssociation;
    private JLabel jLabelToleranceInside;
    /**
     * Labels the Parent row; hidden with the parent combo in simplified mode.
     */
    private JLabel jLabelToleranceInside1;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel5;
    private JPanel jPanel6;
    /**
     * Outside header row; hidden in simplified mode together with the outside body.
     */
    private JPanel jPanel7;
    private JPanel jPanelFilter;
    private JPanel jPanelInside;
    private JPanel jPanelLocalisation;
    private JPanel jPanelOutside;
    /**
     * Angle and Bezier subpanel, visible only when the selected outside mode's axis flag is true.
     */
    private JPanel jPanelOutsideAxis;
    private JPanel jPanelParent;
    private JPanel jPanelPolygon;
    private JScrollPane jScrollPane1;
    /**
     * Parent choices from setListParent; its index is saved as ASSOCIATION_INDEX and its text as
     * ASSOCIATION_NAME.
     */
    private JComboBox parent;
    /**
     * Origin choices; its index is saved as ASSOCIATION_LOCATION_ORIGIN.
     */
    private JComboBox reference;
    private JLabel switchPanelAssociation;
    private JLabel switchPanelFilter;
    private JLabel switchPanelInside;
    private JLabel switchPanelLocalisation;
    /**
     * Switch label in the polygon header row.
     */
    private JLabel switchPanelLocalisation1;
    private JLabel switchPanelOutside;
    /**
     * Cutoff count text, saved as NB_MAX_ASSOCIATION.
     */
    private JTextField tFilterNbSubParticle1;
    /**
     * Cutoff sort property text, saved as NB_MAX_ASSOCIATION_PROPERTY.
     */
    private JTextField tFilterNbSubParticleSortProperty1;
    private JTextField tLocalisationMidCell;
    private JTextField tLocalisationPolar;
    private JTextField tSubParticleCriteriumInside1;
    private JTextField tSubParticleCriteriumOutside1;
    /**
     * Inside mode; index 0 leaves the inside distance disabled and omits the distance line from
     * the summary tree.
     */
    private JComboBox tSubParticleDistModeInside1;
    /**
     * Outside mode; its index picks the axis flag and the label in the summary tree.
     */
    private JComboBox tSubParticleDistModeOutside1;
    private JTextField tSubParticleMaxDistInside1;
    private JTextField tSubParticleMaxDistOutside1;
    /**
     * Inside tolerance text; replaced by "max" on save in simplified mode.
     */
    private JTextField tSubParticleMaxToleranceInside1;
    /**
     * Z-score text saved as INSIDE_ZSCORE; the summary lists it only when it parses above zero.
     */
    private JTextField tSubParticleThresholdInside1;
    // End of variables declaration//GEN-END:variables
}
