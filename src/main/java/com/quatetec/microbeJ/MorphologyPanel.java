/*
 * Edits the morphology settings for particle detection and maps them to and from a Property map.
 * The settings are range filters typed as min-max text, feature options ticked in a side list, and
 * sub-panels opened in their own frames. setParameters copies stored keys into the widgets,
 * falling back to defaults where a key is missing. getParameters(base, level) writes the widgets
 * back, and each higher level adds more groups of keys. refreshControls recomputes which widgets
 * are enabled from the master on state, the selected detection mode index and the option check
 * boxes, and copies four of those choices into public fields.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaContourPanel;
import com.quatetec.microbeJ.panels.TimeParticlePanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJMultiButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;
import ij.gui.Overlay;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as the parent of every sub-panel it creates and as the listener of the contour colour
 * button. It is also the host of the optional association panel. The panelMode constructor flag
 * decides how chain detection is edited: without it, a nested ChainPanel holds the chain settings;
 * with it, a FeatureOptionPanel is shown and detection parameters come from the parent.
 */
@SuppressWarnings("serial")
public class MorphologyPanel extends AbstractPanel implements
        ColorSelectorListener, ParentPanel, AssociationContainerPanel {

    /**
     * Copy of the Features check box taken at the end of each refreshControls call, so it reflects
     * the state as of the latest refresh only.
     */
    public boolean septumActive;
    /**
     * Copy of the Intensity check box, rewritten on every refreshControls call.
     */
    public boolean signalActive;
    /**
     * Set to true by the constructor. While true, refreshControls enables the area cut-off field,
     * the exclude-on-edges box and the tracking button, and refreshes the profile, type and
     * tracking sub-panels.
     */
    public boolean optionActive;
    /**
     * Copy of the Branching check box, rewritten on every refreshControls call.
     */
    public boolean branchingActive;
    /**
     * Selected index of the detection mode combo box at the latest refresh; refreshControls also
     * passes it to the colour sub-panel.
     */
    public int mode;

    /**
     * Wraps the Contour button. A colour picked there arrives in selectColor and is pushed on to
     * the colour and type sub-panels by updateColor; getParameters reads it back before collecting
     * the type settings.
     */
    private final ColorSelector boundaryColor;

    // Sub panels
    private final MultiProfilePanel pProfile;		// Profile
    /**
     * Colour settings, shown in colorFrame. It receives the main colour on every updateColor call
     * and adds its own keys whenever getParameters runs at level 0 or above.
     */
    private final BacteriaPanelColor pColor;		// Color
    /**
     * Type rules. They are loaded from the TYPES array and written back under TYPES at level 1 and
     * above, always after the current contour colour has been handed over.
     */
    private final MultiTypePanel pType;				// Type
    /**
     * Tracking settings stored under TRACKING. The mouse wheel over the tracking button toggles
     * this panel's enabled flag, and refreshControls picks that button's icon from the flag.
     */
    private final TimeParticlePanel pTracking;		// Tracking
    /**
     * Segmentation settings. refreshControls marks them active from the Segmentation check box,
     * and close() always closes this panel.
     */
    private final SegmentationPanel pSegmentation;	// Segmentation
    /**
     * Feature definitions stored as the FEATURES array. Its frame calls open() and close() on it
     * when the window opens and closes.
     */
    private final MultiFeaturePanel pFeature;		// Segment
    /**
     * Association settings hosted in the layered pane on the right. The constructor leaves it null
     * unless association is requested, so every use checks for null.
     */
    private final AssociationPanel pAssociation;	// Contact
    /**
     * Contour options opened by the shape button. refreshControls passes it the mode and fit-mode
     * indices, and it writes its keys straight into the parameter map at level 1 and above.
     */
    private final BacteriaContourPanel pShape;		// Shape
    /**
     * Polarity options. The constructor seeds its menu with four empty labels, and updateColors
     * hands it four orientation colours.
     */
    private final OrientationPanel pOrientation;	// Orientation
    /**
     * Nested chain editor. It is built only when panelMode is false, and its settings go under
     * CHAINS relative to the parent's detection parameters.
     */
    private final MorphologyPanel pChain;		// Chain
    /**
     * Chain option panel. It is built only when panelMode is true, so exactly one of this field
     * and pChain is non-null after construction.
     */
    private final FeatureOptionPanel pChainOption;	// Chain options
    /**
     * Intensity measurement settings. The constructor makes its section controls visible, and
     * refreshControls enables them only when Intensity is ticked.
     */
    private final IntensityPanel pIntensity;		// Intensity analyze

    // Windows
    private JFrame helpFrame,
            colorFrame,
            outputFrame,
            typeFrame,
            trackingFrame,
            segmentationFrame,
            featureFrame,
            sectionFrame,
            shapeFrame,
            orientationFrame,
            chainFrame,
            optionChainFrame,
            intensityFrame;

    /**
     * The eighteen main option check boxes, index-aligned with optionsPanel. refreshControls draws
     * each one in bold, black when ticked and light grey otherwise.
     */
    private final JCheckBox options[];
    /**
     * Secondary check boxes inside the detail panels; they only receive the custom check box look.
     */
    private final JCheckBox options2[];
    /**
     * Every text field that receives the custom text look in the constructor.
     */
    private final JTextField texts[];

    /**
     * Detail panel for the option at the same index in options, or null when that option has none.
     * setOptionPanelVisible relies on this alignment and skips the nulls.
     */
    private final JPanel optionsPanel[];

    // Variables declaration - do not modify
    private JCheckBox cbProfile;
    /**
     * Opens the contour options frame; refreshControls enables it only when the mode index is
     * above 0.
     */
    private JToggleButton bContour;
    /**
     * Opens the chain option frame, which exists only in panel mode.
     */
    private JToggleButton bContour1;
    /**
     * Row holding the Chain check box, visible only when panelMode is false.
     */
    private JPanel jPanel10;
    /**
     * Copies the filter list to the system clipboard through getMorphologyParameters.
     */
    private JButton clipboard;
    private JCheckBox cbSection;
    /**
     * Stored as TYPE_DETECTION and gates the Type frame link.
     */
    private javax.swing.JCheckBox cbType;
    private JPanel jPanel9;
    private javax.swing.JLabel jLabel100;
    /**
     * Stored as FEATURE_MODE, an index into whichever list updateFeatureChannelIndex installed for
     * the current source.
     */
    private javax.swing.JComboBox cbTypeSource;
    private JPanel jPanel11;
    /**
     * Master Options switch. When it is off, refreshControls disables every option box and
     * collapses all detail panels.
     */
    private javax.swing.JCheckBox cbOptions;
    private JScrollPane jScrollPane2;
    private JLabel jLabel147;
    /**
     * Stored as STRAIGHTEN and enables the dilate field.
     */
    private javax.swing.JCheckBox cbStraighten;
    private javax.swing.JLabel jLabel123;
    private javax.swing.JLabel switchPanelStraighten;
    private JPanel jPanel20;
    /**
     * Stored as DISTANCE_SUBPARTICLE at level 2 and above.
     */
    private javax.swing.JCheckBox cbDistanceSubParticle;
    private javax.swing.JLabel jLabel133;
    /**
     * Stored as FEATURE_METHOD; the constructor fills it from the profile detection method names.
     */
    private javax.swing.JComboBox cbMode;
    /**
     * Clump option, stored as CLUMP, with its area in tAreaGroup.
     */
    private javax.swing.JCheckBox cbGroupDetection1;
    /**
     * Stored as CHAIN. When ticked, it makes an opaque contour colour translucent.
     */
    private JCheckBox cbChainDetection;
    /**
     * Stored as BRANCHING. It enables the pole and junction count filters and sets the tracking
     * axis flag.
     */
    private JCheckBox cbBranchingDetection;
    private JPanel jPanel19;
    private javax.swing.JTextField tAreaGroup1;
    private JLabel jLabel134;
    private JButton cbColorSubPart1;
    /**
     * Contact tolerance, stored as CONTACT_DISTMAX and checked against a single-number pattern.
     */
    private javax.swing.JTextField tThresholdContact1;
    private javax.swing.JLabel lSegmentationWarning;
    private javax.swing.JLabel lSegmentationWarning1;
    private JLabel switchPanelProfile;
    private javax.swing.JCheckBox cbContactDetection1;
    private JLabel jLabelSwitchWidth;
    private JLabel jLabel127;
    /**
     * Layered pane that holds the association panel; a resize listener keeps that panel the same
     * size as this pane.
     */
    private JLayeredPane fAssociation1;
    private javax.swing.JLabel jLabel148;
    private javax.swing.JPanel jPanel26;
    private JLabel jLabel122;
    private javax.swing.JCheckBox cbSignalDetection1;
    /**
     * Clump area, stored as CLUMP_AREA with default "0".
     */
    private javax.swing.JTextField tAreaGroup;
    private JPanel jPanel18;
    /**
     * Clicking it runs resetAttributes.
     */
    private JLabel jLabelReset;
    private JLabel switchPanelSegment;
    private javax.swing.JCheckBox cbExcludePartOnEdge1;
    /**
     * Stored as SEGMENTATION. It also sets the active flag of the segmentation sub-panel during
     * refresh.
     */
    private javax.swing.JCheckBox cbSegmentation1;
    private JPanel jPanel16;
    private JLabel jLabelSwitchIntensity;
    private JPanel jPanel7;
    private JLabel jLabelSwitchAngularity;
    private JScrollPane jScrollPane1;
    private JPanel jPanel4;
    private JLabel jLabelClump4;
    private JPanel jPanel27;
    private JLabel switchPanelSegmentation;
    private JLabel jLabel8;
    private javax.swing.JLabel jLabel128;
    private JLabel switchPanelEdgeCorrection;
    /**
     * Stored as DISTANCE_CENTROID. It enables the distance tolerance field together with the
     * Distance box.
     */
    private javax.swing.JCheckBox cbDistanceCentroid;
    /**
     * Stored as CONTACT_DISTANCE and enabled only while Contact is ticked.
     */
    private javax.swing.JCheckBox cbDistanceBoundary;
    private JCheckBox cbSection3;
    private JLabel jLabelContact;
    private JPanel jPanel22;
    /**
     * Stored as ORIENTATION. It needs a mode index above 1 to be enabled.
     */
    private javax.swing.JCheckBox cbOrientation;
    private JPanel jPanel2;
    /**
     * Stored as SHAPE_FIT at level 2 and above.
     */
    private javax.swing.JCheckBox cbShape1;
    private JCheckBox cbDistance;
    private javax.swing.JLabel jLabel129;
    private JPanel jPanel21;
    /**
     * Stored as SHAPE. Its detail panel holds the polygon box.
     */
    private JCheckBox cbShape;
    private JLabel jLabelClump5;
    private JLabel switchPanelType;
    private JLabel switchPanelShape;
    private JLabel switchPanelShape2;
    private JPanel jPanel36;
    /**
     * Stored as FEATURE. It also enables the feature count filter and the feature frame link.
     */
    private javax.swing.JCheckBox cbSegmentDetection1;
    /**
     * Stored as FEATURE_MODE_POSITION.
     */
    private javax.swing.JComboBox cbModePosition;
    private JLabel switchPanelSeptum1;
    /**
     * Stored as DISTANCE_CENTROID_THRESHOLD. It is enabled only while both Distance and Centroid
     * are ticked.
     */
    private JTextField tThresholdDistance;
    private JPanel jPanel6;
    private JPanel jPanel5;
    private JPanel jPanel3;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel12;
    /**
     * Feature source list. Index 0 selects the width-based type list and any other index the
     * intensity-based one; the selected item text is saved as FEATURE_SOURCE.
     */
    private javax.swing.JComboBox cbSource;

    private JLabel switchPanelChain;
    private JLabel switchPanelContact;
    private JLabel switchPanelDistance;
    private JLabel switchPanelGroup;
    private JLabel switchPanelIntensity;
    private JLabel switchPanelSection;
    private JLabel switchPanelOrientation;
    private JLabel switchPanelOrientation1;
    private JPanel jPanelConvexHull;
    /**
     * Stored as CONVEXHULL at level 0 and above.
     */
    private JCheckBox cbConvexHull;
    private JPanel jPanel35;
    private JLabel jLabelLength;
    private JLabel jLabelWidth;
    private JLabel jLabelArea;
    private JPanel jPanel15;
    /**
     * Feature source and threshold block, shown only in panel mode.
     */
    private JPanel jPanel23;
    private JPanel jPanel24;
    private JPanel jPanel17;
    private JPanel jPanel1;
    private JPanel jPanel37;
    /**
     * Position range, saved under FEATURE_MIN_POSITION and FEATURE_MAX_POSITION, with default ends
     * 0 and 1.
     */
    private JTextField tPosition;
    /**
     * Detection mode index, stored as MODE. Indices above 0, 1 and 2 progressively unlock more
     * filters, and index 3 alone forces a non-zero fit mode.
     */
    private JComboBox FilterMode1;
    private JPanel jPanel8;
    private JPanel jPanel38;
    /**
     * Solidity range, stored under MIN_SOLIDITY and MAX_SOLIDITY.
     */
    private JTextField FilterSolidity;
    private JLabel jLabelClump1;
    private JLabel jLabelClump2;
    private JLabel jLabelClump3;
    /**
     * Fit mode, stored as INTERPOLATION_MODE. It is enabled only when the mode index is above 2.
     */
    private JComboBox FilterFitMode1;
    /**
     * Feature count range, saved under MIN_FEATURE_COUNT and MAX_FEATURE_COUNT.
     */
    private JTextField FilterWidth8;
    /**
     * Hole count range, saved under MIN_HOLE_COUNT and MAX_HOLE_COUNT.
     */
    private JTextField FilterHole;
    private JTextField FilterAngularity1;
    /**
     * Angularity range sub-filter, saved under MIN_RANGE_ANGULARITY and MAX_RANGE_ANGULARITY.
     */
    private JTextField FilterRangeAngularity;
    private JTextField FilterArea1;
    /**
     * Feature threshold range, saved under FEATURE_MIN_THRESHOLD and FEATURE_MAX_THRESHOLD.
     */
    private JTextField tThreshold;
    /**
     * Angularity amplitude sub-filter, saved under MIN_VARIATION_ANGULARITY and
     * MAX_VARIATION_ANGULARITY.
     */
    private JTextField FilterVariationAngularity;
    /**
     * Mean width range, saved under MIN_WIDTH and MAX_WIDTH.
     */
    private JTextField FilterWidth1;
    /**
     * Width variation range, saved under MIN_VARIATION_WIDTH and MAX_VARIATION_WIDTH.
     */
    private JTextField FilterWidth2;
    /**
     * Width range sub-filter, saved under MIN_RANGE_WIDTH and MAX_RANGE_WIDTH.
     */
    private JTextField FilterWidth3;
    private JTextField FilterLength1;
    private JTextField FilterCurvature1;
    private JLabel jLabel157;
    /**
     * Intensity range, saved under MIN_INTENSITY and MAX_INTENSITY.
     */
    private JTextField FilterIntensity;
    /**
     * Z-score range, saved under MIN_ZSCORE and MAX_ZSCORE.
     */
    private JTextField FilterIntensity1;
    /**
     * Circularity range, saved under MIN_CIRCULARITY and MAX_CIRCULARITY.
     */
    private JTextField FilterCircularity1;
    private JLabel jLabel94;
    private JLabel jLabel95;
    private JLabel jLabel98;
    private JLabel jLabel99;
    private JLabel jLabel96;
    /**
     * Particle count limit, stored as NB_LIMIT with default "10000".
     */
    private JTextField FilterCutoff1;
    /**
     * Area cut-off, stored as AREA_CUTOFF and checked against an integer pattern.
     */
    private JTextField FilterSegmenationCutOff;
    /**
     * Per-slice count range, saved under MIN_SLICE_COUNT and MAX_SLICE_COUNT.
     */
    private JTextField FilterCutoff2;
    /**
     * Axis intensity range, saved under MIN_INTENSITY_AXIS and MAX_INTENSITY_AXIS. refreshControls
     * always hides it.
     */
    private JTextField FilterIntensity2;
    /**
     * Sinuosity range, saved under MIN_SINUOSITY and MAX_SINUOSITY.
     */
    private JTextField FilterSinuosity1;
    private JLabel jLabel97;
    /**
     * Pole count range, saved under MIN_POLE_COUNT and MAX_POLE_COUNT.
     */
    private JTextField FilterWidth5;
    /**
     * Free-text rejection criteria, stored as CRITERIA.
     */
    private JTextField FilterWidth6;
    /**
     * Junction count range, saved under MIN_JUNCTION_COUNT and MAX_JUNCTION_COUNT.
     */
    private JTextField FilterWidth7;
    private JLabel jLabel125;
    private JLabel jLabel126;
    private JLabel jLabel130;
    private JLabel jLabel131;
    private JLabel jLabel132;
    private JLabel jLabel135;
    private JLabel jLabel149;
    private JLabel jLabel150;
    private JLabel jLabel151;
    private JLabel jLabel152;
    private JLabel jLabel153;
    private JLabel jLabel154;
    private JLabel jLabel155;
    private JLabel jLabel156;
    private JLabel jLabel159;
    private JLabel jLabel160;
    private JLabel jLabel161;
    private JLabel jLabel162;
    private JLabel jLabel163;
    private JLabel jLabel164;
    private JLabel jLabel165;
    private JLabel jLabel166;
    private JLabel jLabel167;
    private JLabel jLabel168;
    /**
     * Angularity sub-rows. setParameters shows them when either field differs from "0-max".
     */
    private JPanel jPanelAngularity;
    private JCheckBox cbSection2;
    /**
     * Width sub-rows, shown by the same rule as the angularity rows.
     */
    private JPanel jPanelWidth;
    /**
     * Z-score and axis intensity sub-rows, shown by the same rule.
     */
    private JPanel jPanelIntensity;
    private JCheckBox cbSection1;
    /**
     * Test button. Its mouse wheel picks one of the EditTool actions, and the base class receives
     * it through getTesterButton.
     */
    private JButton bTestPartFilter1;
    /**
     * Stored as FEATURE_TOLERANCE with default "0.1".
     */
    private JTextField tTolerance;
    private JLabel jLabelStraightenDilate;
    /**
     * Stored as STRAIGHTEN_DILATE at level 2 and above.
     */
    private JTextField tStraightenDilate;
    /**
     * Opens the tracking frame. It is named "tracking" so mouseWheelMoved can tell its events
     * apart.
     */
    private JButton bSubParticleTestFilter5;
    private JPanel jPanelDistance;
    private JPanel jPanelSignal;
    private JPanel jPanelContact;
    /**
     * Opens the colour frame.
     */
    private JButton bSubParticleTestFilter2;

    private JPanel jPanelStraighten;
    private JPanel jPanelEdgeCorrection;
    /**
     * Stored as EDGE_CORRECTION. It enables the sigma, thickness and debug controls.
     */
    private JCheckBox cbEdgeCorrection;

    private JPanel jPanelSection;
    private JTextField tEdgeThickness;
    private JTextField tEdgeSigma;
    /**
     * Edge correction channel. The list index is stored, so 0 is the default channel and 1 to 4
     * name channels.
     */
    private JComboBox cbEdgeSource;
    private JPanel jPanelShape;
    private JCheckBox cbShapeContour;
    private JPanel jPanelGroup;
    private JPanel jPanelEdge;
    /**
     * Stored as EDGE_CORRECTION_PROCESS with default true.
     */
    private JCheckBox cbEdgeDetection;
    /**
     * Stored as EDGE_CORRECTION_DEBUG.
     */
    private JCheckBox cbEdgeDebug;
    protected boolean isChain;

    /**
     * Builds a panel with no association part and no panel mode.
     */
    public MorphologyPanel(ParentPanel panel) {
        this(panel, false);
    }

    /**
     * Passes its flag on as the association argument, with panel mode off and the simplified flag
     * on.
     */
    public MorphologyPanel(ParentPanel panel, boolean chain) {
        this(panel, chain, false);
    }

    /**
     * Passes secondary on as panelMode and always asks for a simplified association panel.
     */
    public MorphologyPanel(ParentPanel panel, boolean chain, boolean secondary) {
        this(panel, chain, secondary, true);
    }

    /**
     * Creates new form MorphologyPanel
     * @param parent
     * @param association
     * @param panelMode
     * @param simplifiedAssociation
     */
    public MorphologyPanel(ParentPanel parent, boolean association, boolean panelMode, boolean simplifiedAssociation) {
        // Hands the parent and association flag to the base class before any widget exists.
        super(parent, association);
        // Creates every widget and layout. All component fields are null before this call, so
        // nothing below may move above it.
        initComponents();
        // Replaces the placeholder models set in initComponents with the real mode, interpolation,
        // method and position name lists.
        FilterMode1.setModel(new DefaultComboBoxModel<>(Bacteria.MODE_NAME));
        FilterFitMode1.setModel(new DefaultComboBoxModel<>(Bacteria.INTERPOLATION_NAME));
        cbMode.setModel(new DefaultComboBoxModel<>(Feature.PROFILE_DETECTION_METHOD));
        cbModePosition.setModel(new DefaultComboBoxModel<>(Feature.FEATURE_MODE_POSITION));
        // The order here must match optionsPanel, because the two arrays are read by index; for
        // example, entry 8, Distance, pairs with jPanelDistance.
        options = new JCheckBox[]{cbExcludePartOnEdge1, cbShape, cbSignalDetection1, cbSegmentation1, cbType, cbSegmentDetection1, cbOrientation, cbProfile, cbDistance, cbContactDetection1, cbGroupDetection1, cbBranchingDetection, cbChainDetection, cbEdgeCorrection, cbConvexHull, cbStraighten, cbShape1, cbSection};
        // Only Shape, Distance, Contact, Clump, Edge Correction, ConvexHull, Straighten and
        // Section have an inline detail panel; the other slots stay null.
        optionsPanel = new JPanel[]{null, jPanelShape, null, null, null, null,
            null, null, jPanelDistance, jPanelContact, jPanelGroup, null, null, jPanelEdgeCorrection, jPanelConvexHull, jPanelStraighten, null, jPanelSection};
        // Collects every validated text field so the loop further down can give them all the
        // custom text look.
        texts = new JTextField[]{tThresholdContact1, tThresholdDistance, FilterAngularity1, FilterArea1, FilterCircularity1, FilterCurvature1, FilterCutoff1, FilterCutoff2, FilterLength1, FilterSegmenationCutOff,
            FilterSinuosity1, FilterWidth1, FilterWidth2, FilterWidth3, FilterWidth5, FilterWidth7, FilterWidth6, FilterWidth8, FilterIntensity,
            FilterIntensity1, FilterIntensity2, FilterSolidity, tAreaGroup, FilterRangeAngularity, FilterVariationAngularity,
            FilterHole, tEdgeSigma, tEdgeThickness, tStraightenDilate};
        options2 = new JCheckBox[]{cbOptions, cbDistanceBoundary, cbDistanceCentroid,
            cbDistanceSubParticle, cbShapeContour, cbEdgeDebug, cbEdgeDetection,
            cbSection1, cbSection2, cbSection3
        };
        // Enables the option-dependent controls in refreshControls from the start.
        optionActive = true;
        // Sub-panels get this panel as parent. They must exist before updateLabels, setParameters
        // or refreshControls reach them.
        pColor = new BacteriaPanelColor(this);
        pProfile = new MultiProfilePanel(this);
        pType = new MultiTypePanel(this);
        pTracking = new TimeParticlePanel(this);
        pSegmentation = new SegmentationPanel(this);
        pFeature = new MultiFeaturePanel(this, true);
        pShape = new BacteriaContourPanel(this);
        pOrientation = new OrientationPanel(this);
        pIntensity = new IntensityPanel(this);
        // Makes the intensity sub-panel's section controls visible.
        pIntensity.setPanelSectionVisible(true);
        // Feeds the particle property names to the type panel's text completion.
        pType.setAutoTextField(Particle.getListProperty());
        clipboard.setIcon(MJ.getIcon("clipboard_mini"));
        jLabelReset.setIcon(MJ.getIcon("reset_gray"));

        // Places the association panel in the layered pane. The panel is not laid out by the pane,
        // so the resize listener copies the pane's size onto it each time the pane changes size.
        if (association) {
            pAssociation = new AssociationPanel(this);
            // In simplified form, the association panel is always active regardless of its own
            // switch.
            if (simplifiedAssociation) {
                pAssociation.setSimplified();
                pAssociation.setAlwaysActive(true);
            }
            // Panel mode also switches the association panel into its result mode.
            pAssociation.setResultModeActive(panelMode);
            fAssociation1.add(pAssociation, JLayeredPane.DEFAULT_LAYER);
            fAssociation1.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    pAssociation.setSize(fAssociation1.getSize());
                }
            });
        } else {
            pAssociation = null;
        }
        // Range pattern for each filter. It requires two ends joined by a dash, and each end is an
        // optional minus sign, letters or digits, and an optional decimal part. "0-max", "1.5-20"
        // and "-3--1" all match.
        FilterArea1.getDocument().addDocumentListener(new JTextFieldListener(FilterArea1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterLength1.getDocument().addDocumentListener(new JTextFieldListener(FilterLength1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth1.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterCircularity1.getDocument().addDocumentListener(new JTextFieldListener(FilterCircularity1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterCurvature1.getDocument().addDocumentListener(new JTextFieldListener(FilterCurvature1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterSinuosity1.getDocument().addDocumentListener(new JTextFieldListener(FilterSinuosity1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterAngularity1.getDocument().addDocumentListener(new JTextFieldListener(FilterAngularity1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterIntensity.getDocument().addDocumentListener(new JTextFieldListener(FilterIntensity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterIntensity1.getDocument().addDocumentListener(new JTextFieldListener(FilterIntensity1, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterIntensity2.getDocument().addDocumentListener(new JTextFieldListener(FilterIntensity2, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterSolidity.getDocument().addDocumentListener(new JTextFieldListener(FilterSolidity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth8.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth8, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth5.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth5, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth7.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth7, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth2.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth2, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterWidth3.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth3, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        // Criteria text may use letters, digits and the listed symbols. The "+-/" inside the
        // brackets is a character range from '+' to '/', so it also allows ',' '-' and '.'.
        FilterWidth6.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth6, "[A-Za-z0-9_;+-/<>=.]+"));
        // Single signed decimal such as "0", "2.5" or "-1".
        tThresholdContact1.getDocument().addDocumentListener(new JTextFieldListener(tThresholdContact1, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Optional minus followed by digits only, such as "1000".
        FilterSegmenationCutOff.getDocument().addDocumentListener(new JTextFieldListener(FilterSegmenationCutOff, "[-]{0,1}[0-9]*"));

        FilterRangeAngularity.getDocument().addDocumentListener(new JTextFieldListener(FilterRangeAngularity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterVariationAngularity.getDocument().addDocumentListener(new JTextFieldListener(FilterVariationAngularity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterHole.getDocument().addDocumentListener(new JTextFieldListener(FilterHole, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

        // Tolerance, sigma and thickness accept the same single signed decimal as the contact
        // tolerance.
        tTolerance.getDocument().addDocumentListener(new JTextFieldListener(tTolerance, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        tEdgeSigma.getDocument().addDocumentListener(new JTextFieldListener(tEdgeSigma, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        tEdgeThickness.getDocument().addDocumentListener(new JTextFieldListener(tEdgeThickness, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Two wheel actions normally, three in developer mode. The extra one saves the detection
        // parameters.
        EditTool bTool[] = new EditTool[MJ.isDevMode() ? 3 : 2];
        bTool[0] = new EditTool(MJ.getIcon("run_1"), "Tests the current morphology settings on the active position", "");
        bTool[1] = new EditTool(MJ.getIcon("run_2"), "Tests the current morphology settings on all positions of the selected Image", "");
        if (MJ.isDevMode()) {
            bTool[2] = new EditTool(MJ.getIcon("file_mini"), "", "");
        }
        // Wheel index 0 tests the settings on the active position, 1 tests them on every position
        // of the image, and 2 (developer mode only) saves the current detection parameters.
        bTestPartFilter1.addMouseWheelListener(new JButtonWheelListener(bTestPartFilter1, bTool) {
            @Override
            public void action(int i) {
                switch (i) {
                    case 0:
                        testParameters(true);
                        break;
                    case 1:
                        testParameters(false);
                        break;
                    case 2:
                        getDetectionParameters().save();
                        break;
                }
            }
        });

        // This name is the id that mouseWheelMoved checks before toggling the tracking sub-panel.
        bSubParticleTestFilter5.setName("tracking");
        bSubParticleTestFilter5.addMouseWheelListener(this);
        bSubParticleTestFilter2.setIcon(MJ.getIcon("color_mini"));
        bContour.setIcon(MJ.getIcon("shapeOption"));
        bContour1.setIcon(MJ.getIcon("profileOption"));
        // Starts with every inline option detail panel collapsed.
        setOptionPanelVisible(false);
        // Labels that open frames get the expand icon; labels that fold inline panels get their
        // open or closed icons from refreshControls instead.
        switchPanelSegmentation.setIcon(MJ.getIcon("expandFrame"));
        switchPanelProfile.setIcon(MJ.getIcon("expandFrame"));
        switchPanelSegment.setIcon(MJ.getIcon("expandFrame"));
        switchPanelType.setIcon(MJ.getIcon("expandFrame"));
        switchPanelOrientation.setIcon(MJ.getIcon("expandFrame"));
        switchPanelChain.setIcon(MJ.getIcon("expandFrame"));
        switchPanelIntensity.setIcon(MJ.getIcon("expandFrame"));
        // Binds the Contour button to a colour picker that reports back through selectColor.
        boundaryColor = new ColorSelector(cbColorSubPart1);
        boundaryColor.addColorSelectorListener(this);

        // Applies the custom look to the combo boxes and buttons, then to every field and box
        // collected in the arrays.
        FilterMode1.setUI(new MicrobeJComboBoxUI());
        FilterFitMode1.setUI(new MicrobeJComboBoxUI());
        bContour.setUI(new MicrobeJButtonUI());
        bContour1.setUI(new MicrobeJButtonUI());
        bSubParticleTestFilter2.setUI(new MicrobeJButtonUI());
        bSubParticleTestFilter5.setUI(new MicrobeJButtonUI());
        clipboard.setUI(new MicrobeJButtonUI());
        bTestPartFilter1.setUI(new MicrobeJMultiButtonUI());
        cbColorSubPart1.setUI(new MicrobeJButtonUI());
        cbEdgeSource.setUI(new MicrobeJComboBoxUI());

        for (JTextField box : texts) {
            box.setUI(new MicrobeJTextUI());
        }
        for (JCheckBox box : options) {
            box.setUI(new MicrobeJCheckBoxUI());
        }
        for (JCheckBox box : options2) {
            box.setUI(new MicrobeJCheckBoxUI());
        }
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollPane2.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        cbSource.setUI(new MicrobeJComboBoxUI());
        cbTypeSource.setUI(new MicrobeJComboBoxUI());
        cbMode.setUI(new MicrobeJComboBoxUI());
        cbModePosition.setUI(new MicrobeJComboBoxUI());
        tThreshold.setUI(new MicrobeJTextUI());
        tPosition.setUI(new MicrobeJTextUI());
        tTolerance.setUI(new MicrobeJTextUI());

        // The advanced block, cut-off block and three sub-row panels start hidden. setParameters
        // reopens the sub-rows that carry non-default values.
        jPanel15.setVisible(false);
        jPanel1.setVisible(false);
        jPanelWidth.setVisible(false);
        jPanelAngularity.setVisible(false);
        jPanelIntensity.setVisible(false);
        jLabel153.setIcon(MJ.getIcon("option3"));
        jLabel154.setIcon(MJ.getIcon("option2"));
        jLabel160.setIcon(MJ.getIcon("option2"));
        jLabel162.setIcon(MJ.getIcon("option3"));
        jLabel164.setIcon(MJ.getIcon("option2"));
        // Seeds the orientation menu with four-element arrays of null names; pOrientation has to
        // exist before this call.
        updateLabels(new String[4], new String[4]);
        // In panel mode the feature source block shows and the chain row hides, and the reverse
        // otherwise.
        jPanel23.setVisible(panelMode);
        jPanel10.setVisible(!panelMode);
        // Exactly one of pChain and pChainOption is built, and methods throughout the class check
        // which one is present.
        pChain = panelMode ? null : new ChainPanel(this);
        pChainOption = panelMode ? new FeatureOptionPanel(this) : null;
        // The empty signal placeholder panel stays hidden.
        jPanelSignal.setVisible(false);
    }

    /**
     * Passes the orientation labels straight to the polarity sub-panel.
     */
    public final void updateLabels(String[] indexed, String[] names) {
        pOrientation.setOrientationMenu(indexed, names);
    }

    /**
     * Shows or hides every inline detail panel at once; the null slots of optionsPanel are
     * skipped.
     */
    public final void setOptionPanelVisible(boolean visible){
        for (JPanel panel : optionsPanel) {
            if (panel == null) continue;
            panel.setVisible(visible);
        }
    }

    /**
     * Only wheel events from the tracking button count. A delta of 0 or more enables the tracking
     * sub-panel and a negative one disables it, which in turn picks the button icon on the next
     * refresh.
     */
    @Override
    public void mouseWheelMoved(String id, int delta) {
        if ("tracking".equals(id)) {
            pTracking.setEnabled(delta >= 0);
        }
    }

    /**
     * Creates the bacteria tester from the image, parameters, flags and overlay given by the
     * caller.
     */
    @Override
    public ParameterTester getTester(ImPlus image, Property parameters, boolean reset, boolean tracking, Overlay displayOverlay) {
        return Experiment.getBacteriaTester(image, parameters, reset, tracking, displayOverlay);
    }

    /**
     * When tracking is false, the tracking sub-panel's settings are attached under TRACKING. When
     * it is true, the map stays as getDetectionParameters built it, and that map carries no
     * TRACKING key from this panel at level 1.
     */
    @Override
    protected Property getTesterParameters(boolean tracking) {
        Property params = getDetectionParameters();
        if (!tracking) {
            params.set("TRACKING", getTrackingParameters());
        }
        return params;
    }

    /**
     * In panel mode (pChain null) with a parent, this panel's widgets are not read at all. The
     * parent's detection parameters are taken, chain detection is forced on with labels drawn in
     * the chain boundary colour (green and 200 being the fallback arguments), and LABEL and
     * FEATURE are cleared. Otherwise the level-1 parameters of this panel are layered on the
     * parent's.
     */
    @Override
    public Property getDetectionParameters() {
        if (pChain == null && parent != null) {
            Property params = parent.getDetectionParameters();
            params.set("CHAIN", true);
            Property chain = params.getP("CHAINS");
            if (chain != null){
                chain.set("LABEL_ATTRIBUTES", true);
                chain.set("LABEL_COLOR", chain.getC("COLOR_BOUNDARY", Color.GREEN, 200));
            }
            params.set("LABEL", "");
            params.set("FEATURE", false);
            return params;
        } else {
            return getParameters(parent != null ? parent.getDetectionParameters() : null, 1);
        }
    }

    /**
     * Level -1 writes only the filter ranges, CRITERIA, AREA_CUTOFF, MODE and MODE_DETECTION on
     * top of the parent's detection parameters.
     */
    public Property getMinimalParameters() {
        return getParameters((parent != null) ? parent.getDetectionParameters() : null, -1);
    }

    /**
     * Sends the current image to the tracking, feature, segmentation and chain sub-panels; the
     * chain panel is skipped in panel mode, where it is null.
     */
    @Override
    public void updateImage() {
        ImPlus image = getImage();
        if (pTracking != null) {
            pTracking.setImage(image);
        }
        if (pFeature != null) {
            pFeature.setImage(image);
        }
        if (pSegmentation != null) {
            pSegmentation.setImage(image);
        }
        if (pChain != null) {
            pChain.setImage(image);
        }
    }

    /**
     * Rewrites every unit-bearing label. With a unit of "µm", for example, the area label becomes
     * "Area [µm²]:" through the superscript-two escape, and the unit also goes to the association,
     * profile and intensity sub-panels.
     */
    @Override
    public void updateUnit() {
        String unit = getUnit();
        jLabelArea.setText("Area [" + unit + "\u00B2]:");
        jLabelLength.setText("Length [" + unit + "]:");
        jLabelWidth.setText("Width [" + unit + "]:");
        jLabelContact.setText("Tol. [" + unit + "]:");
        jLabel159.setText("Tol. [" + unit + "]:");
        jLabel122.setText("Range [" + unit + "]:");
        jLabelClump1.setText("Area [" + unit + "\u00B2]:");
        jLabelStraightenDilate.setText("Dilate [" + unit + "]:");
        if (pAssociation != null) {
            pAssociation.setUnits(unit);
        }
        if (pProfile != null) {
            pProfile.setUnits(unit);
        }
        if (pIntensity != null) {
            pIntensity.setUnits(unit);
        }
    }

    public final void refreshSeptumChannel(int val) {
    }

    /**
     * A null map is replaced by an empty Property, so every getter below falls back to its
     * default.
     */
    @Override
    public void setParameters(Property params) {
        if (params == null) {
            params = new Property();
        }
        super.setParameters(params);
        // Sub-panels read the whole map or their own sub-map. The PROFILES fallback is a
        // one-element array whose single entry is null.
        pColor.setParameters(params);
        pProfile.setParameters(params.getArrayP("PROFILES", new Property[1]));
        pIntensity.setParameters(params);

        // Old-format type and tracking keys are converted in place before the type and tracking
        // sub-panels read them.
        if (params.contains("TYPE_CRITERIUM")) {
            TypeParameters.convertToNewFormat(params);
        }
        if (params.contains("TRACKING_MODE")) {
            TrackingParameters.convertToNewFormat(params);
        }
        // Tracking settings come from the TRACKING sub-map, or from an empty Property when that
        // key is missing.
        pTracking.setParameters(params.getP("TRACKING", new Property()));
        pSegmentation.setParameters(params);
        pFeature.setParameters(params.getArrayP("FEATURES", new Property[1]));
        pShape.setParameters(params);
        pOrientation.setParameters(params);
        // Only the panel that exists in this mode, chain option or nested chain, is loaded.
        if (pChainOption != null) {
            pChainOption.setParameters(params);
        }
        if (pChain != null) {
            pChain.setParameters(params.getP("CHAINS"));
        }
        
        // Each filter shows its stored min and max keys as range text, with "0" and "max" as
        // fallbacks for missing ends. The visibility checks below compare against the resulting
        // "0-max".
        FilterArea1.setText(params.getRange("MIN_AREA", "MAX_AREA", "0", "max"));
        FilterLength1.setText(params.getRange("MIN_LENGTH", "MAX_LENGTH", "0", "max"));
        FilterWidth1.setText(params.getRange("MIN_WIDTH", "MAX_WIDTH", "0", "max"));
        FilterWidth2.setText(params.getRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", "0", "max"));
        FilterWidth3.setText(params.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", "0", "max"));
        FilterCircularity1.setText(params.getRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", "0", "max"));
        FilterCurvature1.setText(params.getRange("MIN_CURVATURE", "MAX_CURVATURE", "0", "max"));
        FilterIntensity.setText(params.getRange("MIN_INTENSITY", "MAX_INTENSITY", "0", "max"));
        FilterIntensity1.setText(params.getRange("MIN_ZSCORE", "MAX_ZSCORE", "0", "max"));
        FilterIntensity2.setText(params.getRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", "0", "max"));
        FilterSolidity.setText(params.getRange("MIN_SOLIDITY", "MAX_SOLIDITY", "0", "max"));
        FilterWidth5.setText(params.getRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", "0", "max"));
        FilterWidth7.setText(params.getRange("MIN_JUNCTION_COUNT", "MAX_JUNCTION_COUNT", "0", "max"));
        FilterWidth8.setText(params.getRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", "0", "max"));
        FilterSinuosity1.setText(params.getRange("MIN_SINUOSITY", "MAX_SINUOSITY", "0", "max"));
        FilterAngularity1.setText(params.getRange("MIN_ANGULARITY", "MAX_ANGULARITY", "0", "max"));
        FilterRangeAngularity.setText(params.getRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", "0", "max"));
        FilterVariationAngularity.setText(params.getRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", "0", "max"));
        // Hole counts fall back to 0 at both ends rather than to "max".
        FilterHole.setText(params.getRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", "0", "0"));
        // A missing MODE selects index 2.
        FilterMode1.setSelectedIndex(params.getI("MODE", 2));
        // A sub-row panel opens when either of its two fields holds something other than "0-max".
        // Width variation "0-0.5", for example, opens the width rows.
        jPanelWidth.setVisible(!"0-max".equals(FilterWidth2.getText()) || !"0-max".equals(FilterWidth3.getText()));
        jPanelAngularity.setVisible(!"0-max".equals(FilterRangeAngularity.getText()) || !"0-max".equals(FilterVariationAngularity.getText()));
        jPanelIntensity.setVisible(!"0-max".equals(FilterIntensity1.getText()) || !"0-max".equals(FilterIntensity2.getText()));

        // Check boxes take stored booleans. Shape, Options and Exclude on Edges default to true,
        // and most others to false.
        cbShape.setSelected(params.getB("SHAPE", true));
        cbOptions.setSelected(params.getB("OPTION", true));
        cbType.setSelected(params.getB("TYPE_DETECTION", false));
        // The type array falls back to one null entry, in the same way as the profiles.
        pType.setParameters(params.getArrayP("TYPES", new Property[1]));
        cbSegmentDetection1.setSelected(params.getB("FEATURE"));
        cbBranchingDetection.setSelected(params.getB("BRANCHING"));
        cbConvexHull.setSelected(params.getB("CONVEXHULL"));
        cbContactDetection1.setSelected(params.getB("CONTACT"));
        tThresholdContact1.setText(params.getS("CONTACT_DISTMAX", "0"));
        cbDistanceBoundary.setSelected(params.getB("CONTACT_DISTANCE"));
        cbSignalDetection1.setSelected(params.getB("SIGNAL", false));
        FilterWidth6.setText(params.getS("CRITERIA", ""));
        FilterSegmenationCutOff.setText(params.getS("AREA_CUTOFF", "1000"));
        cbOrientation.setSelected(params.getB("ORIENTATION"));
        cbStraighten.setSelected(params.getB("STRAIGHTEN"));
        tStraightenDilate.setText(params.getS("STRAIGHTEN_DILATE", "0"));
        cbProfile.setSelected(params.getB("PROFILE"));
        cbSegmentation1.setSelected(params.getB("SEGMENTATION"));
        cbExcludePartOnEdge1.setSelected(params.getB("EXCLUDE_ON_EDGE", true));
        // The default contour colour is RGB 178, 255, 102, and it is pushed to every colour
        // consumer through updateColor.
        updateColor(params.getC("COLOR_BOUNDARY", new Color(0xb2, 0xff, 0x66)));
        cbDistance.setSelected(params.getB("DISTANCE"));
        cbDistanceCentroid.setSelected(params.getB("DISTANCE_CENTROID"));
        cbDistanceSubParticle.setSelected(params.getB("DISTANCE_SUBPARTICLE"));
        tThresholdDistance.setText(params.getS("DISTANCE_CENTROID_THRESHOLD"));
        cbShapeContour.setSelected(params.getB("SHAPE_CONTOUR"));
        cbShape1.setSelected(params.getB("SHAPE_FIT"));
        cbGroupDetection1.setSelected(params.getB("CLUMP"));
        tAreaGroup.setText(params.getS("CLUMP_AREA", "0"));
        cbSection.setSelected(params.getB("SECTION", false));
        cbSection1.setSelected(params.getB("SECTION_HALVES", false));
        cbSection2.setSelected(params.getB("SECTION_SIDES", false));
        cbSection3.setSelected(params.getB("SECTION_POLES", false));
        FilterCutoff1.setText(params.getS("NB_LIMIT", "10000"));
        FilterCutoff2.setText(params.getRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", "0", "max"));
        // The fit mode index is restored before refreshControls may override it for the chosen
        // mode.
        FilterFitMode1.setSelectedIndex(params.getI("INTERPOLATION_MODE", 0));
        cbChainDetection.setSelected(params.getB("CHAIN", false));
        tTolerance.setText(params.getS("FEATURE_TOLERANCE", "0.1"));
        tThreshold.setText(params.getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", "0", "max"));
        tPosition.setText(params.getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", "0", "1"));
        // The source index is set first. A stored FEATURE_SOURCE item then overrides it, but only
        // if that text appears in the list, because a non-editable JComboBox ignores items it does
        // not contain.
        cbSource.setSelectedIndex(params.getI("SOURCE_INDEX", 0));
        if (params.contains("FEATURE_SOURCE")) {
            cbSource.setSelectedItem(params.getS("FEATURE_SOURCE"));
        }
        // The index is applied to the current type list; updateFeatureChannelIndex below may swap
        // the list while keeping this index.
        cbTypeSource.setSelectedIndex(params.getI("FEATURE_MODE", 0));
        cbMode.setSelectedIndex(params.getI("FEATURE_METHOD", 0));
        cbModePosition.setSelectedIndex(params.getI("FEATURE_MODE_POSITION", 0));
        cbEdgeCorrection.setSelected(params.getB("EDGE_CORRECTION", false));
        // The edge channel is restored by list index, 0 being the default entry.
        cbEdgeSource.setSelectedIndex(params.getI("EDGE_CORRECTION_CHANNEL", 0));
        cbEdgeDetection.setSelected(params.getB("EDGE_CORRECTION_PROCESS", true));
        tEdgeSigma.setText(params.getS("EDGE_CORRECTION_SIGMA", "1"));
        tEdgeThickness.setText(params.getS("EDGE_CORRECTION_THICKNESS", "10"));
        cbEdgeDebug.setSelected(params.getB("EDGE_CORRECTION_DEBUG", false));

        // In panel mode, the type list is rebuilt to match the restored source.
        if (pChainOption != null) {
            updateFeatureChannelIndex();
        }
        if (pAssociation != null) {
            pAssociation.setParameters(params);
        }

        // Recomputes enabled states only after every widget holds its loaded value.
        refreshControls();
    }

    /**
     * Level 0 with no base map writes the filters and basic options but skips the type, feature
     * and profile groups.
     */
    @Override
    public Property getTestParameters() {
        return getParameters(null, 0);
    }

    /**
     * Full parameter set on a fresh map.
     */
    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Level 3 passes every level check in getParameters(Property, int), so every group is written.
     */
    @Override
    public Property getParameters(Property base) {
        return getParameters(base, 3);
    }

	/**
	 * Start from the base class's map, then add groups in layers. Filters are always written,
	 * basic options from level 0, type, feature, shape, contact, intensity, orientation, clump and
	 * section from level 1, and profile, distance, tracking and straighten from level 2.
	 * getMinimalParameters uses level -1, so only the block before the first level check runs.
	 */
	public Property getParameters(Property parameters, int level) {
		parameters = super.getParameters(parameters, level);
		parameters.setRange("MIN_AREA", "MAX_AREA", FilterArea1.getText());
		parameters.setRange("MIN_LENGTH", "MAX_LENGTH", FilterLength1.getText());
		parameters.setRange("MIN_WIDTH", "MAX_WIDTH", FilterWidth1.getText());
		parameters.setRange("MIN_CIRCULARITY", "MAX_CIRCULARITY", FilterCircularity1.getText());
		parameters.setRange("MIN_CURVATURE", "MAX_CURVATURE", FilterCurvature1.getText());
		parameters.setRange("MIN_SINUOSITY", "MAX_SINUOSITY", FilterSinuosity1.getText());
		parameters.setRange("MIN_ANGULARITY", "MAX_ANGULARITY", FilterAngularity1.getText());
		parameters.setRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", FilterRangeAngularity.getText());
		parameters.setRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", FilterVariationAngularity
				.getText());
		parameters.setRange("MIN_SOLIDITY", "MAX_SOLIDITY", FilterSolidity.getText());
		parameters.setRange("MIN_INTENSITY", "MAX_INTENSITY", FilterIntensity.getText());
		parameters.setRange("MIN_ZSCORE", "MAX_ZSCORE", FilterIntensity1.getText());
		parameters.setRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", FilterIntensity2.getText());
		parameters.setRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", FilterWidth2.getText());
		parameters.setRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", FilterWidth3.getText());
		parameters.setRange("MIN_POLE_COUNT", "MAX_POLE_COUNT", FilterWidth5.getText());
		parameters.setRange("MIN_JUNCTION_COUNT", "MAX_JUNCTION_COUNT", FilterWidth7.getText());
		parameters.setRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", FilterHole.getText());
		parameters.setRange("MIN_FEATURE_COUNT", "MAX_FEATURE_COUNT", FilterWidth8.getText());
		parameters.set("CRITERIA", FilterWidth6.getText());
		parameters.set("AREA_CUTOFF", FilterSegmenationCutOff.getText());
		parameters.set("MODE", FilterMode1.getSelectedIndex());
		// Always written as -1, whatever the caller's level.
		parameters.set("MODE_DETECTION", -1);
		// Below level 0 the method stops here, so nothing about options or sub-panels is written.
		if (level >= 0) {
			parameters.set("OPTION", cbOptions.isSelected());
			parameters.set("EXCLUDE_ON_EDGE", cbExcludePartOnEdge1.isSelected());
			parameters.set("SHAPE", cbShape.isSelected());
			parameters.set("BRANCHING", cbBranchingDetection.isSelected());
			parameters.set("CONVEXHULL", cbConvexHull.isSelected());
			if (level >= 1) {
				parameters.set("TYPE_DETECTION", cbType.isSelected());
				// The type panel gets the current contour colour first, so the TYPES it returns
				// use that colour.
				pType.setMainColor(boundaryColor.getColor());
				parameters.set("TYPES", pType.getParameters());
				parameters.set("FEATURE", cbSegmentDetection1.isSelected());
				parameters.set("FEATURES", pFeature.getParameters());
				// The contour sub-panel writes its keys straight into this map.
				pShape.getParameters(parameters);
				parameters.set("CONTACT", cbContactDetection1.isSelected());
				parameters.set("CONTACT_DISTMAX", tThresholdContact1.getText());
				parameters.set("CONTACT_DISTANCE", cbDistanceBoundary.isSelected());
				parameters.set("SIGNAL", cbSignalDetection1.isSelected());
				// The intensity sub-panel adds its keys to the same map.
				pIntensity.getParameters(parameters);
				parameters.set("ORIENTATION", cbOrientation.isSelected());
				pOrientation.getParameters(parameters);
				parameters.set("CLUMP", cbGroupDetection1.isSelected());
				parameters.set("CLUMP_AREA", tAreaGroup.getText());
				parameters.set("SECTION", cbSection.isSelected());
				parameters.set("SECTION_HALVES", cbSection1.isSelected());
				parameters.set("SECTION_SIDES", cbSection2.isSelected());
				parameters.set("SECTION_POLES", cbSection3.isSelected());
			}
			// Segmentation, edge correction, count limits and interpolation are written at level 0
			// and above, outside the level-1 block.
			parameters.set("SEGMENTATION", cbSegmentation1.isSelected());
			pSegmentation.getParameters(parameters);
			parameters.set("EDGE_CORRECTION", cbEdgeCorrection.isSelected());
			parameters.set("EDGE_CORRECTION_CHANNEL", cbEdgeSource.getSelectedIndex());
			parameters.set("EDGE_CORRECTION_PROCESS", cbEdgeDetection.isSelected());
			parameters.set("EDGE_CORRECTION_SIGMA", tEdgeSigma.getText());
			parameters.set("EDGE_CORRECTION_THICKNESS", tEdgeThickness.getText());
			parameters.set("EDGE_CORRECTION_DEBUG", cbEdgeDebug.isSelected());
			parameters.set("NB_LIMIT", FilterCutoff1.getText());
			parameters.setRange("MIN_SLICE_COUNT", "MAX_SLICE_COUNT", FilterCutoff2.getText());
			parameters.set("INTERPOLATION_MODE", FilterFitMode1.getSelectedIndex());
			// Profile, distance, shape fit, tracking and straighten settings need level 2 or
			// above.
			if (level >= 2) {
				parameters.set("PROFILE", cbProfile.isSelected());
				parameters.set("PROFILES", pProfile.getParameters());
				parameters.set("DISTANCE", cbDistance.isSelected());
				parameters.set("DISTANCE_CENTROID", cbDistanceCentroid.isSelected());
				parameters.set("DISTANCE_CENTROID_THRESHOLD", tThresholdDistance.getText());
				parameters.set("DISTANCE_SUBPARTICLE", cbDistanceSubParticle.isSelected());
				parameters.set("SHAPE_CONTOUR", cbShapeContour.isSelected());
				parameters.set("SHAPE_FIT", cbShape1.isSelected());
				parameters.set("TRACKING", getTrackingParameters());
				parameters.set("STRAIGHTEN", cbStraighten.isSelected());
				parameters.set("STRAIGHTEN_DILATE", tStraightenDilate.getText());
			}
			// Colour, association and chain option settings are written at level 0 and above, each
			// only when its sub-panel exists.
			pColor.getParameters(parameters);
			if (pAssociation != null) pAssociation.getParameters(parameters);
			if (pChainOption != null) pChainOption.getParameters(parameters);
			// CHAIN is written from the check box even in panel mode, where its row is hidden.
			parameters.set("CHAIN", cbChainDetection.isSelected());
			// The nested chain settings are built against the parent's detection parameters when a
			// parent exists, and against null otherwise.
			if (pChain != null) {
				Property root = parent != null ? parent.getDetectionParameters() : null;
				parameters.set("CHAINS", pChain.getParameters(root));
			}

			// Feature fields are written at level 0 and above, with FEATURE_TYPE always 1.
			parameters.set("FEATURE_TYPE", 1);
			parameters.set("FEATURE_TOLERANCE", tTolerance.getText());
			parameters.setRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", tThreshold.getText());
			parameters.setRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", tPosition.getText());
			parameters.set("FEATURE_MODE", cbTypeSource.getSelectedIndex());
			parameters.set("FEATURE_MODE_POSITION", cbModePosition.getSelectedIndex());
			parameters.set("FEATURE_METHOD", cbMode.getSelectedIndex());
			// Stores the selected item text rather than its index; setParameters restores it by
			// item when present.
			parameters.set("FEATURE_SOURCE", cbSource.getSelectedItem());
		}
		return parameters;
	}

	/**
	 * Without a tracking sub-panel, an empty Property is returned.
	 */
	public Property getTrackingParameters() {
		return pTracking != null ? pTracking.getParameters() : new Property();
	}

	/**
	 * Association settings on a fresh map, or an empty Property when there is no association
	 * panel.
	 */
	public Property getAssociationParameters() {
		return pAssociation != null ? pAssociation.getParameters(new Property()) : new Property();
	}

	/**
	 * Builds a read-only summary tree for one stored morphology setting. MODE must be a valid
	 * index into the mode name list, because indexing past its end throws in Java.
	 */
	public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
		final boolean active = parameters.getB("ACTIVE", true);
		final int mode = parameters.getI("MODE", 0);
		final DefaultMutableTreeNode root = new IconNode("Morphology " + index + " [" + Bacteria.MODE_NAME[mode] + "] ", MJ.getIcon("setting"));

		// Each label also builds its keys. "Pole_Count" becomes MIN_POLE_COUNT and MAX_POLE_COUNT,
		// and is displayed as "PoleCount".
		String[] label = { "Area", "Length", "Width", "Circularity", "Curvature", "Sinuosity",
				"Angularity", "Solidity", "Intensity", "Pole_Count", "Feature_Count" };

		IconNode node = new IconNode("Attributes", MJ.getIcon("attributes"));
		for (String l : label) {
			final String text = l.replace("_", "");
			// Missing ends default to 0 and NaN, so an untouched maximum stays NaN.
			final Range range = parameters.getRange("MIN_" + l.toUpperCase(), "MAX_" + l.toUpperCase(), 0, Double.NaN);
			IconNode subnode = new IconNode(text + " : " + range, MJ.getIcon("attribute"));
			// Shown by default when range.isPositiveFinite() holds; the labels below replace or
			// extend that test.
			boolean visible = range.isPositiveFinite();
			// Circularity is shown when its minimum is not 0 or its maximum is set and not 1 or
			// Double.MAX_VALUE. So 0-1 stays hidden and 0-0.8 is shown.
			if ("Circularity".equals(l)) {
				visible = range.min != 0 || (range.max != 1 && !Double.isNaN(range.max) && range.max != Double.MAX_VALUE);
			} else if ("Width".equals(l)) {
				Range rangeV = parameters.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("range : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}
				rangeV = parameters.getRange("MIN_VARIATION_WIDTH", "MAX_VARIATION_WIDTH", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("variation : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}
			} else if ("Angularity".equals(l)) {
				Range rangeV = parameters.getRange("MIN_RANGE_ANGULARITY", "MAX_RANGE_ANGULARITY", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("range : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}
				rangeV = parameters.getRange("MIN_VARIATION_ANGULARITY", "MAX_VARIATION_ANGULARITY", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("amplitude : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}
			} else if ("Intensity".equals(l)) {
				Range rangeV = parameters.getRange("MIN_ZSCORE", "MAX_ZSCORE", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("zscore : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}
				rangeV = parameters.getRange("MIN_INTENSITY_AXIS", "MAX_INTENSITY_AXIS", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					visible |= true;
					IconNode leaf = new IconNode("axis : " + rangeV, MJ.getIcon("attribute"));
					subnode.add(leaf);
				}

			}
			// Attribute nodes with nothing worth showing are left out, but the Attributes node
			// itself is always added.
			if (visible) node.add(subnode);
		}
		root.add(node);

		// The Options branch needs ACTIVE, which defaults to true, and OPTION, which defaults to
		// false here.
		if (active && parameters.getB("OPTION", false)) {
			node = new IconNode("Options", MJ.getIcon("setting"));
			if (parameters.getB("EXCLUDE_ON_EDGE", true)) {
				node.add(new IconNode("Exclude on Edges", MJ.getIcon("active")));
			}
			if (parameters.getB("SHAPE", true)) {
				node.add(new IconNode("Shape Descriptors", MJ.getIcon("active")));
			}
			if (parameters.getB("SEGMENTATION", false)) {
				node.add(new IconNode("Segmentation", MJ.getIcon("active")));
			}
			if (parameters.getB("EDGE_CORRECTION", false)) {
				node.add(new IconNode("Edge Correction", MJ.getIcon("active")));
			}
			if (parameters.getB("SIGNAL", false)) {
				node.add(new IconNode("Intensity", MJ.getIcon("active")));
			}
			if (parameters.getB("STRAIGHTEN", false)) {
				node.add(new IconNode("Straighten", MJ.getIcon("active")));
			}
			if (parameters.getB("SHAPE_FIT", false)) {
				node.add(new IconNode("Shape", MJ.getIcon("active")));
			}
			if (parameters.getB("PROFILE", false)) {
				node.add(new IconNode("Profile", MJ.getIcon("active")));
			}
			if (parameters.getB("TYPE", false)) {
				node.add(new IconNode("Type", MJ.getIcon("active")));
			}
			// Features gets one child per stored feature entry; the empty-array fallback yields a
			// Features node with no children.
			if (parameters.getB("FEATURE", false)) {
				DefaultMutableTreeNode segment = new IconNode("Features", MJ.getIcon("active"));
				Property[] p = parameters.getArrayP("FEATURES", new Property[0]);
				for (int i = 0; i < p.length; i++) {
					segment.add(FeaturePanel.getSettingsTreeNode(i, p[i]));
				}
				node.add(segment);
			}
			if (parameters.getB("BRANCHING", false)) {
				node.add(new IconNode("Branching", MJ.getIcon("active")));
			}
			if (parameters.getB("CONVEXHULL", false)) {
				node.add(new IconNode("ConvexHull", MJ.getIcon("active")));
			}
			if (parameters.getB("ORIENTATION", false)) {
				node.add(new IconNode("Polarity", MJ.getIcon("active")));
			}
			if (parameters.getB("CONTACT", false)) {
				node.add(new IconNode("Contact", MJ.getIcon("active")));
			}
			if (parameters.getB("CHAIN", false)) {
				node.add(new IconNode("Chain", MJ.getIcon("active")));
			}
			if (parameters.getB("DISTANCE", false)) {
				node.add(new IconNode("Distance", MJ.getIcon("active")));
			}
			if (parameters.getB("CLUMP", false)) {
				node.add(new IconNode("Clump", MJ.getIcon("active")));
			}
			if (parameters.getB("SECTION", false)) {
				node.add(new IconNode("Section", MJ.getIcon("active")));
			}
			root.add(node);
		}
		return root;
	}

	/**
	 * With no parent, the background counts as light.
	 */
	public boolean isDarkBackground() {
		final ParentPanel pp = getParentPanel();
		return pp != null ? pp.isDarkBackground() : false;
	}

  /**
   * Recomputes enabled, visible and icon states after any change. `on` is the master switch and
   * `active` is `on` plus the Options box. Mode index thresholds gate the shape filters: 1, for
   * example, enables length and width, but curvature needs 2.
   */
  @Override
  public final void refreshControls(boolean enable, boolean contains) {
    // The base class refreshes its own controls first.
    super.refreshControls(enable, contains);
    boolean on = isOn();
    FilterArea1.setEnabled(on);
    // Length and width need a mode index above 0, while curvature, sinuosity, angularity, solidity
    // and the width and angularity sub-filters need one above 1.
    FilterLength1.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    FilterWidth1.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    FilterCircularity1.setEnabled(on);
    FilterCurvature1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterSinuosity1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterAngularity1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterIntensity.setEnabled(on);
    FilterIntensity1.setEnabled(on);
    FilterIntensity2.setEnabled(on);
    // The axis intensity field and its label stay hidden whatever was loaded.
    FilterIntensity2.setVisible(false);
    jLabel166.setVisible(false);
    FilterSolidity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    // The feature count filter also needs the Features box ticked.
    FilterWidth8.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    FilterMode1.setEnabled(on);
    FilterHole.setEnabled(on);
    cbMode.setEnabled(on);
    cbModePosition.setEnabled(on);
    tTolerance.setEnabled(on);
    tThreshold.setEnabled(on);
    tPosition.setEnabled(on);
    FilterRangeAngularity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterVariationAngularity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    jScrollPane1.setEnabled(on);
    FilterCutoff1.setEnabled(on);
    FilterCutoff2.setEnabled(on);
    
    // Fit mode is enabled only above index 2. At index 3 a fit of 0 is moved to 1, and every other
    // mode resets the fit to 0; so going from mode 3 back to 2 clears the fit choice.
    FilterFitMode1.setEnabled(on && FilterMode1.getSelectedIndex()>2);
    if (FilterMode1.getSelectedIndex()==3) {
      if (FilterFitMode1.getSelectedIndex()==0) FilterFitMode1.setSelectedIndex(1);
    } else FilterFitMode1.setSelectedIndex(0);
    
    cbOptions.setEnabled(on);
    // With the options off, every inline detail panel collapses and all option boxes disable.
    boolean active = on && cbOptions.isSelected();
    if (!active) setOptionPanelVisible(false);
    
    bContour.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    if (pShape!=null) pShape.refreshControls(on, true, FilterMode1.getSelectedIndex(), FilterFitMode1.getSelectedIndex());
    cbShape.setEnabled(active);
    // Fold icons mirror whether their inline panel is currently visible.
    switchPanelShape.setIcon(jPanelShape.isVisible() ? panelClose : panelOpen);
    
    cbSignalDetection1.setEnabled(active);
    switchPanelIntensity.setEnabled(active && cbSignalDetection1.isSelected());
    pIntensity.refreshControls(active && cbSignalDetection1.isSelected());
    // The intensity section is active only for mode indices above 1.
    pIntensity.setSectionActive((FilterMode1.getSelectedIndex()>1), contains, true);
    
    cbSegmentation1.setEnabled(active);
    switchPanelSegmentation.setEnabled(active && cbSegmentation1.isSelected());
    
    cbType.setEnabled(active);
    switchPanelType.setEnabled(active && cbType.isSelected());
    
    // Features, branching, polarity and shape fit need a mode index above 1 as well as the
    // options.
    cbSegmentDetection1.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    switchPanelSegment.setEnabled(active && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    if (pFeature!=null) pFeature.refreshControls(active && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    
    cbBranchingDetection.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    // The tracking axis follows the Branching box.
    if (pTracking!=null) pTracking.setAxisActive(cbBranchingDetection.isSelected());
    cbOrientation.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    switchPanelOrientation.setEnabled(active && cbOrientation.isSelected());
    if (pOrientation!=null) pOrientation.refreshControls(active && cbOrientation.isSelected() && FilterMode1.getSelectedIndex()>1);
    
    cbContactDetection1.setEnabled(active);
    switchPanelContact.setIcon(jPanelContact.isVisible() ? panelClose : panelOpen);
    switchPanelContact.setEnabled(active && cbContactDetection1.isSelected());
    tThresholdContact1.setEnabled(on && cbContactDetection1.isSelected() && active);
    cbDistanceBoundary.setEnabled(active && cbContactDetection1.isSelected());
    cbStraighten.setEnabled(active);
    tStraightenDilate.setEnabled(active && cbStraighten.isSelected());
    switchPanelStraighten.setEnabled(active && cbStraighten.isSelected());
    switchPanelStraighten.setIcon(jPanelStraighten.isVisible() ? panelClose : panelOpen);

    cbProfile.setEnabled(active);
    switchPanelProfile.setEnabled(active && cbProfile.isSelected());
    
    cbDistance.setEnabled(active);
    switchPanelDistance.setEnabled(active && cbDistance.isSelected());
    switchPanelDistance.setIcon(jPanelDistance.isVisible() ? panelClose : panelOpen);
    // Centroid and Maxima boxes need Distance, and the distance tolerance also needs Centroid.
    cbDistanceCentroid.setEnabled(active && cbDistance.isSelected());
    cbDistanceSubParticle.setEnabled(active && cbDistance.isSelected());
    tThresholdDistance.setEnabled(active && cbDistance.isSelected() && cbDistanceCentroid.isSelected());
    
    cbShapeContour.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    cbShape1.setEnabled(active && FilterMode1.getSelectedIndex()>1);

    cbGroupDetection1.setEnabled(active);
    switchPanelGroup.setEnabled(active && cbGroupDetection1.isSelected());
    switchPanelGroup.setIcon(jPanelGroup.isVisible() ? panelClose : panelOpen);
    
    cbSection.setEnabled(active);
    switchPanelSection.setEnabled(active && cbSection.isSelected());
    switchPanelSection.setIcon(jPanelSection.isVisible() ? panelClose : panelOpen);
    
    // Testing needs an image showing.
    bTestPartFilter1.setEnabled(on && isImageShowing());
    FilterWidth2.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterWidth3.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    // Pole and junction filters need Branching as well as a mode index above 1.
    FilterWidth5.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbBranchingDetection.isSelected());
    FilterWidth7.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbBranchingDetection.isSelected());
    FilterWidth6.setEnabled(on);
    
    FilterSegmenationCutOff.setEnabled(optionActive && on);
    // Public copies of four selections, refreshed here and nowhere else in this class.
    septumActive = cbSegmentDetection1.isSelected();
    branchingActive = cbBranchingDetection.isSelected();
    signalActive = cbSignalDetection1.isSelected();
    mode = FilterMode1.getSelectedIndex();
    cbExcludePartOnEdge1.setEnabled(optionActive && active);
    bSubParticleTestFilter2.setEnabled(on);
    // The tracking button needs tracking to be active in the base class.
    bSubParticleTestFilter5.setEnabled(optionActive && on && isTrackingActive());
    boundaryColor.setEnabled(on);
    clipboard.setEnabled(on);
    // The icon tracks the tracking sub-panel's enabled flag, which mouseWheelMoved toggles.
    bSubParticleTestFilter5.setIcon(MJ.getIcon(pTracking.isEnabled() ? "tracking_active":"tracking_inactive"));
    // Option labels are redrawn bold each time, black when ticked and light grey when not.
    for (JCheckBox box : options) {
      if (box!=null) {
        box.setFont(new Font("Tahoma", 1, 11));
        box.setForeground(box.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
      }
    }
    pColor.refreshControls(on, mode);
    // Profile, type and tracking sub-panels refresh only while optionActive is set.
    if (optionActive) {
      pProfile.refreshControls(on);
      pType.refreshControls(on);
      pTracking.refreshControls(on);
    }
    // The Advanced label turns black with a close icon while the advanced block is open.
    jLabel132.setIcon(jPanel15.isVisible() ? panelClose : panelOpen);
    jLabel132.setForeground(jPanel15.isVisible() ?  Color.BLACK : Color.darkGray);
    jLabelSwitchWidth.setIcon(jPanelWidth.isVisible() ? panelClose : panelOpen);
    jLabelSwitchAngularity.setIcon(jPanelAngularity.isVisible() ? panelClose : panelOpen);
    jLabelSwitchIntensity.setIcon(jPanelIntensity.isVisible() ? panelClose : panelOpen);
    // Association controls need association active, the switch on and an image active.
    if (pAssociation!=null) pAssociation.refreshControls(isAssociationActive() && on && isImageActive());
    
    // Segmentation is marked active from its box before its own controls refresh.
    if (pSegmentation!=null) {
      pSegmentation.setActive(cbSegmentation1.isSelected());
      pSegmentation.refreshControls(on);
    }
    cbChainDetection.setEnabled(active);
    switchPanelChain.setEnabled(active && cbChainDetection.isSelected());
    // Only the chain panel that exists in this mode refreshes; the nested chain panel needs the
    // Chain box as well.
    if (pChain!=null) pChain.refreshControls(active && cbChainDetection.isSelected(), true);
    if (pChainOption!=null) pChainOption.refreshControls(active);
    
    cbEdgeCorrection.setEnabled(active);
    // Sigma, thickness and debug follow the Edge Correction box.
    tEdgeSigma.setEnabled(active && cbEdgeCorrection.isSelected());
    tEdgeThickness.setEnabled(active && cbEdgeCorrection.isSelected());
    cbEdgeDebug.setEnabled(active && cbEdgeCorrection.isSelected());
    switchPanelEdgeCorrection.setIcon(jPanelEdgeCorrection.isVisible() ? panelClose : panelOpen);
  }

  /**
   * Builds one line per filter by joining label text and field text, for example "Length
   * [µm]:0-max". The two arrays are read by the same index, so they must stay the same length and
   * order.
   */
  public String getMorphologyParameters() {
    String param = "";
    JLabel[] labels = new JLabel[]{
      jLabelArea, jLabelLength, jLabelWidth, jLabel95, jLabel94, jLabel96, jLabel98,
      jLabel133, jLabel131, jLabel161, jLabel128, jLabel125, jLabel122, jLabel123, jLabel126, jLabel127
    };
    JTextField[] fields = new JTextField[]{FilterArea1, FilterLength1, FilterWidth1,
      FilterCircularity1, FilterCurvature1, FilterSinuosity1, FilterAngularity1,
      FilterSolidity, FilterIntensity, FilterIntensity1, FilterWidth8, FilterWidth5,
      FilterWidth3, FilterWidth2, FilterWidth6, FilterHole
    };
    for (int i=0; i<labels.length; i++) param += labels[i].getText()+fields[i].getText()+"\n";
    return param;
  }

  /**
   * Colour picked on the Contour button; it goes through the same path as any other colour update.
   */
  @Override
  public void selectColor(Color color) {
    updateColor(color);
  }

  /**
   * Keeps the contour button, colour sub-panel and type panel on the same main colour.
   */
  @Override
  public void updateColor(Color color) {
    boundaryColor.setColor(color);
    pColor.setMainColor(color);
    pType.setMainColor(color);
  }

  /**
   * Entry 0 is the main colour and entries 6 to 9 are the orientation colours, so the array needs
   * at least ten entries or Java throws an index error.
   */
  @Override
  public void updateColors(Color[] color) {
    boundaryColor.setColor(color[0]);
    pColor.setMainColor(color[0]);
    pType.setMainColor(color[0]);
    pOrientation.setOrientationColors(color[6], color[7], color[8], color[9]);
  }

  /**
   * Orientation colours go to the colour sub-panel only.
   */
  public void setOrientationColors(Color positive, Color ambiguous, 
    Color negative, Color undefined) {
    pColor.setOrientationColors(positive, ambiguous, negative, undefined);
  }

  /**
   * Disposes every pop-up window that was created, then closes the tracking, segmentation and,
   * when present, chain sub-panels.
   */
  @Override
  public void close() {
    if (colorFrame!=null) colorFrame.dispose();
    if (outputFrame!=null) outputFrame.dispose();
    if (typeFrame!=null) typeFrame.dispose();
    if (trackingFrame!=null) trackingFrame.dispose();
    if (helpFrame!=null) helpFrame.dispose();
    if (segmentationFrame!=null) segmentationFrame.dispose();
    if (featureFrame!=null) featureFrame.dispose();
    if (sectionFrame!=null) sectionFrame.dispose();
    if (shapeFrame!=null) shapeFrame.dispose();
    if (orientationFrame!=null) orientationFrame.dispose();
    if (chainFrame!=null) chainFrame.dispose();
    if (optionChainFrame!=null) optionChainFrame.dispose();
    if (intensityFrame!=null) intensityFrame.dispose();
    pTracking.close();
    pSegmentation.close();
    if (pChain!=null) pChain.close();
  }

  /**
   * True only when association is active in the base class and the association panel exists and
   * reports itself active.
   */
  @Override
  public boolean isAssociationSelected() {
    return isAssociationActive() && pAssociation!=null && pAssociation.isActive();
  }

  /**
   * The base class uses this button for its test runs.
   */
  @Override
  protected JButton getTesterButton() {
    return bTestPartFilter1;
  }

  /**
   * Does nothing while the panel is disabled. Otherwise it puts every range back to "0-max",
   * clears the criteria, sets the count limit to 10000 and folds the sub-rows, without refreshing
   * control states.
   */
  public void resetAttributes() {
    if (isEnabled()) {
      FilterArea1.setText("0-max");
      FilterLength1.setText("0-max");
      FilterWidth1.setText("0-max");
      FilterWidth2.setText("0-max");
      FilterWidth3.setText("0-max");
      FilterCircularity1.setText("0-max");
      FilterCurvature1.setText("0-max");
      FilterIntensity.setText("0-max");
      FilterIntensity1.setText("0-max");
      FilterIntensity2.setText("0-max");
      FilterSolidity.setText("0-max");
      FilterWidth5.setText("0-max");
      FilterWidth7.setText("0-max");
      FilterWidth8.setText("0-max");
      FilterSinuosity1.setText("0-max");
      FilterAngularity1.setText("0-max");
      FilterRangeAngularity.setText("0-max");
      FilterVariationAngularity.setText("0-max");
      FilterWidth6.setText("");
      FilterHole.setText("0-max");
      FilterCutoff1.setText("10000");
      FilterCutoff2.setText("0-max");  
      jPanelWidth.setVisible(false);
      jPanelAngularity.setVisible(false);
      jPanelIntensity.setVisible(false);
    }
  }

  /**
   * Swapping the model drops the selection, so the old index is saved and reapplied. Source 0 uses
   * the width list and any other source the intensity list, and the saved index must exist in the
   * new list or Swing throws.
   */
  public void updateFeatureChannelIndex() {
    int index = cbTypeSource.getSelectedIndex();
    String[] item = cbSource.getSelectedIndex()==0 ? Feature.FEATURE_MODE_WIDTH : Feature.FEATURE_MODE_INTENSITY;
    cbTypeSource.setModel(new DefaultComboBoxModel<>(item));
    cbTypeSource.setSelectedIndex(index);
  }

    /**
     * Builds the form in three columns: feature and mode controls over the filter list and button
     * row on the left, the option list in the middle, and the association host on the right.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every widget is created before any is configured, because the layouts below refer to
        // widgets from all over the form.
        jScrollPane2 = new JScrollPane();
        jPanel35 = new JPanel();
        jPanelContact = new JPanel();
        jLabelContact = new JLabel();
        tThresholdContact1 = new JTextField();
        cbDistanceBoundary = new JCheckBox();
        jLabel156 = new JLabel();
        jPanel36 = new JPanel();
        cbSignalDetection1 = new JCheckBox();
        switchPanelIntensity = new JLabel();
        jPanelSignal = new JPanel();
        jPanel3 = new JPanel();
        cbSegmentDetection1 = new JCheckBox();
        switchPanelSegment = new JLabel();
        jPanel5 = new JPanel();
        cbOrientation = new JCheckBox();
        switchPanelOrientation = new JLabel();
        jPanel6 = new JPanel();
        cbContactDetection1 = new JCheckBox();
        switchPanelContact = new JLabel();
        jPanel9 = new JPanel();
        cbProfile = new JCheckBox();
        switchPanelProfile = new JLabel();
        jPanel11 = new JPanel();
        cbSegmentation1 = new JCheckBox();
        switchPanelSegmentation = new JLabel();
        lSegmentationWarning = new JLabel();
        jPanel37 = new JPanel();
        cbExcludePartOnEdge1 = new JCheckBox();
        jPanel13 = new JPanel();
        cbDistance = new JCheckBox();
        switchPanelDistance = new JLabel();
        jPanelDistance = new JPanel();
        jLabel155 = new JLabel();
        cbDistanceCentroid = new JCheckBox();
        jLabel157 = new JLabel();
        cbDistanceSubParticle = new JCheckBox();
        tThresholdDistance = new JTextField();
        jLabel159 = new JLabel();
        jPanel16 = new JPanel();
        cbShape = new JCheckBox();
        switchPanelShape = new JLabel();
        jPanel38 = new JPanel();
        cbOptions = new JCheckBox();
        jPanel8 = new JPanel();
        cbGroupDetection1 = new JCheckBox();
        switchPanelGroup = new JLabel();
        jPanelGroup = new JPanel();
        jLabelClump1 = new JLabel();
        tAreaGroup = new JTextField();
        jPanel19 = new JPanel();
        cbBranchingDetection = new JCheckBox();
        switchPanelSeptum1 = new JLabel();
        jPanel20 = new JPanel();
        cbType = new JCheckBox();
        switchPanelType = new JLabel();
        jPanelShape = new JPanel();
        jLabel147 = new JLabel();
        cbShapeContour = new JCheckBox();
        jPanel10 = new JPanel();
        cbChainDetection = new JCheckBox();
        switchPanelChain = new JLabel();
        jPanelEdge = new JPanel();
        cbEdgeCorrection = new JCheckBox();
        switchPanelEdgeCorrection = new JLabel();
        lSegmentationWarning1 = new JLabel();
        jPanelEdgeCorrection = new JPanel();
        jLabel148 = new JLabel();
        tEdgeSigma = new JTextField();
        jLabel149 = new JLabel();
        tEdgeThickness = new JTextField();
        jLabel150 = new JLabel();
        cbEdgeDebug = new JCheckBox();
        jLabel151 = new JLabel();
        cbEdgeSource = new JComboBox<>();
        jLabel152 = new JLabel();
        cbEdgeDetection = new JCheckBox();
        jPanel21 = new JPanel();
        cbConvexHull = new JCheckBox();
        switchPanelOrientation1 = new JLabel();
        jPanelConvexHull = new JPanel();
        jLabelClump2 = new JLabel();
        tAreaGroup1 = new JTextField();
        jPanel24 = new JPanel();
        cbStraighten = new JCheckBox();
        switchPanelStraighten = new JLabel();
        jPanelStraighten = new JPanel();
        jLabelStraightenDilate = new JLabel();
        tStraightenDilate = new JTextField();
        jPanel26 = new JPanel();
        cbShape1 = new JCheckBox();
        switchPanelShape2 = new JLabel();
        jPanel27 = new JPanel();
        cbSection = new JCheckBox();
        switchPanelSection = new JLabel();
        jPanelSection = new JPanel();
        jLabelClump3 = new JLabel();
        cbSection1 = new JCheckBox();
        jLabelClump4 = new JLabel();
        cbSection2 = new JCheckBox();
        jLabelClump5 = new JLabel();
        cbSection3 = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        jPanel4 = new JPanel();
        jPanel15 = new JPanel();
        jLabel126 = new JLabel();
        FilterWidth6 = new JTextField();
        FilterWidth5 = new JTextField();
        jLabel125 = new JLabel();
        jLabel128 = new JLabel();
        FilterWidth8 = new JTextField();
        jLabel127 = new JLabel();
        FilterHole = new JTextField();
        jLabel134 = new JLabel();
        FilterWidth7 = new JTextField();
        jPanel17 = new JPanel();
        jLabelArea = new JLabel();
        FilterArea1 = new JTextField();
        FilterLength1 = new JTextField();
        jLabelLength = new JLabel();
        jLabelWidth = new JLabel();
        FilterWidth1 = new JTextField();
        FilterCircularity1 = new JTextField();
        jLabel95 = new JLabel();
        jLabel94 = new JLabel();
        FilterCurvature1 = new JTextField();
        FilterSinuosity1 = new JTextField();
        jLabel96 = new JLabel();
        jLabel98 = new JLabel();
        FilterAngularity1 = new JTextField();
        FilterSolidity = new JTextField();
        jLabel133 = new JLabel();
        jLabel131 = new JLabel();
        FilterIntensity = new JTextField();
        jPanelWidth = new JPanel();
        jLabel122 = new JLabel();
        FilterWidth3 = new JTextField();
        FilterWidth2 = new JTextField();
        jLabel123 = new JLabel();
        jLabel153 = new JLabel();
        jLabel154 = new JLabel();
        jPanelAngularity = new JPanel();
        FilterRangeAngularity = new JTextField();
        jLabel162 = new JLabel();
        jLabel163 = new JLabel();
        jLabel164 = new JLabel();
        jLabel165 = new JLabel();
        FilterVariationAngularity = new JTextField();
        jPanelIntensity = new JPanel();
        jLabel160 = new JLabel();
        jLabel161 = new JLabel();
        FilterIntensity1 = new JTextField();
        jLabel166 = new JLabel();
        FilterIntensity2 = new JTextField();
        jLabel167 = new JLabel();
        jLabel168 = new JLabel();
        jLabelSwitchWidth = new JLabel();
        jLabelSwitchAngularity = new JLabel();
        jLabelSwitchIntensity = new JLabel();
        jPanel18 = new JPanel();
        jLabel132 = new JLabel();
        jLabelReset = new JLabel();
        jPanel1 = new JPanel();
        jLabel129 = new JLabel();
        jLabel130 = new JLabel();
        FilterCutoff1 = new JTextField();
        FilterSegmenationCutOff = new JTextField();
        jLabel135 = new JLabel();
        FilterCutoff2 = new JTextField();
        jPanel12 = new JPanel();
        bSubParticleTestFilter5 = new JButton();
        bSubParticleTestFilter2 = new JButton();
        bTestPartFilter1 = new JButton();
        clipboard = new JButton();
        cbColorSubPart1 = new JButton();
        jPanel22 = new JPanel();
        fAssociation1 = new JLayeredPane();
        jPanel14 = new JPanel();
        FilterMode1 = new JComboBox<>();
        FilterFitMode1 = new JComboBox<>();
        bContour = new JToggleButton();
        jPanel23 = new JPanel();
        jPanel2 = new JPanel();
        jLabel97 = new JLabel();
        tThreshold = new JTextField();
        cbMode = new JComboBox<>();
        tPosition = new JTextField();
        jLabel99 = new JLabel();
        cbModePosition = new JComboBox<>();
        jLabel100 = new JLabel();
        tTolerance = new JTextField();
        jLabel8 = new JLabel();
        cbSource = new JComboBox<>();
        cbTypeSource = new JComboBox<>();
        bContour1 = new JToggleButton();
        jPanel7 = new JPanel();

        setOpaque(false);
        // Default size of the whole panel before the parent resizes it.
        setPreferredSize(new Dimension(620, 294));

        jScrollPane2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        // The option list scrolls only vertically.
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Contact detail panel: tolerance field and distances box.
        jPanelContact.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelContact.setFont(new Font("Tahoma", 0, 10));
        jLabelContact.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelContact.setText("Tolerance [p]:");

        tThresholdContact1.setFont(new Font("Tahoma", 0, 10));
        tThresholdContact1.setHorizontalAlignment(JTextField.RIGHT);
        tThresholdContact1.setText("0");
        tThresholdContact1.setToolTipText("Particles with a shortest distance between their respective boundaries lower than the specified are considered as being in contact.  The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        // The listener delegates to a handler with an empty body.
        tThresholdContact1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tThresholdContact1ActionPerformed(evt);
            }
        });

        cbDistanceBoundary.setText(" ");
        cbDistanceBoundary.setToolTipText("If checked, the values of the shortest distance between particles in contact are recorded in the Results table ");
        cbDistanceBoundary.setMargin(new Insets(0, 0, 0, 0));

        jLabel156.setFont(new Font("Tahoma", 0, 10));
        jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel156.setText("Distances:");

        // Two rows of a 70-pixel label and its control, with 5-pixel margins.
        GroupLayout jPanelContactLayout = new GroupLayout(jPanelContact);
        jPanelContact.setLayout(jPanelContactLayout);
        jPanelContactLayout.setHorizontalGroup(
            jPanelContactLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelContactLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelContactLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelContactLayout.createSequentialGroup()
                        .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbDistanceBoundary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelContactLayout.createSequentialGroup()
                        .addComponent(jLabelContact, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tThresholdContact1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanelContactLayout.setVerticalGroup(
            jPanelContactLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelContactLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelContactLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tThresholdContact1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelContact, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelContactLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel156, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbDistanceBoundary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Intensity row. The label beside the box opens the intensity frame.
        cbSignalDetection1.setFont(new Font("Tahoma", 1, 11));
        cbSignalDetection1.setText("Intensity");
        cbSignalDetection1.setToolTipText("If checked, Signal Intensity measurements are recorded in the Results table");
        cbSignalDetection1.setMargin(new Insets(0, 0, 0, 0));
        cbSignalDetection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSignalDetection1ActionPerformed(evt);
            }
        });

        switchPanelIntensity.setText(" ");
        switchPanelIntensity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelIntensityMouseClicked(evt);
            }
        });

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        jPanel36Layout.setHorizontalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addComponent(cbSignalDetection1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelIntensity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel36Layout.setVerticalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(switchPanelIntensity, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSignalDetection1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        jPanelSignal.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Empty, bordered panel reserved under the Intensity row; the constructor hides it.
        GroupLayout jPanelSignalLayout = new GroupLayout(jPanelSignal);
        jPanelSignal.setLayout(jPanelSignalLayout);
        jPanelSignalLayout.setHorizontalGroup(
            jPanelSignalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelSignalLayout.setVerticalGroup(
            jPanelSignalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );

        // Features row. The label opens the feature frame.
        cbSegmentDetection1.setFont(new Font("Tahoma", 1, 11));
        cbSegmentDetection1.setText("Features");
        cbSegmentDetection1.setToolTipText("If checked, septa are detected along the medial axis of the particle. Uses the heading SEPTUM in the Results table");
        cbSegmentDetection1.setMargin(new Insets(0, 0, 0, 0));
        cbSegmentDetection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentDetection1ActionPerformed(evt);
            }
        });

        switchPanelSegment.setText(" ");
        switchPanelSegment.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSegmentMouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(cbSegmentDetection1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelSegment, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbSegmentDetection1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelSegment, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Polarity row. The label opens the polarity frame.
        cbOrientation.setFont(new Font("Tahoma", 1, 11));
        cbOrientation.setText("Polarity");
        cbOrientation.setToolTipText("If checked, the direction of the medial axis (from pole1 to pole2) and/or the direction of the transverse axis (from side1 to side2) are determined using the specified properties");
        cbOrientation.setMargin(new Insets(0, 0, 0, 0));
        cbOrientation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOrientationActionPerformed(evt);
            }
        });

        switchPanelOrientation.setText(" ");
        switchPanelOrientation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelOrientationMouseClicked(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(cbOrientation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelOrientation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelOrientation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbOrientation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Contact row. The label folds the contact detail panel.
        cbContactDetection1.setFont(new Font("Tahoma", 1, 11));
        cbContactDetection1.setText("Contact");
        cbContactDetection1.setToolTipText("If checked, the number of surrounding particles in contact with each particle is measured. Uses the heading CONTACT in the Results table");
        cbContactDetection1.setMargin(new Insets(0, 0, 0, 0));
        cbContactDetection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbContactDetection1ActionPerformed(evt);
            }
        });

        switchPanelContact.setText(" ");
        switchPanelContact.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelContactMouseClicked(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(cbContactDetection1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelContact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelContact, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbContactDetection1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Profile row. The label opens the profile frame.
        cbProfile.setFont(new Font("Tahoma", 1, 11));
        cbProfile.setText("Profile");
        cbProfile.setToolTipText("If checked, pixel values measured along the specified axis and/or straighten images of the particle along the specified axis are recorded in the Results table");
        cbProfile.setMargin(new Insets(0, 0, 0, 0));
        cbProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbProfileActionPerformed(evt);
            }
        });

        switchPanelProfile.setText(" ");
        switchPanelProfile.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelProfileMouseClicked(evt);
            }
        });

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(cbProfile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelProfile, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelProfile, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbProfile, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Segmentation row. The starting grey text is replaced by refreshControls, which colours
        // every box in options.
        cbSegmentation1.setFont(new Font("Tahoma", 1, 11));
        cbSegmentation1.setForeground(new Color(204, 204, 204));
        cbSegmentation1.setText("Segmentation");
        cbSegmentation1.setToolTipText("If checked, the particles rejected during the evaluation process are subjected to a segmentation process");
        cbSegmentation1.setMargin(new Insets(0, 0, 0, 0));
        cbSegmentation1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSegmentation1ActionPerformed(evt);
            }
        });

        switchPanelSegmentation.setText(" ");
        switchPanelSegmentation.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSegmentationMouseClicked(evt);
            }
        });

        lSegmentationWarning.setText(" ");
        lSegmentationWarning.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lSegmentationWarningMouseClicked(evt);
            }
        });

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addComponent(cbSegmentation1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelSegmentation, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(lSegmentationWarning, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(lSegmentationWarning, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelSegmentation, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbSegmentation1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Exclude on Edges row, which has no detail panel.
        cbExcludePartOnEdge1.setFont(new Font("Tahoma", 1, 11));
        cbExcludePartOnEdge1.setText("Exclude on Edges");
        cbExcludePartOnEdge1.setToolTipText("If checked, particles touching the edge of the image (or selection) will be ignored");
        cbExcludePartOnEdge1.setMargin(new Insets(0, 0, 0, 0));
        cbExcludePartOnEdge1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbExcludePartOnEdge1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel37Layout = new GroupLayout(jPanel37);
        jPanel37.setLayout(jPanel37Layout);
        jPanel37Layout.setHorizontalGroup(
            jPanel37Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel37Layout.createSequentialGroup()
                .addComponent(cbExcludePartOnEdge1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel37Layout.setVerticalGroup(
            jPanel37Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbExcludePartOnEdge1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Distance row and its three-row detail panel.
        cbDistance.setFont(new Font("Tahoma", 1, 11));
        cbDistance.setText("Distance");
        cbDistance.setToolTipText("If checked, the distances between particles and/or associated Maxima are measured");
        cbDistance.setMargin(new Insets(0, 0, 0, 0));
        cbDistance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDistanceActionPerformed(evt);
            }
        });

        switchPanelDistance.setText(" ");
        switchPanelDistance.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelDistanceMouseClicked(evt);
            }
        });

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addComponent(cbDistance)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelDistance, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbDistance, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelDistance.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel155.setFont(new Font("Tahoma", 0, 10));
        jLabel155.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel155.setText("Centroid:");

        cbDistanceCentroid.setText(" ");
        cbDistanceCentroid.setToolTipText("If checked, the distances between each particle?s centroid are measured and recorded in the Results table");
        cbDistanceCentroid.setMargin(new Insets(0, 0, 0, 0));
        cbDistanceCentroid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDistanceCentroidActionPerformed(evt);
            }
        });

        jLabel157.setFont(new Font("Tahoma", 0, 10));
        jLabel157.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel157.setText("Maxima:");

        cbDistanceSubParticle.setText(" ");
        cbDistanceSubParticle.setToolTipText("If checked, the relative distances between each particle?s sub-particles are measured and recorded in the Results table ");
        cbDistanceSubParticle.setMargin(new Insets(0, 0, 0, 0));

        tThresholdDistance.setFont(new Font("Tahoma", 0, 10));
        tThresholdDistance.setHorizontalAlignment(JTextField.RIGHT);
        tThresholdDistance.setText("0");
        tThresholdDistance.setToolTipText("Selects the maximum distance between particles to be included in the analysis. The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        jLabel159.setFont(new Font("Tahoma", 0, 10));
        jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel159.setText("Tol. []:");

        // Centroid, tolerance and Maxima rows, each a 70-pixel label and a 65-pixel control.
        GroupLayout jPanelDistanceLayout = new GroupLayout(jPanelDistance);
        jPanelDistance.setLayout(jPanelDistanceLayout);
        jPanelDistanceLayout.setHorizontalGroup(
            jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDistanceLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbDistanceSubParticle, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbDistanceCentroid, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelDistanceLayout.createSequentialGroup()
                        .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelDistanceLayout.setVerticalGroup(
            jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDistanceLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbDistanceCentroid, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel155, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tThresholdDistance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel159, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelDistanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbDistanceSubParticle, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel157, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // Shape descriptors row; its label folds the polygon panel.
        cbShape.setFont(new Font("Tahoma", 1, 11));
        cbShape.setForeground(new Color(204, 204, 204));
        cbShape.setText("Shape descriptors");
        cbShape.setToolTipText("If checked, Shape measurements including the angularity, area, aspect ratio, circularity, curvature, length, roundness, sinuosity, solidity and width are recorded in the Results table");
        cbShape.setMargin(new Insets(0, 0, 0, 0));
        cbShape.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbShapeActionPerformed(evt);
            }
        });

        switchPanelShape.setText(" ");
        switchPanelShape.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelShapeMouseClicked(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addComponent(cbShape)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(switchPanelShape, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelShape, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbShape, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Master Options box in a larger font, placed at the top of the list.
        cbOptions.setFont(new Font("Tahoma", 1, 12));
        cbOptions.setText("Options");
        cbOptions.setToolTipText("If checked, sets the options to be applied on the detected particles");
        cbOptions.setMargin(new Insets(0, 0, 0, 0));
        cbOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOptionsActionPerformed(evt);
            }
        });

        GroupLayout jPanel38Layout = new GroupLayout(jPanel38);
        jPanel38.setLayout(jPanel38Layout);
        jPanel38Layout.setHorizontalGroup(
            jPanel38Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbOptions, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel38Layout.setVerticalGroup(
            jPanel38Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Clump row and its area panel.
        cbGroupDetection1.setFont(new Font("Tahoma", 1, 11));
        cbGroupDetection1.setText("Clump");
        cbGroupDetection1.setToolTipText("If checked, estimates the number of particles inside rejected particles. The number of particle is estimated by dividing the clump area by the specified area");
        cbGroupDetection1.setMargin(new Insets(0, 0, 0, 0));
        cbGroupDetection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbGroupDetection1ActionPerformed(evt);
            }
        });

        switchPanelGroup.setText(" ");
        switchPanelGroup.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelGroupMouseClicked(evt);
            }
        });

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addComponent(cbGroupDetection1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelGroup, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbGroupDetection1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelGroup.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelClump1.setFont(new Font("Tahoma", 0, 10));
        jLabelClump1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClump1.setText("Area [p]:");

        tAreaGroup.setFont(new Font("Tahoma", 0, 10));
        tAreaGroup.setHorizontalAlignment(JTextField.RIGHT);
        tAreaGroup.setText("0");
        tAreaGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tAreaGroupActionPerformed(evt);
            }
        });

        GroupLayout jPanelGroupLayout = new GroupLayout(jPanelGroup);
        jPanelGroup.setLayout(jPanelGroupLayout);
        jPanelGroupLayout.setHorizontalGroup(
            jPanelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGroupLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelClump1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tAreaGroup, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelGroupLayout.setVerticalGroup(
            jPanelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelGroupLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tAreaGroup, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClump1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Branching row. The label beside it has a click handler with an empty body.
        cbBranchingDetection.setFont(new Font("Tahoma", 1, 11));
        cbBranchingDetection.setText("Branching");
        cbBranchingDetection.setToolTipText("If checked, allows more than one medial axis to be detected inside a particle");
        cbBranchingDetection.setMargin(new Insets(0, 0, 0, 0));
        cbBranchingDetection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbBranchingDetectionActionPerformed(evt);
            }
        });

        switchPanelSeptum1.setText(" ");
        switchPanelSeptum1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSeptum1MouseClicked(evt);
            }
        });

        GroupLayout jPanel19Layout = new GroupLayout(jPanel19);
        jPanel19.setLayout(jPanel19Layout);
        jPanel19Layout.setHorizontalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addComponent(cbBranchingDetection)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelSeptum1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel19Layout.setVerticalGroup(
            jPanel19Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelSeptum1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbBranchingDetection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Type row. The label opens the type frame.
        cbType.setFont(new Font("Tahoma", 1, 11));
        cbType.setText("Type");
        cbType.setToolTipText("If checked, the type of every particle is determined using their respective properties and recorded in the Results table using the heading TYPE ");
        cbType.setMargin(new Insets(0, 0, 0, 0));
        cbType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeActionPerformed(evt);
            }
        });

        switchPanelType.setText(" ");
        switchPanelType.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelTypeMouseClicked(evt);
            }
        });

        GroupLayout jPanel20Layout = new GroupLayout(jPanel20);
        jPanel20.setLayout(jPanel20Layout);
        jPanel20Layout.setHorizontalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel20Layout.createSequentialGroup()
                .addComponent(cbType)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel20Layout.setVerticalGroup(
            jPanel20Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(cbType, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelType, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Shape detail panel with one polygon box, stored as SHAPE_CONTOUR.
        jPanelShape.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel147.setFont(new Font("Tahoma", 0, 10));
        jLabel147.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel147.setText("Polygon:");

        cbShapeContour.setText(" ");
        cbShapeContour.setToolTipText("");
        cbShapeContour.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanelShapeLayout = new GroupLayout(jPanelShape);
        jPanelShape.setLayout(jPanelShapeLayout);
        jPanelShapeLayout.setHorizontalGroup(
            jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbShapeContour, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelShapeLayout.setVerticalGroup(
            jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelShapeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbShapeContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // Chain row inside jPanel10, hidden in panel mode.
        cbChainDetection.setFont(new Font("Tahoma", 1, 11));
        cbChainDetection.setText("Chain");
        cbChainDetection.setToolTipText("If checked, estimates the number of particles inside rejected particles. The number of particle is estimated by dividing the clump area by the specified area");
        cbChainDetection.setMargin(new Insets(0, 0, 0, 0));
        cbChainDetection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbChainDetectionActionPerformed(evt);
            }
        });

        switchPanelChain.setText(" ");
        switchPanelChain.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelChainMouseClicked(evt);
            }
        });

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addComponent(cbChainDetection)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelChain, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelChain, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbChainDetection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Edge Correction row and its detail panel of channel, detection, sigma, thickness and
        // debug controls.
        cbEdgeCorrection.setFont(new Font("Tahoma", 1, 11));
        cbEdgeCorrection.setForeground(new Color(204, 204, 204));
        cbEdgeCorrection.setText("Edge Correction");
        cbEdgeCorrection.setToolTipText("");
        cbEdgeCorrection.setMargin(new Insets(0, 0, 0, 0));
        cbEdgeCorrection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEdgeCorrectionActionPerformed(evt);
            }
        });

        switchPanelEdgeCorrection.setText(" ");
        switchPanelEdgeCorrection.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelEdgeCorrectionMouseClicked(evt);
            }
        });

        lSegmentationWarning1.setText(" ");
        lSegmentationWarning1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lSegmentationWarning1MouseClicked(evt);
            }
        });

        GroupLayout jPanelEdgeLayout = new GroupLayout(jPanelEdge);
        jPanelEdge.setLayout(jPanelEdgeLayout);
        jPanelEdgeLayout.setHorizontalGroup(
            jPanelEdgeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelEdgeLayout.createSequentialGroup()
                .addComponent(cbEdgeCorrection, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelEdgeCorrection, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(lSegmentationWarning1, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelEdgeLayout.setVerticalGroup(
            jPanelEdgeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lSegmentationWarning1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(switchPanelEdgeCorrection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbEdgeCorrection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jLabel148.setFont(new Font("Tahoma", 0, 10));
        jLabel148.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel148.setText("Sigma [p]:");

        tEdgeSigma.setFont(new Font("Tahoma", 0, 10));
        tEdgeSigma.setHorizontalAlignment(JTextField.RIGHT);
        tEdgeSigma.setText("1");
        tEdgeSigma.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel149.setFont(new Font("Tahoma", 0, 10));
        jLabel149.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel149.setText("Thickness [p]:");

        tEdgeThickness.setFont(new Font("Tahoma", 0, 10));
        tEdgeThickness.setHorizontalAlignment(JTextField.RIGHT);
        tEdgeThickness.setText("1");
        tEdgeThickness.setToolTipText("The resolution in pixels (1/scale factor) used to resample the selected image before measuring the gray values of all the pixels inside the particle contour (see Figure 8). Note that a value of 1 will keep the actual resolution of the selected image");

        jLabel150.setFont(new Font("Tahoma", 0, 10));
        jLabel150.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel150.setText("debug:");

        cbEdgeDebug.setText(" ");
        cbEdgeDebug.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbEdgeDebug.setMargin(new Insets(0, 0, 0, 0));

        jLabel151.setFont(new Font("Tahoma", 0, 10));
        jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel151.setText("Channel:");

        cbEdgeSource.setFont(new Font("Tahoma", 0, 10));
        // The list index is saved, so "Default" is 0 and the channels follow at 1 to 4.
        cbEdgeSource.setModel(new DefaultComboBoxModel<>(new String[] { "Default", "ch1", "ch2", "ch3", "ch4" }));
        cbEdgeSource.setToolTipText("");
        cbEdgeSource.setOpaque(false);
        cbEdgeSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEdgeSourceActionPerformed(evt);
            }
        });

        jLabel152.setFont(new Font("Tahoma", 0, 10));
        jLabel152.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel152.setText("Edge detect.:");

        cbEdgeDetection.setText(" ");
        cbEdgeDetection.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbEdgeDetection.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanelEdgeCorrectionLayout = new GroupLayout(jPanelEdgeCorrection);
        jPanelEdgeCorrection.setLayout(jPanelEdgeCorrectionLayout);
        jPanelEdgeCorrectionLayout.setHorizontalGroup(
            jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(tEdgeThickness, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbEdgeDebug, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbEdgeSource, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tEdgeSigma, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                        .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbEdgeDetection, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanelEdgeCorrectionLayout.setVerticalGroup(
            jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelEdgeCorrectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbEdgeSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel151, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbEdgeDetection, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel152, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(tEdgeSigma, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(jLabel148, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel149, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tEdgeThickness, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelEdgeCorrectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbEdgeDebug, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel150, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // ConvexHull row and its detail panel.
        cbConvexHull.setFont(new Font("Tahoma", 1, 11));
        cbConvexHull.setText("ConvexHull");
        cbConvexHull.setToolTipText("");
        cbConvexHull.setMargin(new Insets(0, 0, 0, 0));
        cbConvexHull.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbConvexHullActionPerformed(evt);
            }
        });

        switchPanelOrientation1.setText(" ");
        switchPanelOrientation1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelOrientation1MouseClicked(evt);
            }
        });

        GroupLayout jPanel21Layout = new GroupLayout(jPanel21);
        jPanel21.setLayout(jPanel21Layout);
        jPanel21Layout.setHorizontalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel21Layout.createSequentialGroup()
                .addComponent(cbConvexHull)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelOrientation1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel21Layout.setVerticalGroup(
            jPanel21Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelOrientation1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbConvexHull, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelConvexHull.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelClump2.setFont(new Font("Tahoma", 0, 10));
        jLabelClump2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClump2.setText("Dist [p]:");

        tAreaGroup1.setFont(new Font("Tahoma", 0, 10));
        tAreaGroup1.setHorizontalAlignment(JTextField.RIGHT);
        tAreaGroup1.setText("0");
        tAreaGroup1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tAreaGroup1ActionPerformed(evt);
            }
        });

        GroupLayout jPanelConvexHullLayout = new GroupLayout(jPanelConvexHull);
        jPanelConvexHull.setLayout(jPanelConvexHullLayout);
        jPanelConvexHullLayout.setHorizontalGroup(
            jPanelConvexHullLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConvexHullLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelClump2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tAreaGroup1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelConvexHullLayout.setVerticalGroup(
            jPanelConvexHullLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConvexHullLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelConvexHullLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tAreaGroup1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClump2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Straighten row and its dilate panel.
        cbStraighten.setFont(new Font("Tahoma", 1, 11));
        cbStraighten.setText("Straighten");
        cbStraighten.setToolTipText("");
        cbStraighten.setMargin(new Insets(0, 0, 0, 0));
        cbStraighten.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbStraightenActionPerformed(evt);
            }
        });

        switchPanelStraighten.setText(" ");
        switchPanelStraighten.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelStraightenMouseClicked(evt);
            }
        });

        GroupLayout jPanel24Layout = new GroupLayout(jPanel24);
        jPanel24.setLayout(jPanel24Layout);
        jPanel24Layout.setHorizontalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel24Layout.createSequentialGroup()
                .addComponent(cbStraighten)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelStraighten, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel24Layout.setVerticalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelStraighten, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbStraighten, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelStraighten.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelStraightenDilate.setFont(new Font("Tahoma", 0, 10));
        jLabelStraightenDilate.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelStraightenDilate.setText("Dilate [p]:");

        tStraightenDilate.setFont(new Font("Tahoma", 0, 10));
        tStraightenDilate.setHorizontalAlignment(JTextField.RIGHT);
        tStraightenDilate.setText("0");
        tStraightenDilate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tStraightenDilateActionPerformed(evt);
            }
        });

        GroupLayout jPanelStraightenLayout = new GroupLayout(jPanelStraighten);
        jPanelStraighten.setLayout(jPanelStraightenLayout);
        jPanelStraightenLayout.setHorizontalGroup(
            jPanelStraightenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelStraightenDilate, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tStraightenDilate, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelStraightenLayout.setVerticalGroup(
            jPanelStraightenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStraightenLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelStraightenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tStraightenDilate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelStraightenDilate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Shape fit row.
        cbShape1.setFont(new Font("Tahoma", 1, 11));
        cbShape1.setText("Shape");
        cbShape1.setToolTipText("");
        cbShape1.setMargin(new Insets(0, 0, 0, 0));
        cbShape1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbShape1ActionPerformed(evt);
            }
        });

        switchPanelShape2.setText(" ");
        switchPanelShape2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelShape2MouseClicked(evt);
            }
        });

        GroupLayout jPanel26Layout = new GroupLayout(jPanel26);
        jPanel26.setLayout(jPanel26Layout);
        jPanel26Layout.setHorizontalGroup(
            jPanel26Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel26Layout.createSequentialGroup()
                .addComponent(cbShape1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelShape2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel26Layout.setVerticalGroup(
            jPanel26Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelShape2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbShape1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        // Section row and its panel of halves, sides and poles boxes.
        cbSection.setFont(new Font("Tahoma", 1, 11));
        cbSection.setText("Section");
        cbSection.setToolTipText("If checked, the distances between particles and/or associated Maxima are measured");
        cbSection.setMargin(new Insets(0, 0, 0, 0));
        cbSection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSectionActionPerformed(evt);
            }
        });

        switchPanelSection.setText(" ");
        switchPanelSection.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                switchPanelSectionMouseClicked(evt);
            }
        });

        GroupLayout jPanel27Layout = new GroupLayout(jPanel27);
        jPanel27.setLayout(jPanel27Layout);
        jPanel27Layout.setHorizontalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addComponent(cbSection)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(switchPanelSection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel27Layout.setVerticalGroup(
            jPanel27Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(switchPanelSection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbSection, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
        );

        jPanelSection.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelClump3.setFont(new Font("Tahoma", 0, 10));
        jLabelClump3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClump3.setText("Halves:");

        cbSection1.setText(" ");
        cbSection1.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbSection1.setMargin(new Insets(0, 0, 0, 0));
        cbSection1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSection1ActionPerformed(evt);
            }
        });

        jLabelClump4.setFont(new Font("Tahoma", 0, 10));
        jLabelClump4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClump4.setText("Sides:");

        cbSection2.setText(" ");
        cbSection2.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbSection2.setMargin(new Insets(0, 0, 0, 0));

        jLabelClump5.setFont(new Font("Tahoma", 0, 10));
        jLabelClump5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClump5.setText("Poles:");

        cbSection3.setText(" ");
        cbSection3.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
        cbSection3.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout jPanelSectionLayout = new GroupLayout(jPanelSection);
        jPanelSection.setLayout(jPanelSectionLayout);
        jPanelSectionLayout.setHorizontalGroup(
            jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelSectionLayout.createSequentialGroup()
                        .addComponent(jLabelClump4, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSection2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSectionLayout.createSequentialGroup()
                        .addComponent(jLabelClump3, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSection1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelSectionLayout.createSequentialGroup()
                        .addComponent(jLabelClump5, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbSection3, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanelSectionLayout.setVerticalGroup(
            jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSectionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSection1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClump3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSection2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClump4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelSectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbSection3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelClump5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Stacks every option row and detail panel at full width; hidden panels take no space.
        GroupLayout jPanel35Layout = new GroupLayout(jPanel35);
        jPanel35.setLayout(jPanel35Layout);
        jPanel35Layout.setHorizontalGroup(
            jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel35Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelShape, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel37, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel38, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelEdge, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelSignal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelEdgeCorrection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelStraighten, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelGroup, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel8, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelContact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelConvexHull, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelSection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top-to-bottom order of the option list. Options come first, then edges, shape,
        // segmentation, edge correction, intensity, straighten, shape fit, profile, type,
        // features, branching, convex hull, polarity, contact, chain, distance, clump and section.
        jPanel35Layout.setVerticalGroup(
            jPanel35Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel35Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel38, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel37, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelShape, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelEdge, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelEdgeCorrection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelSignal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelStraighten, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel20, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel21, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelConvexHull, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelContact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelDistance, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel27, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelSection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The option stack scrolls inside the middle column.
        jScrollPane2.setViewportView(jPanel35);

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The filter list always shows its vertical scroll bar.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Advanced filters: features, poles, junctions, holes and criteria, with a line under the
        // block.
        jPanel15.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(204, 204, 204)));
        jPanel15.setOpaque(false);

        jLabel126.setFont(new Font("Tahoma", 0, 10));
        jLabel126.setText("Criteria:");

        FilterWidth6.setFont(new Font("Tahoma", 0, 10));
        FilterWidth6.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth6.setToolTipText("Particles that do not fit the specified criteria are rejected. Leave empty to turn this attribute off");

        FilterWidth5.setFont(new Font("Tahoma", 0, 10));
        FilterWidth5.setHorizontalAlignment(JTextField.RIGHT);
        // Starting texts here are placeholders; setParameters replaces them.
        FilterWidth5.setText("2-2");
        FilterWidth5.setToolTipText("Particles with a number of poles outside the range specified in this field are rejected. Values may range between 0 and ?max?");

        jLabel125.setFont(new Font("Tahoma", 0, 10));
        jLabel125.setText("Poles [0-max]:");

        jLabel128.setFont(new Font("Tahoma", 0, 10));
        jLabel128.setText("Feature [0-max]:");

        FilterWidth8.setFont(new Font("Tahoma", 0, 10));
        FilterWidth8.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth8.setText("2-2");
        FilterWidth8.setToolTipText("Particles with a number of septa outside the range specified in this field are rejected. Values may range between 0 and ?max?. This attribute is enabled when septum detection is selected");

        jLabel127.setFont(new Font("Tahoma", 0, 10));
        jLabel127.setText("Holes [0-max]:");

        FilterHole.setFont(new Font("Tahoma", 0, 10));
        FilterHole.setHorizontalAlignment(JTextField.RIGHT);
        FilterHole.setText("2-2");
        FilterHole.setToolTipText("Particles with a number of holes in this field are rejected. Values may range between 0 and ?max?");

        jLabel134.setFont(new Font("Tahoma", 0, 10));
        jLabel134.setText("Junctions [0-max]:");

        FilterWidth7.setFont(new Font("Tahoma", 0, 10));
        FilterWidth7.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth7.setText("2-2");
        FilterWidth7.setToolTipText("Particles with a number of poles outside the range specified in this field are rejected. Values may range between 0 and ?max?");

        // Five rows of a 100-pixel label and an 86-pixel field.
        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth7, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterHole, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth6, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel15Layout.createSequentialGroup()
                        .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth8, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel15Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel125, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel134, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterHole, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel15Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel126, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Main filters: area, length, width, circularity, curvature, sinuosity, angularity,
        // solidity and intensity.
        jPanel17.setOpaque(false);

        jLabelArea.setFont(new Font("Tahoma", 0, 10));
        jLabelArea.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelArea.setText("Area [µ²] :");

        FilterArea1.setFont(new Font("Tahoma", 0, 10));
        FilterArea1.setHorizontalAlignment(JTextField.RIGHT);
        FilterArea1.setText("0-max");
        FilterArea1.setToolTipText("Particles with an Area outside the range specified in this field are rejected. Values are expressed in square pixels or in calibrated square units. Values may range between 0 and ?max?");
        FilterArea1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterArea1ActionPerformed(evt);
            }
        });

        FilterLength1.setFont(new Font("Tahoma", 0, 10));
        FilterLength1.setHorizontalAlignment(JTextField.RIGHT);
        FilterLength1.setText("0-max");
        FilterLength1.setToolTipText("Particles with a Length outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterLength1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterLength1ActionPerformed(evt);
            }
        });

        jLabelLength.setFont(new Font("Tahoma", 0, 10));
        jLabelLength.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelLength.setText("Length [µ] :");

        jLabelWidth.setFont(new Font("Tahoma", 0, 10));
        jLabelWidth.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelWidth.setText("Width [µ] :");

        FilterWidth1.setFont(new Font("Tahoma", 0, 10));
        FilterWidth1.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth1.setText("0-max");
        FilterWidth1.setToolTipText("Particles with an average Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        FilterCircularity1.setFont(new Font("Tahoma", 0, 10));
        FilterCircularity1.setHorizontalAlignment(JTextField.RIGHT);
        FilterCircularity1.setText("0-1");
        FilterCircularity1.setToolTipText("Particles with a Circularity value (4? × area / perimeter2) outside the range specified in this field are rejected. Values may range between 0 (infinitely elongated polygon) to 1 (perfect circle)\n");
        FilterCircularity1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterCircularity1ActionPerformed(evt);
            }
        });

        jLabel95.setFont(new Font("Tahoma", 0, 10));
        jLabel95.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel95.setText("Circularity [0-1]:");

        jLabel94.setFont(new Font("Tahoma", 0, 10));
        jLabel94.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel94.setText("Curvature [0-max]:");

        FilterCurvature1.setFont(new Font("Tahoma", 0, 10));
        FilterCurvature1.setHorizontalAlignment(JTextField.RIGHT);
        FilterCurvature1.setText("0-max");
        FilterCurvature1.setToolTipText("Particles with a Curvature outside the range specified in this field are rejected. The curvature is defined as the reciprocal of the radius of curvature measured between the end points and the center of the medial axis). Values are expressed in inverse pixels or in inverse calibrated units. Values may range between 0 and ?max?");

        FilterSinuosity1.setFont(new Font("Tahoma", 0, 10));
        FilterSinuosity1.setHorizontalAlignment(JTextField.RIGHT);
        FilterSinuosity1.setText("0-max");
        FilterSinuosity1.setToolTipText("Particles with a Sinuosity outside the range specified in this field are rejected. The sinuosity is defined as the ratio of the curvilinear length (along the medial axis) and the distance (straight line) between the end points of the medial axis. Values are expressed in pixels or in calibrated units. Values may range between 0 and 1");

        jLabel96.setFont(new Font("Tahoma", 0, 10));
        jLabel96.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel96.setText("Sinuosity [0-max]:");

        jLabel98.setFont(new Font("Tahoma", 0, 10));
        jLabel98.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel98.setText("Angularity [rad]:");

        FilterAngularity1.setFont(new Font("Tahoma", 0, 10));
        FilterAngularity1.setHorizontalAlignment(JTextField.RIGHT);
        FilterAngularity1.setText("0-max");
        FilterAngularity1.setToolTipText("Particles with an average Angularity outside the range specified in this field are rejected. The Angularity is defined as the curvature (defined as the reciprocal of the radius of curvature) values measured along the medial axis. Values are expressed in inverse pixels or in inverse calibrated units. Values may range between 0 and ?max?");

        FilterSolidity.setFont(new Font("Tahoma", 0, 10));
        FilterSolidity.setHorizontalAlignment(JTextField.RIGHT);
        FilterSolidity.setText("0-max");
        FilterSolidity.setToolTipText("Particles with a Solidity value (Area / convex area) outside the range specified in this field are rejected. Values may range between 0 and 1");
        FilterSolidity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterSolidityActionPerformed(evt);
            }
        });

        jLabel133.setFont(new Font("Tahoma", 0, 10));
        jLabel133.setText("Solidity [0-max]:");

        jLabel131.setFont(new Font("Tahoma", 0, 10));
        jLabel131.setText("Intensity [0-max]:");

        FilterIntensity.setFont(new Font("Tahoma", 0, 10));
        FilterIntensity.setHorizontalAlignment(JTextField.RIGHT);
        FilterIntensity.setText("100");
        FilterIntensity.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jPanelWidth.setOpaque(false);

        jLabel122.setFont(new Font("Tahoma", 0, 10));
        jLabel122.setForeground(new Color(102, 102, 102));
        jLabel122.setText("Range:");

        FilterWidth3.setFont(new Font("Tahoma", 0, 10));
        FilterWidth3.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth3.setText("0-max");
        FilterWidth3.setToolTipText("Particles with a minimum Width or a maximum Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

        FilterWidth2.setFont(new Font("Tahoma", 0, 10));
        FilterWidth2.setHorizontalAlignment(JTextField.RIGHT);
        FilterWidth2.setText("0-max");
        FilterWidth2.setToolTipText("Particles with a Width variation outside the range specified in this field are rejected. The Width variation is defined as the ratio of the standard deviation and the mean value of the width measured along the medial axis.  Values may range between 0 and ?max?");

        jLabel123.setFont(new Font("Tahoma", 0, 10));
        jLabel123.setForeground(new Color(102, 102, 102));
        jLabel123.setText("Variation:");

        jLabel153.setFont(new Font("Tahoma", 0, 10));
        jLabel154.setFont(new Font("Tahoma", 0, 10));

        // Width sub-rows, indented 20 pixels, with icons in the 10-pixel column.
        GroupLayout jPanelWidthLayout = new GroupLayout(jPanelWidth);
        jPanelWidth.setLayout(jPanelWidthLayout);
        jPanelWidthLayout.setHorizontalGroup(
            jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWidthLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelWidthLayout.createSequentialGroup()
                        .addComponent(jLabel122, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth3, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelWidthLayout.createSequentialGroup()
                        .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelWidthLayout.setVerticalGroup(
            jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelWidthLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel153, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel122, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterWidth3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelWidthLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterWidth2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel123, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel154, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jPanelAngularity.setOpaque(false);

        FilterRangeAngularity.setFont(new Font("Tahoma", 0, 10));
        FilterRangeAngularity.setHorizontalAlignment(JTextField.RIGHT);
        FilterRangeAngularity.setText("0-max");
        FilterRangeAngularity.setToolTipText("Particles with a minimum Angularity or a maximum Angularity outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterRangeAngularity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterRangeAngularityActionPerformed(evt);
            }
        });

        jLabel162.setFont(new Font("Tahoma", 0, 10));
        jLabel163.setFont(new Font("Tahoma", 0, 10));
        jLabel163.setForeground(new Color(102, 102, 102));
        jLabel163.setText("Range:");
        jLabel164.setFont(new Font("Tahoma", 0, 10));
        jLabel165.setFont(new Font("Tahoma", 0, 10));
        jLabel165.setForeground(new Color(102, 102, 102));
        jLabel165.setText("Amplitude:");

        FilterVariationAngularity.setFont(new Font("Tahoma", 0, 10));
        FilterVariationAngularity.setHorizontalAlignment(JTextField.RIGHT);
        FilterVariationAngularity.setText("0-max");
        FilterVariationAngularity.setToolTipText("Particles with a minimum Angularity or a maximum Angularity outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
        FilterVariationAngularity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterVariationAngularityActionPerformed(evt);
            }
        });

        // Angularity sub-rows with the same indent and icon column.
        GroupLayout jPanelAngularityLayout = new GroupLayout(jPanelAngularity);
        jPanelAngularity.setLayout(jPanelAngularityLayout);
        jPanelAngularityLayout.setHorizontalGroup(
            jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAngularityLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAngularityLayout.createSequentialGroup()
                        .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterVariationAngularity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelAngularityLayout.createSequentialGroup()
                        .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterRangeAngularity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelAngularityLayout.setVerticalGroup(
            jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAngularityLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel162, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel163, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterRangeAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelAngularityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel164, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel165, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterVariationAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jPanelIntensity.setOpaque(false);

        jLabel160.setFont(new Font("Tahoma", 0, 10));
        jLabel161.setFont(new Font("Tahoma", 0, 10));
        jLabel161.setForeground(new Color(102, 102, 102));
        jLabel161.setText("Z-score:");

        FilterIntensity1.setFont(new Font("Tahoma", 0, 10));
        FilterIntensity1.setHorizontalAlignment(JTextField.RIGHT);
        FilterIntensity1.setText("100");
        FilterIntensity1.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel166.setFont(new Font("Tahoma", 0, 10));
        jLabel166.setForeground(new Color(102, 102, 102));
        jLabel166.setText("Axis:");

        FilterIntensity2.setFont(new Font("Tahoma", 0, 10));
        FilterIntensity2.setHorizontalAlignment(JTextField.RIGHT);
        FilterIntensity2.setText("100");
        FilterIntensity2.setToolTipText("Particles with an unsigned sigma distance value of Intensity outside the range specified in this field are rejected (z=|(µ_particle-µ_background)/?_background |  ). The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

        jLabel167.setFont(new Font("Tahoma", 0, 10));
        jLabel168.setFont(new Font("Tahoma", 0, 10));

        // Intensity sub-rows. A second parallel group places jLabel168 over the same area.
        GroupLayout jPanelIntensityLayout = new GroupLayout(jPanelIntensity);
        jPanelIntensity.setLayout(jPanelIntensityLayout);
        jPanelIntensityLayout.setHorizontalGroup(
            jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIntensityLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelIntensityLayout.createSequentialGroup()
                        .addComponent(jLabel167, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelIntensityLayout.createSequentialGroup()
                        .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelIntensityLayout.createSequentialGroup()
                    .addGap(30, 30, 30)
                    .addComponent(jLabel168, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(191, Short.MAX_VALUE))
            )
        );
        jPanelIntensityLayout.setVerticalGroup(
            jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelIntensityLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel161, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel160, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel166, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel167, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
            .addGroup(jPanelIntensityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelIntensityLayout.createSequentialGroup()
                    .addGap(12, 12, 12)
                    .addComponent(jLabel168, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(17, Short.MAX_VALUE))
            )
        );

        // Width, angularity and intensity labels fold their sub-row panels.
        jLabelSwitchWidth.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelSwitchWidthMouseClicked(evt);
            }
        });

        jLabelSwitchAngularity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelSwitchAngularityMouseClicked(evt);
            }
        });

        jLabelSwitchIntensity.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelSwitchIntensityMouseClicked(evt);
            }
        });

        // Main filter rows. Width, angularity and intensity give 10 of their 100 label pixels to a
        // fold icon.
        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterSinuosity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCurvature1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCircularity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchWidth, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterWidth1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterLength1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterArea1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel98, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchAngularity, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterAngularity1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jLabelSwitchIntensity, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterIntensity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterSolidity, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jPanelWidth, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelAngularity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelIntensity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Each sub-row panel sits right under its parent row with no gap.
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterLength1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelLength, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchWidth, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterWidth1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelWidth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCircularity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel95, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCurvature1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel94, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterSinuosity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel96, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterAngularity1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchAngularity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel98, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelAngularity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterSolidity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel133, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSwitchIntensity, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel131, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addComponent(jPanelIntensity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        // Advanced toggle and reset icon.
        jPanel18.setOpaque(false);

        jLabel132.setFont(new Font("Tahoma", 0, 10));
        jLabel132.setForeground(new Color(153, 153, 153));
        jLabel132.setText("Advanced ");
        jLabel132.setToolTipText("Displays Advanced Options");
        jLabel132.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabel132.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel132MouseClicked(evt);
            }
        });

        jLabelReset.setToolTipText("Resets attributes to default values");
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        // Area cut-off, count cut-off and per-slice count rows, hidden until Advanced is clicked.
        jLabel129.setFont(new Font("Tahoma", 0, 10));
        jLabel129.setText("Area cut-off:");

        jLabel130.setFont(new Font("Tahoma", 0, 10));
        jLabel130.setText("Count cut-off [n]:");

        FilterCutoff1.setFont(new Font("Tahoma", 0, 10));
        FilterCutoff1.setHorizontalAlignment(JTextField.RIGHT);
        FilterCutoff1.setText("100");
        FilterCutoff1.setToolTipText("The maximum number of particles that MicrobeJ will analyze on every position of the active image");

        FilterSegmenationCutOff.setFont(new Font("Tahoma", 0, 10));
        FilterSegmenationCutOff.setHorizontalAlignment(JTextField.RIGHT);
        FilterSegmenationCutOff.setText("100");
        FilterSegmenationCutOff.setToolTipText("Particles with an Area higher than the product of the specified maximal Area and the specified Area cutoff are rejected from Segmentation");

        jLabel135.setFont(new Font("Tahoma", 0, 10));
        jLabel135.setText("Count per Slice [n]:");

        FilterCutoff2.setFont(new Font("Tahoma", 0, 10));
        FilterCutoff2.setHorizontalAlignment(JTextField.RIGHT);
        FilterCutoff2.setText("100");
        FilterCutoff2.setToolTipText("");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(FilterCutoff1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(FilterSegmenationCutOff, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel129, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterSegmenationCutOff, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCutoff1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel130, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterCutoff2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel135, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Filter list order: main filters, the Advanced bar, advanced filters, then cut-offs.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel15, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jPanel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        // The filter list scrolls in the left column.
        jScrollPane1.setViewportView(jPanel4);

        bSubParticleTestFilter5.setToolTipText("Opens a dialog box that allows the user to define the tracking parameters");
        bSubParticleTestFilter5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleTestFilter5ActionPerformed(evt);
            }
        });

        bSubParticleTestFilter2.setToolTipText("Opens a dialog box that allows the user to assign specific colors to the different segments of the particle");
        bSubParticleTestFilter2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSubParticleTestFilter2ActionPerformed(evt);
            }
        });

        clipboard.setToolTipText("Transfers Attributes to the Clipboard");
        clipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clipboardActionPerformed(evt);
            }
        });

        cbColorSubPart1.setFont(new Font("Tahoma", 0, 10));
        cbColorSubPart1.setText("Contour");
        cbColorSubPart1.setToolTipText("Assigns a contour color (Stroke color) to the particle");

        // Button row. The Contour colour button stretches, and the colour, tracking, clipboard and
        // test buttons stay 20 pixels square.
        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(cbColorSubPart1, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleTestFilter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bSubParticleTestFilter5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(clipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTestPartFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(bSubParticleTestFilter5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(bSubParticleTestFilter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(bTestPartFilter1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(clipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbColorSubPart1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        jPanel22.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Association host. Its 203-pixel preferred width sizes the right column.
        GroupLayout fAssociation1Layout = new GroupLayout(fAssociation1);
        fAssociation1.setLayout(fAssociation1Layout);
        fAssociation1Layout.setHorizontalGroup(
            fAssociation1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 203, Short.MAX_VALUE)
        );
        fAssociation1Layout.setVerticalGroup(
            fAssociation1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout jPanel22Layout = new GroupLayout(jPanel22);
        jPanel22.setLayout(jPanel22Layout);
        jPanel22Layout.setHorizontalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(fAssociation1)
                .addGap(0, 0, 0))
        );
        jPanel22Layout.setVerticalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(fAssociation1)
                .addGap(0, 0, 0))
        );

        FilterMode1.setFont(new Font("Tahoma", 0, 10));
        FilterMode1.setToolTipText("Selects the mode of detection to be used for Bacteria detection");
        FilterMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterMode1ActionPerformed(evt);
            }
        });

        FilterFitMode1.setFont(new Font("Tahoma", 0, 10));
        // Placeholder list, replaced by the interpolation names in the constructor.
        FilterFitMode1.setModel(new DefaultComboBoxModel<>(new String[] { "Rod-shaped", "..." }));
        FilterFitMode1.setToolTipText("Selects the fit mode to be used for Bacteria detection when the 'Fit-Shape' is selected");
        FilterFitMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FilterFitMode1ActionPerformed(evt);
            }
        });

        bContour.setToolTipText("Opens the Advanced Contour Options dialog box");
        bContour.setMargin(new Insets(0, 0, 0, 0));
        bContour.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContourActionPerformed(evt);
            }
        });

        // Mode and fit combo boxes plus the contour options button.
        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(FilterMode1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(FilterFitMode1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel14Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(FilterFitMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(FilterMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bContour, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        // Tolerance, range and position rows for feature detection.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel97.setFont(new Font("Tahoma", 0, 10));
        jLabel97.setText("Range:");

        tThreshold.setFont(new Font("Tahoma", 0, 10));
        tThreshold.setHorizontalAlignment(JTextField.RIGHT);
        tThreshold.setText("6");
        tThreshold.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tThresholdActionPerformed(evt);
            }
        });

        cbMode.setFont(new Font("Tahoma", 0, 10));
        // Placeholder lists, replaced in the constructor.
        cbMode.setModel(new DefaultComboBoxModel<>(new String[] { "mode1", "mode2" }));
        cbMode.setToolTipText("Selects the type of Maxima boundary");
        cbMode.setMinimumSize(new Dimension(15, 19));
        cbMode.setOpaque(false);
        cbMode.setPreferredSize(new Dimension(15, 19));
        cbMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModeActionPerformed(evt);
            }
        });

        tPosition.setFont(new Font("Tahoma", 0, 10));
        tPosition.setHorizontalAlignment(JTextField.RIGHT);
        tPosition.setText("6");
        tPosition.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tPosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tPositionActionPerformed(evt);
            }
        });

        jLabel99.setFont(new Font("Tahoma", 0, 10));
        jLabel99.setText("Pos. [0-1]:");

        cbModePosition.setFont(new Font("Tahoma", 0, 10));
        cbModePosition.setModel(new DefaultComboBoxModel<>(new String[] { "mode1", "mode2" }));
        cbModePosition.setToolTipText("Selects the type of Maxima boundary");
        cbModePosition.setMinimumSize(new Dimension(15, 19));
        cbModePosition.setOpaque(false);
        cbModePosition.setPreferredSize(new Dimension(15, 19));
        cbModePosition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModePositionActionPerformed(evt);
            }
        });

        jLabel100.setFont(new Font("Tahoma", 0, 10));
        jLabel100.setText("Tolerance:");

        tTolerance.setFont(new Font("Tahoma", 0, 10));
        tTolerance.setHorizontalAlignment(JTextField.RIGHT);
        tTolerance.setText("6");
        tTolerance.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
        tTolerance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tToleranceActionPerformed(evt);
            }
        });

        jLabel8.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbMode, 0, 102, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel99, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbModePosition, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel100, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel100, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tTolerance, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel97, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbModePosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tPosition, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel99, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        cbSource.setFont(new Font("Tahoma", 0, 10));
        // Index 0 is the width source and indices 1 to 4 are channels; updateFeatureChannelIndex
        // picks the type list from this split.
        cbSource.setModel(new DefaultComboBoxModel<>(new String[] {"Width", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
        cbSource.setToolTipText("Specifies the source to be used to detect Segment");
        cbSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSourceActionPerformed(evt);
            }
        });

        cbTypeSource.setFont(new Font("Tahoma", 0, 10));
        // Placeholder type list; updateFeatureChannelIndex swaps in the list for the chosen
        // source.
        cbTypeSource.setModel(new DefaultComboBoxModel<>(new String[] { "Dark", "Bright" }));
        cbTypeSource.setToolTipText("Selects the type of segment");
        cbTypeSource.setOpaque(false);
        cbTypeSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTypeSourceActionPerformed(evt);
            }
        });

        bContour1.setToolTipText("Opens the Advanced Contour Options dialog box");
        bContour1.setMargin(new Insets(0, 0, 0, 0));
        bContour1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bContour1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 2, Short.MAX_VALUE)
        );

        // Feature source block, shown only in panel mode.
        GroupLayout jPanel23Layout = new GroupLayout(jPanel23);
        jPanel23.setLayout(jPanel23Layout);
        jPanel23Layout.setHorizontalGroup(
            jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel23Layout.createSequentialGroup()
                .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbTypeSource, 0, 86, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(bContour1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel23Layout.setVerticalGroup(
            jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel23Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel23Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bContour1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbTypeSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbSource, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        // Left column at most 217 pixels wide, middle column 190, and the association column takes
        // the rest of the width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel23, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel22, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
        // The filter list stretches vertically, starting from 146 pixels, between the top controls
        // and the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel23, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel22, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2))
        );
    }

	/**
	 * Also refreshes the parent's controls.
	 */
	private void cbSegmentDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
		refreshParentControls();
	}

	private void cbContactDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * Also refreshes the parent's controls.
	 */
	private void cbSignalDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
		refreshParentControls();
	}

	private void cbDistanceActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbOrientationActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * A mode change re-gates most filters, so the parent's controls refresh too.
	 */
	private void FilterMode1ActionPerformed(ActionEvent evt) {
		refreshControls();
		refreshParentControls();
	}

	private void FilterArea1ActionPerformed(ActionEvent evt) {
	}

	private void FilterLength1ActionPerformed(ActionEvent evt) {
	}

	private void FilterCircularity1ActionPerformed(ActionEvent evt) {
	}

	private void tThresholdContact1ActionPerformed(ActionEvent evt) {
	}

	private void cbProfileActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbSegmentation1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * Reuses the frame while it shows. Otherwise a new frame takes over the tracking sub-panel,
	 * because a Swing component has only one parent, and closing the window closes that sub-panel.
	 */
	private void bSubParticleTestFilter5ActionPerformed(ActionEvent evt) {
		if (trackingFrame == null || !trackingFrame.isShowing()) {
			trackingFrame = new JFrame();
			trackingFrame.getContentPane().add(pTracking);
			trackingFrame.pack();
			trackingFrame.setTitle("Tracking Parameters");
			trackingFrame.setResizable(false);
			trackingFrame.setIconImage(MJ.getIcon("tracking_inactive").getImage());
			trackingFrame.setVisible(true);
			trackingFrame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					pTracking.close();
				}
			});
		}
	}

	/**
	 * The colour frame takes its title from the base class title plus " Colors".
	 */
	private void bSubParticleTestFilter2ActionPerformed(ActionEvent evt) {
		if (colorFrame == null || !colorFrame.isShowing()) {
			colorFrame = new JFrame();
			colorFrame.getContentPane().add(pColor);
			colorFrame.pack();
			colorFrame.setTitle(getTitle() + " Colors");
			colorFrame.setResizable(false);
			colorFrame.setIconImage(MJ.getIcon("icone_color").getImage());
			colorFrame.setVisible(true);
		}
	}

	private void cbExcludePartOnEdge1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbDistanceCentroidActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * The intensity frame opens even while the panel is disabled.
	 */
	private void switchPanelIntensityMouseClicked(MouseEvent evt) {
		if (intensityFrame == null || !intensityFrame.isShowing()) {
			intensityFrame = new JFrame();
			intensityFrame.getContentPane().add(pIntensity);
			intensityFrame.pack();
			intensityFrame.setTitle(getTitle() + " Intensity");
			intensityFrame.setResizable(false);
			intensityFrame.setIconImage(MJ.getIcon("icone_intensity").getImage());
			intensityFrame.setVisible(true);
		}
	}

	/**
	 * The feature frame opens only while the panel is enabled. After packing it is fixed at 620 by
	 * 340, and the feature panel's open and close follow the window.
	 */
	private void switchPanelSegmentMouseClicked(MouseEvent evt) {
		if (isEnabled() && (featureFrame == null || !featureFrame.isShowing())) {
			featureFrame = new JFrame();
			featureFrame.getContentPane().add(pFeature);
			featureFrame.pack();
			featureFrame.setTitle("Bacteria Feature Detection Parameters");
			featureFrame.setResizable(false);
			featureFrame.setSize(620, 340);
			featureFrame.setIconImage(MJ.getIcon("septum").getImage());
			featureFrame.setVisible(true);
			featureFrame.addWindowListener(new java.awt.event.WindowAdapter() {

				@Override
				public void windowOpened(java.awt.event.WindowEvent evt) {
					pFeature.open();
				}

				@Override
				public void windowClosing(java.awt.event.WindowEvent e) {
					pFeature.close();
				}
			});
		}
		refreshControls();
	}

	/**
	 * The polarity frame needs the panel enabled; controls refresh afterwards either way.
	 */
	private void switchPanelOrientationMouseClicked(MouseEvent evt) {
		if (isEnabled() && (orientationFrame == null || !orientationFrame.isShowing())) {
			orientationFrame = new JFrame();
			orientationFrame.getContentPane().add(pOrientation);
			orientationFrame.pack();
			orientationFrame.setTitle("Polarity Options");
			orientationFrame.setResizable(false);
			orientationFrame.setIconImage(MJ.getIcon("orientation").getImage());
			orientationFrame.setVisible(true);
		}
		refreshControls();
	}

	/**
	 * Folds or unfolds the contact detail panel through the base class.
	 */
	private void switchPanelContactMouseClicked(MouseEvent evt) {
		switchPanel(jPanelContact);
	}

	private void switchPanelDistanceMouseClicked(MouseEvent evt) {
		switchPanel(jPanelDistance);
	}

	/**
	 * The segmentation frame also passes window focus changes to the segmentation sub-panel.
	 */
	private void switchPanelSegmentationMouseClicked(MouseEvent evt) {
		if (isEnabled() && (segmentationFrame == null || !segmentationFrame.isShowing())) {
			segmentationFrame = new JFrame();
			segmentationFrame.getContentPane().add(pSegmentation);
			segmentationFrame.pack();
			segmentationFrame.setTitle("Bacteria Segmentation Parameters");
			segmentationFrame.setResizable(false);
			segmentationFrame.addWindowFocusListener(pSegmentation);
			segmentationFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
			segmentationFrame.setVisible(true);
		}
		refreshControls();
	}

	/**
	 * The profile frame needs the panel enabled.
	 */
	private void switchPanelProfileMouseClicked(MouseEvent evt) {
		if (isEnabled() && (outputFrame == null || !outputFrame.isShowing())) {
			outputFrame = new JFrame();
			outputFrame.getContentPane().add(pProfile);
			outputFrame.pack();
			outputFrame.setTitle("Profile Options");
			outputFrame.setResizable(false);
			outputFrame.setIconImage(MJ.getIcon("icone_output").getImage());
			outputFrame.setVisible(true);
		}
		refreshControls();
	}

	/**
	 * Puts the filter summary on the system clipboard as plain text.
	 */
	private void clipboardActionPerformed(ActionEvent evt) {
		String s = "" + getMorphologyParameters();
		StringSelection selection = new StringSelection(s);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
	}

	private void cbShapeActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void FilterFitMode1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbOptionsActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbGroupDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelGroupMouseClicked(MouseEvent evt) {
		switchPanel(jPanelGroup);
	}

	private void tAreaGroupActionPerformed(ActionEvent evt) {
	}

	/**
	 * Advanced folds both the advanced filter block and the cut-off block together.
	 */
	private void jLabel132MouseClicked(MouseEvent evt) {
		switchPanel(jPanel15);
		switchPanel(jPanel1);
	}

	private void FilterSolidityActionPerformed(ActionEvent evt) {
	}

	private void jLabelResetMouseClicked(MouseEvent evt) {
		resetAttributes();
	}

	private void cbBranchingDetectionActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelSeptum1MouseClicked(MouseEvent evt) {
	}

	private void cbTypeActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * The type frame, unlike the others, can be resized.
	 */
	private void switchPanelTypeMouseClicked(MouseEvent evt) {
		if (typeFrame == null || !typeFrame.isShowing()) {
			typeFrame = new JFrame();
			typeFrame.getContentPane().add(pType);
			typeFrame.pack();
			typeFrame.setTitle("Type Bacteria");
			typeFrame.setResizable(true);
			typeFrame.setIconImage(MJ.getIcon("type_mini").getImage());
			typeFrame.setVisible(true);
		}
	}

	private void FilterRangeAngularityActionPerformed(ActionEvent evt) {
	}

	/**
	 * Toggles the width sub-rows, then refreshes so the fold icon follows.
	 */
	private void jLabelSwitchWidthMouseClicked(MouseEvent evt) {
		jPanelWidth.setVisible(!jPanelWidth.isVisible());
		refreshControls();
	}

	private void jLabelSwitchAngularityMouseClicked(MouseEvent evt) {
		jPanelAngularity.setVisible(!jPanelAngularity.isVisible());
		refreshControls();
	}

	private void jLabelSwitchIntensityMouseClicked(MouseEvent evt) {
		jPanelIntensity.setVisible(!jPanelIntensity.isVisible());
		refreshControls();
	}

	/**
	 * The contour frame needs the panel enabled.
	 */
	private void bContourActionPerformed(ActionEvent evt) {
		if (isEnabled() && (shapeFrame == null || !shapeFrame.isShowing())) {
			shapeFrame = new JFrame();
			shapeFrame.getContentPane().add(pShape);
			shapeFrame.pack();
			shapeFrame.setTitle("Contour Options");
			shapeFrame.setResizable(false);
			shapeFrame.setIconImage(MJ.getIcon("shapeOption").getImage());
			shapeFrame.setVisible(true);
		}
		refreshControls();
	}

	private void lSegmentationWarningMouseClicked(MouseEvent evt) {
	}

	private void switchPanelShapeMouseClicked(MouseEvent evt) {
		switchPanel(jPanelShape);
	}

	private void FilterVariationAngularityActionPerformed(ActionEvent evt) {
	}

	/**
	 * Ticking Chain changes colours; unticking it leaves them as they are.
	 */
	private void cbChainDetectionActionPerformed(ActionEvent evt) {
		refreshControls();
		if (cbChainDetection.isSelected()) {
			// Only a fully opaque colour changes. (178,255,102,255), for example, becomes
			// (178,255,102,100), while an already translucent colour is kept as it is.
			Color color = boundaryColor.getColor();
			// chained cells get a semi-transparent boundary colour
			if (color.getAlpha() == 255) {
				color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
				updateColor(color);
			}
			// The colour sub-panel gets the contour colour with a transparent second colour.
			pColor.setMainColors(color, MJ.TRANSPARENT);
		}
	}

	/**
	 * Only when the nested chain panel exists, that is, when not in panel mode.
	 */
	private void switchPanelChainMouseClicked(MouseEvent evt) {
		if (isEnabled() && pChain != null && (chainFrame == null || !chainFrame.isShowing())) {
			chainFrame = new JFrame();
			chainFrame.getContentPane().add(pChain);
			chainFrame.pack();
			chainFrame.setTitle("Chain Detection");
			chainFrame.setResizable(false);
			chainFrame.setIconImage(MJ.getIcon("chain").getImage());
			chainFrame.setVisible(true);
		}
		refreshControls();
	}

	private void cbTypeSourceActionPerformed(ActionEvent evt) {
	}

	/**
	 * A new source needs the matching type list before the controls refresh.
	 */
	private void cbSourceActionPerformed(ActionEvent evt) {
		updateFeatureChannelIndex();
		refreshControls();
	}

	private void tThresholdActionPerformed(ActionEvent evt) {
	}

	private void cbModeActionPerformed(ActionEvent evt) {
	}

	private void tPositionActionPerformed(ActionEvent evt) {
	}

	/**
	 * Only in panel mode, where the chain option panel exists.
	 */
	private void bContour1ActionPerformed(ActionEvent evt) {
		if (isEnabled() && pChainOption != null && (optionChainFrame == null || !optionChainFrame.isShowing())) {
			optionChainFrame = new JFrame();
			optionChainFrame.getContentPane().add(pChainOption);
			optionChainFrame.pack();
			optionChainFrame.setTitle("Profile Options");
			optionChainFrame.setResizable(false);
			optionChainFrame.setIconImage(MJ.getIcon("shapeOption").getImage());
			optionChainFrame.setVisible(true);
		}
		refreshControls();
	}

	private void cbEdgeCorrectionActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelEdgeCorrectionMouseClicked(MouseEvent evt) {
		switchPanel(jPanelEdgeCorrection);
	}

	private void lSegmentationWarning1MouseClicked(MouseEvent evt) {
	}

	private void cbModePositionActionPerformed(ActionEvent evt) {
	}

	private void tToleranceActionPerformed(ActionEvent evt) {
	}

	private void cbConvexHullActionPerformed(ActionEvent evt) {
	}

	private void switchPanelOrientation1MouseClicked(MouseEvent evt) {
	}

	private void tAreaGroup1ActionPerformed(ActionEvent evt) {
	}

	private void cbStraightenActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	/**
	 * Folds the straighten dilate panel.
	 */
	private void switchPanelStraightenMouseClicked(MouseEvent evt) {
		switchPanel(jPanelStraighten);
	}

	private void tStraightenDilateActionPerformed(ActionEvent evt) {
	}

	private void cbShape1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelShape2MouseClicked(MouseEvent evt) {
	}

	private void cbEdgeSourceActionPerformed(ActionEvent evt) {
	}

	private void cbSectionActionPerformed(ActionEvent evt) {
	}

	/**
	 * Folds the section detail panel.
	 */
	private void switchPanelSectionMouseClicked(MouseEvent evt) {
		switchPanel(jPanelSection);
	}

	private void cbSection1ActionPerformed(ActionEvent evt) {
	}

}
