package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel,
		AssociationContainerPanel {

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
	private final ColorSelector boundaryColor;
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
	 * Writes this panel's settings into parameters, gated by level. Below 0, only the filter
	 * ranges, CRITERIA, AREA_CUTOFF and the mode keys are written. From 0, options, segmentation,
	 * edge correction, limits, colour, chain and feature keys are added. Level 1 adds types,
	 * features, contact, signal, orientation, clump and sections. Level 2 adds profiles, distance,
	 * shape, tracking and straighten. Keys above the given level are left as they were in
	 * parameters.
	 */
	public Property getParameters(Property parameters, int level) {
		parameters = super.getParameters(parameters, level);
		// Each range text field fills both the MIN_ and the MAX_ key in one call.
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
		// MODE_DETECTION is always written as -1, whatever the level.
		parameters.set("MODE_DETECTION", -1);
		if (level >= 0) {
			parameters.set("OPTION", cbOptions.isSelected());
			parameters.set("EXCLUDE_ON_EDGE", cbExcludePartOnEdge1.isSelected());
			parameters.set("SHAPE", cbShape.isSelected());
			parameters.set("BRANCHING", cbBranchingDetection.isSelected());
			parameters.set("CONVEXHULL", cbConvexHull.isSelected());
			if (level >= 1) {
				parameters.set("TYPE_DETECTION", cbType.isSelected());
				// The boundary colour is pushed into the type panel before its parameters are
				// read, so the exported TYPES are taken after the panel holds the current boundary
				// colour.
				pType.setMainColor(boundaryColor.getColor());
				parameters.set("TYPES", pType.getParameters());
				parameters.set("FEATURE", cbSegmentDetection1.isSelected());
				parameters.set("FEATURES", pFeature.getParameters());
				pShape.getParameters(parameters);
				parameters.set("CONTACT", cbContactDetection1.isSelected());
				parameters.set("CONTACT_DISTMAX", tThresholdContact1.getText());
				parameters.set("CONTACT_DISTANCE", cbDistanceBoundary.isSelected());
				parameters.set("SIGNAL", cbSignalDetection1.isSelected());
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
			pColor.getParameters(parameters);
			// The association and chain option panels may be absent, and their keys are then
			// skipped.
			if (pAssociation != null) pAssociation.getParameters(parameters);
			if (pChainOption != null) pChainOption.getParameters(parameters);
			parameters.set("CHAIN", cbChainDetection.isSelected());
			if (pChain != null) {
				// The nested chain panel is built from the parent's detection parameters, or from
				// null when this panel has no parent.
				Property root = parent != null ? parent.getDetectionParameters() : null;
				parameters.set("CHAINS", pChain.getParameters(root));
			}

			// FEATURE_TYPE is always 1 here; no control in this panel changes it.
			parameters.set("FEATURE_TYPE", 1);
			parameters.set("FEATURE_TOLERANCE", tTolerance.getText());
			parameters.setRange("FEATURE_MIN_THRESHOLD", "FEATURE_MAX_THRESHOLD", tThreshold.getText());
			parameters.setRange("FEATURE_MIN_POSITION", "FEATURE_MAX_POSITION", tPosition.getText());
			parameters.set("FEATURE_MODE", cbTypeSource.getSelectedIndex());
			parameters.set("FEATURE_MODE_POSITION", cbModePosition.getSelectedIndex());
			parameters.set("FEATURE_METHOD", cbMode.getSelectedIndex());
			parameters.set("FEATURE_SOURCE", cbSource.getSelectedItem());
		}
		return parameters;
	}

	public Property getTrackingParameters() {
		// Returns an empty Property when there is no tracking panel, so TRACKING is never written
		// as null.
		return pTracking != null ? pTracking.getParameters() : new Property();
	}

	/**
	 * Writes into a fresh Property, so no other keys are mixed in; empty when there is no
	 * association panel.
	 */
	public Property getAssociationParameters() {
		return pAssociation != null ? pAssociation.getParameters(new Property()) : new Property();
	}

	/**
	 * Builds the read-only summary tree for one morphology entry from stored parameters. The index
	 * is used only in the label.
	 */
	public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
		final boolean active = parameters.getB("ACTIVE", true);
		final int mode = parameters.getI("MODE", 0);
		// MODE holds the index chosen in FilterMode1, so it must stay within Bacteria.MODE_NAME. A
		// stored value outside it throws ArrayIndexOutOfBoundsException.
		final DefaultMutableTreeNode root = new IconNode("Morphology " + index + " [" + Bacteria.MODE_NAME[mode] + "] ", MJ.getIcon("setting"));

		// Each label is upper-cased to form its MIN_/MAX_ keys, so it must match the names passed
		// to setRange. For example, "Pole_Count" reads MIN_POLE_COUNT and MAX_POLE_COUNT and is
		// shown as "PoleCount".
		String[] label = { "Area", "Length", "Width", "Circularity", "Curvature", "Sinuosity",
				"Angularity", "Solidity", "Intensity", "Pole_Count", "Feature_Count" };

		IconNode node = new IconNode("Attributes", MJ.getIcon("attributes"));
		for (String l : label) {
			final String text = l.replace("_", "");
			// A missing min reads as 0 and a missing max as NaN, so an unset filter is not finite.
			final Range range = parameters.getRange("MIN_" + l.toUpperCase(), "MAX_" + l.toUpperCase(), 0, Double.NaN);
			IconNode subnode = new IconNode(text + " : " + range, MJ.getIcon("attribute"));
			boolean visible = range.isPositiveFinite();
			if ("Circularity".equals(l)) {
				// For circularity, min 0 with max 1, NaN or Double.MAX_VALUE counts as
				// unrestricted. The node is shown only when a bound differs from these.
				visible = range.min != 0 || (range.max != 1 && !Double.isNaN(range.max) && range.max != Double.MAX_VALUE);
			} else if ("Width".equals(l)) {
				Range rangeV = parameters.getRange("MIN_RANGE_WIDTH", "MAX_RANGE_WIDTH", 0, Double.NaN);
				if (rangeV.isPositiveFinite()) {
					// A set sub-range makes the parent attribute visible even when its own main
					// range is not set.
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
			// Attributes without a set range are left out of the tree. The Attributes node itself
			// is always added, even when it has no children.
			if (visible) node.add(subnode);
		}
		root.add(node);

		// Options are listed only when the entry is active and OPTION is set. ACTIVE defaults to
		// true, OPTION to false.
		if (active && parameters.getB("OPTION", false)) {
			node = new IconNode("Options", MJ.getIcon("setting"));
			// EXCLUDE_ON_EDGE and SHAPE default to true, so parameters missing these keys still
			// show them as active. The other options default to false.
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
			if (parameters.getB("FEATURE", false)) {
				DefaultMutableTreeNode segment = new IconNode("Features", MJ.getIcon("active"));
				// With no stored FEATURES, the Features node is added without children.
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

	public boolean isDarkBackground() {
		final ParentPanel pp = getParentPanel();
		// Without a parent panel, the background is treated as light.
		return pp != null ? pp.isDarkBackground() : false;
	}

}
