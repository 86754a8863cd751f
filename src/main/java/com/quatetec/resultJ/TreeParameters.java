package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Settings of a clustering tree, read from the TREE_* keys written by the tree option panel:
 * scoring mode, statistic used to combine merged items, merge threshold, occurrence filter and
 * outliers, seeds file, and what is drawn under the leaves.
 */
public class TreeParameters implements Serializable {

    /**
     * Clusters are joined by average linkage: the distance to a merged cluster is the
     * size-weighted mean of the distances to its two parts.
     */
    public static final String[] LINKAGE_NAME = {"Average"};
    public static final String[] STATISTIC_NAME = Geometry.STATISTIC_NAME;

    public int mode;
    public int stat;
    public double threshold;
    public Range occurence;
    public boolean outlier;
    public String lut;
    public DrawingOption drawing;
    private final String information;
    private final String seedPath;

    private static final long serialVersionUID = 1L;

    public TreeParameters() {
        this(new Property());
    }

    public TreeParameters(Property property) {
        // A null property gives every default.
        Property p = property != null ? property : new Property();
        mode = p.getI("TREE_MODE", 0);
        stat = p.getI("TREE_STAT", 0);
        threshold = p.getD("TREE_THRESHOLD", 0);
        // By default the range runs from 0 to infinity, so no item is filtered out.
        occurence = p.getRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", 0, Double.POSITIVE_INFINITY);
        outlier = p.getB("TREE_OUTLIERS", false);
        lut = p.getS("LUT", "");
        information = p.getS("TREE_INFORMATION", TreeCluster.INFORMATION_COUNT);
        seedPath = p.getS("TREE_SEED_PATH", "");
        // Drawing options are not read from the property; each instance starts with new ones.
        drawing = new DrawingOption();
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * A threshold of 0 (the default) means no merging, no filtering and no seeds.
     */
    public boolean isThresholdActive() {
        // A negative threshold counts as inactive, like 0.
        return threshold > 0;
    }

    public String getInformation() {
        return information;
    }

    public String getSeedPath() {
        return seedPath;
    }

    public DrawingOption getDrawingOptions() {
        return drawing;
    }
}
