package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.TypeParameters;

import ij.gui.Overlay;

import java.awt.Color;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings panel for particle morphology detection. It builds and restores a Property tree from
 * its own fields and nested sub-panels. When pChain is null and a parent is set, it acts as the
 * chain panel nested inside another MorphologyPanel.
 */
public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel, AssociationContainerPanel {

    private final BacteriaPanelColor pColor;
    private final TimeParticlePanel pTracking;
    private final SegmentationPanel pSegmentation;
    private final BacteriaContourPanel pShape;
    private final OrientationPanel pOrientation;
    private final MorphologyPanel pChain;
    private final FeatureOptionPanel pChainOption;
    private final AssociationPanel pAssociation;
    private final MultiProfilePanel pProfile;
    private final MultiFeaturePanel pFeature;
    private final MultiTypePanel pType;
    private final IntensityPanel pIntensity;
    private final JPanel[] optionsPanel;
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
    private JCheckBox cbBranchingDetection;
    private JCheckBox cbChainDetection;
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
    private JLabel jLabel122;
    private JLabel jLabel159;
    private JLabel jLabelArea;
    private JLabel jLabelClump1;
    private JLabel jLabelContact;
    private JLabel jLabelLength;
    private JLabel jLabelStraightenDilate;
    private JLabel jLabelWidth;
    private JPanel jPanelAngularity;
    private JPanel jPanelIntensity;
    private JPanel jPanelWidth;
    private JTextField tAreaGroup;
    private JTextField tEdgeSigma;
    private JTextField tEdgeThickness;
    private JTextField tPosition;
    private JTextField tStraightenDilate;
    private JTextField tThreshold;
    private JTextField tThresholdContact1;
    private JTextField tThresholdDistance;
    private JTextField tTolerance;

    public final void updateLabels(String[] indexed, String[] names) {
        pOrientation.setOrientationMenu(indexed, names);
    }
    
    /**
     * Entries in optionsPanel may be null and are skipped, so callers can toggle the whole set
     * without checking each one.
     */
    public final void setOptionPanelVisible(boolean visible){
        for (JPanel panel : optionsPanel) {
            if (panel == null) continue;
            panel.setVisible(visible);
        }
    }
    
    @Override
    public void mouseWheelMoved(String id, int delta) {
        // Only the "tracking" id is handled. A zero or positive delta enables the tracking panel
        // and a negative one disables it.
        if ("tracking".equals(id)) {
            pTracking.setEnabled(delta >= 0);
        }
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property parameters, boolean reset, boolean tracking, Overlay displayOverlay) {
        return Experiment.getBacteriaTester(image, parameters, reset, tracking, displayOverlay);
    }

    @Override
    protected Property getTesterParameters(boolean tracking) {
        // Tracking settings are attached under "TRACKING" only when tracking is false; when it is
        // true the detection parameters are returned as they are.
        Property params = getDetectionParameters();
        if (!tracking) {
            params.set("TRACKING", getTrackingParameters());
        }
        return params;
    }

    @Override
    public Property getDetectionParameters() {
        // Nested chain case: start from the parent's full detection parameters rather than this
        // panel's fields. Force CHAIN on so the tester runs chain detection, and turn FEATURE off
        // so feature detection is skipped.
        if (pChain == null && parent != null) {
            Property params = parent.getDetectionParameters();
            params.set("CHAIN", true);
            Property chain = params.getP("CHAINS");
            if (chain != null){
                chain.set("LABEL_ATTRIBUTES", true);
                // Chain labels reuse the chain boundary colour, falling back to green when
                // COLOR_BOUNDARY is absent.
                chain.set("LABEL_COLOR", chain.getC("COLOR_BOUNDARY", Color.GREEN, 200));
            }
            params.set("LABEL", "");
            params.set("FEATURE", false);
            return params;
        } else {
            // The detection, minimal, test and full getters differ only in the level passed here
            // (1, -1, 0 and 3). Only the detection and minimal ones merge onto the parent's
            // detection parameters.
            return getParameters(parent != null ? parent.getDetectionParameters() : null, 1);
        }
    }

    public Property getMinimalParameters() {
        return getParameters((parent != null) ? parent.getDetectionParameters() : null, -1);
    }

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

    @Override
    public void setParameters(Property params) {
        // A null argument is replaced by an empty Property, so every field below falls back to its
        // default instead of failing.
        if (params == null) {
            params = new Property();
        }
        // The base class and the colour, profile and intensity panels receive params before the
        // legacy conversions below run.
        super.setParameters(params);
        pColor.setParameters(params);
        // When PROFILES or FEATURES is missing, the default is a one-slot array whose slot is
        // null.
        pProfile.setParameters(params.getArrayP("PROFILES", new Property[1]));
        pIntensity.setParameters(params);

        // Older settings are rewritten to the current key layout here. This must happen before
        // pTracking reads "TRACKING" and before pType reads "TYPES" further down.
        if (params.contains("TYPE_CRITERIUM")) {
            TypeParameters.convertToNewFormat(params);
        }
        if (params.contains("TRACKING_MODE")) {
            TrackingParameters.convertToNewFormat(params);
        }
        pTracking.setParameters(params.getP("TRACKING", new Property()));
        pSegmentation.setParameters(params);
        pFeature.setParameters(params.getArrayP("FEATURES", new Property[1]));
        pShape.setParameters(params);
        pOrientation.setParameters(params);
        if (pChainOption != null) {
            pChainOption.setParameters(params);
        }
        if (pChain != null) {
            // CHAINS may be absent, in which case getP returns whatever its default is and the
            // nested panel receives that.
            pChain.setParameters(params.getP("CHAINS"));
        }
        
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
        // Hole count defaults to 0-0, unlike the other ranges, which default to 0 to max.
        FilterHole.setText(params.getRange("MIN_HOLE_COUNT", "MAX_HOLE_COUNT", "0", "0"));
        // With no MODE key, the filter mode combo starts at index 2.
        FilterMode1.setSelectedIndex(params.getI("MODE", 2));
        // The extra width, angularity and intensity rows are shown only when at least one of their
        // ranges differs from the literal text "0-max". These checks depend on getRange producing
        // exactly that text for the defaults set above. They must therefore run after those fields
        // are filled.
        jPanelWidth.setVisible(!"0-max".equals(FilterWidth2.getText()) || !"0-max".equals(FilterWidth3.getText()));
        jPanelAngularity.setVisible(!"0-max".equals(FilterRangeAngularity.getText()) || !"0-max".equals(FilterVariationAngularity.getText()));
        jPanelIntensity.setVisible(!"0-max".equals(FilterIntensity1.getText()) || !"0-max".equals(FilterIntensity2.getText()));

        cbShape.setSelected(params.getB("SHAPE", true));
        cbOptions.setSelected(params.getB("OPTION", true));
        cbType.setSelected(params.getB("TYPE_DETECTION", false));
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
        // The default boundary colour is light green (R 0xb2, G 0xff, B 0x66).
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
        FilterFitMode1.setSelectedIndex(params.getI("INTERPOLATION_MODE", 0));
        cbChainDetection.setSelected(params.getB("CHAIN", false));
        tTolerance.setText(params.getS("FEATURE_TOLERANCE", "0.1"));
        tThreshold.setText(params.getRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", "0", "max"));
        tPosition.setText(params.getRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", "0", "1"));
        cbSource.setSelectedIndex(params.getI("SOURCE_INDEX", 0));
        cbTypeSource.setSelectedIndex(params.getI("FEATURE_MODE", 0));
        cbMode.setSelectedIndex(params.getI("FEATURE_METHOD", 0));
        cbModePosition.setSelectedIndex(params.getI("FEATURE_MODE_POSITION", 0));
        cbEdgeCorrection.setSelected(params.getB("EDGE_CORRECTION", false));
        cbEdgeSource.setSelectedIndex(params.getI("EDGE_CORRECTION_CHANNEL", 0));
        cbEdgeDetection.setSelected(params.getB("EDGE_CORRECTION_PROCESS", true));
        tEdgeSigma.setText(params.getS("EDGE_CORRECTION_SIGMA", "1"));
        tEdgeThickness.setText(params.getS("EDGE_CORRECTION_THICKNESS", "10"));
        cbEdgeDebug.setSelected(params.getB("EDGE_CORRECTION_DEBUG", false));

        // The feature channel index is refreshed only when the chain option panel exists, and only
        // after all fields above have been restored.
        if (pChainOption != null) {
            updateFeatureChannelIndex();
        }
        if (pAssociation != null) {
            pAssociation.setParameters(params);
        }

        // Called last so enabled and visible states reflect every value just loaded.
        refreshControls();
    }

    @Override
    public Property getTestParameters() {
        // Test parameters are built without a base Property, unlike the detection ones.
        return getParameters(null, 0);
    }

    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    @Override
    public Property getParameters(Property base) {
        return getParameters(base, 3);
    }


}
