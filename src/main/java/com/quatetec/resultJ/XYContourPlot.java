package com.quatetec.resultJ;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * XY plot of a contour dataset: the binned values of its first series with their scale axes.
 */
public class XYContourPlot extends XYPlot {

    private static final long serialVersionUID = 1L;

    public XYContourPlot(ContourDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        // Only a contour dataset is accepted here.
        super(dataset, domainAxis, rangeAxis, renderer);
    }
}
