/*
 * Builds and runs the settings form for detecting spot-like or outlined particles from a chosen
 * source, which is either an image channel or another panel's output. The selected type index
 * chooses which controls apply: 0 is point-only, 1 and up adds boundaries, 2 and 3 use the
 * shape-mode box. setParameters fills the widgets and the color, shape, tracking, option and
 * association sub-panels from a Property, and getParameters writes them back under the same keys.
 * refreshControls recomputes what is enabled and visible after each selection change. Slider
 * changes and the test button start preview runs. A parent overlay for association previews is
 * cached and rebuilt only when the image, slice, frame, ROI or parent index changes.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.AssociationContainerPanel;
import com.quatetec.microbeJ.AssociationPanel;
import com.quatetec.microbeJ.Bacteria;
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Maxima;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.IconNode;
import com.quatetec.microbeJ.ImageFilter;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ValueEvent;
import com.quatetec.resultJ.ValueListener;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.panels.SectionContainerPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJMultiButton;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextRange;
import com.quatetec.resultJ.ui.MicrobeJTextSlider;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as its own listener in several roles: color selectors call selectColor and updateColor, the
 * tracking button's wheel reaches mouseWheelMoved by component name, and both sliders report to
 * valueChanged. The sub-panels get this object as parent, so they can read its unit, image and
 * type.
 */
public class MaximaPanel extends AbstractPanel implements ColorSelectorListener, AssociationContainerPanel, SectionContainerPanel, BoundaryContainer, ValueListener {

    /**
     * Same object as the oPanel widget, cast once in the constructor. It receives every option
     * sub-panel and then gets unit, color, image, parameter and close calls in bulk.
     */
    private MultiOptionPanel optionPanel;
    /**
     * Same object as the aPanel widget. Its active flag gates isAssociationSelected,
     * getParentOverlay and the cached parent overlay, and its parent index picks the entry in
     * listPanels.
     */
    private AssociationPanel associationPanel;
    /**
     * Created right after initComponents, so handlers that expand these panels only work once
     * construction has finished.
     */
    private ColorFramePanel colorPanel;
    private ShapeFramePanel shapePanel;
    private TrackingFramePanel trackingPanel;
    /**
     * Kept next to its entry in optionPanel because testTolerance reads its image filter type and
     * radius directly instead of going through the full getParameters path.
     */
    private final FilterOptionPanel filter;

    /**
     * Base entries of the source combo box. Combo index 0 is the binary source, and index i from 1
     * to 4 is stored as CHANNEL_INDEX i - 1. Entries past index 4 are appended by setChannelIndex
     * or setListPanel and name other panels.
     */
    public static final String[] CHANNEL_NAME = {"Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4"};

