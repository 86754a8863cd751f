package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.ui.RectangleEdge;

/**
 * Category axis that draws a clustering tree of its categories in the annotation band between its
 * labels and the plot. The band takes annotationRatio of the plot area, and only while a tree is
 * set.
 */
public class TreeAxis extends GridAxis {

    private final TreeRenderer renderer;
    private Tree tree;
    private double annotationRatio;

    private static final long serialVersionUID = 1L;

    public TreeAxis(String label, Property property) {
        super(label, property);
        renderer = new TreeRenderer(property, 0.3);
        annotationRatio = 0.2;
    }

    /**
     * Sets the tree drawn along the axis of plot; null removes it.
     */
    public void addTree(Tree tree, CategoryPlot plot) {
        this.tree = tree;
        fireChangeEvent();
    }

    public TreeRenderer getRenderer() {
        return renderer;
    }

    @Override
    public boolean isAnnotationActive() {
        // A ratio of 0 or less hides the band even with a tree set, and getAnnotationRatio then
        // reports 0 so no room is kept.
        return tree != null && annotationRatio > 0;
    }

    @Override
    public double getAnnotationRatio() {
        return isAnnotationActive() ? annotationRatio : 0.0;
    }

    @Override
    public void setAnnotationRatio(double ratio) {
        // Listeners are told only on a real change, so setting the same ratio again triggers no
        // redraw.
        if (ratio != annotationRatio) {
            annotationRatio = ratio;
            fireChangeEvent();
        }
    }

    @Override
    public void drawAnnotation(Graphics2D g2, Rectangle2D area, RectangleEdge edge, Plot plot) {
        if (tree instanceof AbstractTree) {
            ((AbstractTree) tree).draw(g2, area, edge, renderer);
        } else if (tree != null) {
            // Other trees draw on a copy moved to the band's corner, so they start at 0,0 and g2's
            // transform is left as it was.
            Graphics2D g = (Graphics2D) g2.create();
            g.translate(area.getX(), area.getY());
            tree.draw(g, (int) area.getWidth(), (int) area.getHeight());
            g.dispose();
        }
    }
}
