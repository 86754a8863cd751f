package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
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

/**
 * Silences the compiler warning about a missing serialVersionUID rather than declaring one.
 */
@SuppressWarnings("serial")
public class MorphologyPanel extends AbstractPanel implements
        ColorSelectorListener, ParentPanel, AssociationContainerPanel {

    /**
     * These flags are public and mutable, so other classes can read and change them without going
     * through this panel.
     */
    public boolean septumActive;
    public boolean signalActive;
    public boolean optionActive;
    public boolean branchingActive;
    public int mode;

    private final ColorSelector boundaryColor;

    // Sub panels
    private final MultiProfilePanel pProfile;		// Profile
    private final BacteriaPanelColor pColor;		// Color
    private final MultiTypePanel pType;				// Type
    private final TimeParticlePanel pTracking;		// Tracking
    private final SegmentationPanel pSegmentation;	// Segmentation
    private final MultiFeaturePanel pFeature;		// Segment
    private final AssociationPanel pAssociation;	// Contact
    private final BacteriaContourPanel pShape;		// Shape
    private final OrientationPanel pOrientation;	// Orientation
    /**
     * The chain sub panel is declared with this same class as its type. Any change to this class's
     * fields or constructors therefore also applies to the panel held here.
     */
    private final MorphologyPanel pChain;		// Chain
    private final FeatureOptionPanel pChainOption;	// Chain options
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
     * These arrays are final and every constructor shown starts with this(...), so only the
     * four-argument constructor can assign them. The same holds for the other final fields,
     * including the sub panels and the boundary colour selector. Adding a constructor that does
     * not delegate means it must assign all of them itself, or the class will not compile.
     */
    private final JCheckBox options[];
    private final JCheckBox options2[];
    private final JTextField texts[];

    /**
     * Declared final alongside the option check boxes and text fields. It is assigned once, in the
     * four-argument constructor, and never replaced.
     */
    private final JPanel optionsPanel[];

    // Variables declaration - do not modify
    private JCheckBox cbProfile;
    private JToggleButton bContour;
    private JToggleButton bContour1;
    private JPanel jPanel10;
    private JButton clipboard;
    private JCheckBox cbSection;
    private javax.swing.JCheckBox cbType;
    private JPanel jPanel9;
    private javax.swing.JLabel jLabel100;
    private javax.swing.JComboBox cbTypeSource;
    private JPanel jPanel11;
    private javax.swing.JCheckBox cbOptions;
    private JScrollPane jScrollPane2;
    private JLabel jLabel147;
    private javax.swing.JCheckBox cbStraighten;
    private javax.swing.JLabel jLabel123;
    private javax.swing.JLabel switchPanelStraighten;
    private JPanel jPanel20;
    private javax.swing.JCheckBox cbDistanceSubParticle;
    private javax.swing.JLabel jLabel133;
    private javax.swing.JComboBox cbMode;
    private javax.swing.JCheckBox cbGroupDetection1;
    private JCheckBox cbChainDetection;
    private JCheckBox cbBranchingDetection;
    private JPanel jPanel19;
    private javax.swing.JTextField tAreaGroup1;
    private JLabel jLabel134;
    private JButton cbColorSubPart1;
    private javax.swing.JTextField tThresholdContact1;
    private javax.swing.JLabel lSegmentationWarning;
    private javax.swing.JLabel lSegmentationWarning1;
    private JLabel switchPanelProfile;
    private javax.swing.JCheckBox cbContactDetection1;
    private JLabel jLabelSwitchWidth;
    private JLabel jLabel127;
    private JLayeredPane fAssociation1;
    private javax.swing.JLabel jLabel148;
    private javax.swing.JPanel jPanel26;
    private JLabel jLabel122;
    private javax.swing.JCheckBox cbSignalDetection1;
    private javax.swing.JTextField tAreaGroup;
    private JPanel jPanel18;
    private JLabel jLabelReset;
    private JLabel switchPanelSegment;
    private javax.swing.JCheckBox cbExcludePartOnEdge1;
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
    private javax.swing.JCheckBox cbDistanceCentroid;
    private javax.swing.JCheckBox cbDistanceBoundary;
    private JCheckBox cbSection3;
    private JLabel jLabelContact;
    private JPanel jPanel22;
    private javax.swing.JCheckBox cbOrientation;
    private JPanel jPanel2;
    private javax.swing.JCheckBox cbShape1;
    private JCheckBox cbDistance;
    private javax.swing.JLabel jLabel129;
    private JPanel jPanel21;
    private JCheckBox cbShape;
    private JLabel jLabelClump5;
    private JLabel switchPanelType;
    private JLabel switchPanelShape;
    private JLabel switchPanelShape2;
    private JPanel jPanel36;
    private javax.swing.JCheckBox cbSegmentDetection1;
    private javax.swing.JComboBox cbModePosition;
    private JLabel switchPanelSeptum1;
    private JTextField tThresholdDistance;
    private JPanel jPanel6;
    private JPanel jPanel5;
    private JPanel jPanel3;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel12;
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
    private JCheckBox cbConvexHull;
    private JPanel jPanel35;
    private JLabel jLabelLength;
    private JLabel jLabelWidth;
    private JLabel jLabelArea;
    private JPanel jPanel15;
    private JPanel jPanel23;
    private JPanel jPanel24;
    private JPanel jPanel17;
    private JPanel jPanel1;
    private JPanel jPanel37;
    private JTextField tPosition;
    private JComboBox FilterMode1;
    private JPanel jPanel8;
    private JPanel jPanel38;
    private JTextField FilterSolidity;
    private JLabel jLabelClump1;
    private JLabel jLabelClump2;
    private JLabel jLabelClump3;
    private JComboBox FilterFitMode1;
    private JTextField FilterWidth8;
    private JTextField FilterHole;
    private JTextField FilterAngularity1;
    private JTextField FilterRangeAngularity;
    private JTextField FilterArea1;
    private JTextField tThreshold;
    private JTextField FilterVariationAngularity;
    private JTextField FilterWidth1;
    private JTextField FilterWidth2;
    private JTextField FilterWidth3;
    private JTextField FilterLength1;
    private JTextField FilterCurvature1;
    private JLabel jLabel157;
    private JTextField FilterIntensity;
    private JTextField FilterIntensity1;
    private JTextField FilterCircularity1;
    private JLabel jLabel94;
    private JLabel jLabel95;
    private JLabel jLabel98;
    private JLabel jLabel99;
    private JLabel jLabel96;
    private JTextField FilterCutoff1;
    private JTextField FilterSegmenationCutOff;
    private JTextField FilterCutoff2;
    private JTextField FilterIntensity2;
    private JTextField FilterSinuosity1;
    private JLabel jLabel97;
    private JTextField FilterWidth5;
    private JTextField FilterWidth6;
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
    private JPanel jPanelAngularity;
    private JCheckBox cbSection2;
    private JPanel jPanelWidth;
    private JPanel jPanelIntensity;
    private JCheckBox cbSection1;
    private JButton bTestPartFilter1;
    private JTextField tTolerance;
    private JLabel jLabelStraightenDilate;
    private JTextField tStraightenDilate;
    private JButton bSubParticleTestFilter5;
    private JPanel jPanelDistance;
    private JPanel jPanelSignal;
    private JPanel jPanelContact;
    private JButton bSubParticleTestFilter2;

    private JPanel jPanelStraighten;
    private JPanel jPanelEdgeCorrection;
    private JCheckBox cbEdgeCorrection;

    private JPanel jPanelSection;
    private JTextField tEdgeThickness;
    private JTextField tEdgeSigma;
    private JComboBox cbEdgeSource;
    private JPanel jPanelShape;
    private JCheckBox cbShapeContour;
    private JPanel jPanelGroup;
    private JPanel jPanelEdge;
    private JCheckBox cbEdgeDetection;
    private JCheckBox cbEdgeDebug;
    protected boolean isChain;

    /**
     * Default form: chain and secondary are both false, and the fourth argument ends up true
     * through the delegation chain.
     */
    public MorphologyPanel(ParentPanel panel) {
        this(panel, false);
    }

    /**
     * Fixes secondary to false before delegating. A chain panel built through this form is never
     * secondary.
     */
    public MorphologyPanel(ParentPanel panel, boolean chain) {
        this(panel, chain, false);
    }

    /**
     * All shorter constructors funnel into this one, which always passes true as the fourth
     * argument. Callers that need a different value there must call the four-argument constructor
     * directly.
     */
    public MorphologyPanel(ParentPanel panel, boolean chain, boolean secondary) {
        this(panel, chain, secondary, true);
    }

}
