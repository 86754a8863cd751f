/*
 * Turns a set of profiles, each a list of y values with optional positions, into a binned
 * statistics chart. Positions are snapped to bin+1 evenly spaced points between the range limits.
 * The y values that fall on each point are reduced to a StatItem per series, and the raw profiles
 * are attached to each series so they can be drawn. getDataset gathers and optionally rescales
 * positions, derives the range, bins every value, and then builds one XYValueIntervalSeries per
 * series; getBinIndex does the snapping. Chart building, rendering and series styling come from
 * XYScatterStat.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.StatItem;
import com.quatetec.resultJ.XYObjectIntervalDataItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import org.jfree.data.xy.XYIntervalSeriesCollection;

public class XYScatterProfileStat extends XYScatterStat implements Serializable
{

  public static String[] FIELDS = {"XStatProfile", "", "Y axis", "", "Series", "Grid", "Criteria", "Legend", "Colors",  "", "Stat", "", "", "Deviation"};
  public static String[] CHECKBOXES = {"Shape", "Line", "Relative", "", "", ""};
  public static boolean[] CHECKBOXES_DEFAULT = {true, true, true, false, false, false};
  /**
   * getDataset reads the bin count from parameter OPTION_1 and the position range from OPTION_2,
   * in the order of these labels; both default to auto.
   */
  public static String[] OPTIONS = {"bin#", "range"};
  public static String[] OPTIONS_DEFAULT = {"auto", "auto"};
  public static String ICON = "XStatProfile_icon";
  public static int CATEGORY = 5;
  private static final long serialVersionUID = 1L;


  public XYScatterProfileStat(Property parameters) {
    this(null, parameters);
  }


  public XYScatterProfileStat(Result result, Property parameters) {
    super(result, parameters);
  }


  public ResultChart duplicate() {
    return new XYScatterProfileStat(getResult(), getParameters());
  }


  public String getLabelXAxis() {
    return isActive("Relative") ? "Relative Position" : "Position";
  }


  public ResultData getResultData() {
    // Returns null when no result model is attached, and passes null in place of a third axis.
    return resultModel != null ? resultModel.getResultData(xAxis, yAxis, null, series, groups, filter) : null;
  }
  
  
  public XYIntervalSeriesCollection getDataset(XYIntervalSeriesCollection dataset, ResultData data, Object o) {
    if (dataset != null) {
      dataset.removeAllSeries();
    } else {
      dataset = new XYIntervalSeriesCollection();
    }
    setCount(0);
    if (data != null) {
      Range range = ResultData.getRange(parameters.getS("OPTION_2", "auto"));
      int bin = ResultData.getBin(parameters.getS("OPTION_1", "auto"), 10);
      boolean re = isActive("Relative");
      
      // prepare data
      int n = data.seriesCount();
      Object[] keys = new Object[n]; 
      float[][][] value1 = new float[n][][];
      float[][][] value2 = new float[n][][];
      Object[][] value3 = new Object[n][];
      int[] vCount = new int[n];
      double xMin = Double.MAX_VALUE, xMax = 0;
      // count totals profiles, not points, and becomes the chart count at the end.
      int index = 0, count = 0;
      for (Object k1 : data.series()) {
        Object[] v1 = data.getO(0, k1, o);
        Object[] v2 = data.getO(1, k1, o);
        Object[] v3 = data.getP(k1, o);
        keys[index] = k1;
        value1[index] = new float[v1.length][];
        value2[index] = new float[v2.length][];
        value3[index] = new Object[v3.length];
        vCount[index] = 0;
        count += v1.length;
        for (int j = 0; j < v1.length; j++) {
          value1[index][j] = Property.toFloatArray(v1[j]);
          value2[index][j] = Property.toFloatArray(v2[j]);
          // A profile without stored positions gets positions derived from its y values by
          // XYScatterProfile.getPositions.
          if (v1[j] == null) {
            value1[index][j] = XYScatterProfile.getPositions(value2[index][j]);
          }
          if (value1[index][j].length > 0 && value2[index][j].length > 0) {
            // Relative mode replaces positions with evenly spaced fractions from 0 to 1, so
            // profiles of different lengths line up; five points give 0, 0.25, 0.5, 0.75 and 1.
            if (re) {
              int l = value1[index][j].length;
              value1[index][j] = new float[l];
              for (int i = 0; i < l; i++) {
                value1[index][j][i] = (float)((double)i / (double)(l-1));
              }
            }
            double vMin = Geometry.min(value1[index][j]);
            double vMax = Geometry.max(value1[index][j]);
            if (!Double.isNaN(vMin) && !Double.isNaN(vMax)) {
              xMin = Math.min(xMin, vMin);
              xMax = Math.max(xMax, vMax);
            }
            // vCount sizes the per-bin buffers below, since no bin of this series can hold more
            // values than the series has positions.
            vCount[index] += value1[index][j].length;
          }
        }
        index++;
      }
      // Range limits that the option leaves NaN are filled from the extent of the data.
      range.min = !Double.isNaN(range.min) ? range.min : xMin;
      range.max = !Double.isNaN(range.max) ? range.max : xMax;
      
      double[][][] dataY = new double[n][bin+1][];
      Object[][][] dataP = new Object[n][bin+1][];
      int[] item_count = new int[bin+1];
      int c = 0;
      for (int i = 0; i < n; i++) {
        // count_j[c] is the fill level of bin c for this series, while item_count[c] keeps the
        // total over all series.
        int[] count_j = new int[bin+1];
        for (c = 0; c <= bin; c++) {
          dataY[i][c] = new double[vCount[i]];
          dataP[i][c] = new Object[vCount[i]];
          count_j[c] = 0;
        }
        // Profiles with an empty x array add nothing here; only positions that have a matching y
        // value are binned.
        for (int j = 0; j < value1[i].length; j++) {
          for (int k = 0; k < value1[i][j].length && k < value2[i][j].length; k++) {
            c = getBinIndex(value1[i][j][k], range, bin);
            dataY[i][c][count_j[c]] = value2[i][j][k];
            dataP[i][c][count_j[c]] = value3[i][j];
            count_j[c]++;
            item_count[c]++;
          }
        }
        for (c = 0; c <= bin; c++) {
          // Trims each bin buffer to the values actually placed in it, so an unused bin ends up
          // empty.
          dataY[i][c] = Arrays.copyOf(dataY[i][c], count_j[c]);
          dataP[i][c] = Arrays.copyOf(dataP[i][c], count_j[c]);
        }
      }
      
      // compute stats
      int stat = getStatMode();
      // The per-bin totals over all series go to Geometry.getUniqueCount, and the map it returns
      // is passed into each getItem call below.
      HashMap unique_item = Geometry.getUniqueCount(stat, item_count);
      for (int i = 0; i < n; i++) {
        XYValueIntervalSeries series = new XYValueIntervalSeries(data.getCategoryHeading(keys[i], dataY[i].length));
        int count_y = 0;
        for (c = 0; c <= bin; c++) {
          StatItem stat_item = Geometry.getItem(stat, dataY[i][c], Integer.toString(c), unique_item);
          count_y = Math.max(count_y, stat_item.count);
          // This is the bin point on the position axis; with range 0 to 1 and 10 bins, bin 3 sits
          // at 0.3.
          double cYPos = range.min + (double) c * (range.max - range.min) / bin;
          series.add(new XYObjectIntervalDataItem(cYPos, cYPos, cYPos, stat_item, dataP[i][c]), true);
        }
        if (i < value1.length) {
          // Each profile's positions and y values become one curve of the series, stored as
          // [profile][0 = x, 1 = y].
          double[][][] profile = new double[value1[i].length][2][];
          for (int k = 0; k < value1[i].length; k++) {
            profile[k][0] = Geometry.toDouble(value1[i][k]);
            profile[k][1] = Geometry.toDouble(value2[i][k]);
          }
          series.setValues(profile, true);
        }
        dataset.addSeries(series);
      }
      setCount(count);
    }
    return dataset;
  }
  
  // maps a position to its bin, clamped to [0, bin]
  public static int getBinIndex(double position, Range range, int bin) {
    // Rounds to the nearest bin point, so each bin spans half a step on either side of its point;
    // with range 0 to 1 and 10 bins, 0.34 maps to 3, 0.36 maps to 4, and 1.2 is clamped to 10.
    int binIndex = (int)Math.round(bin * (position - range.min) / (range.max - range.min));
    if (binIndex < 0) {
      return 0;
    }
    if (binIndex > bin) {
      return bin;
    }
    return binIndex;
  }
  
}
