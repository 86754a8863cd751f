/*
 * Builds a Swing settings panel for profile options. On the left are a profile-type selector and
 * thickness, dilate and extension fields; in the middle is a scrolling column of collapsible
 * option sections for plot, curvature, width and center. setParameters pushes values from a
 * Property into the widgets and getParameters reads them back under the same fifteen keys, so the
 * two must be edited together. Most widget listeners call refreshControls, which recomputes every
 * enabled flag from the panel's own enabled state, the Options checkbox, the selected profile
 * position and the thickness text. The constructor must build the widgets, install the lists and
 * UI delegates, and hide the detail panels before the first setParameters call.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Not declared in this class and so inherited from the base panel: the parent link, isEnabled(),
 * switchPanel, fireGlobalOptionChanged and the panelOpen and panelClose icons. This class maps its
 * own widgets to and from keys and decides which of them may be edited.
 */
public class ProfilePanel extends AbstractPanel {

    /**
     * Creates new form ProfilePanel
     */
    public ProfilePanel(ParentPanel parent) {
        // Starts from an empty Property, so every widget takes the fallback given in
        // setParameters. For example, thickness shows "auto", the dilate and extension fields show
        // "0", and Plot and Options start checked.
        this(parent, new Property());
    }

    public ProfilePanel(ParentPanel parent, Property parameters) {
        // The base class is built with the parent first. initComponents must run next, because
        // every line after it dereferences widget fields that are null until then.
        super(parent);
        initComponents();
        // Replaces the initial five entries with Particle.PROFILE_NAME. The INDEX key and the
        // refreshControls lookups into Particle.PROFILE_CENTER are positions in this list.
        cbProfileName.setModel(new DefaultComboBoxModel(Particle.PROFILE_NAME));
        // Replaces the initial projection entries with the list returned by
        // Geometry.getStatList(1). PLOT_MODE is stored as a position in this list, so reordering
        // the list changes what saved values select.
        cbProfileMode.setModel(new DefaultComboBoxModel(Geometry.getStatList(1)));
        // Installs the custom combo box, text, button and checkbox UI delegates after the models
        // are in place and before any stored values are loaded.
        cbProfileMode.setUI(new MicrobeJComboBoxUI());
        cbProfileName.setUI(new MicrobeJComboBoxUI());
        cbCenterIndex.setUI(new MicrobeJComboBoxUI());
        cbImageWidth.setUI(new MicrobeJTextUI());
        cbImageOffset.setUI(new MicrobeJTextUI());
        cbShapeSize.setUI(new MicrobeJTextUI());
        tResolution.setUI(new MicrobeJTextUI());
        cbImageWidth1.setUI(new MicrobeJTextUI());
        bOption.setUI(new MicrobeJButtonUI());
        cbOptions.setUI(new MicrobeJCheckBoxUI());
        cbCurvature.setUI(new MicrobeJCheckBoxUI());
        cbWidth.setUI(new MicrobeJCheckBoxUI());
        cbPlot.setUI(new MicrobeJCheckBoxUI());
        cbPlotRawData.setUI(new MicrobeJCheckBoxUI());
        cbPlotBoundary.setUI(new MicrobeJCheckBoxUI());
        cbCenter.setUI(new MicrobeJCheckBoxUI());
        // Only the vertical bar gets the custom delegate, since the scroll pane's horizontal bar
        // is turned off in initComponents.
        jScrollPane4.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        // The three detail panels start hidden. GroupLayout skips invisible components by default,
        // so each section shows only its header row. The setParameters call below then gives each
        // switch label the open icon to match.
        jPanelPlot.setVisible(false);
        jPanelCurvature.setVisible(false);
        jPanelCenter1.setVisible(false);
        // Puts images into the labels inside the small bordered boxes: jLabel2 beside the
        // thickness field, jLabel1 beside the extension field and jLabel3 beside the dilate field.
        jLabel2.setIcon(MJ.getIcon("profil_thickness"));
        jLabel1.setIcon(MJ.getIcon("profil_ext"));
        jLabel3.setIcon(MJ.getIcon("profil_dilate"));
        // Runs last, so the stored values land on the final lists, and the enable flags and switch
        // icons are computed from the collapsed state set above.
        setParameters(parameters);
    }
    
