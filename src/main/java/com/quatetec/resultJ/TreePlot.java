/*
 * Draws the tree of its TreeDataset over the whole plot area inside the insets, using the settings
 * of the given TreeRenderer. A null dataset or a null tree leaves only the background and the
 * outline.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Plot that draws the tree of a TreeDataset over the whole plot area, with the leaves' shapes and
 * information below the branches.
 */
public class TreePlot extends Plot {

    private final TreeDataset dataset;
    private final TreeRenderer renderer;

    private static final long serialVersionUID = 1L;

    public TreePlot(TreeDataset dataset, TreeRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public TreeDataset getDataset() {
        return dataset;
    }

    @Override
    public String getPlotType() {
        return "Tree Plot";
    }

    @Override
    public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState, PlotRenderingInfo info) {
        // The plot area is recorded before the insets are trimmed and the data area after, so info
        // holds both.
        if (info != null) {
            info.setPlotArea(area);
        }
        getInsets().trim(area);
        if (info != null) {
            info.setDataArea(area);
        }
        drawBackground(g2, area);
        AbstractTree tree = dataset != null ? dataset.getTree() : null;
        if (tree != null) {
            Shape savedClip = g2.getClip();
            // Clipping keeps the tree inside the area, and the old clip is put back before the
            // outline so the outline is drawn unclipped.
            g2.clip(area);
            tree.draw(g2, area, RectangleEdge.TOP, renderer);
            g2.setClip(savedClip);
        }
        drawOutline(g2, area);
    }
}
