/*
 * Bins two columns of result data into a two-dimensional grid and collects the values of a third
 * column in each cell. The constructor builds the x binning from column 0 and the y binning from
 * column 1, with bin settings read from the OPTION_1 to OPTION_4 parameters. getData then places
 * each row in its cell and reduces cells with several values to one value. getIndex flattens a
 * cell to the row-major position that getData and log share.
 */
package com.quatetec.resultJ;

import ij.IJ;

import java.util.Arrays;

public class ResultHistoData
    extends ResultData {

  public ResultBin xBin;
  public ResultBin yBin;

  public ResultHistoData(ResultModel resultModel, String[] headings, CategoryHeading series, CategoryHeading groups, Property parameters) {
    this(resultModel, headings, series, groups, "", parameters);
  }

  public ResultHistoData(ResultModel resultModel, String[] headings, CategoryHeading series, CategoryHeading groups, String filter, Property parameters) {
    this(resultModel, headings, series, groups, filter, null, parameters);
  }

  public ResultHistoData(ResultModel resultModel, String[] headings, CategoryHeading series, CategoryHeading groups, String filter, String criteria, Property parameters) {
    super(resultModel, headings, series, groups, filter, criteria, parameters);
    // OPTION_2 and OPTION_1 are the two bin settings for x, and both default to "auto".
    xBin = new ResultBin(getO(0), parameters.getS("OPTION_2", "auto"), parameters.getS("OPTION_1", "auto"));
    Object[] yData = getO(1);
    // When a fourth heading is given, the y values are reordered by column 3 before binning. This
    // only changes the data used to build yBin.
    if (headings.length > 3 && headings[3] != null && headings[3].length() > 0) {
      // Sort y data by the values of the fourth heading
      Object[] zData = getO(3);
      Object[][] sort = getSortedArrayCol(new Object[][]{zData, yData}, 0);
      yData = sort[1];
    }
    yBin = new ResultBin(yData, parameters.getS("OPTION_4", "auto"), parameters.getS("OPTION_3", "auto"));
  }

  public Object[] getData(Object group, Object serie, int stat) {
    // Every cell starts as an empty array and grows by one for each value that lands in it.
    Object data[][][] = new Object[xBin.nbBin][yBin.nbBin][0];
    Object[] xData = getO(0, group, serie);
    Object[] yData = getO(1, group, serie);
    Object[] zData = getO(2, group, serie);
    for (int i = 0; i < xData.length; i++) {
      int x = xBin.getIndex(xData[i]);
      int y = yBin.getIndex(yData[i]);
      // A z value that is null or the text "null" is skipped, so a cell with only such values
      // stays empty.
      if (zData[i] != null && !zData[i].equals("null")) {
        data[x][y] = Arrays.copyOf(data[x][y], data[x][y].length+1);
        data[x][y][data[x][y].length-1] = zData[i];
      }
    }
    Object[] binData = new Object[xBin.nbBin*yBin.nbBin];
    for (int x=0; x<xBin.nbBin; x++) {
      for (int y=0; y<yBin.nbBin; y++) {
        if (data[x][y] != null && data[x][y].length>0) {
          // A cell with one value keeps it. With several values, the first value is kept when it
          // is a String or when stat is 0 or less; otherwise Geometry.getStat reduces all of them
          // to a Double. Empty cells stay null.
          binData[getIndex(x, y)] =
              data[x][y].length > 1 ?
                  data[x][y][0] instanceof String ?
                      data[x][y][0] :
                      stat > 0 ?
                          new Double(Geometry.getStat(stat, Property.toDouble(data[x][y]))) :
                          data[x][y][0] :
                  data[x][y][0];
        }
      }
    }
    return binData;
  }

  public int getIndex(int x, int y) {
    // Uses row-major order: with 4 y bins, cell (2,1) maps to 2*4+1 = 9. The result is -1 while
    // xBin is unset.
    return xBin != null ? x*yBin.nbBin+y : -1;
  }

  public void log(Object[] binData) {
    // Does nothing when the array is smaller than the grid.
    if (binData.length < xBin.nbBin*yBin.nbBin) return;
    for (int x=0; x<xBin.nbBin; x++) {
      String s = ""+x;
      for (int y=0; y<yBin.nbBin; y++) {
        s += "\t " + binData[getIndex(x, y)];
      }
      IJ.log(""+s);
    }
  }
}
