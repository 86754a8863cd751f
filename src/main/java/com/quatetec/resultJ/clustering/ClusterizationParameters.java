package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.ColorScale;
import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultTree;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.TreeCluster;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TypeParameters;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.Clusterer;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.FuzzyKMeansClusterer;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.clustering.MultiKMeansPlusPlusClusterer;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Settings of one clusterization of the result rows, read from the property written by the
 * clusterize panel (METHOD, VALUE_HEADING, LUT and the KMEANS_* and DBSCAN_* keys).
 */
public class ClusterizationParameters implements Serializable {

    /**
     * In the order of the clusterize panel's methods 0 to 4 (the third one repeats k-means++
     * KMEANS_ITERATION times and keeps the best).
     */
    public static final String[] CLUSTERIZATION_MODE = {"kmeans++", "fuzzyKmeans", "multiKmeans++", "DBScan", "hierachical"};

    /**
     * isOverlayColorItemActive is true for any colour mode above this one.
     */
    public static final int COLOR_MODE_DEFAULT = 0;

    private final boolean active;
    private final int colorMode;
    private final Property property;
    private final int method;
    private final String[] headings;
    private final String filter;
    private final String lut;
    private final String scorable;
    /**
     * Transient, so they are not serialized; every getClusters call rebuilds noise, and the
     * hierarchical method rebuilds tree.
     */
    private transient AbstractTree tree;
    private transient List<EditListItem> noise;

    private static final long serialVersionUID = 1L;

    public ClusterizationParameters(Property property) {
        Property p = property != null ? property : new Property();
        // Settings are active unless ACTIVE is false.
        active = p.getB("ACTIVE", true);
        colorMode = p.getI("COLOR_MODE", COLOR_MODE_DEFAULT);
        this.property = p;
        method = p.getI("METHOD", 0);
        ArrayList<String> list = new ArrayList<>();
        // Null, empty and "*none*" headings are dropped, so the positions of the remaining
        // headings shift.
        for (String heading : (String[]) p.get("VALUE_HEADING", new String[0])) {
            if (heading != null && !heading.isEmpty() && !"*none*".equals(heading)) {
                list.add(heading);
            }
        }
        headings = list.toArray(new String[0]);
        filter = p.getS("FILTER", "");
        lut = p.getS("LUT", "Grays");
        scorable = p.getS("SCORABLE", "");
    }

    /**
     * A null property gives the default settings.
     */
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
     * returns the label of that column. Clusters are numbered from 1; a row that DBScan leaves out
     * gets 0, and a row without the values (or outside the filter) gets none.
     */
    public String clusterize(EditListTableModel model, int index) {
        String label = "CLUSTER_" + (index + 1);
        List<List<EditListItem>> clusters = getClusters(model);
        // The scale spans 0 to the number of clusters. Cluster k is painted with value k + 1.
        ColorScale scale = new ColorScale(0, clusters.size());
        scale.setLut(lut);
        for (int k = 0; k < clusters.size(); k++) {
            for (EditListItem item : clusters.get(k)) {
                item.set(label, k + 1);
                TypeParameters.setColorToItem(colorMode, (Color) scale.getPaint(k + 1), item);
            }
        }
        // Only DBScan's leftover rows are written, with 0. Other methods leave them without a
        // value.
        if (method == 3) {
            for (EditListItem item : noise) {
                item.set(label, 0);
            }
        }
        return label;
    }