    /**
     * Cache for getParentOverlay. The overlay plus the image, active-slice flag, slice, frame,
     * panel index and ROI copy it was built from; any mismatch on the next call rebuilds it.
     */
    private Overlay overlayTemp;
    private ImPlus imTemp;
    private boolean activeSliceTemp;
    private int sliceTemp;
    private int frameTemp;
    private int indexTemp;
    private Roi roiTemp;
    /**
     * Last source index handled by cbListImageActionPerformed. Starting at -1 makes the first
     * selection count as a change, so the displayed channel can be switched on that first event.
     */
    private int channelTemp = -1;
    /**
     * Typed views of bPointColor and bBoundaryColor. Index 0 of every color pair passed through
     * updateColors is the point color and index 1 is the boundary color.
     */
    private final ColorSelector pointColor;
    private final ColorSelector boundaryColor;
    /**
     * Copy of the array given to setListPanel, or null after a null call. getParentOverlay indexes
     * it with the association parent index and asks that panel for its test parameters.
     */
    private ParameterPanel[] listPanels;
    /**
     * Same labels as CHANNEL_NAME. The static getSettingsTreeNode uses this one to turn a stored
     * CHANNEL_INDEX back into a label.
     */
    public static final String[] CHANNEL = {"Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4"};
    /**
     * Indexed by the stored BACKGROUND value; index 0 is the one isDarkBackground treats as dark.
     */
    public static final String[] BACKGROUND = {"Dark", "Bright"};
    /**
     * Pale red fill that refreshControls gives the source combo box when the selected channel is
     * not active in the image.
     */
    public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204);
    public static final Color CHANNEL_SELECTION = new Color(215, 226, 234);

    /**
     * Same as the two-argument constructor with the panel active.
     */
    public MaximaPanel(ParentPanel panel) {
        this(panel, true);
    }

    public MaximaPanel(ParentPanel panel, boolean active) {
        super(panel, active);
        // Must run first: every widget field used below is created inside initComponents, and the
        // casts of bPointColor, aPanel and oPanel depend on the concrete classes it instantiates.
        initComponents();
        colorPanel = new ColorFramePanel(this, new MaximaPanelColor(this));
        shapePanel = new ShapeFramePanel(this, new BacteriaContourPanel(this));
        trackingPanel = new TrackingFramePanel(this);

        bSubParticleColor.setIcon(MJ.getIcon("color_mini"));
        bSubParticleTracking.setIcon(MJ.getIcon("tracking_mini"));
        jLabelReset.setIcon(MJ.getIcon("reset_gray"));
        jLabel165.setIcon(MJ.getIcon("option2"));
        // Replaces the design-time models with the lists defined elsewhere, so the combo indices
        // line up with the codes that getParameters stores (MODE_DETECTION, MODE,
        // INTERPOLATION_MODE, MODE_AREA).
        cbSubParticleType1.setModel(new DefaultComboBoxModel(Experiment.SUB_PARTICLE_TYPE));
        FilterBacteriaMode.setModel(new DefaultComboBoxModel(Bacteria.MODE_NAME));
        FilterBacteriaFitMode.setModel(new DefaultComboBoxModel(Bacteria.INTERPOLATION_NAME));
        cbTypeBoundary.setModel(new DefaultComboBoxModel(Maxima.AREA_MODE_NAME));
        // Safe casts because initComponents creates both buttons as ColorSelector. After
        // registration, a color pick on either button calls back into selectColor or updateColor
        // on this panel.
        pointColor = (ColorSelector) bPointColor;
        boundaryColor = (ColorSelector) bBoundaryColor;
        pointColor.addColorSelectorListener(this);
        boundaryColor.addColorSelectorListener(this);
        cbListImage.setModel(new DefaultComboBoxModel(CHANNEL_NAME));
        // aPanel is built as AssociationPanel(this) in initComponents. Passing the active flag
        // down keeps the association section in step with this panel's own active state.
        associationPanel = (AssociationPanel) aPanel;
        associationPanel.setActive(active);

        // Test Button
        EditTool[] tools = new EditTool[2];
        // The two tools are wheel choices on the test button. Tool 0 tests the active position and
        // tool 1 tests all positions, and the switch below maps them to testParameters(true,
        // false) and testParameters(false, false).
        tools[0] = new EditTool(MJ.getIcon("run_1"), "Tests the current Maxima settings on the active position", "");
        tools[1] = new EditTool(MJ.getIcon("run_2"), "Tests the current Maxima settings on all positions of the selected Image", "");
        // The listener's action callback gets the index of the chosen tool. An index other than 0
        // or 1 falls through the switch and does nothing.
        bTestPartFilter1.addMouseWheelListener(new JButtonWheelListener(bTestPartFilter1, tools) {

            @Override
            public void action(int button) {
                switch (button) {
                    case 0:
                        testParameters(true, false);
                        break;
                    case 1:
                        testParameters(false, false);
                        break;
                }
            }
        });

        // Sub particle Tracking Button 
        bSubParticleTracking.setName("tracking");
        bSubParticleTracking.addMouseWheelListener(this);

        // Noise Tolerance slider
        jTextSliderTolerance.setRange(0, 2000, 10);
        jTextSliderTolerance.addValueListener(this);

        // Zscore slider
        jTextSliderZscore.setRange(0, 50, 0.1);
        jTextSliderZscore.setAutoAdjustBoundaryMax(true);
        jTextSliderZscore.addValueListener(this);

        // jPanel4 and jPanel3 are the advanced rows shown together by clicking the Advanced label.
        // jPanel5 is the z-score row, toggled by the intensity arrow or opened by setParameters
        // when a z-score range is stored.
        jPanel4.setVisible(false);
        jPanel3.setVisible(false);
        jPanel5.setVisible(false);
        jPanel10.setVisible(false);
        jLabel134.setVisible(false);
        tFilterFitHeight.setVisible(false);
        jLabel12.setVisible(false);
        jLabelFit1.setVisible(false);

        // The channel renderer greys out rows for inactive image channels. The shape-mode renderer
        // greys out modes that the current particle type does not use.
        cbListImage.setRenderer(new ChannelBoxRenderer(this));
        FilterBacteriaMode.setRenderer(new BacteriaBoxRenderer());

        bContour.setIcon(MJ.getIcon("shapeOption"));

        // Each option sub-panel gets this panel as parent. The filter option panel is also kept in
        // the final field filter; Java allows that assignment inside the call because it happens
        // exactly once, in the constructor.
        optionPanel = (MultiOptionPanel) oPanel;
        optionPanel.addPanel(new ExcludeOnEdgeOptionPanel(this));
        optionPanel.addPanel(new ShapeDescriptorOptionPanel(this));
        optionPanel.addPanel(new FeatureSegmentationOptionPanel(this));
        optionPanel.addPanel(filter = new FilterOptionPanel(this));
        optionPanel.addPanel(new IntensityOptionPanel(this));
        optionPanel.addPanel(new StraightenOptionPanel(this));
        optionPanel.addPanel(new ContourOptionPanel(this));
        optionPanel.addPanel(new ProfileOptionPanel(this));
        optionPanel.addPanel(new TypeOptionPanel(this));
        optionPanel.addPanel(new GaussianFitOptionPanel(this));
        optionPanel.addPanel(new BranchingOptionPanel(this));
        optionPanel.addPanel(new ContactOptionPanel(this));
        optionPanel.addPanel(new DistanceOptionPanel(this));
        optionPanel.addPanel(new ColocalizationOptionPanel(this));
        optionPanel.addPanel(new BinaryOptionPanel(this));
        optionPanel.addPanel(new OverlappingOptionPanel(this));
        optionPanel.addPanel(new FilamentCorrectionOptionPanel(this));


    }

    /**
     * Handles only the component named "tracking". A forward or zero wheel step (direction >= 0)
     * selects the tracking panel and a negative step deselects it. refreshControls later turns
     * that state into the active or inactive icon.
     */
    @Override
    public void mouseWheelMoved(String name, int direction) {
        if ("tracking".equals(name)) {
            trackingPanel.setSelected(direction >= 0);
        }
    }

    // Abstract Methods Members

    @Override
    public String getLabel() {
        // Returns the display text of the selected particle type, not its index. getParameters
        // stores the index under MODE_DETECTION.
        return (String) cbSubParticleType1.getSelectedItem();
    }

    /**
     * Puts the current unit into the attribute labels. For a unit of "px" the area label becomes
     * "Area [px²]:". The same unit is then passed to the option and association sub-panels so
     * their labels match.
     */
    @Override
    public void updateUnit() {
        String unit = getUnit();
        jLabelArea.setText("Area [" + unit + "\u00b2]:");
        jLabelLength.setText("Length [" + unit + "]:");
        jLabelWidth.setText("Width [" + unit + "]:");
        optionPanel.setUnit(unit);
        associationPanel.setUnit(unit);
    }

    @Override
    public boolean isAssociationSelected() {
        // Both the inherited association flag and the association sub-panel's own active state
        // must be true.
        return isAssociationActive() && associationPanel.isActive();
    }

    @Override
    public boolean isDarkBackground() {
        // Index 0 of the background box is the first BACKGROUND entry; every other index counts as
        // bright.
        return cbBackground1.getSelectedIndex() == 0;
    }

    public int getParticleType() {
        return cbSubParticleType1.getSelectedIndex();
    }

    /**
     * Returns the display text of the selected source. For panel sources this is the name taken
     * from that panel in setListPanel, or a placeholder such as "Maxima 1" set by setChannelIndex.
     */
    @Override
    public String getSource() {
        return cbListImage.getSelectedItem().toString();
    }

    /**
     * Type indices overlap: 0 is maxima only, 1 is both maxima and boundary, 2 is bacteria plus
     * boundary, and 3 is filament plus boundary. The checks below rely on those exact index
     * values.
     */
    public boolean isMaxima() {
        return getParticleType() == 0 || getParticleType() == 1;
    }

    public boolean isBoundary() {
        return getParticleType() >= 1;
    }

    @Override
    public boolean isBacteria() {
        return getParticleType() == 2;
    }

    public boolean isFilament() {
        return getParticleType() == 3;
    }

    /**
     * Both return the raw index of the shape-mode and fit-mode boxes, whose models are
     * Bacteria.MODE_NAME and Bacteria.INTERPOLATION_NAME.
     */
    @Override
    public int getBoundaryMode() {
        return FilterBacteriaMode.getSelectedIndex();
    }

    @Override
    public int getBoundaryFitMode() {
        return FilterBacteriaFitMode.getSelectedIndex();
    }

    @Override
    public void setParameters(Property parameters) {
        // A null argument is replaced by an empty Property, so every getter below falls back to
        // its default. For example the tolerance becomes 1000 and the shape mode becomes 2.
        parameters = parameters != null ? parameters : new Property();
        super.setParameters(parameters);
        // The stored channel is shifted by one to a combo index because row 0 is the binary
        // source. A stored -1 selects "Binary", 0 selects "Channel 1", and 5 selects row 6, which
        // setChannelIndex creates first if needed.
        setChannelIndex(parameters.getI("CHANNEL_INDEX", 0) + 1);
        // Sub-panels are loaded before updateColors, so the colors that colorPanel has just read
        // are pushed back to the two selectors and to every other sub-panel in one pass.
        colorPanel.setParameters(parameters);
        trackingPanel.setParameters(parameters.getP("TRACKING", new Property()));
        shapePanel.setParameters(parameters);
        optionPanel.setParameters(parameters);
        associationPanel.setParameters(parameters);
        updateColors(colorPanel.getColors());
        // A non-negative getType() from the base class fixes the particle type and overrides the
        // stored MODE_DETECTION. Only when getType() is negative is the saved value used.
        cbSubParticleType1.setSelectedIndex(getType() < 0 ? parameters.getI("MODE_DETECTION", 0) : getType());
        cbTypeBoundary.setSelectedIndex(parameters.getI("MODE_AREA", 0));
        cbBackground1.setSelectedIndex(parameters.getI("BACKGROUND", 0));
        jTextSliderTolerance.setValue(parameters.getD("TOLERANCE", 1000));
        jTextSliderZscore.setValue(parameters.getD("ADJUSTED_ZSCORE", 5));
        // Each range pair is shown as one text; when the keys are missing the defaults "0" and
        // "max" are used. The z-score row check below compares against "0-max", the same text
        // resetAttributes writes.
        tFilterSubParticleArea1.setText(parameters.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        tFilterSubParticleShape1.setText(parameters.getRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", "0", "max"));
        tFilterIntensity.setText(parameters.getRange("MIN_INTENSITY", "MAX_INTENSITY", "0", "max"));
        tSignalZscore.setText(parameters.getRange("MIN_ZSCORE", "MAX_ZSCORE", "0", "max"));
        // Opens the z-score row when a non-default z-score range was loaded, so an active filter
        // is not hidden inside a collapsed section.
        jPanel5.setVisible(!"0-max".equals(tSignalZscore.getText()));
        tFilterSubParticleLength1.setText(parameters.getRange("MIN_LENGTH", "MAX_LENGTH", "0", "max"));
        tFilterSubParticleWidth1.setText(parameters.getRange("MIN_WIDTH", "MAX_WIDTH", "0", "max"));
        cbSubParticleExcludeBoundary1.setSelected(parameters.getB("EXCLUDE_BOUNDARY"));
        // These two counts are kept as raw strings. Their defaults "1" and "10000" match the
        // widget defaults and, for the count limit, the value resetAttributes restores.
        tExcludeDilate.setText(parameters.getS("EXCLUDE_BOUNDARY_DILATE", "1"));
        tSubParticleNbMax1.setText(parameters.getS("NB_LIMIT", "10000"));
        FilterCutoff2.setText(parameters.getRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", "0", "max"));
        tSubParticleMaxArea2.setText(parameters.getS("MAX_BACKGROUND_AREA", "max"));
        tFilterSubParticle1.setText(parameters.getS("CRITERIA", ""));
        // The default shape mode is 2. Because refreshControls enables the contour button only for
        // mode indices above 0, that default leaves the shape options reachable for bacteria and
        // filament types.
        FilterBacteriaMode.setSelectedIndex(parameters.getI("MODE", 2));
        FilterBacteriaFitMode.setSelectedIndex(parameters.getI("INTERPOLATION_MODE", 0));
    }

    @Override
    public Property getParameters(Property parameters, int index) {
        // The base class starts or fills the Property, then the parent settings and each sub-panel
        // add their keys for this index. This panel's own keys are written last.
        parameters = super.getParameters(parameters, index);
        parameters.add(getParentParameters());
        colorPanel.setTo(parameters, index);
        parameters.set("TRACKING", trackingPanel.getParameters());
        shapePanel.setTo(parameters, index);
        optionPanel.setTo(parameters, index);
        associationPanel.setTo(parameters, index);
        // Mirrors setParameters key for key. The exceptions are CHANNEL_INDEX, which is stored as
        // combo index minus one (selecting "Channel 2" at index 2 saves 1, and "Binary" saves -1),
        // and MODE_DETECTION, which holds the type index rather than its label.
        parameters.set("MODE_DETECTION", getParticleType());
        parameters.set("MODE_AREA", cbTypeBoundary.getSelectedIndex());
        parameters.set("TOLERANCE", jTextSliderTolerance.getValue());
        parameters.set("ADJUSTED_ZSCORE", jTextSliderZscore.getValue());
        parameters.set("CHANNEL_INDEX", cbListImage.getSelectedIndex() - 1);
        parameters.set("BACKGROUND", cbBackground1.getSelectedIndex());
        parameters.setRange("MIN_AREA", "MAX_AREA", tFilterSubParticleArea1.getText());
        parameters.setRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", tFilterSubParticleShape1.getText());
        parameters.setRange("MIN_INTENSITY", "MAX_INTENSITY", tFilterIntensity.getText());
        parameters.setRange("MIN_ZSCORE", "MAX_ZSCORE", tSignalZscore.getText());
        parameters.setRange("MIN_LENGTH", "MAX_LENGTH", tFilterSubParticleLength1.getText());
        parameters.setRange("MIN_WIDTH", "MAX_WIDTH", tFilterSubParticleWidth1.getText());
        // The length field feeds two key pairs, MIN/MAX_LENGTH and MIN/MAX_SKELETON, so both
        // limits always hold the same text. setParameters reads back only the length pair.
        parameters.setRange("MIN_SKELETON", "MAX_SKELETON", tFilterSubParticleLength1.getText());
        parameters.set("EXCLUDE_BOUNDARY", cbSubParticleExcludeBoundary1.isSelected());
        // Stored as typed text, not parsed numbers. setParameters reads them back with getS, so
        // any text the user entered round-trips unchanged.
        parameters.set("EXCLUDE_BOUNDARY_DILATE", tExcludeDilate.getText());
        parameters.set("NB_LIMIT", tSubParticleNbMax1.getText());
        parameters.setRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", FilterCutoff2.getText());
        parameters.set("MAX_BACKGROUND_AREA", tSubParticleMaxArea2.getText());
        parameters.set("CRITERIA", tFilterSubParticle1.getText());
        parameters.set("MODE", FilterBacteriaMode.getSelectedIndex());
        parameters.set("INTERPOLATION_MODE", FilterBacteriaFitMode.getSelectedIndex());
        return parameters;
    }

    /**
     * Builds the summary tree for saved settings without a panel instance. CHANNEL_INDEX is
     * shifted by one to index CHANNEL, so a stored -1 shows "Binary". Values above 3 name other
     * panels and are shown as "Maxima 1", "Maxima 2" and so on.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
        // Missing keys default to an active panel, type 0, channel 0 and the dark background. So
        // an empty Property is summarised as type 0 reading "Channel 1 (Dark)".
        boolean active = parameters.getB("ACTIVE", true);
        int mode = parameters.getI("MODE_DETECTION", 0);
        int channel = parameters.getI("CHANNEL_INDEX", 0);
        int background = parameters.getI("BACKGROUND", 0);
        // Trace for a panel source: a stored channel of 4 gives 4 + 1 = 5, which is not below the
        // five CHANNEL entries, so the label is "Maxima " + (4 + 2 - 5) = "Maxima 1". A stored 5
        // gives "Maxima 2".
        String source = channel + 1 < CHANNEL.length ? CHANNEL[channel + 1] : "Maxima " + (channel + 2 - CHANNEL.length);
        // With channel 0 and background 1 the suffix reads " : Channel 1 (Bright)", and it is
        // appended to the type name and index in the root label.
        String note = " : " + source + " (" + BACKGROUND[background] + ")";

        DefaultMutableTreeNode result = new IconNode(Experiment.getSubParticleType(mode) + " " + index + note, MJ.getIcon("setting"));

        /* Attributes */
        parameters.getS("UNIT", "p");
        // The uppercased names build the same keys that getParameters writes, for example MIN_AREA
        // and MAX_AREA. The missing-max default is NaN rather than a number, so an unset maximum
        // can be told apart.
        String[] attributes = {"Area", "Length", "Width", "Circularity", "Intensity"};
        IconNode node = new IconNode("Attributes", MJ.getIcon("attributes"));
        for (String attribute : attributes) {
            Range range = parameters.getRange("MIN_" + attribute.toUpperCase(), "MAX_" + attribute.toUpperCase(), 0, Double.NaN);
            // An attribute is listed only when Range.isPositiveFinite accepts it. Circularity is
            // also left out when its maximum is exactly 1, so a range of 0 to 1 adds no
            // circularity line.
            if (range.isPositiveFinite() && (!"Circularity".equals(attribute) || ("Circularity".equals(attribute) && range.max != 1))) { // places an additional condition for the circularity
                node.add(new IconNode(attribute + " : " + range, MJ.getIcon("attribute")));
            }
        }
        result.add(node);

        /* Tracking */
        Property tracking = parameters.getP("TRACKING", new Property());
        if (tracking.getB("ACTIVE")) {
            result.add(TimeParticlePanel.getSettingsTreeNode(tracking));
        }
        // Options and association summaries appear only for an active panel. The attribute and
        // tracking nodes above are added regardless.
        if (active) {
            // Each flag has its own default. EXCLUDE_ON_EDGE and SHAPE default to true and the
            // rest to false, so OPTION=true with no other keys lists just "Exclude on Edges" and
            // "Shape Descriptors".
            if (parameters.getB("OPTION", false)) {
                IconNode nodeOptions = new IconNode("Options", MJ.getIcon("setting"));
                if (parameters.getB("EXCLUDE_ON_EDGE", true)) {
                    nodeOptions.add(new IconNode("Exclude on Edges", MJ.getIcon("active")));
                }
                if (parameters.getB("SHAPE", true)) {
                    nodeOptions.add(new IconNode("Shape Descriptors", MJ.getIcon("active")));
                }
                if (parameters.getB("SEGMENTATION", false)) {
                    nodeOptions.add(new IconNode("Segmentation", MJ.getIcon("active")));
                }
                if (parameters.getB("SIGNAL", false)) {
                    nodeOptions.add(new IconNode("Intensity", MJ.getIcon("active")));
                }
                if (parameters.getB("GAUSSIAN_FIT", false)) {
                    nodeOptions.add(new IconNode("Gaussian Fit", MJ.getIcon("active")));
                }
                if (parameters.getB("FILTER", false)) {
                    nodeOptions.add(new IconNode("Filter", MJ.getIcon("active")));
                }
                if (parameters.getB("CONTACT", false)) {
                    nodeOptions.add(new IconNode("Contact", MJ.getIcon("active")));
                }
                if (parameters.getB("PROFILE", false)) {
                    nodeOptions.add(new IconNode("Profile", MJ.getIcon("active")));
                }
                if (parameters.getB("DISTANCE", false)) {
                    nodeOptions.add(new IconNode("Distance", MJ.getIcon("active")));
                }
                if (parameters.getB("COLOCALIZATION", false)) {
                    nodeOptions.add(new IconNode("Co-Localization", MJ.getIcon("active")));
                }
                if (parameters.getB("BINARY", false)) {
                    nodeOptions.add(new IconNode("Binary", MJ.getIcon("active")));
                }
                if (parameters.getB("OVERLAPPING", false)) {
                    nodeOptions.add(new IconNode("Overlapping", MJ.getIcon("active")));
                }
                if (parameters.getB("AXIS_CORRECTION", false)) {
                    nodeOptions.add(new IconNode("Filament Correction", MJ.getIcon("active")));
                }
                result.add(nodeOptions);
            }
            // The association summary is built by AssociationPanelOld from the same flat Property,
            // not from a nested one.
            if (parameters.getB("ASSOCIATION")) {
                result.add(AssociationPanelOld.getSettingsTreeNode(parameters));
            }
        }
        return result;
    }

    @Override
    public void refreshControls() {
        // True for every type index other than 0, meaning every type that also produces a
        // boundary. It gates the boundary-type box, the boundary color and most attribute filters.
        boolean source = getParticleType() > 0;
        // Converts the combo row to an image channel index. Row 0 gives -1, rows 1 to 4 give 0 to
        // 3, and rows 5 and up give 4 and beyond for panel sources.
        int num = cbListImage.getSelectedIndex() - 1;
        boolean isValid = isImageActive(num);
        // Panel sources at row CHANNEL_NAME.length or later count as valid for colors and
        // association whatever isImageActive says. For example, row 5 keeps the color selectors
        // usable.
        boolean isValid2 = isValid || cbListImage.getSelectedIndex() >= CHANNEL_NAME.length ? true : false;
        // Most detection controls need the panel switched on and the chosen channel active in the
        // image.
        boolean valid_source = isOn() && isValid;

        // Detection
        cbListImage.setEnabled(isOn());

        cbListImage.setBackground(isValid ? Color.white : CHANNEL_INACTIVE);
        if (!isValid) {
            cbSubParticleType1.requestFocus();
        }

        // Procedure
        if (isBacteria() || isFilament()) {
            jPanelBacteria.setVisible(true);
            jPanelBacteria.setLocation(0, 0);
            jPanelMaxima.setVisible(false);
            jPanelMaxima.setLocation(30, 0);
        } else {
            jPanelMaxima.setVisible(true);
            jPanelMaxima.setLocation(0, 0);
            jPanelBacteria.setVisible(false);
            jPanelBacteria.setLocation(30, 0);
        }

        //Advanced
        jLabelIntensity.setIcon(jPanel5.isVisible() ? panelClose : panelOpen);
        jLabelFit1.setIcon(jPanel10.isVisible() ? panelClose : panelOpen);

        cbBackground1.setEnabled(valid_source);
        cbTypeBoundary.setEnabled(valid_source && source);
        cbSubParticleType1.setEnabled(valid_source);
        // thresholdMode is 0 here, so the tolerance slider reduces to valid_source with num >= 0
        // and the z-score slider also needs source. With the binary source (num = -1) both sliders
        // are disabled.
        int thresholdMode = 0;
        jTextSliderTolerance.setEnabled(valid_source && thresholdMode == 0 && num >= 0);
        // Testing additionally needs the image to be showing, because the preview draws on the
        // displayed image.
        bTestPartFilter1.setEnabled(valid_source && isImageShowing());
        jTextSliderZscore.setEnabled(valid_source && source && thresholdMode == 0 && num >= 0);
        tFilterSubParticleArea1.setEnabled(valid_source && source);
        tFilterSubParticleShape1.setEnabled(valid_source && source);

        tFilterIntensity.setEnabled(valid_source);
        tSignalZscore.setEnabled(valid_source && source);
        tFilterSubParticleLength1.setEnabled(valid_source && source);
        tFilterSubParticleWidth1.setEnabled(valid_source && source);

        tFilterSubParticle1.setEnabled(valid_source && source);
        tSubParticleMaxArea2.setEnabled(valid_source && source);

        // Edge exclusion applies only to the filament type. The dilation field also needs the
        // checkbox ticked, which is why the checkbox's action handler calls refreshControls.
        cbSubParticleExcludeBoundary1.setEnabled(valid_source && isFilament());
        tExcludeDilate.setEnabled(valid_source && isFilament() && cbSubParticleExcludeBoundary1.isSelected());

        // The shape mode is editable for types 2 and 3. The fit mode is editable only for type 2
        // with a mode index above 2; the mode box's handler refreshes so this follows each change.
        FilterBacteriaMode.setEnabled(valid_source && (isBacteria() || isFilament()));
        FilterBacteriaFitMode.setEnabled(valid_source && isBacteria() && FilterBacteriaMode.getSelectedIndex() > 2);

        // Uses isValid2 rather than valid_source, so the color selectors stay usable for panel
        // sources. The boundary color also needs a type above 0.
        pointColor.setEnabled(isOn() && isValid2);
        boundaryColor.setEnabled(isOn() && source && isValid2);

        tSubParticleNbMax1.setEnabled(valid_source);
        FilterCutoff2.setEnabled(valid_source);


        bSubParticleColor.setEnabled(valid_source);
        // The tracking button additionally needs the inherited tracking flag. Its icon is set from
        // trackingPanel's selected state, which the wheel handler also changes.
        bSubParticleTracking.setEnabled(valid_source && isTrackingActive());

        optionPanel.setEnabled(valid_source);

        associationPanel.setEnabled(valid_source && isValid2);
        colorPanel.setEnabled(valid_source);
        trackingPanel.setEnabled(valid_source);
        bSubParticleTracking.setIcon(MJ.getIcon(trackingPanel.isSelected() ? "tracking_active" : "tracking_inactive"));

        // Contour and shape settings apply only to types 2 and 3 with a shape mode index above 0.
        bContour.setEnabled(valid_source && (isBacteria() || isFilament()) && FilterBacteriaMode.getSelectedIndex() > 0);
        shapePanel.setEnabled(valid_source && (isBacteria() || isFilament()) && FilterBacteriaMode.getSelectedIndex() > 0);

        // The Advanced label shows the closed icon in black when the advanced rows are open, and
        // the open icon in dark grey when they are collapsed.
        jLabel133.setIcon(jPanel4.isVisible() ? panelClose : panelOpen);
        jLabel133.setForeground(jPanel4.isVisible() ? Color.BLACK : Color.darkGray);

        if (colorPanel != null) {
            colorPanel.setEnabled(valid_source);
        }
    }

    @Override
    public boolean isSectionAssociationActive() {
        return associationPanel.isActive();
    }

    @Override
    public boolean isSectionBacteriaActive() {
        // Same test as isBacteria: the section counts as bacteria only for type index 2.
        return cbSubParticleType1.getSelectedIndex() == 2;
    }

    @Override
    public boolean isSectionContourActive() {
        // Contour settings are reported as available for every type; refreshControls decides
        // separately when the contour button itself is enabled.
        return true;
    }

    /**
     * If the requested row does not exist yet, the list is rebuilt as the base names plus numbered
     * placeholders. For index 6 with five rows, the copy has length 7 and the loop runs for i = 0
     * and 1, filling rows 5 and 6 with "Maxima 1" and "Maxima 2".
     */
    private void setChannelIndex(int index) {
        if (index >= cbListImage.getItemCount()) {
            String[] channel = Arrays.copyOf(CHANNEL_NAME, index + 1);
            for (int i = 0; i <= index - CHANNEL_NAME.length; i++) {
                channel[i + CHANNEL_NAME.length] = "Maxima " + (i + 1);
            }
            cbListImage.setModel(new DefaultComboBoxModel(channel));
        }
        cbListImage.setSelectedIndex(index);
    }

    @Override
    public void setListPanel(ParameterPanel[] panels) {
        // The list becomes the base names plus the names of panels[1] onward; panels[0] gets no
        // row. With three panels the model has 5 + 2 = 7 rows, and panels[1] and panels[2] fill
        // rows 5 and 6.
        if (panels != null) {
            listPanels = Arrays.copyOf(panels, panels.length);
            String[] channel = Arrays.copyOf(CHANNEL_NAME, CHANNEL_NAME.length + panels.length - 1);
            for (int i = 0; i < panels.length - 1; i++) {
                channel[i + CHANNEL_NAME.length] = panels[i + 1].getName();
            }
            // Setting a new model changes the selection, so the previous row index is read first
            // and selected again afterwards. That keeps the chosen source as long as its row still
            // exists.
            int index = cbListImage.getSelectedIndex();
            cbListImage.setModel(new DefaultComboBoxModel(channel));
            cbListImage.setSelectedIndex(index);
            associationPanel.setListParent(panels);
        } else {
            // A null list only clears the stored panels. The combo rows and the association
            // parents are left as they were.
            listPanels = null;
        }
    }

    public void resetAttributes() {
        // Only acts while the panel is enabled. It restores the attribute texts, the count limit
        // and the z-score slider to the defaults setParameters uses; tolerance, type, source,
        // background and shape modes are not touched.
        if (isEnabled()) {
            jTextSliderZscore.setValue(5);
            tFilterSubParticleArea1.setText("0-max");
            tFilterSubParticleShape1.setText("0-max");
            tFilterIntensity.setText("0-max");
            tSignalZscore.setText("0-max");
            tFilterSubParticleLength1.setText("0-max");
            tSubParticleNbMax1.setText("10000");
            FilterCutoff2.setText("0-max");
            tFilterSubParticleWidth1.setText("0-max");
            tFilterSubParticle1.setText("");
            tSubParticleMaxArea2.setText("max");
        }
    }

    /**
     * The picked color is ignored here. Both selectors are re-read through updateColor(null),
     * which pushes their current colors unchanged to the sub-panels.
     */
    @Override
    public void selectColor(Color color) {
        updateColor(null);
    }

    @Override
    public void updateColor(Color color) {
        Color pColor = pointColor.getColor();
        Color bColor = boundaryColor.getColor();
        Color[] c = new Color[2];
        if (color != null) {
            if (bColor.getAlpha() == 0) { // transparent
                c[0] = color;
                c[1] = bColor;
            } else {
                c[0] = pColor;
                c[1] = color;
            }
        } else {
            c[0] = pColor;
            c[1] = bColor;
        }
        updateColors(c);
    }

    @Override
    public void updateColors(Color[] colors) {
        pointColor.setColor(colors[0]);
        boundaryColor.setColor(colors[1]);
        colorPanel.updateColors(colors);
        trackingPanel.updateColors(colors);
        associationPanel.updateColors(colors);
        optionPanel.updateColors(colors);
    }

    // ParameterTester 
    @Override
    public Runnable getTester(ImPlus image, Property parameters, boolean test, boolean selectRoi, Overlay overlay) {
        return Experiment.getMaximaTester(image, parameters, test, selectRoi, overlay);
    }

    @Override
    protected Property getTesterParameters(boolean recording) {
        return getParameters(null, 0);
    }

    @Override
    protected JButton getTesterButton() {
        return bTestPartFilter1;
    }

    @Override
    protected Overlay getParentOverlay(boolean activeSlice) {
        return associationPanel.isActive() ? getParentOverlay(associationPanel.getParentIndex(), activeSlice) : new Overlay();
    }

    protected Overlay getParentOverlay(int panelIndex, boolean activeSlice) {
        // The overlay is rebuilt only when there is no cache, or the parent index, slice, frame,
        // active-slice flag, image or ROI changed. Otherwise the cached one is returned without
        // re-running the parent panel's test.
        if (isAssociationActive() && associationPanel.isActive()) {
            // When the parent index is out of range, the list is null or no image is found, the
            // cache is left alone and the last overlay is returned; before any build that is null.
            if (listPanels != null && panelIndex >= 0 && panelIndex < listPanels.length) {
                ImPlus im = ParameterTester.getImPlus(getImage());
                if (im != null) {
                    int slice = im.getSlice();
                    int frame = im.getFrame();
                    Roi roi = im.getRoi();
                    if (overlayTemp == null || indexTemp != panelIndex || sliceTemp != slice || frameTemp != frame || activeSliceTemp != activeSlice
                            || !im.equals(imTemp) || areDifferent(roi, roiTemp)) {
                        // The ROI is cloned so that later edits to the live selection cannot
                        // change the stored copy and hide a difference on the next comparison.
                        roiTemp = (roi != null) ? (Roi) roi.clone() : null;
                        indexTemp = panelIndex;
                        imTemp = im;
                        sliceTemp = slice;
                        frameTemp = frame;
                        activeSliceTemp = activeSlice;
                        overlayTemp = ParameterTester.getOverlay(imTemp, listPanels[panelIndex].getTestParameters(), activeSlice, 150);
                    }
                }
            }
            return overlayTemp;
        }
        return new Overlay();
    }

    /**
     * Null-aware comparison: two nulls are equal, one null differs, and otherwise the result is
     * the negation of Roi.equals.
     */
    public static boolean areDifferent(Roi r1, Roi r2) {
        boolean roiNull1 = r1 == null;
        boolean roiNull2 = r2 == null;
        if (roiNull1 && roiNull2) {
            return false;
        } else if (roiNull1 || roiNull2) {
            return true;
        } else {
            return !r1.equals(r2);
        }
    }

    @Override
    public void valueChanged(ValueEvent e) {
        Object source = e.getSource();
        if (jTextSliderTolerance.equals(source)) {
            testTolerance(jTextSliderTolerance.getValue());
        } else {
            testParameters(true);
        }
    }

    public void testTolerance(double value) {
        // If an earlier tester thread is still alive it is interrupted, so a run for a stale
        // slider value is abandoned before the new one is built.
        if (testerThread != null && testerThread.isAlive()) {
            MJ.setEscape();
            testerThread.interrupt();
        }
        // The local filter shadows the field, which is why the option panel is reached as
        // this.filter. The channel is the combo row minus one, so the binary source gives -1.
        int channel = cbListImage.getSelectedIndex() - 1;
        ImageFilter filter = this.filter.getImageFilter();

        // Parameters
        Property parameters = new Property();
        parameters.add(getParentParameters());
        parameters.set("TOLERANCE", (int) value);
        parameters.set("BINARY", false);
        parameters.set("SIGNAL", false);
        parameters.set("COLOR_ACCESSORY", pointColor.getColor());
        parameters.set("BACKGROUND", cbBackground1.getSelectedIndex());
        parameters.set("CHANNEL_INDEX", channel);
        parameters.set("MODE_DETECTION", 0);
        // The image filter keys are added only when the filter option panel returns a filter, so
        // without one the tester runs on the unfiltered channel.
        if (filter != null) {
            parameters.set("FILTER_TYPE", filter.getType());
            parameters.set("FILTER_SIZE", filter.getRadius());
        }
        // The tester gets the channel and image directly together with these parameters, and it is
        // started through the inherited runTester.
        Runnable run = new ParameterTester(channel, getImage(), parameters, true);
        runTester(run, true);
    }

    @Override
    public void updateImage() {
        // The same image is handed to every sub-panel so their previews and channel lists follow
        // this panel.
        ImPlus image = getImage();
        colorPanel.setImage(image);
        shapePanel.setImage(image);
        trackingPanel.setImage(image);
        associationPanel.setImage(image);
        optionPanel.setImage(image);
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
        colorPanel.close();
        trackingPanel.close();
        shapePanel.close();
        associationPanel.close();
        optionPanel.close();
    }

    /**
     * Draws source rows so that unusable channels look disabled. Rows above 4 (panel sources) are
     * always drawn normally, and channel rows only when the parent reports image index row - 1 as
     * active.
     */
    class ChannelBoxRenderer extends BasicComboBoxRenderer {

        private final AbstractPanel parent;

        public ChannelBoxRenderer(AbstractPanel parent) {
            this.parent = parent;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {

            Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Row 1 is checked as image index 0, and row 0 (binary) as -1. Inactive rows get light
            // grey text on white even when selected, so selection colors are not shown for them.
            if (index > 4 || parent.isImageActive(index - 1)) {
                if (isSelected) {
                    renderer.setBackground(list.getSelectionBackground());
                    renderer.setForeground(list.getSelectionForeground());
                } else {
                    renderer.setBackground(Color.WHITE);
                    renderer.setForeground(list.getForeground());
                }
            } else {
                renderer.setBackground(Color.WHITE);
                renderer.setForeground(Color.LIGHT_GRAY);
            }
            return renderer;
        }
    }

    class BacteriaBoxRenderer extends BasicComboBoxRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {

            // Bacteria type: no row is greyed. Filament type: rows 0 and 1 are normal and row 2
            // and later are greyed. For any other type every row is greyed; for example filament
            // with row 2 gives !false && (!true || true) = true.
            boolean inactive = !isBacteria() && (!isFilament() || index >= 2);
            Component renderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (!inactive) {
                if (isSelected) {
                    renderer.setBackground(list.getSelectionBackground());
                    renderer.setForeground(list.getSelectionForeground());
                } else {
                    renderer.setBackground(Color.WHITE);
                    renderer.setForeground(list.getForeground());
                }
            } else {
                renderer.setBackground(Color.WHITE);
                renderer.setForeground(Color.LIGHT_GRAY);
            }
            return renderer;
        }
    }




    /**
     * Builds the form components and their layout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any property, listener or layout is set, because the
        // layouts and listeners below refer to several of them at once.
        jPanel11 = new JPanel();
        cbListImage = new MicrobeJComboBox();
        cbBackground1 = new MicrobeJComboBox();
        jLabel131 = new JLabel();
        cbSubParticleType1 = new MicrobeJComboBox();
        jLabel94 = new JLabel();
        jLayeredPane2 = new JLayeredPane();
        jPanelMaxima = new JPanel();
        cbTypeBoundary = new MicrobeJComboBox();
        jPanelBacteria = new JPanel();
        FilterBacteriaMode = new MicrobeJComboBox();
        bContour = new MicrobeJButton();
        jTextSliderZscore = new MicrobeJTextSlider(50);
        jTextSliderTolerance = new MicrobeJTextSlider(50);
        jScrollPane3 = new MicrobeJScrollPane();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jLabel178 = new JLabel();
        tSubParticleNbMax1 = new JTextField();
        jLabel9 = new JLabel();
        jLabel136 = new JLabel();
        FilterCutoff2 = new JTextField();
        jLabel13 = new JLabel();
        jPanel4 = new JPanel();
        jLabel138 = new JLabel();
        jLabel139 = new JLabel();
        FilterBacteriaFitMode = new JComboBox();
        jLabel140 = new JLabel();
        jLabel10 = new JLabel();
        tSubParticleMaxArea2 = new JTextField();
        cbSubParticleExcludeBoundary1 = new JCheckBox();
        tExcludeDilate = new JTextField();
        jPanel8 = new JPanel();
        tFilterIntensity = new MicrobeJTextRange();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabelArea = new JLabel();
        jLabelWidth = new JLabel();
        tFilterSubParticleArea1 = new MicrobeJTextRange();
        jLabelLength = new JLabel();
        tFilterSubParticleLength1 = new MicrobeJTextRange();
        jLabel132 = new JLabel();
        jLabel130 = new JLabel();
        tFilterSubParticleWidth1 = new MicrobeJTextRange();
        jLabel176 = new JLabel();
        tFilterSubParticleShape1 = new MicrobeJTextRange();
        tFilterSubParticle1 = new MicrobeJTextField("[A-Za-z0-9_;+-/<>=.]+");
        jPanel5 = new JPanel();
        jLabelArea1 = new JLabel();
        jLabel165 = new JLabel();
        tSignalZscore = new MicrobeJTextRange();
        jLabel8 = new JLabel();
        jLabelIntensity = new JLabel();
        tFilterFitHeight = new MicrobeJTextRange();
        jPanel10 = new JPanel();
        jLabelArea2 = new JLabel();
        jLabel166 = new JLabel();
        tSignalZscore1 = new MicrobeJTextRange();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabelFit1 = new JLabel();
        jLabel134 = new JLabel();
        jPanel12 = new JPanel();
        jLabel133 = new JLabel();
        jLabelReset = new JLabel();
        jPanel14 = new JPanel();
        bSubParticleColor = new MicrobeJButton();
        bSubParticleTracking = new MicrobeJButton();
        bTestPartFilter1 = new MicrobeJMultiButton();
        bPointColor = new ColorSelector();
        bBoundaryColor = new ColorSelector();
        jSplitPane1 = new JSplitPane();
        // Declared as AbstractMultiOptionPanel but created as MultiOptionPanel and
        // AssociationPanel. The constructor's casts to those classes depend on these exact types.
        oPanel = new MultiOptionPanel();
        aPanel = new AssociationPanel(this);

        setOpaque(false);
        // The preferred size of 620 by 287 is what the outer layout starts from before the split
        // pane and scroll pane stretch.
        setPreferredSize(new Dimension(620, 287));

        jPanel11.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbListImage.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // The design-time list equals CHANNEL_NAME. The constructor sets it again, and
        // setChannelIndex or setListPanel can extend it later.
        cbListImage.setModel(new DefaultComboBoxModel(new String[] { "Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
        cbListImage.setToolTipText("Specifies the channel to be used to detect Maxima");
        cbListImage.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cbListImageItemStateChanged(evt);
            }
        });
        // The action listener carries the real work: refresh, then switching the displayed
        // channel. The item listener leads to an empty handler.
        cbListImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImageActionPerformed(evt);
            }
        });

        cbBackground1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbBackground1.setModel(new DefaultComboBoxModel(new String[] { "Dark", "Bright" }));
        cbBackground1.setToolTipText("Selects the type of background : Dark (i.e. Fluorescent Images), Bright (i.e. Phase Contrast Images)");
        cbBackground1.setOpaque(false);
        cbBackground1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbBackground1ActionPerformed(evt);
            }
        });

        jLabel131.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel131.setText("Tolerance:");

        cbSubParticleType1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSubParticleType1.setToolTipText("Selects the mode of Maxima detection");
        cbSubParticleType1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleType1ActionPerformed(evt);
            }
        });

        jLabel94.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel94.setText("Z-score:");

        cbTypeBoundary.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbTypeBoundary.setToolTipText("Selects the type of Maxima boundary");
        cbTypeBoundary.setMinimumSize(new Dimension(15, 19));
        cbTypeBoundary.setOpaque(false);
        cbTypeBoundary.setPreferredSize(new Dimension(15, 19));
        cbTypeBoundary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeBoundaryActionPerformed(evt);
            }
        });

        // Holds only the boundary-type box. It shares the layered pane's slot with jPanelBacteria,
        // and refreshControls shows one and hides the other.
        GroupLayout jPanelMaximaLayout = new GroupLayout(jPanelMaxima);
        jPanelMaxima.setLayout(jPanelMaximaLayout);
        jPanelMaximaLayout.setHorizontalGroup(
            jPanelMaximaLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelMaximaLayout.createSequentialGroup()
                .addComponent(cbTypeBoundary, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        jPanelMaximaLayout.setVerticalGroup(
            jPanelMaximaLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(cbTypeBoundary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        FilterBacteriaMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterBacteriaMode.setToolTipText("Selects the mode of detection to be used for Bacteria detection");
        FilterBacteriaMode.setMinimumSize(new Dimension(15, 19));
        FilterBacteriaMode.setPreferredSize(new Dimension(15, 19));
        FilterBacteriaMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterBacteriaModeActionPerformed(evt);
            }
        });

        bContour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContourActionPerformed(evt);
            }
        });

        // Shape-mode box (51 wide) and contour button (20 wide) on one row, shown for the bacteria
        // and filament types.
        GroupLayout jPanelBacteriaLayout = new GroupLayout(jPanelBacteria);
        jPanelBacteria.setLayout(jPanelBacteriaLayout);
        jPanelBacteriaLayout.setHorizontalGroup(
            jPanelBacteriaLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelBacteriaLayout.createSequentialGroup()
                .addComponent(FilterBacteriaMode, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanelBacteriaLayout.setVerticalGroup(
            jPanelBacteriaLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(FilterBacteriaMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        jLayeredPane2.setLayer(jPanelMaxima, JLayeredPane.DEFAULT_LAYER);
        jLayeredPane2.setLayer(jPanelBacteria, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPane2Layout = new GroupLayout(jLayeredPane2);
        jLayeredPane2.setLayout(jLayeredPane2Layout);
        jLayeredPane2Layout.setHorizontalGroup(
            jLayeredPane2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addGroup(jLayeredPane2Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanelMaxima, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelBacteria, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        // The layout stacks the two panels, but refreshControls moves the visible one to the top
        // with setLocation, so only one appears in the 20-pixel-high slot.
        jLayeredPane2Layout.setVerticalGroup(
            jLayeredPane2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jLayeredPane2Layout.createSequentialGroup()
                .addComponent(jPanelMaxima, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelBacteria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        // Top block: source and type boxes 114 wide beside the background box and the layered pane
        // 71 wide, then the tolerance and z-score rows with 60-wide labels and sliders that
        // stretch.
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTextSliderZscore, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTextSliderTolerance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel11Layout.createSequentialGroup()
                        .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(cbListImage, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cbSubParticleType1, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(cbBackground1, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLayeredPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                )
                .addGap(5, 5, 5))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbBackground1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbSubParticleType1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLayeredPane2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextSliderTolerance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTextSliderZscore, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
            )
        );

        jScrollPane3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // The attribute list scrolls only vertically. The 197-pixel column is narrower than some
        // rows, which are clipped rather than scrolled sideways.
        jScrollPane3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jLabel178.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel178.setForeground(new Color(153, 153, 153));
        jLabel178.setText("Cut-off:");

        tSubParticleNbMax1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleNbMax1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSubParticleNbMax1.setText("10000");
        tSubParticleNbMax1.setToolTipText("The maximum number of maxima that MicrobeJ will analyze in a position of the active image");

        jLabel9.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel136.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel136.setText("Count/sl. [n]:");

        FilterCutoff2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterCutoff2.setHorizontalAlignment(SwingConstants.RIGHT);
        // The design-time "100" is replaced by the slice-count range text as soon as setParameters
        // runs.
        FilterCutoff2.setText("100");
        FilterCutoff2.setToolTipText("");

        jLabel13.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Advanced rows for the count limit and the per-slice count range, each with a 60-wide
        // label, a 50-wide field and a 55-wide bordered label.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel136, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel178, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSubParticleNbMax1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel178, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel136, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Second advanced block: local background area, fit mode, and the edge-exclusion checkbox
        // with its dilation field. It is shown and hidden together with jPanel3.
        jPanel4.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(204, 204, 204)));

        jLabel138.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel138.setText("Exc. Bac.:");

        jLabel139.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel139.setText("Fit mode:");

        FilterBacteriaFitMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        FilterBacteriaFitMode.setToolTipText("Selects the fit mode to be used for Bacteria detection when the 'Fit-Shape' is selected");
        FilterBacteriaFitMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterBacteriaFitModeActionPerformed(evt);
            }
        });

        jLabel140.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel140.setText("Local A. [p]:");

        jLabel10.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        tSubParticleMaxArea2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSubParticleMaxArea2.setHorizontalAlignment(SwingConstants.RIGHT);
        // The design-time "10000" differs from the "max" default that setParameters and
        // resetAttributes write, so the loaded value is what users normally see.
        tSubParticleMaxArea2.setText("10000");
        tSubParticleMaxArea2.setToolTipText("Selects the area of the surrounding rectangular region of interest used to determine the average value and the standard deviation of the background signal. Value is expressed in pixels squared. Selects ?max? to use the entire image. Default setting is ?max?");

        cbSubParticleExcludeBoundary1.setToolTipText("");
        cbSubParticleExcludeBoundary1.setMargin(new Insets(0, 0, 0, 0));
        cbSubParticleExcludeBoundary1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSubParticleExcludeBoundary1ActionPerformed(evt);
            }
        });

        tExcludeDilate.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tExcludeDilate.setHorizontalAlignment(SwingConstants.RIGHT);
        tExcludeDilate.setText("1");
        tExcludeDilate.setToolTipText("\n");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel140, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tSubParticleMaxArea2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel139, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterBacteriaFitMode, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel138, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSubParticleExcludeBoundary1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tExcludeDilate, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel140, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSubParticleMaxArea2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(FilterBacteriaFitMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel139, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel138, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSubParticleExcludeBoundary1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tExcludeDilate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        tFilterIntensity.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterIntensity.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterIntensity.setText("0-max");
        tFilterIntensity.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea.setText("Area [p2]:");

        jLabelWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelWidth.setText("Width [p]:");

        tFilterSubParticleArea1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleArea1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleArea1.setText("0-max");
        tFilterSubParticleArea1.setToolTipText("Particles with an Area outside the range specified in this field are rejected. Values are expressed in square pixels or in calibrated square units. Values may range between 0 and ?max?");

        jLabelLength.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelLength.setText("Length [p]:");

        tFilterSubParticleLength1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleLength1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleLength1.setText("0-max");
        tFilterSubParticleLength1.setToolTipText("Particles with a Length outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setText("Intensity:");

        jLabel130.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel130.setText("Circ. [0-1]:");

        tFilterSubParticleWidth1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleWidth1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleWidth1.setText("0-max");
        tFilterSubParticleWidth1.setToolTipText("Particles with an average Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        tFilterSubParticleWidth1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tFilterSubParticleWidth1ActionPerformed(evt);
            }
        });

        jLabel176.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel176.setText("Criteria:");

        tFilterSubParticleShape1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticleShape1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticleShape1.setText("0-max");
        tFilterSubParticleShape1.setToolTipText("Particles with a Circularity value (4? \u00d7 area / perimeter2) outside the range specified in this field are rejected. Values may range between 0 and 1");

        tFilterSubParticle1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterSubParticle1.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterSubParticle1.setToolTipText("Particles that do not fit the specified criterion are rejected (see the Criteria section). Leave empty to turn this attribute off");
        tFilterSubParticle1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tFilterSubParticle1ActionPerformed(evt);
            }
        });

        jLabelArea1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea1.setText("Z-score:");

        jLabel165.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        tSignalZscore.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSignalZscore.setHorizontalAlignment(SwingConstants.RIGHT);
        tSignalZscore.setText("0-max");
        tSignalZscore.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel8.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Z-score range row. The leading gap that stretches pushes it to the right edge so it
        // lines up under the intensity field it refines.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelArea1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tSignalZscore, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel5Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSignalZscore, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        // Clicking the small arrow beside the intensity label toggles the z-score row.
        jLabelIntensity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelIntensityMouseClicked(evt);
            }
        });

        tFilterFitHeight.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tFilterFitHeight.setHorizontalAlignment(SwingConstants.RIGHT);
        tFilterFitHeight.setText("0-max");
        tFilterFitHeight.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");
        tFilterFitHeight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tFilterFitHeightActionPerformed(evt);
            }
        });

        jLabelArea2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea2.setText("Z-score:");

        jLabel166.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        tSignalZscore1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tSignalZscore1.setHorizontalAlignment(SwingConstants.RIGHT);
        tSignalZscore1.setText("0-max");
        tSignalZscore1.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel11.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Same layout as jPanel5, for the second z-score field inside the fit section.
        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelArea2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tSignalZscore1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tSignalZscore1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabel12.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelFit1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelFit1MouseClicked(evt);
            }
        });

        jLabel134.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel134.setText("Fit:");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        // Attribute column in order: area, length, width, circularity, intensity, optional z-score
        // row, fit row, optional jPanel10, criteria. The two trailing groups keep the optional
        // rows aligned to the right.
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel8Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterSubParticleWidth1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tFilterSubParticleLength1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel8Layout.createSequentialGroup()
                                        .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addGap(4, 4, 4)
                                        .addComponent(tFilterSubParticleArea1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterSubParticle1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterSubParticleShape1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel8Layout.createSequentialGroup()
                                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jLabelIntensity, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(tFilterIntensity, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel8Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(jPanel8Layout.createSequentialGroup()
                            .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(jLabelFit1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(tFilterFitHeight, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterSubParticleLength1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tFilterSubParticleWidth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tFilterSubParticleShape1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tFilterFitHeight, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFit1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tFilterSubParticle1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel176, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        jLabel133.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel133.setForeground(new Color(153, 153, 153));
        jLabel133.setText("Advanced ");
        jLabel133.setToolTipText("Displays Advanced Options");
        jLabel133.setHorizontalTextPosition(SwingConstants.LEFT);
        // Clicking the Advanced label toggles both advanced blocks through the inherited
        // switchPanel.
        jLabel133.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel133MouseClicked(evt);
            }
        });

        jLabelReset.setToolTipText("Resets attributes to default values");
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGroup(jPanel12Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // The scroll content stacks the attributes, the Advanced header, jPanel4 and jPanel3 in
        // that order, each at its preferred height.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        jScrollPane3.setViewportView(jPanel1);

        bSubParticleColor.setToolTipText("Opens a dialog box that allows the user to assign specific colors to the different segments of the particle");
        bSubParticleColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleColorActionPerformed(evt);
            }
        });

        bSubParticleTracking.setToolTipText("Opens a dialog box that allows the user to define the tracking parameters");
        bSubParticleTracking.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleTrackingActionPerformed(evt);
            }
        });

        bTestPartFilter1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTestPartFilter1ActionPerformed(evt);
            }
        });

        bPointColor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        bPointColor.setText("Po.");
        bPointColor.setMargin(new Insets(2, 2, 2, 2));
        bPointColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bPointColorActionPerformed(evt);
            }
        });

        bBoundaryColor.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        bBoundaryColor.setText("Boun.");
        bBoundaryColor.setMargin(new Insets(2, 2, 2, 2));

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        // Bottom bar: point color, boundary color, color dialog, tracking dialog and test button,
        // all 20 high and aligned at the bottom edge.
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addComponent(bPointColor, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bBoundaryColor, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleTracking, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTestPartFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(jPanel14Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(bBoundaryColor, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bTestPartFilter1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bPointColor, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSubParticleColor, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSubParticleTracking, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jSplitPane1.setBorder(null);
        // Options sit on the left of the split pane and association on the right, with the divider
        // starting at 200.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setDividerSize(2);

        oPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jSplitPane1.setLeftComponent(oPanel);

        aPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jSplitPane1.setRightComponent(aPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The form has a fixed 197-wide left column (top block, attribute scroll pane, button
        // bar), and the split pane fills the remaining width from 417 upward.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jSplitPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void bSubParticleTrackingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bSubParticleTrackingActionPerformed
    // Opens the tracking sub-panel. Its selected state, shown by the button icon, is toggled
    // separately with the mouse wheel.
    trackingPanel.expand();
}//GEN-LAST:event_bSubParticleTrackingActionPerformed

private void cbSubParticleType1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubParticleType1ActionPerformed
    // The type drives most enablement and the choice between boundary and shape-mode controls, so
    // refreshControls runs first, then the inherited udpateName.
    refreshControls();
    udpateName();
}//GEN-LAST:event_cbSubParticleType1ActionPerformed

private void cbListImageActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageActionPerformed
    // Enablement is refreshed first. The displayed image then follows the new source only when the
    // row changed, the image is showing and the channel is active. Row 2 is checked as channel 1
    // and passed to setC as 2, so the row number is used directly as the channel position.
    refreshControls();
    ImPlus image = getImage();
    int index = cbListImage.getSelectedIndex();
    if ((channelTemp < 0 || channelTemp != index) && image != null && image.isShowing()) {
        if (image.isChannelActive(index - 1)) {
            image.setC(index);
        }
    }
    // Recorded even when no switch happened, so selecting the same row again does not move the
    // displayed channel.
    channelTemp = index;
}//GEN-LAST:event_cbListImageActionPerformed

private void bSubParticleColorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bSubParticleColorActionPerformed
    // Opens the color sub-panel, which holds the per-segment colors pushed around by updateColors.
    colorPanel.expand();
}//GEN-LAST:event_bSubParticleColorActionPerformed

    private void cbBackground1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBackground1ActionPerformed
}//GEN-LAST:event_cbBackground1ActionPerformed

    private void tFilterSubParticle1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tFilterSubParticle1ActionPerformed
    }//GEN-LAST:event_tFilterSubParticle1ActionPerformed

    private void tFilterSubParticleWidth1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tFilterSubParticleWidth1ActionPerformed
    }//GEN-LAST:event_tFilterSubParticleWidth1ActionPerformed

    private void FilterBacteriaModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_FilterBacteriaModeActionPerformed
        // A new shape mode can change whether the fit-mode box, the contour button and the shape
        // panel are enabled.
        refreshControls();
    }//GEN-LAST:event_FilterBacteriaModeActionPerformed

    private void jLabel133MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel133MouseClicked
        // Both advanced blocks are switched together. refreshControls later sets the label icon
        // from jPanel4 alone, so the two must stay in step.
        switchPanel(jPanel4);
        switchPanel(jPanel3);
    }//GEN-LAST:event_jLabel133MouseClicked

    private void jLabelResetMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabelResetMouseClicked
        // Only takes effect while the panel is enabled.
        resetAttributes();
    }//GEN-LAST:event_jLabelResetMouseClicked

    private void cbTypeBoundaryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTypeBoundaryActionPerformed
    }//GEN-LAST:event_cbTypeBoundaryActionPerformed

    private void FilterBacteriaFitModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_FilterBacteriaFitModeActionPerformed
        // The fit mode itself takes part in no enablement rule, but the refresh keeps the controls
        // consistent after each change.
        refreshControls();
    }//GEN-LAST:event_FilterBacteriaFitModeActionPerformed

    private void cbSubParticleExcludeBoundary1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbSubParticleExcludeBoundary1ActionPerformed
        // Needed so the dilation field follows the checkbox state, since refreshControls enables
        // it only while the box is ticked.
        refreshControls();
    }//GEN-LAST:event_cbSubParticleExcludeBoundary1ActionPerformed

    private void cbListImageItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbListImageItemStateChanged
    }//GEN-LAST:event_cbListImageItemStateChanged

    private void jLabelIntensityMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabelIntensityMouseClicked
        // Toggles the z-score row, then refreshes so the arrow icon matches the new visibility.
        jPanel5.setVisible(!jPanel5.isVisible());
        refreshControls();
    }//GEN-LAST:event_jLabelIntensityMouseClicked

    private void jLabelFit1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabelFit1MouseClicked
    }//GEN-LAST:event_jLabelFit1MouseClicked

    private void tFilterFitHeightActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tFilterFitHeightActionPerformed
    }//GEN-LAST:event_tFilterFitHeightActionPerformed

    private void bContourActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bContourActionPerformed
        // Opens the shape sub-panel. It is reachable only while refreshControls keeps the contour
        // button enabled.
        shapePanel.expand();
    }//GEN-LAST:event_bContourActionPerformed

    private void bPointColorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bPointColorActionPerformed
    }//GEN-LAST:event_bPointColorActionPerformed

    private void bTestPartFilter1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTestPartFilter1ActionPerformed
    }//GEN-LAST:event_bTestPartFilter1ActionPerformed

    private JComboBox FilterBacteriaFitMode;
    private JComboBox FilterBacteriaMode;
    private JTextField FilterCutoff2;
    /**
     * Holds the AssociationPanel created in initComponents. The typed reference used by the rest
     * of the class is associationPanel.
     */
    private AbstractMultiOptionPanel aPanel;
    private JButton bBoundaryColor;
    private JButton bContour;
    private JButton bPointColor;
    private JButton bSubParticleColor;
    private JButton bSubParticleTracking;
    private JButton bTestPartFilter1;
    private JComboBox cbBackground1;
    private JComboBox cbListImage;
    private JCheckBox cbSubParticleExcludeBoundary1;
    private JComboBox cbSubParticleType1;
    private JComboBox cbTypeBoundary;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel130;
    private JLabel jLabel131;
    private JLabel jLabel132;
    private JLabel jLabel133;
    private JLabel jLabel134;
    private JLabel jLabel136;
    private JLabel jLabel138;
    private JLabel jLabel139;
    private JLabel jLabel140;
    private JLabel jLabel165;
    private JLabel jLabel166;
    private JLabel jLabel176;
    private JLabel jLabel178;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel94;
    private JLabel jLabelArea;
    private JLabel jLabelArea1;
    private JLabel jLabelArea2;
    private JLabel jLabelFit1;
    private JLabel jLabelIntensity;
    private JLabel jLabelLength;
    private JLabel jLabelReset;
    private JLabel jLabelWidth;
    private JLayeredPane jLayeredPane2;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel14;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel8;
    private JPanel jPanelBacteria;
    private JPanel jPanelMaxima;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    /**
     * Tolerance and z-score sliders. Their values are stored as TOLERANCE and ADJUSTED_ZSCORE, and
     * their value events drive the preview runs.
     */
    private MicrobeJTextSlider jTextSliderTolerance;
    private MicrobeJTextSlider jTextSliderZscore;
    /**
     * Holds the MultiOptionPanel created in initComponents. The typed reference used elsewhere is
     * optionPanel.
     */
    private AbstractMultiOptionPanel oPanel;
    private JTextField tExcludeDilate;
    private JTextField tFilterFitHeight;
    private JTextField tFilterIntensity;
    private JTextField tFilterSubParticle1;
    private JTextField tFilterSubParticleArea1;
    private JTextField tFilterSubParticleLength1;
    private JTextField tFilterSubParticleShape1;
    private JTextField tFilterSubParticleWidth1;
    /**
     * The first z-score field is the one stored as MIN_ZSCORE/MAX_ZSCORE. The second, inside
     * jPanel10, is not read by getParameters or setParameters.
     */
    private JTextField tSignalZscore;
    private JTextField tSignalZscore1;
    private JTextField tSubParticleMaxArea2;
    private JTextField tSubParticleNbMax1;


}
