/*
 * Plots coordinate pairs: each series row of the result data yields XYCoord entries whose x and y
 * become points of one XYSeries, and each point carries its per-item object. Axis labels come from
 * the coordinates themselves and are stored in fields, which the label getters return once
 * getDataset has run.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYCoord;
import com.quatetec.resultJ.XYObjectItem;

import java.io.Serializable;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYScatterCoord extends XYScatter implements Serializable {

	public static String[] FIELDS = { "XYCoord", "", "", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "",
			"", "", "", "Coord" };
	public static String[] CHECKBOXES = {};
	public static boolean[] CHECKBOXES_DEFAULT = {};
	public static String ICON = "XYCoord_icon";
	private static final long serialVersionUID = 1L;
	/**
	 * These hold the defaults until a coordinate with its own label is read; the last non-null
	 * label seen wins and persists across later dataset builds.
	 */
	private String xLabel = "x", yLabel = "y";

	public XYScatterCoord(Property property) {
		super(null, property);
	}

	public XYScatterCoord(Result result, Property property) {
		super(result, property);
	}

	public ResultChart duplicate() {
		return new XYScatterCoord(result, parameters);
	}

	public String getLabelXAxis() {
		return xLabel;
	}

	public String getLabelYAxis() {
		return yLabel;
	}

	public ResultData getResultData() {
		// Column 0 of the query is coordAxis; returns null when no model is set.
		return (resultModel != null) ? resultModel.getResultData(coordAxis, yAxis, null, series, groups, filter) : null;
	}

	public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData resultData, Object itemParams) {
		// An existing collection is cleared and reused; otherwise a new one is created.
		if (dataset != null)
			dataset.removeAllSeries();
		else
			dataset = new XYSeriesCollection();
		// Reset first so the count is 0 when resultData is null; afterwards it holds the number of
		// XYCoord points across all series.
		setCount(0);
		if (resultData != null) {
			int count = 0;
			for (Object rowKey : resultData.series()) {
				Object[] c0 = resultData.getO(0, rowKey, itemParams);
				resultData.getO(1, rowKey, itemParams);
				// Auto-sort is off, so points keep their data order.
				XYSeries s = new XYSeries(resultData.getCategoryHeading(rowKey, c0.length), false);
				// p is indexed in step with c0, so it must have at least as many entries.
				Object[] p = resultData.getP(rowKey, itemParams);
				for (int i = 0; i < c0.length; i++)
					if (c0[i] instanceof XYCoord) {
						XYCoord xy = (XYCoord) c0[i];
						count++;
						Object x = xy.getX();
						Object y = xy.getY();
						// Non-numeric coordinates become NaN instead of being dropped.
						double xv = (x instanceof Number) ? ((Number) x).doubleValue() : Double.NaN;
						double yv = (y instanceof Number) ? ((Number) y).doubleValue() : Double.NaN;
						s.add(new XYObjectItem(xv, yv, p[i]));
						if (xy.getXLabel() != null)
							xLabel = xy.getXLabel();
						if (xy.getYLabel() != null)
							yLabel = xy.getYLabel();
					}
				dataset.addSeries(s);
			}
			setCount(count);
		}
		return dataset;
	}
}
