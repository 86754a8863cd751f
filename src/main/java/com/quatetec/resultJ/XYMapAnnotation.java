/*
 * Builds a chart annotation that paints one or more 2D value grids (Map2D) as a colour image
 * inside the plot's data area. The constructor merges the data ranges of the non-null maps into
 * the dataset's scale axes and stores the union of their areas, which serves as the annotation's
 * bounds. When drawn, the instance method passes the maps and scale axes to a chain of static draw
 * methods. These find the union area, crop each grid to the current axis window, resize it to the
 * on-screen pixel rectangle and paint it pixel by pixel. A single channel is coloured by its
 * ColorScale, and several channels are mixed by adding their RGB values.
 */
package com.quatetec.resultJ;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.annotations.XYAnnotationBoundsInfo;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.PublicCloneable;

public class XYMapAnnotation extends AbstractXYAnnotation implements Cloneable, PublicCloneable, XYAnnotationBoundsInfo {

    /**
     * Supplies the scale axes whose scales colour the pixels; the constructor also pushes each
     * map's range into those axes.
     */
    protected final ScaleDataset dataset;
    protected final Map2D[] map2D;
    /**
     * Union of all non-null map areas, fixed at construction; used for bounds, equality and the
     * on-screen rectangle.
     */
    protected final Rectangle2D area;

    /**
     * Stays false, since nothing in this class changes it, so the plot does not widen its axes to
     * fit this annotation.
     */
    private boolean includeInDataBounds = false;

    public XYMapAnnotation(ScaleDataset dataset, Map2D[] map2D) {
        this.dataset = dataset;
        this.map2D = map2D;
        if (this.dataset != null && this.map2D != null) {
            ListOfScaleAxis scales = this.dataset.getScaleAxes();
            int idx = 0;
            double minX = Double.NaN;
            double maxX = Double.NaN;
            double minY = Double.NaN;
            double maxY = Double.NaN;
            // The scale-axis index advances only for non-null maps, so axis k receives the range
            // of the k-th non-null map rather than of array slot k.
            for (Map2D map : map2D) {
                if (map != null) {
                    scales.updateDataRange(idx++, map.getRange());
                    Rectangle2D area = map.getArea();
                    // NaN marks "no map seen yet"; e.g. areas x 0..10, y 0..5 and x 5..20, y -2..3
                    // give a union of x 0..20, y -2..5.
                    minX = Double.isNaN(minX) ? area.getMinX() : Math.min(minX, area.getMinX());
                    maxX = Double.isNaN(maxX) ? area.getMaxX() : Math.max(maxX, area.getMaxX());
                    minY = Double.isNaN(minY) ? area.getMinY() : Math.min(minY, area.getMinY());
                    maxY = Double.isNaN(maxY) ? area.getMaxY() : Math.max(maxY, area.getMaxY());
                }
            }
            // If every map is null the bounds remain NaN, so the rectangle holds NaN values.
            this.area = new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
        } else {
            this.area = new Rectangle2D.Double();
        }
    }

    public Rectangle2D getArea() {
        return area;
    }

    public double getX() {
        Rectangle2D area = getArea();
        return area != null ? area.getX() : Double.NaN;
    }

    public double getY() {
        Rectangle2D area = getArea();
        return area != null ? area.getY() : Double.NaN;
    }

    public double getWidth() {
        Rectangle2D area = getArea();
        return area != null ? area.getWidth() : Double.NaN;
    }

    public double getHeight() {
        Rectangle2D area = getArea();
        return area != null ? area.getHeight() : Double.NaN;
    }

    public Map2D[] getMap2D() {
        return map2D;
    }

    @Override
    public boolean getIncludeInDataBounds() {
        return includeInDataBounds;
    }

