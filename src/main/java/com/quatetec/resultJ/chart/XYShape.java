/*
 * Charts a mean contour shape per series. The contour values of each series are reduced by
 * ContourShape.getContourStat to one shape, whose outline is drawn as a closed line with an
 * optional grey error band. With channels active the dataset is an XYScaleSeriesCollection that
 * also carries one intensity map per channel. getChart draws those maps as a background heatmap
 * with paint scales from setDefaultScaleAxes, and centres the view on the origin with symmetric
 * axes.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.AutoColor;
import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.ListOfScaleAxis;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.PaintScaleAxis;
import com.quatetec.resultJ.PlotMarker;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesField;
import com.quatetec.resultJ.StrokeLine;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.XYObjectItem;
import com.quatetec.resultJ.XYPolygonSeries;
import com.quatetec.resultJ.XYScaleSeriesCollection;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

public class XYShape extends XYScatter implements Serializable
{

  public static String[] FIELDS = {"XYShape", "Shape", "", "", "Series", "Grid", "Criteria", "Legend", "Colors", "", "Stat", "", "", "", "", "", "Channels"};
  public static String[] CHECKBOXES = {"Straighten", "", "", ""};
  public static boolean[] CHECKBOXES_DEFAULT = {true, false, false, false};
  public static String[] OPTIONS = {"xOffset", "yOffset" };
  public static String[] OPTIONS_DEFAULT = {"0", "0"};
  public static String ICON = "XYShape_icon";
  public static final int CATEGORY = 2;
  private static final long serialVersionUID = 1L;

  public XYShape(Property parameters) {
    this(null, parameters);
  }

  public XYShape(Result container, Property parameters) {
    super(container, parameters);
    addMarker(new PlotMarker(2, 1, 0.0d, Color.LIGHT_GRAY));
  }

  public ResultChart duplicate() {
    return new XYShape(result, parameters);
  }

  
  public JFreeChart getChart(ResultData rd, Object f) {
    JFreeChart chart = super.getChart(rd, f);
    if (chart != null) {
      XYPlot plot = chart.getXYPlot();
      XYSeriesCollection ds = (XYSeriesCollection) plot.getDataset();
      // Axes are made symmetric around zero at 1.5 times the largest upper bound, rounded up; an x
      // upper bound of 4.2 gives a range of -7 to 7.
      double xRange = Math.ceil(ds.getDomainUpperBound(true) * 1.5d);
      double yRange = Math.ceil(ds.getRangeUpperBound(true) * 1.5d);
      setRangeDataset(plot, new Range(-xRange, xRange), new Range(-yRange, yRange));
      if (isChannelActive()) {
        XYDataset dataset = plot.getDataset();
        XYScaleSeriesCollection colDataset = (dataset instanceof XYScaleSeriesCollection) ? (XYScaleSeriesCollection)dataset : null;
        XYItemRenderer renderer = plot.getRenderer();
        if (colDataset != null) {
          // OPTION_1 and OPTION_2 are the xOffset and yOffset options, and every channel map is
          // shifted by them before the heatmap is built.
          FloatPoint trans = new FloatPoint(parameters.getD("OPTION_1", 0.0d), parameters.getD("OPTION_2", 0.0d));
          Map2D[] maps = colDataset.getMap2D();
          for (Map2D map : maps) {
            map.translate(trans.x, trans.y);
          }
          XYMapAnnotation heatMap = new XYMapAnnotation(colDataset, maps);
          heatMap.setToolTipText("Heatmap");
          // The heatmap goes on the background layer so that the outlines are drawn over it.
          renderer.addAnnotation(heatMap, Layer.BACKGROUND);
          ListOfScaleAxis scaleAxes = getListOfScaleAxes();
          setScaleStyle(plot.getRangeAxis(), scaleAxes);
          setScaleLegendToChart(chart, scaleAxes);
        }
      }
    }
    return chart;
  } 
  
  
  public void setDefaultScaleAxes(ListOfScaleAxis scaleAxes) {
    if (isChannelActive()) {
      // With several channels, each gets a copy of the parameters with its own SCALE_LUT from
      // getDefaultLut and a name ending in its channel number; a single channel shares the chart
      // parameters under the plain name Intensity.
      if (channels.length > 1) {
        for (int i = 0; i < channels.length; i++) {
          Property p = parameters.duplicate();
          p.set("SCALE_LUT", getDefaultLut(i));
          scaleAxes.set(i, new PaintScaleAxis("Intensity_ch" + channels[i], this, p));
        }
      } else {
        scaleAxes.set(0, new PaintScaleAxis("Intensity", this, parameters));
      }
      scaleAxes.setActive(true);
    }
  }

  public int getDefaultBackgroundMode() {
    return isChannelActive() ? 1 : super.getDefaultBackgroundMode();
  }


  public String getLabelXAxis() { return "x"; }
  public String getLabelYAxis() { return "y"; }

  public boolean isUniformActive() { return true; }

  public int getDefaultAxisMode() { return 1; }
    
  
  public XYSeriesCollection getDataset() {
    // The collection type follows the channel setting, which getChart relies on to find the
    // heatmap data.
    if (isChannelActive()) {
      return new XYScaleSeriesCollection(getListOfScaleAxes());
    } else {
      return new XYSeriesPolygonCollection();
    }
  }
  
  public XYSeriesCollection getDataset(XYSeriesCollection dataset, ResultData data, Object o) {
    if (dataset != null) {
      dataset.removeAllSeries();
    } else {
      dataset = getDataset();
    }
    setCount(0);
    if (data != null) {
      int count = 0;
      for (Object serie : data.series()) {
        Object[] value = data.getO(0, serie, o);
        XYPolygonSeries xySeries = new XYPolygonSeries(data.getCategoryHeading(serie, value.length), false);
        ContourShape[] cs = ContourShape.toContourShape(value);
        // count totals contour shapes over all series and becomes the chart count.
        count += cs.length;
        // A stat mode of 0 is replaced by 17 before the shapes are combined.
        int stat = (this.stat == 0) ? 17 : this.stat;
        // Straighten picks polygon 0 of the combined shape, otherwise polygon 1; the same index is
        // used for both the outline and the channel maps.
        int polygonIndex = (isActive("Straighten")) ? 0 : 1;
        ContourShape mean = ContourShape.getContourStat(stat, cs);
        CellPolygon sPolygon = mean.getPolygon(polygonIndex);
        if (isChannelActive()) {
          for (int i = 0; i < channels.length; i++) {
            // Channel numbers are shifted down by one before being passed to getMap2D, and one map
            // is added per channel.
            Map2D map = mean.getMap2D(polygonIndex, channels[i]-1, isActive("Normalize"), null, 0.05d);
            xySeries.addMap2D(map);
          }
        } 
        // A combined shape with no points leaves the series empty, but the series is still added.
        if (sPolygon.npoints > 0) {
          // close the outline by repeating the first point
          for (int i = 0; i <= sPolygon.npoints; i++) {
            // A 4-point outline yields 5 items, the last of which repeats point 0.
            if (i == sPolygon.npoints) {
              xySeries.add(new XYObjectItem(sPolygon.xpoints[0], sPolygon.ypoints[0], null));
            } else {
              xySeries.add(new XYObjectItem(sPolygon.xpoints[i], sPolygon.ypoints[i], null));
            }
          }
          DoublePolygon errPolygon = sPolygon.getErrorPolygon();
          if (errPolygon != null) {
            // The error band is drawn as a fill only, with no outline, in translucent light grey.
            errPolygon.setColor(null);
            errPolygon.setFillColor(new Color(220, 220, 220, 100));
            xySeries.addPolygon(errPolygon);
          }
        }
        dataset.addSeries(xySeries);
      }
      setCount(count);
    }
    return dataset;
  }
  
  


  public SeriesField[] getSeriesFields() {
    ArrayList<SeriesField> list = new ArrayList();
    // Only colour and line are offered as per-series styles.
    list.add(new SeriesField("color", new AutoColor()));
    list.add(new SeriesField("line", new StrokeLine(1)));
    return list.toArray(new SeriesField[0]);
  }

}
