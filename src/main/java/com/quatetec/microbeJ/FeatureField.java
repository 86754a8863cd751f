package com.quatetec.microbeJ;

/**
 * One entry of the feature kind list: the position of the kind in FEATURE_TYPE and the instance
 * that describes it. The panel asks it which settings to show.
 */
public class FeatureField {

	/**
	 * Equal to the list position when built by Feature.getFeatureFields.
	 */
	private final int index;
	private final Feature feature;

	public FeatureField(int index, Feature feature) {
		this.index = index;
		this.feature = feature;
	}

	public int getIndex() {
		return index;
	}

	public String[] getSources() {
		return feature.getSources();
	}

	public String[] getModeLabels(int sourceIndex) {
		return feature.getModeLabels(sourceIndex);
	}

	/**
	 * A kind's default stroke doubles as the default profile thickness shown in the panel.
	 */
	public int getDefaultThickness() {
		return feature.getDefaultStroke();
	}

	public boolean isDebugActive() {
		return feature.isDebugActive();
	}

	/**
	 * The profile tolerance applies to kinds detected on a profile.
	 */
	public boolean isToleranceActive() {
		return feature.isProfileActive();
	}

	/**
	 * The threshold offset applies to kinds detected by thresholding.
	 */
	public boolean isOffsetActive() {
		return feature.isThresholdActive();
	}

	public boolean isRangeActive() {
		return feature.isRangeActive();
	}

	public boolean isPositionActive() {
		return feature.isPositionActive();
	}

	/**
	 * The combo box shows the title of the kind.
	 */
	@Override
	public String toString() {
		return feature.getTitle();
	}
}
