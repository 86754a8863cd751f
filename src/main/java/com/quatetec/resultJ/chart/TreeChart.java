/*
 * Shows a clustering tree as a chart and ties clicks on it to selection in the shared result
 * model. getChart asks getDataset for a TreeDataset, which is reused from the ResultData only when
 * no filter is given. It then wraps that dataset in a TreePlot drawn by the single TreeRenderer
 * the chart owns, and switches the paint-scale legend on or off from the tree's scale state. Chart
 * clicks and tree selection events both end in selectItem calls on the model. storeSeeds writes
 * the seeds of each displayed tree to files.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.JChart;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ScorableSeed;
import com.quatetec.resultJ.TreeDataset;
import com.quatetec.resultJ.TreeListener;
import com.quatetec.resultJ.TreeMouseEvent;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.TreePlot;
import com.quatetec.resultJ.TreeRenderer;
import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.TreeDisplayOptionPanel;
import com.quatetec.resultJ.panels.TreeOptionPanel;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Serializable;

import javax.swing.JPanel;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.AbstractDataset;

public class TreeChart extends ResultChart implements Serializable, TreeListener {
    public static String[] FIELDS = {"Tree", "Data", "", "", "", "Grid", "Criteria", "", "", "Lut", "", "", "", "", "", "", ""};
    public static String ICON = "tree_mini";
    public static final int CATEGORY = 7;
    public static final String[] OPTION_PANELS = {"TreeOptionPanel"};
    public TreeOptionPanel tOptionPanel;
    /**
     * Created once per chart and shared by getChart, getOptionPanel and getProperties, so settings
     * changed in the option panel apply to later redraws and are copied into the chart's
     * properties.
     */
    private TreeRenderer renderer;

    public TreeChart(Property p) {
        this(null, p);
    }

    public TreeChart(Result source, Property p) {
        super(source, p);
        renderer = new TreeRenderer(p, 0.3);
        renderer.setAnnotationActive(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefaultScaleAxes(ListOfScaleAxis listOfScaleAxes) {
        // Slot 0 gets an "Intensity" paint scale, whose data range getChart sets from the tree.
        listOfScaleAxes.set(0, new PaintScaleAxis("Intensity", this, parameters));
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.ResultChart#duplicate()
	 */

    @Override
    public ResultChart duplicate() {
        return new TreeChart(getResult(), getParameters());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Property getProperties(boolean isUpdated) {
        Property p = super.getProperties(isUpdated);
        // Writing the renderer's settings into the Property after the parent fills it keeps the
        // display options part of the chart's properties.
        renderer.setTo(p);
        return p;
    }

    @Override
    public JFreeChart getChart(ResultData data, Object filter) {
        TreeDataset dataset = getDataset(data, filter);
        AbstractTree tree = dataset.getTree();
        TreePlot plot = new TreePlot(dataset, renderer);
        JChart chart = new JChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ListOfScaleAxis listOfScaleAxes = dataset.getScaleAxes();
        // With an active tree scale, the legend is attached with background mode 1 and range 0
        // taken from tree.getRange(); otherwise the axes are deactivated and the mode is reset to
        // 0.
        if (tree.isScaleActive()) {
            listOfScaleAxes.setActive(true);
            listOfScaleAxes.setBackgroundMode(1);
            setScaleLegendToChart(chart, listOfScaleAxes);
            listOfScaleAxes.setDataRange(0, tree.getRange());
        } else {
            listOfScaleAxes.setActive(false);
            listOfScaleAxes.setBackgroundMode(0);
        }
        return chart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResultData getResultData() {
        return resultModel != null ? resultModel.getResultData(xAxis, null, null, null, groups, filter) : null;
    }

    public TreeDataset getDataset(ResultData data, Object filter) {
        setCount(0);
        if (data != null) {
            TreeParameters tp = new TreeParameters(this.parameters);
            TreeDataset dataset;
            AbstractDataset ad = data.getDataset(filter);
            // A stored TreeDataset is reused only for an unfiltered call, and then only receives
            // the current parameters; any filtered call builds a new tree, even though that result
            // is also stored under its filter.
            if (ad != null && ad instanceof TreeDataset && filter == null) {
                dataset = (TreeDataset) ad;
                dataset.getTree().updateParameters(tp);
            } else {
                // The new tree uses the first scorable set for this filter and registers this
                // chart as listener so its events reach selectItem; setRatio is called before the
                // dataset wraps the tree.
                AbstractTree tree = new AbstractTree(data.getScorable(0, filter), tp);
                tree.addTreeListener(this);
                tree.setRatio();
                dataset = new TreeDataset(tree, data, getListOfScaleAxes());
                data.setDataset(filter, dataset);
            }
            return dataset;
        }
        // With no data an empty TreeDataset is returned, so callers get a non-null dataset.
        return new TreeDataset();
    }

    @Override
    public void chartMouseClicked(ChartMouseEvent event) {
        Plot plot = event.getChart().getPlot();
        if (plot instanceof TreePlot) {
            TreePlot treePlot = (TreePlot) plot;
            TreeDataset dataset = treePlot.getDataset();
            if (dataset != null) {
                Tree tree = dataset.getTree();
                MouseEvent trigger = event.getTrigger();
                TreeMouseEvent treeEvent = tree.getTreeMouseEvent(trigger);
                ResultModel model = getResultModel();
                if (model != null) {
                    // Ctrl-click uses the two-argument selectItem with true, a plain click the
                    // one-argument form; selectItem below applies the same rule to events raised
                    // by the tree itself.
                    if (trigger.isControlDown()) {
                        model.selectItem(treeEvent.getObjects(), true);
                    } else {
                        model.selectItem(treeEvent.getObjects());
                    }
                }
            }
        }
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.TreeListener#selectItem(com.quatetec.resultJ.TreeMouseEvent)
	 */

    @Override
    public void selectItem(TreeMouseEvent treeEvent) {
        MouseEvent trigger = treeEvent.getTrigger();
        ResultModel model = getResultModel();
        if (model != null) {
            if (trigger.isControlDown()) {
                model.selectItem(treeEvent.getObjects(), true);
            } else {
                model.selectItem(treeEvent.getObjects());
            }
        }
    }

    public TreeRenderer getRenderer() {
        return renderer;
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel panel = new TreeDisplayOptionPanel(renderer);
        panel.setName("Tree");
        return panel;
    }

    /**
     * Stores the seeds of every tree chart; a directory gets a "treeChart" base name,
     * several charts get a numbered suffix.
     */
    public void storeSeeds(String dataFile) {
        // Trace: dataFile "out/res" (not a directory, no dot) with three charts, two of them
        // trees, gives "out/res_1.seed" and "out/res_2.seed". chartCount counts all charts, so a
        // single tree among several still gets "_1". Any dot in the path, even in a directory
        // name, drops the ".seed" extension.
        ResultChart.Chart[] list = getCharts(false);
        File currentFile = new File(dataFile);
        String baseName = currentFile.isDirectory() ? currentFile.getAbsolutePath() + File.separator + "treeChart" : dataFile;
        String suffix = (dataFile.contains(".")) ? "" : ".seed";
        int treeCount = 1;
        int chartCount = list.length;
        for (ResultChart.Chart chart : list) {
            Plot plot = chart.getPlot();
            if (plot instanceof TreePlot) {
                TreePlot treePlot = (TreePlot) plot;
                TreeDataset dataset = treePlot.getDataset();
                if (dataset != null) {
                    Tree tree = dataset.getTree();
                    if (tree != null) {
                        ScorableSeed seeds = tree.getSeeds();
                        seeds.setHeading(xAxis.heading);
                        String file = (chartCount > 1) ? baseName + "_" + (treeCount) : baseName;
                        seeds.store(file + suffix);
                        treeCount++;
                    }
                }
            }
        }
    }


}
