package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Series collection with scale axes for its value maps. Maps are added directly as grids over an
 * area, or carried by density series; getMap2D returns both.
 */
public class XYScaleSeriesCollection extends XYSeriesCollection implements ScaleDataset, Map2DContainer {

    private final ListOfScaleAxis scaleAxes;
    private final ArrayList<Map2D> maps = new ArrayList<>();
    private Range xRange;
    private Range yRange;

    private static final long serialVersionUID = 1L;

    public XYScaleSeriesCollection(ListOfScaleAxis scaleAxes) {
        this.scaleAxes = scaleAxes;
        this.xRange = new Range();
        this.yRange = new Range();
    }

    @Override
    public ListOfScaleAxis getScaleAxes() {
        return scaleAxes;
    }

    public void setXRange(Range range) {
        this.xRange = range;
    }

    public void setYRange(Range range) {
        this.yRange = range;
    }

    /**
     * The rectangle spanned by the x and y ranges.
     */
    public Rectangle2D getArea() {
        // Width and height are max minus min: x from 2 to 5 and y from 0 to 4 give a 3 by 4
        // rectangle at (2, 0).
        return new Rectangle2D.Double(xRange.min, yRange.min, xRange.max - xRange.min, yRange.max - yRange.min);
    }

    /**
     * Adds a grid of values indexed [x][y] spread over area; interpolation is the method the map
     * is drawn with (0 none, 1 bilinear).
     */
    public void addMap2D(Rectangle2D area, double[][] map, int interpolation) {
        maps.add(new GridMap2D(area, map, interpolation));
    }

    /**
     * The maps added to this collection followed by the maps of its density series.
     */
    @Override
    public Map2D[] getMap2D() {
        // Copied, so the density maps appended below never enter this collection's own list.
        ArrayList<Map2D> list = new ArrayList<>(maps);
        // Only density series carry maps; other series are passed over.
        for (Object series : getSeries()) {
            if (series instanceof XYDensitySeries) {
                for (Map2D map : ((XYDensitySeries) series).getMap2D()) {
                    list.add(map);
                }
            }
        }
        return list.toArray(new Map2D[0]);
    }

    /**
     * Also drops the maps, so a reused collection starts empty.
     */
    @Override
    public void removeAllSeries() {
        // Cleared before the series are removed, so listeners told of the removal no longer see
        // the old maps.
        maps.clear();
        super.removeAllSeries();
    }

    /**
     * Grid of values indexed [x][y] whose cells evenly cover an area.
     */
    public static class GridMap2D implements Map2D {

        private final Rectangle2D area;
        private final double[][] map;
        private final int interpolation;
        private final Range range;

        public GridMap2D(Rectangle2D area, double[][] map, int interpolation) {
            // Cloned, so translate moves only this map and later changes to the caller's rectangle
            // do not.
            this.area = (Rectangle2D) area.clone();
            // The array is kept, not copied; range is computed once here and does not follow later
            // edits to it.
            this.map = map;
            this.interpolation = interpolation;
            this.range = new Range();
            for (double[] column : map) {
                for (double v : column) {
                    // NaN cells are left out of the range; a grid of only NaN leaves it as new
                    // Range() made it.
                    if (!Double.isNaN(v)) {
                        range.update(v);
                    }
                }
            }
        }

        @Override
        public Rectangle2D getArea() {
            return area;
        }

        @Override
        public Range getRange() {
            return range;
        }

        @Override
        public double[][] getMap() {
            return map;
        }

        @Override
        public float[][] getMapMask() {
            return null;
        }

        @Override
        public int getInterpolationMethod() {
            return interpolation;
        }

        @Override
        public void translate(double deltaX, double deltaY) {
            area.setRect(area.getX() + deltaX, area.getY() + deltaY, area.getWidth(), area.getHeight());
        }

        /**
         * Value of the cell holding (x, y); NaN outside the area.
         */
        @Override
        public double getValue(double x, double y) {
            if (map.length == 0 || !area.contains(x, y)) {
                return Double.NaN;
            }
            int nx = map.length;
            // Every column is taken to be as long as the first.
            int ny = map[0].length;
            // Cell from position: an area x 0 to 10 with 5 columns puts x = 3 in column 1 (3 / 10
            // * 5 = 1.5). The min keeps a value rounded up to nx inside the grid.
            int ix = Math.min(nx - 1, (int) ((x - area.getX()) / area.getWidth() * nx));
            int iy = Math.min(ny - 1, (int) ((y - area.getY()) / area.getHeight() * ny));
            return map[ix][iy];
        }
    }
}
