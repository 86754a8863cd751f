/*
 * Builds a statistics chart on an XY plot. For each series the y values are grouped by their
 * distinct x values, each group is reduced by Geometry to a StatItem, and the result is drawn by
 * an XYStatErrorRenderer that adds error bars, deviation bands or points as the deviation mode
 * selects. getChart fills or rebuilds the dataset through getDataset and wires up the axes,
 * renderer and theme. getSeriesFields declares per-series styling entries that updateSeriesColor
 * then pushes into the renderer, so the two must use the same keys.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.NumberAxisExtended;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.SeriesLabel;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.StatItem;
import com.quatetec.resultJ.StrokeLine;
import com.quatetec.resultJ.XYObjectIntervalDataItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYIntervalSeriesCollection;

public class XYScatterStat extends XYScatter implements Serializable
{

  /**
   * Holds the last dataset built by getChart, which is cleared and reused on the next call unless
   * multiChart is set; it is transient, so it is not serialized and is null after deserialization.
   */
  public transient XYIntervalSeriesCollection dataset;



  public static String[] FIELDS = {"XYStat", "X axis", "Y axis", "Category", "Series", "Grid", "Criteria", "Legend", "Colors",  "", "Stat", "", "", "Deviation"};
  public static String[] CHECKBOXES = {"Spline", "Continuous"};
  public static boolean[] CHECKBOXES_DEFAULT = {false, false};
  public static String ICON = "XYStat_icon";
  private static final long serialVersionUID = 1L;

  public XYScatterStat(Property parameters) {
    this(null, parameters);
  }

  public XYScatterStat(Result container, Property parameters) {
    super(container, parameters);
  }

  public ResultChart duplicate() {
    return new XYScatterStat(result, parameters);
  }

  public JFreeChart getChart(ResultData rd, Object f) {
    // With multiChart a fresh dataset is made on each call, so charts do not share one dataset or
    // clear each other's data.
    dataset = getDataset(multiChart ? null : dataset, rd, f);
    NumberAxis xAxis = new NumberAxisExtended(getLabelXAxis());
    // Axes are not forced to include zero, so they fit the data range.
    xAxis.setAutoRangeIncludesZero(false);
    NumberAxis yAxis = new NumberAxisExtended(getLabelYAxis());
    yAxis.setAutoRangeIncludesZero(false);
    XYItemRenderer renderer = getRenderer();
    XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
    plot.setOrientation(orientation);
    renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());
    setPolygons(plot);
    JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    ChartUtils.applyCurrentTheme(chart);
    return chart;
  }


  /**
   * Besides the colour, shape and line of each series, gives the renderer the error bar,
   * deviation and point styles of the series fields.
   */
  @Override
  public void updateSeriesColor(JFreeChart chart) {
    super.updateSeriesColor(chart);
    // Styles are only pushed when the plot uses an XYStatErrorRenderer, since getRenderer may be
    // overridden; each style is looked up by series index.
    if (chart != null && chart.getXYPlot().getRenderer() instanceof XYStatErrorRenderer) {
      XYStatErrorRenderer renderer = (XYStatErrorRenderer) chart.getXYPlot().getRenderer();
      for (SeriesLabel serie : getSeries()) {
        int i = serie.getIndex();
        renderer.setErrorBarSeriesStroke(i, serie.getOptionStroke("eLine"));
        renderer.setErrorBarSeriesPaint(i, serie.getOptionPaint("eColor"));
        renderer.setDeviationSeriesStroke(i, serie.getOptionStroke("dLine"));
        renderer.setDeviationSeriesPaint(i, serie.getOptionPaint("dColor"));
        renderer.setDeviationAreaSeriesPaint(i, serie.getOptionPaint("dArea"));
        renderer.setDeviationSeriesStroke2(i, serie.getOptionStroke("dLine2"));
        renderer.setDeviationSeriesPaint2(i, serie.getOptionPaint("dColor2"));
        renderer.setDeviationAreaSeriesPaint2(i, serie.getOptionPaint("dArea2"));
        renderer.setDeviationSeriesShape(i, serie.getOptionShapePoint("pShape"));
        renderer.setDeviationSeriesShapePaint(i, serie.getOptionPaint("pColor"));
      }
    }
  }

  public XYItemRenderer getRenderer() {
    // The deviation mode and the Spline checkbox are read when the renderer is created, so a
    // change takes effect on the next getChart.
    return new XYStatErrorRenderer(deviation, isActive("Spline"));
  }


  public String getLabelXAxis() {
    return getLabelAxis(0);
  }

  public String getLabelYAxis() {
    return getLabelAxis(1);
  }
 

  public SeriesField[] getSeriesFields() {
    ArrayList<SeriesField> list = new ArrayList();
    list.add(new SeriesField("color", new AutoColor()));
    list.add(new SeriesField("shape", new ShapePoint(1)));
    list.add(new SeriesField("line", new StrokeLine(1, 1)));
    // The deviation mode decides which extra style entries each series gets, and their keys must
    // match those read in updateSeriesColor; the second set of deviation entries is only offered
    // when Geometry.isMultiDeviationActive accepts the stat mode.
    switch (deviation) {
      case 3:
        list.add(new SeriesField("dColor", new AutoColor(0)));
        list.add(new SeriesField("dLine", new StrokeLine(1, 4)));
        list.add(new SeriesField("dArea", new AutoColor(150)));
        if (Geometry.isMultiDeviationActive(stat)) {
          list.add(new SeriesField("dColor2", new AutoColor(0)));
          list.add(new SeriesField("dLine2", new StrokeLine(1, 4)));
          list.add(new SeriesField("dArea2", new AutoColor(70)));
        }
        break;
      case 4:
        list.add(new SeriesField("dColor", new AutoColor(100)));
        list.add(new SeriesField("dLine", new StrokeLine(1, 4)));
        list.add(new SeriesField("dArea", new AutoColor(0)));
        if (Geometry.isMultiDeviationActive(stat)) {
          list.add(new SeriesField("dColor2", new AutoColor(100)));
          list.add(new SeriesField("dLine2", new StrokeLine(1, 5)));
          list.add(new SeriesField("dArea2", new AutoColor(0)));
        }
        break;
      case 5:
        list.add(new SeriesField("pColor", new AutoColor(100)));
        list.add(new SeriesField("pShape", new ShapePoint(1)));
        break;
      // Any other mode falls back to an error bar colour and line.
      default:
        list.add(new SeriesField("eColor", new AutoColor(255)));
        list.add(new SeriesField("eLine", new StrokeLine(1, 1)));
        break;
    }
    return list.toArray(new SeriesField[0]);
  } 
  
  
  
  public XYIntervalSeriesCollection getDataset(XYIntervalSeriesCollection dataset, ResultData data, Object criterion) {
    if (dataset != null) {
      dataset.removeAllSeries();
    } else {
      dataset = new XYIntervalSeriesCollection();
    }
    setCount(0);
    if (data != null) {
      Object[][] statData = new Object[4][];
      int c = 0;
      int stat = getStatMode();
      // A column of -1 is passed to Geometry.getUniqueCount when the x axis has no heading, and 0
      // otherwise.
      int col1 = xAxis.heading.isEmpty() ? -1 : 0;
      HashMap unique = Geometry.getUniqueCount(stat, data, col1, criterion);
      for (Object serie : data.series()) {
        // statData rows 0 to 2 hold data columns 0 to 2 (x, y and the third axis checked through
        // zAxis), and row 3 holds the objects from getP; all four are passed together to
        // getSubDataObject.
        for (int i = 0; i < 3; i++) {
          statData[i] = data.getO(i, serie, criterion);
        }
        statData[3] = data.getP(serie, criterion);
        XYValueIntervalSeries xySeries = new XYValueIntervalSeries(data.getCategoryHeading(serie, statData[0].length));
        // Makes one item per distinct x value: its y values (subData[1]) are reduced to a StatItem
        // placed at that x with a zero-width interval, and those y values are stored on the item.
        for (Object value1 : ResultData.getUniqueObject(statData[0])) {
          Object[][] subData = ResultData.getSubDataObject(value1, statData);
          double stat_x = Property.toDouble(value1);
          StatItem item = Geometry.getItem(stat, subData[1], value1.toString(), unique);
          // c sums the item counts of every group in every series and becomes the chart count.
          c += item.count;
          xySeries.add(new XYObjectIntervalDataItem(stat_x, stat_x, stat_x, item, subData[1]), true);
        }
        // Raw points are attached as curves: one curve of all x,y pairs when there is no third
        // axis, otherwise one curve per distinct third-axis value.
        if (zAxis.heading.isEmpty()) {
          double[][][] values = new double[1][2][];
          values[0][0] = Property.toDouble(statData[0]);
          values[0][1] = Property.toDouble(statData[1]);
          xySeries.setValues(values, false);
        } else {
          Object[] val3 = ResultData.getUniqueObject(statData[2]);
          double[][][] values = new double[val3.length][][];
          int i = 0;
          for (Object value3 : val3) {
            Object[][] subData = ResultData.getSubDataObject(value3, statData, 2);
            values[i] = new double[2][];
            values[i][0] = Property.toDouble(subData[0]);
            values[i][1] = Property.toDouble(subData[1]);
            i++;
          }
          xySeries.setValues(values, true);
        }
        dataset.addSeries(xySeries);
      }
      setCount(c);
    }
    return dataset;
  }

}
