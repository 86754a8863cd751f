/*
 * Defines a swarm plot as a configuration of the shared BoxAndWhisker chart: it supplies its field
 * and checkbox labels, a copy method and the default styling slots for each series, and leaves
 * data building and drawing to the parent class.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.ShapePointColor;
import com.quatetec.resultJ.StrokeLineColor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class SwarmPlot extends BoxAndWhisker implements Serializable {
    public static String[] FIELDS = {"SwarmPlot", "", "Data", "Category", "Series", "Grid", "Criteria", "Legend", "Colors"};
    public static String[] CHECKBOXES = {"LogAxis", "GridSeries", "OverlapSeries"};
    /**
     * Matched by index with CHECKBOXES, so only GridSeries starts checked.
     */
    public static boolean[] CHECKBOXES_DEFAULT = {false, true, false};
    public static String ICON = "swarmplot_icon";
    private static final long serialVersionUID = 1L;

    public SwarmPlot(Property p) {
        this(null, p);
    }

    public SwarmPlot(Result source, Property p) {
        super(source, p, 4);
    }

	/* (non-Javadoc)
     * @see com.quatetec.resultJ.chart.BoxAndWhisker#duplicate()
	 */

    @Override
    public ResultChart duplicate() {
        return new SwarmPlot(result, parameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SeriesField[] getSeriesFields() {
        // Six styling slots in a fixed order; compared with SuperPlot there are box, fill and
        // median-line slots instead of violin and whisker slots, and the mean marker uses plain
        // black rather than an automatic color.
        ArrayList<SeriesField> list = new ArrayList<SeriesField>();
        list.add(new SeriesField("color", new AutoColor()));
        list.add(new SeriesField("box", new StrokeLineColor(0, Color.BLACK)));
        list.add(new SeriesField("median", new StrokeLineColor(1, Color.BLACK)));
        list.add(new SeriesField("fill", new AutoColor(0)));
        list.add(new SeriesField("shape", new ShapePointColor(1, new AutoColor())));
        list.add(new SeriesField("mean", new ShapePointColor(-1, Color.BLACK)));

        return list.toArray(new SeriesField[0]);
    }
}