    /**
     * Panel showing the clusters found with these settings: the tree of the hierarchical method,
     * otherwise the rows on their first two values, one colour per cluster.
     */
    public JPanel getPanel(EditListTableModel model) {
        List<List<EditListItem>> clusters = getClusters(model);
        // getClusters runs first even for the tree, because it builds the tree.
        if (method == 4) {
            // The tree panel's menu (Copy, Save as, Layout, Properties) acts through a ResultTree.
            return tree != null ? tree.getPanel(new ResultTree(null, property)) : new JPanel();
        }
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int k = 0; k < clusters.size(); k++) {
            XYSeries series = new XYSeries("Cluster " + (k + 1));
            for (EditListItem item : clusters.get(k)) {
                // Without headings no point is ever valid, so clusters is empty here and
                // headings[0] is not read.
                double x = Property.toDouble(item.get(headings[0]));
                // With a single heading the point is plotted as (x, x), on the diagonal.
                series.add(x, headings.length > 1 ? Property.toDouble(item.get(headings[1])) : x);
            }
            dataset.addSeries(series);
        }
        JFreeChart chart = ChartFactory.createScatterPlot("", headings.length > 0 ? headings[0] : "",
                headings.length > 1 ? headings[1] : "", dataset, PlotOrientation.VERTICAL, true, false, false);
        ColorScale scale = new ColorScale(0, clusters.size());
        scale.setLut(lut);
        for (int k = 0; k < clusters.size(); k++) {
            chart.getXYPlot().getRenderer().setSeriesPaint(k, scale.getPaint(k + 1));
        }
        return new ChartPanel(chart);
    }

    /**
     * The rows of each cluster. The active rows that pass the filter are clustered on the values
     * of their headings (all numbers), or for the hierarchical method on their scorable value.
     */
    private List<List<EditListItem>> getClusters(EditListTableModel model) {
        List<List<EditListItem>> clusters = new ArrayList<>();
        noise = new ArrayList<>();
        Criteria criteria = new Criteria(filter);
        ArrayList<DoublePoint> points = new ArrayList<>();
        ArrayList<EditListItem> items = new ArrayList<>();
        ArrayList<Scorable> scorables = new ArrayList<>();
        for (Data item : model.getActiveData()) {
            // The filter applies only when its criteria are active.
            if (criteria.isActive() && !item.fit(criteria)) {
                continue;
            }
            // The hierarchical method ignores the headings. Rows whose scorable value is not a
            // Scorable are left out.
            if (method == 4) {
                Object o = item.get(scorable);
                if (o instanceof Scorable) {
                    scorables.add((Scorable) o);
                }
                continue;
            }
            double[] values = new double[headings.length];
            // A row is kept only if every heading gives a number. One NaN drops the whole row.
            boolean valid = headings.length > 0;
            for (int i = 0; i < headings.length; i++) {
                values[i] = Property.toDouble(item.get(headings[i]));
                valid &= !Double.isNaN(values[i]);
            }
            if (valid) {
                points.add(new DoublePoint(values));
                items.add(item);
            }
        }
        if (method == 4) {
            // Noise stays empty for the tree. Each tree item yields one cluster of its parent
            // rows.
            tree = new AbstractTree(scorables.toArray(new Scorable[0]), new TreeParameters(property));
            for (TreeCluster cluster : tree.getItems()) {
                List<EditListItem> list = new ArrayList<>();
                for (EditListItem item : cluster.getParentItems()) {
                    list.add(item);
                }
                clusters.add(list);
            }
            return clusters;
        }
        // Stored as a double and truncated, so 3.7 gives 3 clusters.
        int count = (int) property.getD("KMEANS_COUNT", 2);
        // The k-means clusterers of Commons Math reject fewer points than clusters, so no clusters
        // are returned in that case. DBScan has no cluster count and is exempt.
        if (points.isEmpty() || (method != 3 && points.size() < count)) {
            return clusters;
        }
        Clusterer<DoublePoint> clusterer;
        switch (method) {
            case 1:
                double fuzziness = property.getD("KMEANS_FUZZINESS", 2);
                // The fuzzy clusterer requires a fuzziness above 1, so 1 or less is replaced with
                // 2.
                clusterer = new FuzzyKMeansClusterer<>(count, fuzziness > 1 ? fuzziness : 2);
                break;
            case 2:
                clusterer = new MultiKMeansPlusPlusClusterer<>(new KMeansPlusPlusClusterer<>(count),
                        Math.max(1, (int) property.getD("KMEANS_ITERATION", 10)));
                break;
            case 3:
                clusterer = new DBSCANClusterer<>(property.getD("DBSCAN_RADIUS", 0), (int) property.getD("DBSCAN_MINPOINT", 2));
                break;
            default:
                clusterer = new KMeansPlusPlusClusterer<>(count);
                break;
        }
        // Flags which points have been placed. The points left unflagged become noise.
        boolean[] clustered = new boolean[points.size()];
        for (Cluster<DoublePoint> cluster : clusterer.cluster(points)) {
            List<EditListItem> list = new ArrayList<>();
            for (DoublePoint point : cluster.getPoints()) {
                // Matched by identity, so rows with equal values each land in their own cluster.
                int i = indexOf(points, point, clustered);
                clustered[i] = true;
                list.add(items.get(i));
            }
            clusters.add(list);
        }
        for (int i = 0; i < clustered.length; i++) {
            if (!clustered[i]) {
                noise.add(items.get(i));
            }
        }
        return clusters;
    }

    /**
     * The first point not yet placed that is the same object, so rows with equal values keep
     * their own cluster.
     */
    private static int indexOf(List<DoublePoint> points, DoublePoint point, boolean[] clustered) {
        for (int i = 0; i < points.size(); i++) {
            if (!clustered[i] && points.get(i) == point) {
                return i;
            }
        }
        // When no unplaced identical object remains, this falls back to the first equal point.
        return points.indexOf(point);
    }
}