    /**
     * Covers the stored area from its x to x plus its width, e.g. x 0 and width 20 give the range
     * 0..20.
     */
    @Override
    public org.jfree.data.Range getXRange() {
        Rectangle2D area = getArea();
        return new org.jfree.data.Range(area.getX(), area.getX() + area.getWidth());
    }

    @Override
    public org.jfree.data.Range getYRange() {
        Rectangle2D area = getArea();
        return new org.jfree.data.Range(area.getY(), area.getY() + area.getHeight());
    }

    public Image getImage(Rectangle2D area, ValueAxis xAxis, ValueAxis yAxis) {
        return null;
    }



    public Image getImage(FloatProcessor fp) {
        // The processor's pixels are read as a flat row-major array, so pixel (i, j) sits at i + j
        // * width.
        float[] pixels = (float[])fp.getPixels();

        int width = fp.getWidth();
        int height = fp.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();

        ScaleAxis scaleAxis = dataset.getScaleAxes().get(0);
        // Only the first scale axis is consulted; if its scale is not a ColorScale the image stays
        // fully transparent.
        Scale scale = scaleAxis != null && scaleAxis instanceof ScaleAxis ? scaleAxis.getScale() : null;
        if(scale!=null && scale instanceof ColorScale) {
            double lowerBound = scale.getLowerBound();
            double upperBound = scale.getUpperBound();
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    int idx = i + j * width;
                    if (!Float.isNaN(pixels[idx])) {
                        Paint paint = ((ColorScale) scale).getPaint(pixels[idx], lowerBound, upperBound);
                        if (paint != null) {
                            g2.setPaint(paint);
                            // The row is flipped because image rows grow downward while data y
                            // grows upward; with height 4, j = 0 lands in row 3.
                            g2.fillRect(i, height - j - 1, 1, 1);
                        }
                    }
                }
            }
        }
        return image;
    }

    /**
     * The matrix is indexed [x][y], so its outer length is the image width and the first column's
     * length is its height.
     */
    public Image getImage(double[][] matrix) {
        double start = System.currentTimeMillis();
        int width = matrix.length;
        int height = width>0 ? matrix[0].length : 0;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();

        ScaleAxis scaleAxis = dataset.getScaleAxes().get(0);
        Scale scale = scaleAxis != null && scaleAxis instanceof ScaleAxis ? scaleAxis.getScale() : null;
        if (scale != null && scale instanceof ColorScale) {
            double lowerBound = scale.getLowerBound();
            double upperBound = scale.getUpperBound();
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if (!Double.isNaN(matrix[i][j])) {
                        Paint paint = ((ColorScale) scale).getPaint(matrix[i][j], lowerBound, upperBound);
                        if (paint != null) {
                            g2.setPaint(paint);
                            g2.fillRect(i, height - j - 1, 1, 1);
                        }
                    }
                }
                // Elapsed time is checked after each column; after 2000 ms it stops and returns
                // the image with only the columns painted so far.
                if(System.currentTimeMillis()-start>2000) {
                    RJ.showError("XYDataSetAnnotation timeout");
                    RJ.clearMemory();
                    return image;
                }
            }
        }
        return image;
    }

    @Override
    public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex, PlotRenderingInfo info) {
        if(map2D != null) {
            Rectangle rectangle = draw(g2, plot, dataArea, (ValueAxis) domainAxis, (ValueAxis) rangeAxis, dataset.getScaleAxes().toArray(), map2D);
            String toolTip = getToolTipText();
            String url = getURL();
            if (rectangle != null && (toolTip != null || url != null)) {
                addEntity(info, rectangle, rendererIndex, toolTip, url);
            }
        }
    }

    /**
     * Extracts the raw grids and the union area of the non-null maps. Null slots stay null in the
     * grid array, and the interpolation method of the last non-null map is the one used.
     */
    public static Rectangle draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis xAxis, ValueAxis yAxis, ScaleAxis[] scaleAxis, Map2D[] maps_2D) {
        int interpolationMethod = ImageProcessor.NONE;
        double[][][] maps = new double[maps_2D.length][][];
        double minX = Double.NaN;
        double maxX = Double.NaN;
        double minY = Double.NaN;
        double maxY = Double.NaN;
        for (int i = 0; i < maps_2D.length; i++) {
            if (maps_2D[i] != null) {
                maps[i] = maps_2D[i].getMap();
                Rectangle2D area = maps_2D[i].getArea();
                minX = Double.isNaN(minX) ? area.getMinX() : Math.min(minX, area.getMinX());
                maxX = Double.isNaN(maxX) ? area.getMaxX() : Math.max(maxX, area.getMaxX());
                minY = Double.isNaN(minY) ? area.getMinY() : Math.min(minY, area.getMinY());
                maxY = Double.isNaN(maxY) ? area.getMaxY() : Math.max(maxY, area.getMaxY());
                interpolationMethod = maps_2D[i].getInterpolationMethod();
            }
        }
        return draw(g2, plot, dataArea, xAxis, yAxis, scaleAxis, new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY), maps, interpolationMethod);
    }

    /**
     * Works out which index window of the grids the axes currently show and where that window
     * falls in Java2D space, then draws it. The grid size is taken from the first grid, so every
     * grid is assumed to share its dimensions.
     */
    public static Rectangle draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea, ValueAxis xAxis, ValueAxis yAxis, ScaleAxis[] scaleAxis, Rectangle2D area, double[][][] maps, int interpolationMethod) {
        if(maps==null || maps.length==0)
            return null;
        int width = maps[0]!=null ? maps[0].length : 0;
        int height = width>0 ? maps[0][0].length : 0;
        PlotOrientation orientation = plot.getOrientation();
        Rectangle rect2D = getJava2DArea(area, plot, dataArea, xAxis, yAxis);

        // get corresponding range indices  (current zoom window)
        int x1 = getIndex(area.getX(), area.getWidth(), xAxis.getLowerBound(), width);
        // Using the upper bounds as well gives the end index of the window; e.g. area x 0 and
        // width 10, axis 2.5..7.5 with 100 columns gives indices 25..75.
        int x2 = getIndex(area.getX(), area.getWidth(), xAxis.getUpperBound(), width);
        int y1 = getIndex(area.getY(), area.getHeight(), yAxis.getLowerBound(), height);
        int y2 = getIndex(area.getY(), area.getHeight(), yAxis.getUpperBound(), height);

        // rectX/rectW and rect_Y/rect_H hold the left/right and top/bottom edges, not widths,
        // clipped to the data area. For example, a map spanning 50..250 in a data area spanning
        // 100..300 keeps 100..250, a width of 150.
        int rectX = (int)Math.max(rect2D.getX()                    , dataArea.getX());
        int rectW = (int)Math.min(rect2D.getX()+rect2D.getWidth()  , dataArea.getX()+dataArea.getWidth());
        int rect_Y = (int)Math.max(rect2D.getY()                    , dataArea.getY());
        int rect_H = (int)Math.min(rect2D.getY()+rect2D.getHeight() , dataArea.getY()+dataArea.getHeight());
        Rectangle rectangle = new Rectangle(Math.min(rectX, rectW), Math.min(rect_Y, rect_H), Math.abs(rectW-rectX), Math.abs(rect_H-rect_Y));

        double [][][] matrix = new double[maps.length][][];
        int count = 0;
        for(int i=0; i<maps.length; i++) {
            if(maps[i]!=null) {
                matrix[i] = Geometry.sub(maps[i], x1, x2, y1, y2);
                count++;
            }
        }
        Scale[]scale = new Scale[scaleAxis.length];
        for (int i=0; i<scaleAxis.length; i++) {
            scale[i] = scaleAxis[i] != null ? scaleAxis[i].getScale() : null;
        }

        // The clipped rectangle is returned even when no grid was drawn, so the caller can still
        // register an entity for it.
        if(count>0) {
            draw(g2, matrix, rectangle, scale, orientation, interpolationMethod);
        }
        return rectangle;
    }

    /**
     * Resamples the grid to exactly the rectangle's pixel size before colouring. With a horizontal
     * plot it is transposed first, because the domain axis then runs vertically.
     */
    public static void draw(Graphics2D g2, double [][]matrix, Rectangle2D area, Scale scale, PlotOrientation orientation, int interpolationMethod) {
        int w = (int)area.getWidth();
        int h = (int)area.getHeight();
        double [][] resizedMatrix;
        if(orientation==PlotOrientation.HORIZONTAL)
            resizedMatrix = ImProcessor.resize(Geometry.transpose(matrix), w, h, interpolationMethod);
        else
            resizedMatrix = ImProcessor.resize(matrix, w, h, interpolationMethod);
        ColorScale colorScale = scale instanceof ColorScale ? (ColorScale)scale : null;
        if(colorScale!=null) {
            double min = colorScale.getLowerBound();
            double max = colorScale.getUpperBound();
            for (int a = 0; a < resizedMatrix.length; a++) {
                for (int b = 0; b < resizedMatrix[a].length; b++) {
                    if (!Double.isNaN(resizedMatrix[a][b])) {
                        Paint paint = colorScale.getPaint(resizedMatrix[a][b], min, max);
                        if (paint != null) {
                            g2.setPaint(paint);
                            // Column b of the resampled grid is flipped so that b = 0 is painted
                            // on the rectangle's bottom pixel row.
                            g2.fillRect((int)(area.getX() + a), (int)(area.getY() + h - b - 1), 1, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Multi-Channel image
     */
    public static void draw(Graphics2D g2, double [][][]matrix, Rectangle2D area, Scale []scale, PlotOrientation orientation, int interpolationMethod) {
        // With a single channel this delegates to the ColorScale painter above and does no mixing.
        if(matrix.length==1) {
            draw(g2, matrix[0], area, scale[0], orientation, interpolationMethod);
        } else {
            int w = (int) area.getWidth();
            int h = (int) area.getHeight();
            double[][][] resizedMatrix = new double[matrix.length][][];
            double[] min = new double[matrix.length];
            double[] max = new double[matrix.length];
            double[][] first = null;
            for (int i = 0; i < matrix.length; i++) {
                if (matrix[i] == null)
                    continue;
                if(orientation==PlotOrientation.HORIZONTAL)
                    resizedMatrix[i] = ImProcessor.resize(Geometry.transpose(matrix[i]), w, h, interpolationMethod);
                else
                    resizedMatrix[i] = ImProcessor.resize(matrix[i], w, h, interpolationMethod);
                if (first == null)
                    first = resizedMatrix[i];
                // Each channel's colour limits come from the scale at the same index; channels
                // beyond the scale array are ignored when mixing.
                if (i < scale.length) {
                    min[i] = scale[i].getLowerBound();
                    max[i] = scale[i].getUpperBound();
                }
            }
            // The pixel loop follows the first resampled channel's size, which matches all
            // channels because each is resized to w by h.
            for (int a = 0; a < first.length; a++) {
                for (int b = 0; b < first[a].length; b++) {
                    boolean fill = false;
                    int red = 0, green = 0, blue = 0;
                    for (int i = 0; i < matrix.length; i++) {
                        if (resizedMatrix[i] != null && !Double.isNaN(resizedMatrix[i][a][b]) && i<scale.length) {

                            Paint paint = ((ColorScale)scale[i]).getPaint(resizedMatrix[i][a][b], min[i], max[i]);
                            if(paint instanceof Color) {
                                // Channel colours are added together, e.g. pure red plus pure
                                // green sums to (255, 255, 0). The sums are passed through
                                // Geometry.clamp with bounds 0 and 255 before the Color is built.
                                red += ((Color) paint).getRed();
                                green += ((Color) paint).getGreen();
                                blue += ((Color) paint).getBlue();
                            }
                            // A pixel is filled once any channel has a value there, even if that
                            // channel's paint is not a Color and so adds nothing.
                            fill = true;
                        }
                    }
                    if(fill) {
                        g2.setPaint(new Color(Geometry.clamp(red, 0, 255), Geometry.clamp(green, 0, 255), Geometry.clamp(blue, 0, 255)));
                        g2.fillRect((int) (area.getX() + a), (int) (area.getY() + h - b - 1), 1, 1);
                    }
                }
            }
        }
    }

    /**
     * Maps an axis bound to a grid index by linear interpolation over the area. It gives 0 when
     * the bound is at or left of the area and size when it lies past the right edge. For example,
     * x 0, width 10, bound 2.5 and size 100 give floor(100 * 0.25) = 25.
     */
    public static int getIndex(double x, double width, double lowerBound, int size) {
        if(lowerBound>x) {
            if (lowerBound > x + width) {
                return size;
            } else
                return (int) Math.floor(size * (lowerBound - x) / width);
        } else
            return 0;
    }

    public Rectangle getJava2DArea(XYPlot plot, Rectangle2D dataArea, ValueAxis xAxis, ValueAxis yAxis) {
        return getJava2DArea(getArea(), plot, dataArea, xAxis, yAxis);
    }

    /**
     * Converts the area's corners to Java2D coordinates using the resolved axis edges. With a
     * horizontal plot the converted y values give the screen x and the x values give the screen y.
     * min and abs are needed because Java2D y grows downward, so the converted corners can come
     * out reversed.
     */
    public static Rectangle getJava2DArea(Rectangle2D area, XYPlot plot, Rectangle2D dataArea, ValueAxis xAxis, ValueAxis yAxis) {
        PlotOrientation orientation = plot.getOrientation();
        RectangleEdge edge0 = Plot.resolveDomainAxisLocation(plot.getDomainAxisLocation(), orientation);
        RectangleEdge edge1 = Plot.resolveRangeAxisLocation(plot.getRangeAxisLocation(), orientation);

        float x1 = (float) xAxis.valueToJava2D(area.getX(), dataArea, edge0);
        float y1 = (float) yAxis.valueToJava2D(area.getY(), dataArea, edge1);
        float x2 = (float) xAxis.valueToJava2D(area.getX() + area.getWidth(), dataArea, edge0);
        float y2 = (float) yAxis.valueToJava2D(area.getY() + area.getHeight(), dataArea, edge1);

        float x = 0f;
        float y = 0f;
        float w = 0f;
        float h = 0f;
        if(orientation== PlotOrientation.HORIZONTAL) {
            x = y1;
            w = y2;
            y = x1;
            h = x2;
        } else if(orientation==PlotOrientation.VERTICAL) {
            x = x1;
            w = x2;
            y = y1;
            h = y2;
        }

        Rectangle rectangle = new Rectangle((int) Math.min(x, w), (int) Math.min( y, h),
                (int) Math.abs(w-x),
                (int) Math.abs(h-y));
        return rectangle;
    }

    /**
     * Equality covers only the superclass state, the area's four numbers and the bounds flag; the
     * maps and dataset are not compared.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof XYMapAnnotation)) {
            return false;
        }
        XYMapAnnotation that = (XYMapAnnotation) obj;
        if (this.getX() != that.getX()) {
            return false;
        }
        if (this.getY() != that.getY()) {
            return false;
        }
        if (this.getWidth() != that.getWidth()) {
            return false;
        }
        if (this.getHeight() != that.getHeight()) {
            return false;
        }
        if (this.includeInDataBounds != that.includeInDataBounds) {
            return false;
        }
        return true;
    }

    /**
     * The dataset, map array and area are final and copied by reference, so the clone shares them
     * with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
