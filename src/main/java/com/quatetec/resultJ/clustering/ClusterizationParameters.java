package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Settings of one clusterization of the result rows, read from the property written by the
 * clusterize panel (METHOD, VALUE_HEADING, LUT and the KMEANS_* and DBSCAN_* keys).
 */
public class ClusterizationParameters implements Serializable {

    public static final String[] CLUSTERIZATION_MODE = {"kmeans++", "fuzzyKmeans", "DBScan", "hierachical"};

    public static final int COLOR_MODE_DEFAULT = 0;

    private final boolean active;
    private final int colorMode;

    private static final long serialVersionUID = 1L;

    public ClusterizationParameters(Property property) {
        Property p = property != null ? property : new Property();
        active = p.getB("ACTIVE", true);
        colorMode = p.getI("COLOR_MODE", COLOR_MODE_DEFAULT);
    }

    public static ClusterizationParameters[] toArray(Property[] properties) {
        ClusterizationParameters[] array = new ClusterizationParameters[properties.length];
        for (int i = 0; i < properties.length; i++) {
            array[i] = new ClusterizationParameters(properties[i]);
        }
        return array;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True for every colour mode except the default one.
     */
    public boolean isOverlayColorItemActive() {
        return colorMode > COLOR_MODE_DEFAULT;
    }

    /**
     * Clusters the active rows of the model and writes the cluster of each row into a new column;
     * returns the label of that column.
     */
    public String clusterize(EditListTableModel model, int index) {
        throw new UnsupportedOperationException("gap: ClusterizationParameters.clusterize");
    }

    /**
     * Panel showing the clusters found with these settings.
     */
    public JPanel getPanel(EditListTableModel model) {
        throw new UnsupportedOperationException("gap: ClusterizationParameters.getPanel");
    }
}
