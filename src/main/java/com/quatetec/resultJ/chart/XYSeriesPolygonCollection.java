/*
 * Extends an XYSeriesCollection with polygons for the plot. Polygons set on the collection itself
 * take precedence; only when there are none are the polygons of its XYPolygonSeries members
 * gathered instead. Clearing the series also clears the explicit polygons.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.PolygonContainer;
import com.quatetec.resultJ.XYPolygonSeries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYSeriesPolygonCollection extends XYSeriesCollection implements PolygonContainer
{
  
  private final ArrayList<DoublePolygon> polygons = new ArrayList();
  
  /**
   * Replaces all explicit polygons with one; a null argument just clears them.
   */
  public void setPolygon(DoublePolygon polygon) {
    polygons.clear();
    addPolygon(polygon);
  }
  
  public void addPolygon(DoublePolygon polygon) {
    if (polygon != null) {
      polygons.add(polygon);
    }
  }
  
  public void removePolygon(DoublePolygon polygon) {
    if (polygon != null) {
      polygons.remove(polygon);
    }
  }
  
  public void resetPolygon() {
    polygons.clear();
  }
  
  
  public void removeAllSeries() {
    super.removeAllSeries();
    polygons.clear();
  }
  
  @Override
  public DoublePolygon[] getPolygons() {
    if (!polygons.isEmpty()) {
      return polygons.toArray(new DoublePolygon[0]);
    } else {
      // A set drops polygons shared by several series, so the returned order does not follow the
      // series order.
      Set<DoublePolygon> polygonSet = new HashSet();
      int nSeries = getSeriesCount();
      for (int  i = 0; i < nSeries; i++) {
        XYSeries series = getSeries(i);
        if (series instanceof XYPolygonSeries) {
          DoublePolygon[] polygons = ((XYPolygonSeries)series).getPolygons();
          for (DoublePolygon polygon : polygons) {
            polygonSet.add(polygon);
          }
        }
      }
      return polygonSet.toArray(new DoublePolygon[0]);
    }
  }

}
