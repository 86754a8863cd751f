/*
 * Renderer state that keeps the rectangles recorded while category items are drawn. They can be
 * read back as an array after rendering and cleared with reset before the state is reused.
 */
package com.quatetec.resultJ.chart;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.CategoryItemRendererState;

public class ProfileItemRendererState extends CategoryItemRendererState {
    private ArrayList<Rectangle2D> boxes;

    public ProfileItemRendererState(PlotRenderingInfo pri) {
        super(pri);
        boxes = new ArrayList();
    }

    public void reset() {
        boxes.clear();
    }

    public void add(Rectangle2D rectangle) {
        boxes.add(rectangle);
    }

    public Rectangle2D[] getBoxes() {
        return (Rectangle2D[]) boxes.toArray(new Rectangle2D[0]);
    }
}
