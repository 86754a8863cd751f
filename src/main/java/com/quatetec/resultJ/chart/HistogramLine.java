/*
 * Draws a histogram as a line or area series on the XYScatter base. getDataset builds one
 * ResultBin from the column-1 objects of all the data and the two options, so every series shares
 * the same bins. getXYSeries then turns each bin into an XYObjectItem holding the bin value, its
 * count or proportion, and the objects that fell into it. getRenderer picks the XYAreaRenderer
 * style from the checkboxes.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.XYObjectItem;

import java.io.Serializable;
import java.util.Arrays;

import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A histogram represented by a single line.
 * 
 */
public class HistogramLine extends XYScatter implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String ICON = "Histo2_icon";
	public static String[] FIELDS = { "HistoLine", "", "Data", "", "Series", "Grid", "Criteria", "Legend", "Colors" };
	public static String[] CHECKBOXES = { "Shape", "Line", "Area", "Normalize" };
	public static boolean[] CHECKBOXES_DEFAULT = { false, true, false, false };
	public static String[] OPTIONS = { "bin#", "range" };
	public static String[] OPTIONS_DEFAULT = { "10", "auto" };

	public HistogramLine(Property params) {
		this(null, params);
	}

	public HistogramLine(Result result, Property params) {
		super(result, params);
	}

	@Override
	public ResultChart duplicate() {
		return new HistogramLine(result, parameters);
	}

	/**
	 * The binned column-1 values lie along x, so the x axis takes the label of axis 1.
	 */
	@Override
	public String getLabelXAxis() {
		return getLabelAxis(1);
	}

	@Override
	public String getLabelYAxis() {
		return isRelative() ? "Proportion" : "Frequency";
	}

	public boolean isRelative() {
		return isActive("Normalize");
	}

	@Override
	public XYItemRenderer getRenderer() {
		// Area wins over Line. With Area on, the style is AREA_AND_SHAPES if Shape is on and AREA
		// otherwise. With only Line, it is LINES, or SHAPES_AND_LINES if Shape is also on. With
		// only Shape it is SHAPES, and with none it stays AREA.
		int type = XYAreaRenderer.AREA;
		if (isActive("Area")) {
			type = isActive("Shape")
				? XYAreaRenderer.AREA_AND_SHAPES
				: XYAreaRenderer.AREA;
		} else if (isActive("Line")) {
			type = (!isActive("Shape") && !isActive("Area"))
				? XYAreaRenderer.LINES
				: isActive("Shape")
					? XYAreaRenderer.SHAPES_AND_LINES
					: type;
		} else if (isActive("Shape")) {
			type = XYAreaRenderer.SHAPES;
		}
		return new XYAreaRenderer(type);
	}

	@Override
	public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object group) {
		// A passed-in dataset is emptied and reused rather than replaced.
		if (dataset != null) {
			dataset.removeAllSeries();
		} else {
			dataset = new XYSeriesCollection();
		}
		setCount(0);
		if (data != null) {
			int count = 0;
			ResultBin bin = new ResultBin(data.getO(1), parameters.getS("OPTION_2", "auto"), parameters.getS("OPTION_1", "auto"));
			for (Object serie : data.series()) {
				double[] d = data.getD(1, serie, group);
				count += Geometry.removeNullValues(d).length;
				dataset.addSeries(getXYSeries(serie, data, d, data.getP(serie, group), bin, false));
			}
			setCount(count);
		}
		return dataset;
	}

	public XYSeries getXYSeries(Object serie, ResultData data, double[] array, Object[] pArray, ResultBin bin, boolean mirror) {
		double[] values = Geometry.removeNullValues(array);
		XYSeries series = new XYSeries(data.getCategoryHeading(serie, values.length), false);
		int b = bin.getBinCount();
		double[] p = new double[b];
		int[] bCount = new int[b];
		// Each bin row is sized to the full input length so any bin can hold every item. copyOf
		// later trims each row to its count.
		Object[][] bObject = new Object[b][array.length];
		int count = 0;
		double[] bValue = bin.getBinValues();
		Arrays.fill(p, 0);
		Arrays.fill(bCount, 0);
		for (int i = 0; i < array.length; i++) {
			if (!Double.isNaN(array[i])) {
				int x = bin.getIndex(array[i]);
				// A value whose bin index falls outside 0 to b-1 is skipped and left out of count.
				if (x >= 0 && x < p.length) {
					p[x]++;
					// pArray is read at the raw index i, so it must be at least as long as array.
					bObject[x][bCount[x]++] = pArray[i];
					count++;
				}
			}
		}
		if (isRelative()) {
			for (int i = 0; i < p.length; i++) {
				// Divides by the number of binned values. For example, three values in bin 0 and
				// one in bin 2 give 0.75, 0 and 0.25.
				p[i] /= count;
			}
		}
		for (int i = 0; i < b; i++) {
			XYObjectItem item = new XYObjectItem(bValue[i], p[i], Arrays.copyOf(bObject[i], bCount[i]));
			series.add(item);
		}
		// Mirroring appends the bins again in reverse order with negated heights, so the series
		// runs back along x below the axis.
		if (mirror) {
			for (int i = 0; i < b; i++) {
				XYObjectItem item = new XYObjectItem(bValue[b - i - 1], -p[b - i - 1], Arrays.copyOf(bObject[b - i - 1], bCount[b - i - 1]));
				series.add(item);
			}
		}
		return series;
	}

}
