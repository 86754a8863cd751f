package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJMultiButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Settings panel for particle morphology detection. It passes itself as parent to every sub-panel
 * and is the listener for the boundary colour selector.
 */
public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel, AssociationContainerPanel {

    private final MultiProfilePanel pProfile;
    private final BacteriaPanelColor pColor;
    private final MultiTypePanel pType;
    private final TimeParticlePanel pTracking;
    private final SegmentationPanel pSegmentation;
    private final MultiFeaturePanel pFeature;
    private final AssociationPanel pAssociation;
    private final BacteriaContourPanel pShape;
    private final OrientationPanel pOrientation;
    private final MorphologyPanel pChain;
    private final FeatureOptionPanel pChainOption;
    private final IntensityPanel pIntensity;
    private final JCheckBox[] options;
    private final JCheckBox[] options2;
    private final JTextField[] texts;
    private final JPanel[] optionsPanel;
    private final ColorSelector boundaryColor;
    public boolean optionActive;
    private JTextField FilterAngularity1;
    private JTextField FilterArea1;
    private JTextField FilterCircularity1;
    private JTextField FilterCurvature1;
    private JTextField FilterCutoff1;
    private JTextField FilterCutoff2;
    private JComboBox FilterFitMode1;
    private JTextField FilterHole;
    private JTextField FilterIntensity;
    private JTextField FilterIntensity1;
    private JTextField FilterIntensity2;
    private JTextField FilterLength1;
    private JComboBox FilterMode1;
    private JTextField FilterRangeAngularity;
    private JTextField FilterSegmenationCutOff;
    private JTextField FilterSinuosity1;
    private JTextField FilterSolidity;
    private JTextField FilterVariationAngularity;
    private JTextField FilterWidth1;
    private JTextField FilterWidth2;
    private JTextField FilterWidth3;
    private JTextField FilterWidth5;
    private JTextField FilterWidth6;
    private JTextField FilterWidth7;
    private JTextField FilterWidth8;
    private JToggleButton bContour;
    private JToggleButton bContour1;
    private JButton bSubParticleTestFilter2;
    private JButton bSubParticleTestFilter5;
    private JButton bTestPartFilter1;
    private JCheckBox cbBranchingDetection;
    private JCheckBox cbChainDetection;
    private JButton cbColorSubPart1;
    private JCheckBox cbContactDetection1;
    private JCheckBox cbConvexHull;
    private JCheckBox cbDistance;
    private JCheckBox cbDistanceBoundary;
    private JCheckBox cbDistanceCentroid;
    private JCheckBox cbDistanceSubParticle;
    private JCheckBox cbEdgeCorrection;
    private JCheckBox cbEdgeDebug;
    private JCheckBox cbEdgeDetection;
    private JComboBox cbEdgeSource;
    private JCheckBox cbExcludePartOnEdge1;
    private JCheckBox cbGroupDetection1;
    private JComboBox cbMode;
    private JComboBox cbModePosition;
    private JCheckBox cbOptions;
    private JCheckBox cbOrientation;
    private JCheckBox cbProfile;
    private JCheckBox cbSection;
    private JCheckBox cbSection1;
    private JCheckBox cbSection2;
    private JCheckBox cbSection3;
    private JCheckBox cbSegmentDetection1;
    private JCheckBox cbSegmentation1;
    private JCheckBox cbShape;
    private JCheckBox cbShape1;
    private JCheckBox cbShapeContour;
    private JCheckBox cbSignalDetection1;
    private JComboBox cbSource;
    private JCheckBox cbStraighten;
    private JCheckBox cbType;
    private JComboBox cbTypeSource;
    private JButton clipboard;
    private JLayeredPane fAssociation1;
    private JLabel jLabel153;
    private JLabel jLabel154;
    private JLabel jLabel160;
    private JLabel jLabel162;
    private JLabel jLabel164;
    private JLabel jLabelReset;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel15;
    private JPanel jPanel23;
    private JPanel jPanelAngularity;
    private JPanel jPanelContact;
    private JPanel jPanelConvexHull;
    private JPanel jPanelDistance;
    private JPanel jPanelEdgeCorrection;
    private JPanel jPanelGroup;
    private JPanel jPanelIntensity;
    private JPanel jPanelSection;
    private JPanel jPanelShape;
    private JPanel jPanelSignal;
    private JPanel jPanelStraighten;
    private JPanel jPanelWidth;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel switchPanelChain;
    private JLabel switchPanelIntensity;
    private JLabel switchPanelOrientation;
    private JLabel switchPanelProfile;
    private JLabel switchPanelSegment;
    private JLabel switchPanelSegmentation;
    private JLabel switchPanelType;
    private JTextField tAreaGroup;
    private JTextField tEdgeSigma;
    private JTextField tEdgeThickness;
    private JTextField tPosition;
    private JTextField tStraightenDilate;
    private JTextField tThreshold;
    private JTextField tThresholdContact1;
    private JTextField tThresholdDistance;
    private JTextField tTolerance;



    /**
     * Creates new form MorphologyPanel
     * @param parent
     * @param association
     * @param panelMode
     * @param simplifiedAssociation
     */
    public MorphologyPanel(ParentPanel parent, boolean association, boolean panelMode, boolean simplifiedAssociation) {
        super(parent, association);
        // Every Swing field is created here, so nothing above this line may touch a component, and
        // every line below depends on it.
        initComponents();
        // The combo models come from the static name arrays, so the item order in the lists is the
        // order of those arrays.
        FilterMode1.setModel(new DefaultComboBoxModel<>(Bacteria.MODE_NAME));
        FilterFitMode1.setModel(new DefaultComboBoxModel<>(Bacteria.INTERPOLATION_NAME));
        cbMode.setModel(new DefaultComboBoxModel<>(Feature.PROFILE_DETECTION_METHOD));
        cbModePosition.setModel(new DefaultComboBoxModel<>(Feature.FEATURE_MODE_POSITION));
        // options and optionsPanel are paired by index (cbShape with jPanelShape, cbDistance with
        // jPanelDistance, and so on). Both hold 18 entries and must stay the same length and
        // order.
        options = new JCheckBox[]{cbExcludePartOnEdge1, cbShape, cbSignalDetection1, cbSegmentation1, cbType, cbSegmentDetection1, cbOrientation, cbProfile, cbDistance, cbContactDetection1, cbGroupDetection1, cbBranchingDetection, cbChainDetection, cbEdgeCorrection, cbConvexHull, cbStraighten, cbShape1, cbSection};
        // A null entry marks a checkbox that has no detail panel of its own.
        optionsPanel = new JPanel[]{null, jPanelShape, null, null, null, null,
            null, null, jPanelDistance, jPanelContact, jPanelGroup, null, null, jPanelEdgeCorrection, jPanelConvexHull, jPanelStraighten, null, jPanelSection};
        // tThreshold, tPosition and tTolerance are not in this array, so they get their UI set
        // separately further down.
        texts = new JTextField[]{tThresholdContact1, tThresholdDistance, FilterAngularity1, FilterArea1, FilterCircularity1, FilterCurvature1, FilterCutoff1, FilterCutoff2, FilterLength1, FilterSegmenationCutOff,
            FilterSinuosity1, FilterWidth1, FilterWidth2, FilterWidth3, FilterWidth5, FilterWidth7, FilterWidth6, FilterWidth8, FilterIntensity,
            FilterIntensity1, FilterIntensity2, FilterSolidity, tAreaGroup, FilterRangeAngularity, FilterVariationAngularity,
            FilterHole, tEdgeSigma, tEdgeThickness, tStraightenDilate};
        options2 = new JCheckBox[]{cbOptions, cbDistanceBoundary, cbDistanceCentroid,
            cbDistanceSubParticle, cbShapeContour, cbEdgeDebug, cbEdgeDetection,
            cbSection1, cbSection2, cbSection3
        };
        optionActive = true;
        pColor = new BacteriaPanelColor(this);
        pProfile = new MultiProfilePanel(this);
        pType = new MultiTypePanel(this);
        pTracking = new TimeParticlePanel(this);
        pSegmentation = new SegmentationPanel(this);
        pFeature = new MultiFeaturePanel(this, true);
        pShape = new BacteriaContourPanel(this);
        pOrientation = new OrientationPanel(this);
        pIntensity = new IntensityPanel(this);
        pIntensity.setPanelSectionVisible(true);
        pType.setAutoTextField(Particle.getListProperty());
        clipboard.setIcon(MJ.getIcon("clipboard_mini"));
        jLabelReset.setIcon(MJ.getIcon("reset_gray"));

        // pAssociation is final, so it is assigned in both branches. Without association it stays
        // null, and any use must check for that.
        if (association) {
            pAssociation = new AssociationPanel(this);
            // In simplified mode the association panel is also forced to stay active.
            if (simplifiedAssociation) {
                pAssociation.setSimplified();
                pAssociation.setAlwaysActive(true);
            }
            pAssociation.setResultModeActive(panelMode);
            // A JLayeredPane has no layout manager by default, so the child gets no size on its
            // own.
            fAssociation1.add(pAssociation, JLayeredPane.DEFAULT_LAYER);
            // This keeps the association panel exactly as large as its layered container on every
            // resize.
            fAssociation1.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    pAssociation.setSize(fAssociation1.getSize());
                }
            });
        } else {
            pAssociation = null;
        }
        // This range pattern accepts "min-max", where each bound may be negative, may contain
        // lowercase letters and may have a decimal part. For example "10-20", "0-max" and
        // "-1.5--0.2" all match; a single value such as "10" does not.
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
        // FilterWidth6 takes free text instead of a range. Inside the class, "+-/" is a range from
        // '+' to '/', so ',' '-' '.' and '/' also match.
        FilterWidth6.getDocument().addDocumentListener(new JTextFieldListener(FilterWidth6, "[A-Za-z0-9_;+-/<>=.]+"));
        // A single signed decimal such as "-0.5" or "3". There is no range form here.
        tThresholdContact1.getDocument().addDocumentListener(new JTextFieldListener(tThresholdContact1, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // Integers only, with no decimal point. Because of the '*', an empty text or a lone "-"
        // also matches.
        FilterSegmenationCutOff.getDocument().addDocumentListener(new JTextFieldListener(FilterSegmenationCutOff, "[-]{0,1}[0-9]*"));

        FilterRangeAngularity.getDocument().addDocumentListener(new JTextFieldListener(FilterRangeAngularity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterVariationAngularity.getDocument().addDocumentListener(new JTextFieldListener(FilterVariationAngularity, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        FilterHole.getDocument().addDocumentListener(new JTextFieldListener(FilterHole, "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

        tTolerance.getDocument().addDocumentListener(new JTextFieldListener(tTolerance, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        tEdgeSigma.getDocument().addDocumentListener(new JTextFieldListener(tEdgeSigma, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        tEdgeThickness.getDocument().addDocumentListener(new JTextFieldListener(tEdgeThickness, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        // The third tool exists only in dev mode. The array length and the fill below must use the
        // same isDevMode test, or index 2 is written out of bounds or left null.
        EditTool bTool[] = new EditTool[MJ.isDevMode() ? 3 : 2];
        bTool[0] = new EditTool(MJ.getIcon("run_1"), "Tests the current morphology settings on the active position", "");
        bTool[1] = new EditTool(MJ.getIcon("run_2"), "Tests the current morphology settings on all positions of the selected Image", "");
        if (MJ.isDevMode()) {
            bTool[2] = new EditTool(MJ.getIcon("file_mini"), "", "");
        }
        bTestPartFilter1.addMouseWheelListener(new JButtonWheelListener(bTestPartFilter1, bTool) {
            @Override
            public void action(int i) {
                switch (i) {
                    case 0:
                        // Per the tool tips, true tests only the active position and false tests
                        // all positions of the selected image.
                        testParameters(true);
                        break;
                    case 1:
                        testParameters(false);
                        break;
                    case 2:
                        // Index 2 is filled only in dev mode, so this case belongs to the dev-only
                        // tool.
                        getDetectionParameters().save();
                        break;
                }
            }
        });

        // The panel itself handles wheel events for this button, and the name is set before the
        // listener is attached.
        bSubParticleTestFilter5.setName("tracking");
        bSubParticleTestFilter5.addMouseWheelListener(this);
        bSubParticleTestFilter2.setIcon(MJ.getIcon("color_mini"));
        bContour.setIcon(MJ.getIcon("shapeOption"));
        bContour1.setIcon(MJ.getIcon("profileOption"));
        // The option area starts collapsed.
        setOptionPanelVisible(false);
        switchPanelSegmentation.setIcon(MJ.getIcon("expandFrame"));
        switchPanelProfile.setIcon(MJ.getIcon("expandFrame"));
        switchPanelSegment.setIcon(MJ.getIcon("expandFrame"));
        switchPanelType.setIcon(MJ.getIcon("expandFrame"));
        switchPanelOrientation.setIcon(MJ.getIcon("expandFrame"));
        switchPanelChain.setIcon(MJ.getIcon("expandFrame"));
        switchPanelIntensity.setIcon(MJ.getIcon("expandFrame"));
        // The selector works through the cbColorSubPart1 button, and colour changes come back to
        // this panel as its listener.
        boundaryColor = new ColorSelector(cbColorSubPart1);
        boundaryColor.addColorSelectorListener(this);

        // Custom UIs are applied after initComponents so they replace the look set there.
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

        // The loops cover only the components held in the arrays. Any field outside them needs its
        // own setUI call, as the lines that follow do.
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

        // These detail panels start hidden.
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
        // Each array holds four null entries, so the labels start with no text.
        updateLabels(new String[4], new String[4]);
        // jPanel23 and jPanel10 are mutually exclusive: exactly one is visible, chosen by
        // panelMode.
        jPanel23.setVisible(panelMode);
        jPanel10.setVisible(!panelMode);
        // Exactly one of pChain and pChainOption is non-null, chosen by panelMode. ChainPanel can
        // be stored in a MorphologyPanel field only because it is a subtype of it.
        pChain = panelMode ? null : new ChainPanel(this);
        pChainOption = panelMode ? new FeatureOptionPanel(this) : null;
        jPanelSignal.setVisible(false);
    }

}