    /**
     * Loads every widget from a property set and substitutes a fresh Property for null; each key
     * has its own fallback used when absent. It is final, so the constructor's call can never
     * dispatch to a subclass override before that subclass's fields are set.
     */
    @Override
    public final void setParameters(Property p) {
        Property parameters = (p == null) ? new Property() : p;
        // The base class receives the non-null set before any widget is touched.
        super.setParameters(parameters);
        // Text values are placed verbatim. "auto" stays plain text that refreshControls later
        // compares exactly.
        cbImageWidth.setText(parameters.getS("THICKNESS", "auto"));
        // EXPANSION fills the field labelled Dilate and OFFSET the field labelled Extension,
        // matching the keys written back in getParameters.
        cbImageWidth1.setText(parameters.getS("EXPANSION", "0"));
        cbImageOffset.setText(parameters.getS("OFFSET", "0"));
        tResolution.setText(parameters.getS("RESOLUTION", "auto"));
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or at
        // or past the list size, so a stored INDEX must fit the profile list. The call also fires
        // this combo's action listener, which runs refreshControls while later widgets still hold
        // their old values.
        cbProfileName.setSelectedIndex(parameters.getI("INDEX", 0));
        cbPlot.setSelected(parameters.getB("PLOT", true));
        // PLOT_MODE is read without an explicit fallback, and whatever index results must be a
        // valid position in the projection list.
        cbProfileMode.setSelectedIndex(parameters.getI("PLOT_MODE"));
        cbPlotRawData.setSelected(parameters.getB("PLOT_RAW", false));
        cbPlotBoundary.setSelected(parameters.getB("PLOT_BOUNDARY", false));
        // OPTIONS falls back to checked, so a fresh panel starts with its option sections usable.
        cbOptions.setSelected(parameters.getB("OPTIONS", true));
        cbCurvature.setSelected(parameters.getB("CURVATURE", false));
        cbShapeSize.setText(parameters.getS("CURVATURE_DELTA", "2"));
        cbWidth.setSelected(parameters.getB("WIDTH", false));
        cbCenter.setSelected(parameters.getB("CENTER", false));
        // CENTER_INDEX is a zero-based position in the entries "1" to "10", so a stored 2 shows as
        // "3".
        cbCenterIndex.setSelectedIndex(parameters.getI("CENTER_INDEX", 0));
        // Needed because setSelected on checkboxes and setText on fields fire no action or focus
        // listeners, so none of the handlers that normally refresh the controls has run for those
        // values.
        refreshControls();
    }
    
    /**
     * Writes all fifteen keys that setParameters reads onto the set returned by the base class,
     * whether or not each widget is enabled. Text fields are stored as raw strings, not parsed, so
     * "auto" or any typed text round-trips unchanged.
     */
    @Override
    public Property getParameters(Property parameters, int flag) {
        Property p = super.getParameters(parameters, flag);
        // Selection positions are stored, not item texts; JComboBox reports -1 when nothing is
        // selected, and that -1 would be stored as is.
        p.set("INDEX", cbProfileName.getSelectedIndex());
        p.set("THICKNESS", cbImageWidth.getText());
        p.set("EXPANSION", cbImageWidth1.getText());
        p.set("OFFSET", cbImageOffset.getText());
        p.set("RESOLUTION", tResolution.getText());
        p.set("PLOT", cbPlot.isSelected());
        p.set("PLOT_MODE", cbProfileMode.getSelectedIndex());
        p.set("PLOT_RAW", cbPlotRawData.isSelected());
        p.set("PLOT_BOUNDARY", cbPlotBoundary.isSelected());
        p.set("OPTIONS", cbOptions.isSelected());
        p.set("CURVATURE", cbCurvature.isSelected());
        p.set("CURVATURE_DELTA", cbShapeSize.getText());
        p.set("CENTER", cbCenter.isSelected());
        p.set("CENTER_INDEX", cbCenterIndex.getSelectedIndex());
        p.set("WIDTH", cbWidth.isSelected());
        return p;
    }

