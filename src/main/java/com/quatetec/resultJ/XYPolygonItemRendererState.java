/*
 * Renderer state that gathers the shapes drawn during a pass into one path, so they can later be
 * used as a single Shape.
 */
package com.quatetec.resultJ;

import java.awt.Shape;
import java.awt.geom.Path2D;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.xy.XYItemRendererState;

public class XYPolygonItemRendererState extends XYItemRendererState {

    public Path2D path;

    public XYPolygonItemRendererState(PlotRenderingInfo info) {
        super(info);
        path = new Path2D.Float();
    }

    public void addShape(Shape shape) {
        // With connect set to false each shape stays a separate subpath instead of being joined to
        // the previous one.
        path.append(shape, false);
    }

    public Shape getShape() {
        return path;
    }
}
