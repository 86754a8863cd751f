package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Options used when an image is opened through the Bio-Formats importer: series handling and ROI
 * import. Without settings, all series are opened and concatenated and no ROI is imported, as when
 * no options are given at all.
 */
public class BioformatsParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean openAllSeries;
	private final boolean concatenate;
	private final boolean importRoi;
	private final String importRoiMode;
	private final boolean roiOverride;

	public BioformatsParameters() {
		this(null);
	}

	/**
	 * Reads the settings saved by the Bio-Formats option panel; missing keys take the defaults.
	 */
	public BioformatsParameters(Property parameters) {
		// Null settings give all the defaults.
		Property p = parameters != null ? parameters : new Property();
		// All series are opened and concatenated unless the settings say otherwise.
		openAllSeries = p.getB("BIOFORMATS_OPEN_ALL_SERIES", true);
		concatenate = p.getB("BIOFORMATS_CONCATENATE", true);
		importRoi = p.getB("BIOFORMATS_IMPORT_ROI", false);
		// The mode is kept as text, exactly as stored.
		importRoiMode = p.getS("BIOFORMATS_IMPORT_ROI_MODE", "ROI manager");
		roiOverride = p.getB("BIOFORMATS_ROI_OVERRIDE", false);
	}

	public boolean openAllSeries() {
		return openAllSeries;
	}

	public boolean isConcatenate() {
		return concatenate;
	}

	public boolean isImportRoi() {
		return importRoi;
	}

	public String getImportRoiMode() {
		return importRoiMode;
	}

	/**
	 * Whether the ROI manager is cleared before the ROIs of a file are added to it.
	 */
	public boolean isRoiOverride() {
		return roiOverride;
	}
}