    /**
     * Recomputes every control's enabled state from scratch, so it can be called after any change
     * and in any order. The panel's own enabled state gates everything, Options gates the section
     * controls, and each section checkbox gates its own detail controls.
     */
    @Override
    public final void refreshControls() {
        // The profile selector and thickness field depend only on the panel's own enabled state.
        cbProfileName.setEnabled(isEnabled());
        cbImageWidth.setEnabled(isEnabled());
        // The dilate field is editable only while the thickness text is exactly "auto": "auto"
        // enables it, while "Auto", " auto" or "5" disable it. The comparison is case-sensitive
        // with no trimming, and it is re-evaluated when the thickness field loses focus.
        cbImageWidth1.setEnabled(isEnabled() && "auto".equals(cbImageWidth.getText()));
        // Profile position 3 disables the extension field; every other position leaves it
        // editable.
        cbImageOffset.setEnabled(isEnabled() && cbProfileName.getSelectedIndex() != 3);
        cbOptions.setEnabled(isEnabled());
        // Options is the master switch for the column. Unchecking it disables Plot, Curvature,
        // Width and Center along with their detail controls, even while those boxes stay checked.
        cbPlot.setEnabled(isEnabled() && cbOptions.isSelected());
        // Projection, raw data and boundary need both Options and Plot. With Options checked and
        // Plot unchecked, Plot itself stays clickable but these three are disabled. The resolution
        // field is not set here, so its enabled state is left as it was.
        cbProfileMode.setEnabled(isEnabled() && cbOptions.isSelected() && cbPlot.isSelected());
        cbPlotRawData.setEnabled(isEnabled() && cbOptions.isSelected() && cbPlot.isSelected());
        cbPlotBoundary.setEnabled(isEnabled() && cbOptions.isSelected() && cbPlot.isSelected());
        cbCurvature.setEnabled(isEnabled() && cbOptions.isSelected());
        // The delta field follows Curvature the same way the plot controls follow Plot.
        cbShapeSize.setEnabled(isEnabled() && cbOptions.isSelected() && cbCurvature.isSelected());
        // Width can be set only for profile position 0.
        cbWidth.setEnabled(isEnabled() && cbOptions.isSelected() && cbProfileName.getSelectedIndex() == 0);
        // Center is allowed only for profiles whose Particle.PROFILE_CENTER entry is true.
        // Indexing by the selected position requires a selection to exist and the array to have an
        // entry for every profile, since -1 or a short array would throw
        // ArrayIndexOutOfBoundsException.
        cbCenter.setEnabled(isEnabled() && cbOptions.isSelected() && Particle.PROFILE_CENTER[cbProfileName.getSelectedIndex()]);
        // The feature index additionally needs Center checked.
        cbCenterIndex.setEnabled(isEnabled() && cbOptions.isSelected() && cbCenter.isSelected() && Particle.PROFILE_CENTER[cbProfileName.getSelectedIndex()]);
        // Each switch label shows the close icon while its detail panel is visible and the open
        // icon while it is hidden. These lines must run after a visibility change for the icon to
        // stay in step.
        switchPanelShape.setIcon(jPanelCurvature.isVisible() ? panelClose : panelOpen);
        switchPanelPlot.setIcon(jPanelPlot.isVisible() ? panelClose : panelOpen);
        switchPanelCenter.setIcon(jPanelCenter1.isVisible() ? panelClose : panelOpen);
    }

    /**
     * Rewrites the three size labels with the given unit, falling back to "p" for null or empty
     * input. For example, "µm" gives "Thickness [µm]:" and null gives "Thickness [p]:". The
     * resolution label keeps its fixed "[p]" text.
     */
    @Override
    public void setUnit(String unit) {
        String u = (unit == null || unit.isEmpty()) ? "p" : unit;
        jLabel96.setText("Thickness [" + u + "]:");
        jLabel94.setText("Extension [" + u + "]:");
        jLabel97.setText("Dilate [" + u + "]:");
    }
    
    /**
     * Returns the fixed title "Profile".
     */
    @Override
    public String getLabel() {
        return "Profile";
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every widget before any is configured; the layout groups further down add these
        // components, so each must exist before its container's layout is built.
        jScrollPane4 = new JScrollPane();
        jPanel35 = new JPanel();
        cbOptions = new JCheckBox();
        jPanel18 = new JPanel();
        cbCurvature = new JCheckBox();
        switchPanelShape = new JLabel();
        jPanelCurvature = new JPanel();
        cbShapeSize = new JTextField();
        jLabel155 = new JLabel();
        jPanel20 = new JPanel();
        cbWidth = new JCheckBox();
        switchPanelShape2 = new JLabel();
        jPanel21 = new JPanel();
        cbPlot = new JCheckBox();
        switchPanelPlot = new JLabel();
        jPanelPlot = new JPanel();
        jLabel156 = new JLabel();
        cbProfileMode = new JComboBox<>();
        jLabel157 = new JLabel();
        cbPlotRawData = new JCheckBox();
        jLabel158 = new JLabel();
        tResolution = new JTextField();
        jLabel159 = new JLabel();
        cbPlotBoundary = new JCheckBox();
        jPanelCenter1 = new JPanel();
        jLabel160 = new JLabel();
        cbCenterIndex = new JComboBox<>();
        jPanel24 = new JPanel();
        cbCenter = new JCheckBox();
        switchPanelCenter = new JLabel();
        jPanel1 = new JPanel();
        cbProfileName = new JComboBox<>();
        bOption = new JToggleButton();
        jLabel96 = new JLabel();
        jLabel94 = new JLabel();
        cbImageWidth = new JTextField();
        cbImageOffset = new JTextField();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jPanel6 = new JPanel();
        jLabel2 = new JLabel();
        jLabel97 = new JLabel();
        cbImageWidth1 = new JTextField();
        jPanel7 = new JPanel();
        jLabel3 = new JLabel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();

        // The horizontal bar is never shown, so the option column is held to the pane's fixed
        // 194-pixel width instead of scrolling sideways.
        jScrollPane4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPane4.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Options heads the column; its handler re-runs refreshControls to enable or disable
        // everything below it.
        cbOptions.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        cbOptions.setText("Options");
        cbOptions.setToolTipText("If checked, sets the options to be applied on the detected particles");
        cbOptions.setMargin(new Insets(0, 0, 0, 0));
        cbOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOptionsActionPerformed(evt);
            }
        });

        // Curvature heads the curvature section; its handler refreshes the controls and then calls
        // fireGlobalOptionChanged.
        cbCurvature.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbCurvature.setText("Curvature");
        cbCurvature.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbCurvature.setMargin(new Insets(0, 0, 0, 0));
        cbCurvature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCurvatureActionPerformed(evt);
            }
        });

        // This label's icon comes from refreshControls, and clicking the label, not the checkbox,
        // toggles the curvature detail panel through switchPanel.
        switchPanelShape.setText(" ");
        switchPanelShape.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelShapeMouseClicked(evt);
            }
        });

        // Header row used by all four sections: an 80-pixel checkbox, then the switch label
        // stretching to fill the width, both 18 pixels high.
        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addComponent(cbCurvature, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelShape, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbCurvature, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelShape, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Curvature detail panel, hidden at construction, holding the delta field stored as
        // CURVATURE_DELTA.
        jPanelCurvature.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbShapeSize.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbShapeSize.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text, replaced by setParameters, whose fallback for this key is also "2".
        cbShapeSize.setText("2");

        jLabel155.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel155.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel155.setText("delta [points]:");

        // A 70-pixel label, a 4-pixel gap and a field filling the rest, with 5-pixel margins. The
        // plot and center panels use the same 70-pixel label column, so their fields line up.
        GroupLayout jPanelCurvatureLayout = new GroupLayout(jPanelCurvature);
        jPanelCurvature.setLayout(jPanelCurvatureLayout);
        jPanelCurvatureLayout.setHorizontalGroup(
            jPanelCurvatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCurvatureLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbShapeSize)
                .addGap(5, 5, 5))
        );
        jPanelCurvatureLayout.setVerticalGroup(
            jPanelCurvatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelCurvatureLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelCurvatureLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbShapeSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Width section header. Its value is stored as WIDTH, and refreshControls enables it only
        // for profile position 0.
        cbWidth.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbWidth.setText("Width");
        cbWidth.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbWidth.setMargin(new Insets(0, 0, 0, 0));
        cbWidth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbWidthActionPerformed(evt);
            }
        });

        switchPanelShape2.setText(" ");
        switchPanelShape2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelShape2MouseClicked(evt);
            }
        });

        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        jPanel20Layout.setHorizontalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel20Layout.createSequentialGroup()
                .addComponent(cbWidth, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelShape2, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel20Layout.setVerticalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbWidth, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelShape2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Plot section header. Its value is stored as PLOT, and it gates the projection, raw data
        // and boundary controls.
        cbPlot.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPlot.setText("Plot");
        cbPlot.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbPlot.setMargin(new Insets(0, 0, 0, 0));
        cbPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPlotActionPerformed(evt);
            }
        });

        switchPanelPlot.setText(" ");
        switchPanelPlot.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelPlotMouseClicked(evt);
            }
        });

        GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
        jPanel21.setLayout(jPanel21Layout);
        jPanel21Layout.setHorizontalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel21Layout.createSequentialGroup()
                .addComponent(cbPlot, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel21Layout.setVerticalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbPlot, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelPlot, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Plot detail panel, hidden at construction. Its rows from the top are projection,
        // resolution, boundary and raw data.
        jPanelPlot.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel156.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel156.setText("Projection:");

        cbProfileMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Initial entries; the constructor installs the list from Geometry.getStatList(1) in their
        // place.
        cbProfileMode.setModel(new DefaultComboBoxModel<>(new String[] { "Mean", "Max", "Min", "Median", "StdDev" }));
        cbProfileMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbProfileModeActionPerformed(evt);
            }
        });

        jLabel157.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel157.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel157.setText("Raw Data:");

        cbPlotRawData.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPlotRawData.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbPlotRawData.setMargin(new Insets(0, 0, 0, 0));
        cbPlotRawData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPlotRawDataActionPerformed(evt);
            }
        });

        jLabel158.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel158.setText("Resolution [p]:");

        tResolution.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tResolution.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text; setParameters replaces it with the stored RESOLUTION or its fallback
        // "auto".
        tResolution.setText("2");

        jLabel159.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel159.setText("Boundary:");

        cbPlotBoundary.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbPlotBoundary.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbPlotBoundary.setMargin(new Insets(0, 0, 0, 0));
        cbPlotBoundary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPlotBoundaryActionPerformed(evt);
            }
        });

        // Each row holds a 70-pixel label, a 4-pixel gap and its control. The resolution and
        // projection rows share a trailing-aligned group, so their fields end at the same edge 5
        // pixels from the border.
        GroupLayout jPanelPlotLayout = new GroupLayout(jPanelPlot);
        jPanelPlot.setLayout(jPanelPlotLayout);
        jPanelPlotLayout.setHorizontalGroup(
            jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPlotLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPlotLayout.createSequentialGroup()
                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbPlotBoundary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(10, 10, 10))
                    .addGroup(jPanelPlotLayout.createSequentialGroup()
                        .addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbPlotRawData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelPlotLayout.createSequentialGroup()
                        .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, jPanelPlotLayout.createSequentialGroup()
                                .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tResolution))
                            .addGroup(GroupLayout.Alignment.LEADING, jPanelPlotLayout.createSequentialGroup()
                                .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(cbProfileMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGap(5, 5, 5)))
            )
        );
        // Rows are 20 pixels high with 2-pixel gaps and 5-pixel top and bottom margins; the two
        // checkboxes are 18 high beside 20-pixel labels. That gives 5+20+2+20+2+20+2+20+5 = 96
        // pixels when rows take their stated heights.
        jPanelPlotLayout.setVerticalGroup(
            jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPlotLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbProfileMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel158, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tResolution, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbPlotBoundary, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbPlotRawData, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Center detail panel, hidden at construction, holding the feature selector stored as
        // CENTER_INDEX.
        jPanelCenter1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel160.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel160.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel160.setText("Feature:");

        cbCenterIndex.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Ten fixed entries, selected by zero-based position, so position 9 shows "10".
        cbCenterIndex.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }));
        cbCenterIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCenterIndexActionPerformed(evt);
            }
        });

        GroupLayout jPanelCenter1Layout = new GroupLayout(jPanelCenter1);
        jPanelCenter1.setLayout(jPanelCenter1Layout);
        jPanelCenter1Layout.setHorizontalGroup(
            jPanelCenter1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCenter1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbCenterIndex, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );
        jPanelCenter1Layout.setVerticalGroup(
            jPanelCenter1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelCenter1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelCenter1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbCenterIndex, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Center section header, stored as CENTER. It is enabled only when the selected profile's
        // Particle.PROFILE_CENTER entry is true.
        cbCenter.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbCenter.setText("Center");
        cbCenter.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
        cbCenter.setMargin(new Insets(0, 0, 0, 0));
        cbCenter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCenterActionPerformed(evt);
            }
        });

        switchPanelCenter.setText(" ");
        switchPanelCenter.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelCenterMouseClicked(evt);
            }
        });

        GroupLayout jPanel24Layout = new GroupLayout(jPanel24);
        jPanel24.setLayout(jPanel24Layout);
        jPanel24Layout.setHorizontalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel24Layout.createSequentialGroup()
                .addComponent(cbCenter, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelCenter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel24Layout.setVerticalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbCenter, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelCenter, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Assembles the column 5 pixels in from the left. The parallel group is non-resizable and
        // every member may grow, so each header and detail panel takes the width of the widest one
        // and they line up.
        GroupLayout jPanel35Layout = new GroupLayout(jPanel35);
        jPanel35.setLayout(jPanel35Layout);
        jPanel35Layout.setHorizontalGroup(
            jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel35Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelCurvature, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelPlot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelCenter1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(26, Short.MAX_VALUE))
        );
        // Top-to-bottom order: Options, Plot header, Plot details, Curvature header, Curvature
        // details, Width header, Center header, Center details. Gaps are zero except 2 pixels
        // under the Plot header, and hidden detail panels take no space, so a collapsed section
        // closes up.
        jPanel35Layout.setVerticalGroup(
            jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel35Layout.createSequentialGroup()
                .addComponent(cbOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanelPlot, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelCurvature, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelCenter1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The column becomes the scroll pane's view, so a vertical bar appears once the expanded
        // sections are taller than the pane.
        jScrollPane4.setViewportView(jPanel35);

        // Left bordered panel: the profile selector with the option button, then the thickness,
        // dilate and extension rows, each beside a small icon box.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbProfileName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Initial entries; the constructor replaces them with Particle.PROFILE_NAME.
        cbProfileName.setModel(new DefaultComboBoxModel<>(new String[] { "Mean", "Max", "Min", "Median", "StdDev" }));
        cbProfileName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbProfileNameActionPerformed(evt);
            }
        });

        bOption.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption.setMargin(new Insets(0, 0, 0, 0));
        bOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOptionActionPerformed(evt);
            }
        });

        jLabel96.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The unit text in these three labels is rewritten by setUnit, so the strings set here
        // show only until that is called.
        jLabel96.setText("Thickness [µm]:");

        jLabel94.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel94.setText("Extension [p]:");

        cbImageWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbImageWidth.setHorizontalAlignment(SwingConstants.RIGHT);
        // Thickness field, stored as THICKNESS. Losing focus re-runs refreshControls, which is
        // when the dilate field's enabled state follows a new value.
        cbImageWidth.setText("auto");
        cbImageWidth.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                cbImageWidthFocusLost(evt);
            }
        });

        cbImageOffset.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbImageOffset.setHorizontalAlignment(SwingConstants.RIGHT);
        // Extension field, stored as OFFSET; the initial "20" is replaced by setParameters with
        // the stored value or "0".
        cbImageOffset.setText("20");

        // Bordered box holding the extension icon label, stretching to fill the row beside the
        // field.
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jPanel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jLabel97.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel97.setText("Dilate [µm]:");

        // Dilate field, stored as EXPANSION, editable only while the thickness text is "auto".
        cbImageWidth1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbImageWidth1.setHorizontalAlignment(SwingConstants.RIGHT);
        cbImageWidth1.setText("auto");

        jPanel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Each field row spans 5 + 80 + 2 + 36 + 2 = 125 pixels before its icon box. The top row
        // is 167 + 2 + 20 = 189 pixels, which with the 5-pixel left gap fits the 200-pixel width
        // the outer layout gives this panel.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbImageWidth, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(cbProfileName, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(cbImageOffset, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(cbImageWidth1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        // The dilate label sits in its own branch 49 pixels from the top. That is 5 + 20 + 2 + 20
        // + 2 (top gap, profile row, gap, thickness row, gap), which puts it level with the dilate
        // field when the thickness row is 20 high.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbProfileName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(bOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbImageWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbImageWidth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbImageOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(49, 49, 49)
                        .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2))
        );

        // Bordered spacer below the left panel that takes the remaining height.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 198, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // Bordered spacer on the right that absorbs extra width.
        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 90, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // Left to right: 2-pixel gap, 200-pixel left column, 2, 194-pixel scroll pane, 2,
        // stretching right panel, 2. The fixed part is 2+200+2+194+2+2 = 402 pixels, plus the
        // right panel's preferred 90.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        // Vertically, the right panel and scroll pane fill the full height, while the left panel
        // keeps its preferred height and the spacer below it takes the rest.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(2, 2, 2))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The profile position decides whether extension, width and center can be edited, so the flags
     * are recomputed on each change.
     */
    private void cbProfileNameActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbProfileNameActionPerformed
    {//GEN-HEADEREND:event_cbProfileNameActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbProfileNameActionPerformed

    private void bOptionActionPerformed(ActionEvent evt)//GEN-FIRST:event_bOptionActionPerformed
    {//GEN-HEADEREND:event_bOptionActionPerformed
    }//GEN-LAST:event_bOptionActionPerformed

    private void cbProfileModeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbProfileModeActionPerformed
    {//GEN-HEADEREND:event_cbProfileModeActionPerformed
    }//GEN-LAST:event_cbProfileModeActionPerformed

    /**
     * Re-evaluates the whole column after the master switch changes.
     */
    private void cbOptionsActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbOptionsActionPerformed
    {//GEN-HEADEREND:event_cbOptionsActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbOptionsActionPerformed

    /**
     * Controls are refreshed before fireGlobalOptionChanged runs, so the delta field's enabled
     * state already reflects the new curvature choice when the notification goes out.
     */
    private void cbCurvatureActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbCurvatureActionPerformed
    {//GEN-HEADEREND:event_cbCurvatureActionPerformed
        refreshControls();
        fireGlobalOptionChanged();
    }//GEN-LAST:event_cbCurvatureActionPerformed

    /**
     * Toggles the curvature detail panel through the inherited switchPanel.
     */
    private void switchPanelShapeMouseClicked(MouseEvent evt)//GEN-FIRST:event_switchPanelShapeMouseClicked
    {//GEN-HEADEREND:event_switchPanelShapeMouseClicked
        switchPanel(jPanelCurvature);
    }//GEN-LAST:event_switchPanelShapeMouseClicked

    private void cbWidthActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbWidthActionPerformed
    {//GEN-HEADEREND:event_cbWidthActionPerformed
    }//GEN-LAST:event_cbWidthActionPerformed

    private void switchPanelShape2MouseClicked(MouseEvent evt)//GEN-FIRST:event_switchPanelShape2MouseClicked
    {//GEN-HEADEREND:event_switchPanelShape2MouseClicked
    }//GEN-LAST:event_switchPanelShape2MouseClicked

    /**
     * Plot changes whether projection, raw data and boundary can be edited.
     */
    private void cbPlotActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbPlotActionPerformed
    {//GEN-HEADEREND:event_cbPlotActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbPlotActionPerformed

    /**
     * Toggles the plot detail panel through the inherited switchPanel.
     */
    private void switchPanelPlotMouseClicked(MouseEvent evt)//GEN-FIRST:event_switchPanelPlotMouseClicked
    {//GEN-HEADEREND:event_switchPanelPlotMouseClicked
        switchPanel(jPanelPlot);
    }//GEN-LAST:event_switchPanelPlotMouseClicked

    private void cbPlotRawDataActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbPlotRawDataActionPerformed
    {//GEN-HEADEREND:event_cbPlotRawDataActionPerformed
    }//GEN-LAST:event_cbPlotRawDataActionPerformed

    private void cbPlotBoundaryActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbPlotBoundaryActionPerformed
    {//GEN-HEADEREND:event_cbPlotBoundaryActionPerformed
    }//GEN-LAST:event_cbPlotBoundaryActionPerformed

    /**
     * Only focus loss triggers this, so while the user is still typing in the thickness field the
     * dilate field keeps its earlier enabled state. getParameters still reads whatever text is
     * typed.
     */
    private void cbImageWidthFocusLost(FocusEvent evt)//GEN-FIRST:event_cbImageWidthFocusLost
    {//GEN-HEADEREND:event_cbImageWidthFocusLost
        refreshControls();
    }//GEN-LAST:event_cbImageWidthFocusLost

    /**
     * Center changes whether the feature index can be chosen.
     */
    private void cbCenterActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbCenterActionPerformed
    {//GEN-HEADEREND:event_cbCenterActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbCenterActionPerformed

    /**
     * Toggles the center detail panel through the inherited switchPanel.
     */
    private void switchPanelCenterMouseClicked(MouseEvent evt)//GEN-FIRST:event_switchPanelCenterMouseClicked
    {//GEN-HEADEREND:event_switchPanelCenterMouseClicked
        switchPanel(jPanelCenter1);
    }//GEN-LAST:event_switchPanelCenterMouseClicked

    private void cbCenterIndexActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbCenterIndexActionPerformed
    {//GEN-HEADEREND:event_cbCenterIndexActionPerformed
    }//GEN-LAST:event_cbCenterIndexActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JToggleButton bOption;
    private JCheckBox cbCenter;
    /**
     * Feature selector; its position from 0 to 9 is stored as CENTER_INDEX.
     */
    private JComboBox cbCenterIndex;
    private JCheckBox cbCurvature;
    private JCheckBox cbCurvature1;
    private JCheckBox cbCurvature2;
    private JCheckBox cbCurvature3;
    /**
     * Field under the Extension label, stored as OFFSET and disabled for profile position 3.
     */
    private JTextField cbImageOffset;
    /**
     * Field under the Thickness label, stored as THICKNESS; the exact text "auto" unlocks the
     * dilate field.
     */
    private JTextField cbImageWidth;
    /**
     * Field under the Dilate label, stored as EXPANSION.
     */
    private JTextField cbImageWidth1;
    /**
     * Master checkbox for the option column, stored as OPTIONS.
     */
    private JCheckBox cbOptions;
    private JCheckBox cbPlot;
    private JCheckBox cbPlotBoundary;
    private JCheckBox cbPlotRawData;
    /**
     * Projection selector holding the list from Geometry.getStatList(1), stored as PLOT_MODE.
     */
    private JComboBox cbProfileMode;
    /**
     * Profile selector, stored as INDEX; its position also indexes Particle.PROFILE_CENTER in
     * refreshControls.
     */
    private JComboBox cbProfileName;
    /**
     * Curvature delta field, stored as CURVATURE_DELTA.
     */
    private JTextField cbShapeSize;
    private JCheckBox cbWidth;
    private JLabel jLabel1;
    private JLabel jLabel155;
    private JLabel jLabel156;
    private JLabel jLabel157;
    private JLabel jLabel158;
    private JLabel jLabel159;
    private JLabel jLabel160;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * jLabel94, jLabel96 and jLabel97 carry unit text that setUnit rewrites.
     */
    private JLabel jLabel94;
    private JLabel jLabel96;
    private JLabel jLabel97;
    private JPanel jPanel1;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel22;
    private JPanel jPanel23;
    private JPanel jPanel24;
    private JPanel jPanel35;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    /**
     * Detail panels toggled by switchPanel; their visibility decides which icon each switch label
     * shows.
     */
    private JPanel jPanelCenter1;
    private JPanel jPanelCurvature;
    private JPanel jPanelPlot;
    private JScrollPane jScrollPane4;
    /**
     * Clickable labels that toggle the detail panels and show the open or close icon.
     */
    private JLabel switchPanelCenter;
    private JLabel switchPanelPlot;
    private JLabel switchPanelShape;
    private JLabel switchPanelShape1;
    private JLabel switchPanelShape2;
    private JLabel switchPanelShape3;
    private JLabel switchPanelShape4;
    /**
     * Resolution field, stored as RESOLUTION; refreshControls does not change its enabled state.
     */
    private JTextField tResolution;
    // End of variables declaration//GEN-END:variables
}
