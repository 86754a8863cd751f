/*
 * Renders box-and-whisker categories in JFreeChart in one of five styles picked by an int mode:
 * plain box, notched box, violin outline, jittered points or swarm points. For each item, drawItem
 * calls drawItemOrientation, which places the box inside its category using the bar width that
 * initialise stored in the state. It then draws, in this order, the data points, the violin, the
 * box or notch, the whiskers, the mean, the median and the outliers. For series 0, drawItem then
 * adds p-value brackets for that category. Per-series strokes, shapes and paints are kept in list
 * fields indexed by series. The static range helpers compute value-axis bounds from regular
 * min/max, interval ends, means with standard deviations or plain values, depending on the dataset
 * type.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.OutlierListCollection;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.PaintList;
import org.jfree.chart.util.ShapeList;
import org.jfree.chart.util.StrokeList;
import org.jfree.data.RangeInfo;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.CategoryRangeInfo;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerItem;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.MultiValueCategoryDataset;
import org.jfree.data.statistics.StatisticalCategoryDataset;

@SuppressWarnings("serial")
public class BoxPlotRenderer extends BoxAndWhiskerRenderer {

	/**
	 * Holds one of the MODE_* constants and is not checked; any other value fails every is*Mode
	 * test, draws a plain box and gets zero offsets from getPositions.
	 */
	public int mode;
    /**
     * When true, initialise sizes each box as if it were the only one in its category, and
     * drawItemOrientation treats the series count as 1, so every series in a category is centred
     * at the same spot.
     */
    public boolean overlapSeries;

    /**
     * The numbers are not in display order: violin is 1 and notched is 2, and callers must pass
     * these exact values.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NOTCHED = 2;
    public static final int MODE_VIOLIN = 1;
    public static final int MODE_JITTER = 3;
    public static final int MODE_SWARM = 4;

    public BoxPlotRenderer(int mode) {
        this(mode, false);
    }
    
    /**
     * Creates empty per-series lists; a series that was never set gets null back from its list,
     * and the drawing code then treats that style as inactive.
     */
    public BoxPlotRenderer(int mode, boolean overlapSeries) {
        this.mode = mode;
        this.overlapSeries = overlapSeries;

        meanShape = new ShapeList();
        medianShape = new ShapeList();

        whiskerStroke = new StrokeList();
        medianStroke = new StrokeList();
        meanStroke = new StrokeList();
        violinStroke = new StrokeList();

        dataPaint = new PaintList();

        outlierShape = new ShapeList();
    }

    /**
     * The violin stroke is read only for the violin outline, together with the series paint as
     * fallback colour.
     */
    public void setSeriesViolinStroke(int i, Stroke stroke) {
        violinStroke.setStroke(i, stroke);
    }

    public Stroke getSeriesViolinStroke(int i) {
        return violinStroke.getStroke(i);
    }
    
    /**
     * When SeriesLabel.isStrokeActive rejects this stroke, drawItemOrientation skips the whisker
     * lines and caps entirely.
     */
    public void setSeriesWhiskerStroke(int i, Stroke stroke) {
        whiskerStroke.setStroke(i, stroke);
    }

    public Stroke getSeriesWhiskerStroke(int i) {
        return whiskerStroke.getStroke(i);
    }

    public void setSeriesMedianStroke(int i, Stroke stroke) {
        medianStroke.setStroke(i, stroke);
    }

    public Stroke getSeriesMedianStroke(int i) {
        return medianStroke.getStroke(i);
    }

    public void setSeriesMeanStroke(int i, Stroke stroke) {
        meanStroke.setStroke(i, stroke);
    }

    public Stroke getSeriesMeanStroke(int i) {
        return meanStroke.getStroke(i);
    }

    /**
     * Every series and item gets black here, so the inherited per-series paint is reached only
     * through getItemMedianPaint.
     */
    @Override
    public Paint getItemPaint(int i, int j) {
        return Color.BLACK;
    }

    /**
     * Black outline paint is the fallback colour that SeriesLabel.getStrokePaint receives for
     * whiskers, the box outline and the median line.
     */
    @Override
    public Paint getItemOutlinePaint(int i, int j) {
        return Color.BLACK;
    }

    /**
     * Returns the paint the base renderer would give, bypassing the black override above;
     * drawItemOrientation uses it as the fallback colour for data points.
     */
    public Paint getItemMedianPaint(int i, int j) {
        return super.getItemPaint(i, j);
    }

    /**
     * The item stroke is taken from the outline stroke, so both report the same value.
     */
    @Override
    public Stroke getItemStroke(int i, int j) {
        return getItemOutlineStroke(i, j);
    }

    /**
     * Per-series style lists indexed by series number, filled only through the setters of this
     * class.
     */
    private final ShapeList meanShape;
    private final ShapeList medianShape;
    private final StrokeList whiskerStroke;
    private final StrokeList medianStroke;
    private final StrokeList meanStroke;
    private final StrokeList violinStroke;
    private final PaintList dataPaint;
    private final ShapeList outlierShape;

    public Paint getDataPaint(int i) {
        return dataPaint.getPaint(i);
    }

    public void setDataPaint(int i, Paint paint) {
        dataPaint.setPaint(i, paint);
    }

    public Shape getSeriesMeanShape(int i) {
        return meanShape.getShape(i);
    }

    public void setSeriesMeanShape(int i, Shape shape) {
        meanShape.setShape(i, shape);
    }

	public Shape getSeriesOutliersShape(int i) {
		return outlierShape.getShape(i);
	}

	public void setSeriesOutliersShape(int i, Shape shape) {
		outlierShape.setShape(i, shape);
	}

    public void setSeriesMedianShape(int i, Shape shape) {
        medianShape.setShape(i, shape);
    }

    public Shape getSeriesMedianShape(int i) {
        return medianShape.getShape(i);
    }

    /**
     * The mode predicates; isDataMode covers swarm and jitter, and together with violin mode it
     * makes drawItemOrientation shrink the box to an eighth of the bar width.
     */
    public boolean isViolinMode() {
        return mode == MODE_VIOLIN;
    }
    public boolean isNotchedMode() {
        return mode == MODE_NOTCHED;
    }
    public boolean isJitterMode() {
        return mode == MODE_JITTER;
    }
    public boolean isSwarmMode() {
        return mode == MODE_SWARM;
    }
    public boolean isDataMode() {
        return mode == MODE_SWARM || mode == MODE_JITTER;
    }

	/**
	 * Returns one horizontal offset per value in the range -1 to 1. Swarm and violin build a
	 * 20-bin histogram over [min, max] and draw a Gaussian offset whose spread grows with the
	 * weight of the value's bin, so crowded bins fan out wider. Jitter draws uniform offsets, and
	 * every other mode leaves all offsets at 0.
	 */
	public static double[] getPositions(int mode, double[] values, double min, double max) {
		double[] positions = new double[values.length];
		// An unseeded Random is created on every call, so repeated calls give different positions
		// for the same values.
		Random rand = new Random();
		switch (mode) {
			case MODE_SWARM:
			case MODE_VIOLIN:
				int bins = 20;
				double[][] hist = Geometry.getHistogram(values, min, max, bins);
				// The first histogram row is divided by Geometry.max of that row, giving each bin
				// a relative weight used as the Gaussian scale.
				double normalize = Geometry.max(hist[0]);
				double[] prop = new double[bins];
				for (int i = 0; i < bins; i++)
					prop[i] = hist[0][i] / normalize;
				for (int i = 0; i < values.length; i++) {
					// Bin index example: with min 0 and max 10, value 5 gives floor(0.5 * 19) = 9
					// and value 10 gives 19. Values below min or above max are clamped into bins 0
					// and 19.
					int index = (int) (Geometry.clamp(Math.floor((values[i] - min)
							/ (max - min) * (bins - 1)), 0, bins - 1));
					// A bin with weight 0.5 gives a standard deviation of 0.4 * 0.5 = 0.2; the
					// clamp keeps rare large draws inside -1 to 1.
					positions[i] = Geometry.clamp(rand.nextGaussian() * 0.4 * prop[index], -1, 1);
				}
				break;
			case MODE_JITTER:
				for (int i = 0; i < values.length; i++)
					positions[i] = rand.nextDouble() * 2 - 1;
				break;
		}
		return positions;
	}

	/**
	 * Draws a bracket from this column to each later column j that has a visible, non-NaN p-value,
	 * labelled with the p-value text. Each drawn bracket raises a counter kept in the renderer
	 * state, so the brackets stack upward across calls. The cast holds because createState
	 * supplies StatCategoryItemRendererState, and a fresh state comes from each initialise, so
	 * stacking restarts on every redraw.
	 */
	public void drawPvalues(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot, CategoryAxis axis, ValueAxis valueAxis, CategoryDataset dataset, int row, int column) {
		PlotOrientation orientation = plot.getOrientation();
		if (dataset instanceof StatBoxAndWhiskerCategoryDataset) {
			StatBoxAndWhiskerCategoryDataset statDataset = (StatBoxAndWhiskerCategoryDataset)dataset;
			StatCategoryItemRendererState statState = (StatCategoryItemRendererState) state;
			RectangleEdge location = plot.getRangeAxisEdge();
			// The base line is the pixel position of statDataset.getMaxRegularValue() plus 6
			// pixels.
			double y = valueAxis.valueToJava2D(statDataset.getMaxRegularValue(), dataArea, location) + 6.0;
			int v = statState.getPValueCount();
			g2.setFont(new Font("Tahoma", Font.PLAIN, 10));
			int size = g2.getFont().getSize();
			int increment = 6;
			BoxAndWhiskerDataItem item = statDataset.getDataItem(row, column);
			if (item != null)
			for (int j = column + 1; j < getColumnCount(); j++) {
				PValue p = item.getPValue(statDataset.getColumnKey(column), statDataset.getColumnKey(j));
				if (p != null) {
					if (p.isVisible() && !Double.isNaN(p.getValue())) {
						g2.setPaint(p.getColor());
						g2.setStroke(p.getStroke());
						// With the 10-point font and an increment of 6, each bracket sits 18
						// pixels above the previous one: counter 0 is at y, counter 1 at y - 18.
						double vy = y - v * (size + increment + 2);
						double x1 = getCategoryCenter(dataArea, plot, axis, column);
						double x2 = getCategoryCenter(dataArea, plot, axis, j);
						String label = p.getLabel();
						int labelLength = g2.getFontMetrics().stringWidth(label);
						// In horizontal plots the two axes swap roles: vy becomes the x
						// coordinate, the end ticks point left by increment, and the label sits to
						// the right of the bar.
						if (orientation == PlotOrientation.HORIZONTAL) {
							g2.draw(new Line2D.Double(vy, x1, vy - increment, x1));
							g2.draw(new Line2D.Double(vy, x1, vy, x2));
							g2.draw(new Line2D.Double(vy, x2, vy - increment, x2));							
							g2.drawString(label, (int) vy + increment, (int) (x1 + Math.abs(x2 - x1) / 2 - size / 2));
						} else {
							g2.draw(new Line2D.Double(x1, vy, x1, vy + increment));
							g2.draw(new Line2D.Double(x1, vy, x2, vy));
							g2.draw(new Line2D.Double(x2, vy, x2, vy + increment));							
							// In vertical plots the ticks hang down toward the boxes, and the
							// label is centred by subtracting half its pixel width and lifted by
							// half the font size.
							g2.drawString(label, (int) (x1 + Math.abs(x2 - x1) / 2 - labelLength / 2), (int) (vy - size / 2) + 2);	

						}
						v++;
					}
				}
			}
			statState.setPValueCount(v);
		}
	}

	/**
	 * Every spreading mode passes its points through ScatterPoint.adjustX with the bar width, and
	 * other modes only sort them with sortX. The points are then shifted by value along the
	 * category axis. In horizontal plots each point is swapped before drawing and swapped back
	 * afterwards, so callers can build points in vertical layout (x = category offset, y = pixel)
	 * and they stay unchanged after the call.
	 */
	public void plotScatterPoint(Graphics2D g2, double value, ScatterPoint[] points, double barWidth, PlotOrientation orientation) {
        switch (mode) {
	        case MODE_SWARM: 
	            ScatterPoint.adjustX(points, barWidth); break;
	        case MODE_VIOLIN: 
	            ScatterPoint.adjustX(points, barWidth); break;
	        case MODE_JITTER:
	            ScatterPoint.adjustX(points, barWidth); break;	           
	        default: ScatterPoint.sortX(points);
        }
		if (orientation == PlotOrientation.HORIZONTAL) {
			Point2D.Double translate = new Point2D.Double(0.0, value);
			for (ScatterPoint p: points) {
				p.swapCoord();
				p.draw(g2, translate);
				p.swapCoord();
			}
		} else {
			Point2D.Double translate = new Point2D.Double(value, 0.0);
			for (ScatterPoint p: points)
				p.draw(g2, translate);
		}
	}


	/**
	 * The Point2D version shifts only x by half the size, while the (x, y) version shifts both
	 * coordinates.
	 */
	private void drawEllipse(Point2D p, double size, Graphics2D g) {
		g.draw(new Ellipse2D.Double(p.getX() + size / 2, p.getY(), size, size));
	}
	private void drawEllipse(double x, double y, double size, Graphics2D g) {
		g.draw(new Ellipse2D.Double(x + size / 2, y + size / 2, size, size));
	}


	/**
	 * Draws two ellipses side by side, separated according to delta and size.
	 */
	private void drawMultipleEllipse(Point2D p, double delta, double size, Graphics2D g) {
		Ellipse2D.Double el1 = new Ellipse2D.Double(p.getX() - delta / 2 + size, p.getY(), size, size);
		Ellipse2D.Double el2 = new Ellipse2D.Double(p.getX() + delta / 2, p.getY(), size, size);
		g.draw(el1);
		g.draw(el2);
	}

	/**
	 * Draws a triangle with its apex at (vx, vy) and a base of half-width 2 * size below it, which
	 * points up in Java2D coordinates. It uses a 1-pixel stroke and restores the caller's stroke
	 * afterwards.
	 */
	private void drawHighFarOut(double size, Graphics2D g, double vx, double vy) {
		double s = 2 * size;
		Stroke stroke = g.getStroke();
		g.setStroke(new BasicStroke(1f));
		g.draw(new Line2D.Double(vx - s, vy + s, vx + s, vy + s));
		g.draw(new Line2D.Double(vx - s, vy + s, vx, vy));
		g.draw(new Line2D.Double(vx + s, vy + s, vx, vy));
		g.setStroke(stroke);
	}
	/**
	 * The mirror of drawHighFarOut: the base sits above the apex, so the triangle points down.
	 */
	private void drawLowFarOut(double size, Graphics2D g, double vx, double vy) {
		double s = 2 * size;
		Stroke stroke = g.getStroke();
		g.setStroke(new BasicStroke(1f));
		g.draw(new Line2D.Double(vx - s, vy - s, vx + s, vy - s));
		g.draw(new Line2D.Double(vx - s, vy - s, vx, vy));
		g.draw(new Line2D.Double(vx + s, vy - s, vx, vy));
		g.setStroke(stroke);
	}

	/**
	 * drawPvalues relies on this subtype for its counter, so overriding this method with a
	 * different state type would break that cast.
	 */
	@Override
	protected CategoryItemRendererState createState(PlotRenderingInfo info) {
		return new StatCategoryItemRendererState(info);
	}


	/**
	 * Stores the width of one box in the state. space is the data area extent along the category
	 * axis. used removes the axis margins, plus the category margin only when there are several
	 * columns and the item margin only when there are several rows. Example: 1000 px, margins 0.05
	 * and 0.05, category 0.2, item 0.2 gives used = 500. With 2 series and 5 categories and no
	 * overlap, each box is 500 / 10 = 50 px, capped at 1000 * maximumBarWidth. A lone item takes
	 * all of used without the cap.
	 */
	@Override
	public CategoryItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, 
			CategoryPlot plot, int index, PlotRenderingInfo info) {


		CategoryItemRendererState state = super.initialise(g2, dataArea, plot, index, info);
		CategoryAxis axis = getDomainAxis(plot, index);
		CategoryDataset dataset = plot.getDataset(index);
		if (dataset != null) {
			int columnCount = dataset.getColumnCount();
			int rowCount = dataset.getRowCount();
			double space = 0.0;
			PlotOrientation orientation = plot.getOrientation();
			// For any orientation other than these two, space stays 0 and so does the bar width.
			if (orientation == PlotOrientation.HORIZONTAL) {
				space = dataArea.getHeight();
			} else if (orientation == PlotOrientation.VERTICAL) {
				space = dataArea.getWidth();
			}
			double maxWidth = space * getMaximumBarWidth();
			double categoryMargin = 0.0;
			double currentItemMargin = 0.0;
			if (columnCount > 1) {
				categoryMargin = axis.getCategoryMargin();
			}
			if (rowCount > 1) {
				currentItemMargin = getItemMargin();
			}
			double used = space * (1 - axis.getLowerMargin() 
					- axis.getUpperMargin() - categoryMargin - currentItemMargin);
			if ((rowCount * columnCount) == 1) {
				state.setBarWidth(used);
			} else if ((rowCount * columnCount) > 0  && !overlapSeries) {
				state.setBarWidth(Math.min((used / (dataset.getColumnCount() * dataset.getRowCount())), maxWidth));
			} else {
				state.setBarWidth(Math.min(used, maxWidth));
			}
		}
		return state;
	}

	/**
	 * Draws one box and its extras. It places the box center inside the category band, then draws
	 * the parts in layers, each later layer over the earlier ones. At the end it restores the
	 * rendering hints it found on entry.
	 */
	public void drawItemOrientation(Graphics2D g2,  CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
			CategoryAxis axis, ValueAxis rangeAxis, CategoryDataset dataset, int series, int item, int pass) {
		if (!isSeriesVisible(series)) return;


		PlotOrientation orientation = plot.getOrientation();
		RenderingHints rh = g2.getRenderingHints();
		RenderingHints strokeHints = new RenderingHints(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);

		BoxAndWhiskerCategoryDataset bawDataset = (BoxAndWhiskerCategoryDataset) dataset;
        BoxAndWhiskerDataItem itemData = getDataItem(bawDataset, series, item);

		// WORK OUT THE WIDTH AVAILABLE FOR DRAWING...
		double categoryEnd = axis.getCategoryEnd(item, getColumnCount(),  dataArea, plot.getDomainAxisEdge());
		double categoryStart = axis.getCategoryStart(item, getColumnCount(), dataArea, plot.getDomainAxisEdge());
		double categoryWidth = categoryEnd - categoryStart;

		// ...AND THEN THE ACTUAL WIDTH TAKING THE DRAWING PROPORTION INTO CONSIDERATION...
		double seriesBarWidth = 0.0;
		double left = categoryStart;

		// getRowCount and getColumnCount come from the plot's dataset through the renderer, not
		// from the dataset argument.
		int seriesCount = getRowCount();
        if (overlapSeries) seriesCount = 1;
        int categoryCount = getColumnCount();
		seriesBarWidth = state.getBarWidth();
		if (seriesCount > 1) {
			// The item-margin space is shared over all gaps in all categories. Example: width
			// 1000, item margin 0.2, 5 categories and 3 series give 200 / (5 * 2) = 20 px per gap.
			double seriesGap = (orientation == PlotOrientation.HORIZONTAL ? dataArea.getHeight() : dataArea.getWidth()) * getItemMargin()
			/ (categoryCount * (seriesCount - 1));
			double usedWidth = (state.getBarWidth() * seriesCount)
			+ (seriesGap * (seriesCount - 1));
			// offset the start of the boxes if the total width used is smaller
			// than the category width
			double offset = (categoryWidth - usedWidth) / 2;
			left = left + offset + (series * (seriesBarWidth + seriesGap));
		} else {
			// offset the start of the box if the box width is smaller than the
			// category width
			double offset = (categoryWidth - seriesBarWidth) / 2;
			left = left + offset;
		}
		
		double center = left + seriesBarWidth / 2.0;
		double seriesGap2 = 0.0d;
		// seriesGap2 is 0, so ed_width equals the bar width.
		double ed_width = seriesBarWidth + seriesGap2;


		// DRAW THE ITEM...
		g2.setPaint(getItemPaint(series, item));

		Number yQ1 = bawDataset.getQ1Value(series, item);
		Number yQ3 = bawDataset.getQ3Value(series, item);
		Number yMax = bawDataset.getMaxRegularValue(series, item);
		Number yMin = bawDataset.getMinRegularValue(series, item);
		RectangleEdge location = plot.getRangeAxisEdge();
		Shape box = null;
		double width = ed_width;
		// Violin and data modes draw a slim box, an eighth of the bar, so the points or the violin
		// around it stay visible. Example: bar 40 gives width 5, caps 2.5 and a notch waist of
		// about 1.67.
		if (isViolinMode() || isDataMode())
			width = ed_width / 8;
		double capWidth = width / 2.0;
		double ns = width / 3;

		Number yMedian = bawDataset.getMedianValue(series, item);
		Shape point = getSeriesShape(series);
		Paint fillPaint = getSeriesFillPaint(series);
		// The box is filled only when ResultChart.isPaintActive accepts the series fill paint.
		boolean isFill = ResultChart.isPaintActive(fillPaint);
		// Data points take their colour from the series shape through ShapePoint.getPaint, with
		// the base series paint as fallback.
		Paint outLinePaint = ShapePoint.getPaint(point, getItemMedianPaint(series, item));
		// DRAW DATA POINTS
		if (point != null && itemData != null) {
			g2.setRenderingHints(rh);
			g2.setPaint(outLinePaint);
			double[] y = itemData.getValues();
			double[] x = itemData.getPositions();
			List<ScatterPoint> drawPoints = new ArrayList<ScatterPoint>();
			Number min = bawDataset.getMinRegularValue(series, item);
			Number max = bawDataset.getMaxRegularValue(series, item);
			double yMinValue = min != null ? min.doubleValue() : Double.NaN;
			double yMaxValue = max != null ? max.doubleValue() : Double.NaN;
			for (int i = 0; i < y.length; i++) {
				// Only values between the regular min and max are plotted here, because outliers
				// are drawn later. A null bound becomes NaN, every comparison then fails and no
				// points are drawn.
				if (y[i] >= yMinValue && y[i] <= yMaxValue) {
					// If there are fewer positions than values, the remaining points get offset 0
					// and sit on the center line.
					double xx = i < x.length ? x[i] : 0;
					drawPoints.add(new ScatterPoint(xx, rangeAxis.valueToJava2D(y[i], dataArea, location), point));
				}
			}
			plotScatterPoint(g2, center, drawPoints.toArray(new ScatterPoint[] {}), seriesBarWidth, orientation);
		}
		g2.setRenderingHints(rh);

		// DRAW BOX AND WHISKER
		if (yQ1 != null && yQ3 != null && yMax != null && yMin != null) {
			double yyQ1 = rangeAxis.valueToJava2D(yQ1.doubleValue(), dataArea,location);
			double yyQ3 = rangeAxis.valueToJava2D(yQ3.doubleValue(), dataArea,location);
			double yyMax = rangeAxis.valueToJava2D(yMax.doubleValue(), dataArea, location);
			double yyMin = rangeAxis.valueToJava2D(yMin.doubleValue(), dataArea, location);
			// DRAW VIOLIN
			if (isViolinMode() && itemData != null) {
				// The violin is limited to the pixel span between the whiskers. min and max are
				// used because pixel y decreases as the value rises in vertical plots.
				DoublePolygon poly = itemData.getPolygon(rangeAxis, dataArea, location, center, seriesBarWidth, new Range(Math.min(yyMin, yyMax), Math.max(yyMin, yyMax)), orientation);	
				Stroke violinStroke = getSeriesViolinStroke(series);
				Paint strokePaint = SeriesLabel.getStrokePaint(violinStroke, getSeriesPaint(series));
				if (poly != null && poly.npoints > 0)
					poly.draw(g2, strokePaint, violinStroke, fillPaint);
			}
			
			// setRenderingHints replaces every hint with pure stroke control only, so the lines
			// below draw without the caller's other hints until rh is restored.
			g2.setRenderingHints(strokeHints);

			if (isNotchedMode() && yMedian != null && itemData != null) {
				double u = yMedian.doubleValue();
				// The notch half-height is 1.57 * IQR / sqrt(n). Example: Q1 10, Q3 20 and n 25
				// give 3.14, so the notch spans 6.86 to 13.14 around a median of 10, then is
				// clamped into [Q1, Q3], here giving 10 to 13.14. abs covers Q3 below Q1.
				double e = Math.abs(1.57 * (yQ3.doubleValue() - yQ1.doubleValue()) / Math.sqrt(itemData.count()));
				double noth_a = Math.max(u-e, yQ1.doubleValue());
				double noth_b = Math.min(u+e, yQ3.doubleValue());
				double yU = rangeAxis.valueToJava2D(u, dataArea, location);
				double yA = rangeAxis.valueToJava2D(noth_a, dataArea, location);
				double yB = rangeAxis.valueToJava2D(noth_b, dataArea, location);

				// The outline goes out from the waist at the median to the box edge at one notch
				// end, along to the quartile edge, across, and back in to the waist on the other
				// side. It then repeats toward the other quartile. min and max of the pixels keep
				// the path correct on either axis direction.
				Path2D.Double gp = new Path2D.Double();
				if (orientation == PlotOrientation.HORIZONTAL) {
					gp.moveTo(yU, center - ns / 2);
					gp.lineTo(Math.min(yA, yB), center - width / 2);
					gp.lineTo(Math.min(yyQ1, yyQ3), center - width / 2);
					gp.lineTo(Math.min(yyQ1, yyQ3), center + width / 2);
					gp.lineTo(Math.min(yA, yB), center + width / 2);
					gp.lineTo(yU, center + ns / 2);
					gp.lineTo(Math.max(yA, yB), center + width / 2);
					gp.lineTo(Math.max(yyQ1, yyQ3), center + width / 2);
					gp.lineTo(Math.max(yyQ1, yyQ3), center - width / 2);
					gp.lineTo(Math.max(yA, yB), center - width / 2);
					gp.lineTo(yU, center - ns / 2);
				} else {
					gp.moveTo(center - ns / 2, yU);
					gp.lineTo(center - width / 2, Math.min(yA, yB));
					gp.lineTo(center - width / 2, Math.min(yyQ1, yyQ3));
					gp.lineTo(center + width / 2, Math.min(yyQ1, yyQ3));
					gp.lineTo(center + width / 2, Math.min(yA, yB));
					gp.lineTo(center + ns / 2, yU);
					gp.lineTo(center + width / 2, Math.max(yA, yB));
					gp.lineTo(center + width / 2, Math.max(yyQ1, yyQ3));
					gp.lineTo(center - width / 2, Math.max(yyQ1, yyQ3));
					gp.lineTo(center - width / 2, Math.max(yA, yB));
					gp.lineTo(center - ns / 2, yU);
				}
				box = gp;
			} else {
				if (orientation == PlotOrientation.HORIZONTAL) {
					box = new Rectangle2D.Double(Math.min(yyQ1, yyQ3), center
							- width / 2.0, Math.abs(yyQ1 - yyQ3), width);
				} else { // vertical orientation
					box = new Rectangle2D.Double(center - width / 2.0, Math.min(
							yyQ1, yyQ3), width, Math.abs(yyQ1 - yyQ3));
				}
			}
			Stroke stroke = getSeriesStroke(series);
			// With no active box outline, the whisker is also drawn from Q3 to Q1, so the
			// interquartile span is still marked.
			boolean isStroke = SeriesLabel.isStrokeActive(stroke);
			Stroke whiskerStroke = getSeriesWhiskerStroke(series);
			if (SeriesLabel.isStrokeActive(whiskerStroke)) {
				g2.setPaint(SeriesLabel.getStrokePaint(whiskerStroke, getItemOutlinePaint(series, item)));
				g2.setStroke(whiskerStroke);
				if (orientation == PlotOrientation.HORIZONTAL) {
					g2.draw(new Line2D.Double(yyMax, center,yyQ3, center));		
					// Violin mode leaves out the whisker caps.
					if (!isViolinMode()) { 
						g2.draw(new Line2D.Double(yyMax, center - capWidth, yyMax,   center + capWidth));
						g2.draw(new Line2D.Double(yyMin, center - capWidth, yyMin,   center + capWidth));
					}
					g2.draw(new Line2D.Double(yyMin, center, yyQ1, center));
					if (!isStroke)
						g2.draw(new Line2D.Double(yyQ3, center, yyQ1, center));
				} else { // vertical orientation
					g2.draw(new Line2D.Double(center, yyMax, center, yyQ3));					
					if (!isViolinMode()) { 
						g2.draw(new Line2D.Double(center - capWidth /2.0, yyMax, center + capWidth /2.0, yyMax));
						g2.draw(new Line2D.Double(center - capWidth /2.0, yyMin, center + capWidth /2.0, yyMin));
					}
					g2.draw(new Line2D.Double(center, yyMin, center, yyQ1));				
					if (!isStroke)
						g2.draw(new Line2D.Double(center, yyQ3, center, yyQ1));
				}
			}

            // The fill is painted after the whiskers, so it covers any whisker segment inside the
            // box. In violin mode the box is not filled.
            if (isFill && !isViolinMode()) {
				g2.setRenderingHints(strokeHints);
				g2.setPaint(fillPaint);
				g2.fill(box);
            }


			// The outline is drawn last so it sits on top of the fill.
			if (isStroke) {
				g2.setStroke(stroke);
				g2.setPaint(SeriesLabel.getStrokePaint(stroke, getItemOutlinePaint(series, item)));
				g2.draw(box);
			}

		}

		// DRAW MEAN
		Shape meanShape = getSeriesMeanShape(series);
		Paint meanPaint = ShapePoint.getPaint(meanShape, Color.BLACK);
		if (ShapePoint.isShapeActive(meanShape)) {
			Number yMean = bawDataset.getMeanValue(series, item);
			g2.setRenderingHints(rh);
			if (yMean != null) {
				double yyMean = rangeAxis.valueToJava2D(yMean.doubleValue(), dataArea, location);
				ScatterPoint p;
				if (orientation == PlotOrientation.HORIZONTAL)
					p = new ScatterPoint((double) yyMean, center, meanShape, meanPaint);
				else
					p = new ScatterPoint(center, (double) yyMean, meanShape, meanPaint);
				p.draw(g2);
			}
		}

		// DRAW MEDIAN
		Stroke medianStroke = getSeriesMedianStroke(series);
		if (SeriesLabel.isStrokeActive(medianStroke)) {
			g2.setStroke(medianStroke);
			g2.setRenderingHints(strokeHints);
			g2.setPaint(SeriesLabel.getStrokePaint(medianStroke, getItemOutlinePaint(series, item)));
			if (yMedian != null) {
				double yyMedian = rangeAxis.valueToJava2D(yMedian.doubleValue(),dataArea, location);
				// In notched mode the median line shrinks to the waist width ns so it does not
				// stick out of the notch. This changes width for the rest of the method.
				if (isNotchedMode()) width = ns;
				if (orientation == PlotOrientation.HORIZONTAL) {
					g2.draw(new Line2D.Double(yyMedian, center - width /2, yyMedian, center + width /2));
				} else {
					g2.draw(new Line2D.Double(center - width /2, yyMedian, center + width /2, yyMedian));
				}
			}
		}

		// DRAW OUTLIERS
		Shape outlierShape = getSeriesOutliersShape(series);
		if (ShapePoint.isShapeActive(outlierShape) && itemData != null) {
			g2.setRenderingHints(rh);
			g2.setPaint(ShapePoint.getPaint(outlierShape, outLinePaint));
			OutlierListCollection olc = new OutlierListCollection();
			double v = outlierShape.getBounds().getHeight();
			double upper = rangeAxis.valueToJava2D(rangeAxis.getUpperBound(), dataArea, location) + v;
			double  lower = rangeAxis.valueToJava2D(rangeAxis.getLowerBound(), dataArea, location) - v;

			List<ScatterPoint> drawPoints = new ArrayList<ScatterPoint>();
			List outliers = bawDataset.getOutliers(series, item);
			if (outliers != null) {
				for (int i = 0; i < outliers.size(); i++) {
					double outlier = ((Number) outliers.get(i)).doubleValue();
					double yyOutlier = rangeAxis.valueToJava2D(outlier, dataArea,location);
					// Both orientations build the points the same way, because plotScatterPoint
					// swaps coordinates for horizontal plots.
					if (orientation == PlotOrientation.HORIZONTAL) {
						drawPoints.add(new ScatterPoint(0.0, yyOutlier, outlierShape));
					} else { // vertical orientation
						drawPoints.add(new ScatterPoint(0.0, yyOutlier, outlierShape));
					}
				}
				plotScatterPoint(g2, center, drawPoints.toArray(new ScatterPoint[] {}), seriesBarWidth, orientation);
				// Far-out markers use half the shape height as their size and sit at the
				// axis-bound positions computed above.
				if (olc.isHighFarOut()) {
					if (orientation == PlotOrientation.HORIZONTAL)
						drawHighFarOut(v / 2, g2, upper, center);
					else 
						drawHighFarOut(v / 2, g2, center, upper);
				}
				if (olc.isLowFarOut()) {
					if (orientation == PlotOrientation.HORIZONTAL)
						drawLowFarOut(v / 2, g2, lower, center); 
					else 
						drawLowFarOut(v / 2, g2, center, lower); 
				}
			}
		}

		// COLLECTION ENTITIES?
		if (state.getInfo() != null && box != null) {
			EntityCollection entities = state.getEntityCollection();
			if (entities != null) {
				addItemEntity(entities, dataset, series, item, box);
			}
		}

		// Restores the caller's hints, which were replaced by the stroke-only set above.
		g2.setRenderingHints(rh);


	}

	/**
	 * Hidden items are skipped here, and hidden series inside drawItemOrientation. P-value
	 * brackets are drawn once per category, by series 0 on pass 0, after its box so they sit on
	 * top.
	 */
	@Override
	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
			CategoryAxis axis, ValueAxis rangeAxis, CategoryDataset dataset, int series, int item, int pass) {
		if (!getItemVisible(series, item)) {
			return;
		}
		drawItemOrientation(g2, state, dataArea, plot, axis, rangeAxis, dataset, series, item, pass);
		if (pass == 0 && series == 0) 			
			drawPvalues(g2, state, dataArea, plot, axis, rangeAxis, dataset, series, item);
    }
	
	/**
	 * Returns the item only when the dataset is a DefaultBoxAndWhiskerCategoryDataset whose stored
	 * item is a BoxAndWhiskerDataItem. Otherwise it returns null, which turns off the data points,
	 * violin, notch and outliers for that item.
	 */
	public static BoxAndWhiskerDataItem getDataItem(BoxAndWhiskerCategoryDataset dataset, int row, int column) {
		if (dataset instanceof DefaultBoxAndWhiskerCategoryDataset) {
			BoxAndWhiskerItem item = ((DefaultBoxAndWhiskerCategoryDataset)dataset).getItem(row, column);
			if (item instanceof BoxAndWhiskerDataItem) {
				return (BoxAndWhiskerDataItem) item;
			}
		} 
		return null;
	}

	public double getCategoryWidth(Rectangle2D dataArea,
			CategoryPlot plot,CategoryAxis axis, int column) {
		double categoryEnd = axis.getCategoryEnd(column, 
				getColumnCount(), dataArea, plot.getDomainAxisEdge());
		double categoryStart = axis.getCategoryStart(column, 
				getColumnCount(), dataArea, plot.getDomainAxisEdge());
		return categoryEnd - categoryStart;
		
	}
	/**
	 * The midpoint of the column's band on the category axis; drawPvalues uses it for the bracket
	 * ends.
	 */
	public double getCategoryCenter(Rectangle2D dataArea,
			CategoryPlot plot,CategoryAxis axis, int column) {
		double categoryEnd = axis.getCategoryEnd(column, 
				getColumnCount(), dataArea, plot.getDomainAxisEdge());
		double categoryStart = axis.getCategoryStart(column, 
				getColumnCount(), dataArea, plot.getDomainAxisEdge());
		return categoryStart + (categoryEnd - categoryStart) / 2;
		
	}


	/**
	 * Always includes intervals, so box datasets are measured by their whisker ends rather than
	 * single values.
	 */
	@Override
	public org.jfree.data.Range findRangeBounds(CategoryDataset dataset) {
		  return findRangeBounds(dataset, true);
	}


	@Override
	protected org.jfree.data.Range findRangeBounds(CategoryDataset dataset, boolean includeInterval) {
		if (dataset == null) {
		    return null;
		  }
		  org.jfree.data.Range result;
		  // When only visible series count, the row keys of the visible series are collected and
		  // only those rows are measured.
		  if (getDataBoundsIncludesVisibleSeriesOnly()) {
		    List visibleSeriesKeys = new ArrayList();
		    int seriesCount = dataset.getRowCount();
		    for (int s = 0; s < seriesCount; s++) {
		      if (isSeriesVisible(s)) {
		        visibleSeriesKeys.add(dataset.getRowKey(s));
		        }
		      }
		    result = datasetFindRangeBounds(dataset, visibleSeriesKeys, 
		        	includeInterval);
		  } else {
		    result = datasetFindRangeBounds(dataset,  includeInterval);
		  }
		  return result;

	}


	/**
	 * Delegates to the dataset when it is a CategoryRangeInfo; otherwise it scans the listed rows
	 * itself. A null dataset or null list gives null.
	 */
	public static org.jfree.data.Range datasetFindRangeBounds(CategoryDataset dataset, List<Comparable> list, boolean includeInterval) {
		if (dataset == null || list == null) {
		      return null;
		    }    
		    org.jfree.data.Range result;
		    if (dataset instanceof CategoryRangeInfo) {
		        CategoryRangeInfo info = (CategoryRangeInfo) dataset;
		        result = info.getRangeBounds(list, includeInterval);
		      } else {
		        result = iterateToFindRangeBounds(dataset, list, includeInterval);
		      }
		    return result;

	}


	/**
	 * Uses the dataset's own range when it is a RangeInfo, otherwise scans every cell.
	 */
	public static org.jfree.data.Range datasetFindRangeBounds(CategoryDataset dataset, boolean includeInterval) {
		org.jfree.data.Range result;
		if (dataset == null) {
			return null;
		}
		if (dataset instanceof RangeInfo) {
			RangeInfo rinfo = (RangeInfo) dataset;
			result = rinfo.getRangeBounds(includeInterval);
		}
		else {
			result = iterateRangeBounds(dataset, includeInterval);
		}
		return result;
	}


	/**
	 * Scans every cell, skipping null and NaN values. Interval datasets contribute their value,
	 * start and end, and other datasets contribute their value only.
	 */
	public static org.jfree.data.Range iterateRangeBounds(CategoryDataset dataset, boolean includeInterval) {
		double minimum = Double.POSITIVE_INFINITY;
	    double maximum = Double.NEGATIVE_INFINITY;
	    int seriesCount = dataset.getRowCount();
	    int categoryCount = dataset.getColumnCount();
	    if(includeInterval && dataset instanceof IntervalCategoryDataset) {
    		IntervalCategoryDataset icd = (IntervalCategoryDataset) dataset;
    		for(int series = 0;series < seriesCount;series++) {
    			for(int item = 0;item < categoryCount;item++) {
    				double lvalue;
    				Number n = icd.getValue(series, item);
    				if (n != null && !Double.isNaN(lvalue = n.doubleValue())) {
    					minimum = Math.min(lvalue, minimum);
    					maximum = Math.max(lvalue, maximum);
    				}
    				n = icd.getStartValue(series, item);
    				if(n != null && !Double.isNaN(lvalue = n.doubleValue())) {
    					minimum = Math.min(lvalue, minimum);
    					maximum = Math.max(lvalue, maximum);
    				}
    				n = icd.getEndValue(series, item);
    				if(n != null && !Double.isNaN(lvalue = n.doubleValue())) {
    					minimum = Math.min(lvalue, minimum);
    					maximum = Math.max(lvalue, maximum);
    				}	
    			
    			}
    		}		
	    } else {
    		for(int series = 0; series < seriesCount; series++) {
    			for(int item = 0; item < categoryCount; item++) {
    	    		Number n = dataset.getValue(series, item);
    	    		if(n == null)
    	    			continue;
    	    		double doubleValue = n.doubleValue();
    	    		if(!Double.isNaN(doubleValue)) {
    	    			minimum = Math.min(minimum, doubleValue);
    	    			maximum = Math.max(maximum, doubleValue);
    	    		}
    			}
    		}
	    }
	    // A minimum still at positive infinity means no usable value was found, so the caller gets
	    // null instead of an empty range.
	    if(minimum == Double.POSITIVE_INFINITY)
	    	return null;
	    else
	    	return new org.jfree.data.Range(minimum, maximum);

	}


	/**
	 * The instanceof checks run in order, so a dataset of several kinds is measured by the first
	 * matching branch, with box-and-whisker first. Only the rows whose keys are in list are
	 * scanned.
	 */
	public static org.jfree.data.Range iterateToFindRangeBounds(CategoryDataset dataset, List<Comparable> list, boolean includeInterval) {
		if (dataset == null || list == null)
	      return null;
	    // 1.0 / 0.0 is positive infinity and -1.0 / 0.0 is negative infinity, the starting values
	    // for a min and max search.
	    double lmin = 1.0D / 0.0D;
	    double lmax = -1.0D / 0.0D;
	    int categoryCount = dataset.getColumnCount();
	    if(includeInterval && (dataset instanceof BoxAndWhiskerCategoryDataset)) {
	      BoxAndWhiskerCategoryDataset bx = (BoxAndWhiskerCategoryDataset)dataset;
	      Iterator<Comparable> iterator = list.iterator();
	      do {
	        if(!iterator.hasNext())
	          break;
	        Comparable key = iterator.next();
	        int s = dataset.getRowIndex(key);
	        int categories = dataset.getColumnCount();
	        for (int item = 0; item < categories; item++) {
	          // The regular min and max bound the range, and getValue is the fallback when a
	          // regular value is null.
	          Number n = bx.getMinRegularValue(s, item);
	          if(n == null)
	            n = bx.getValue(s, item);
	          Number m = bx.getMaxRegularValue(s, item);
	          if(m == null)
	            m = bx.getValue(s, item);
	          if(n != null && !Double.isNaN(n.doubleValue()))
	            lmin = Math.min(lmin, n.doubleValue());
	          if(m != null && !Double.isNaN(m.doubleValue()))
	            lmax = Math.max(lmax, m.doubleValue());
	        }

	      } while(true);
	    } else if(includeInterval && (dataset instanceof IntervalCategoryDataset)) {
	      IntervalCategoryDataset icd = (IntervalCategoryDataset)dataset;
	      Iterator<Comparable> iterator1 = list.iterator();
	      do {
	        if(!iterator1.hasNext())
	          break;
	        Comparable key = iterator1.next();
	        int s = dataset.getRowIndex(key);
	        for (int item = 0; item < categoryCount; item++) {
	          // Interval rows take their start as a candidate minimum and their end as a candidate
	          // maximum.
	          Number n = icd.getStartValue(s, item);
	          Number m = icd.getEndValue(s, item);
	          if(n != null && !Double.isNaN(n.doubleValue()))
	            lmin = Math.min(lmin, n.doubleValue());
	          if(m != null && !Double.isNaN(m.doubleValue()))
	            lmax = Math.max(lmax, m.doubleValue());
	        }

	      } while(true);
	    } else if(includeInterval && (dataset instanceof MultiValueCategoryDataset)) {
	      MultiValueCategoryDataset icd = (MultiValueCategoryDataset)dataset;
	      Iterator<Comparable> iterator2 = list.iterator();
	      do {
	        if(!iterator2.hasNext())
	          break;
	        Comparable key = iterator2.next();
	        int s = dataset.getRowIndex(key);
	        for (int item = 0; item < categoryCount; item++) {
	          // Multi-value rows contribute every non-NaN value in each cell's list.
	          List values = icd.getValues(s, item);
	          for (int i = 0; i < values.size(); i++) {
	            double value = ((Number)values.get(i)).doubleValue();
	            if(!Double.isNaN(value)) {
	              lmin = Math.min(lmin, value);
	              lmax = Math.max(lmax, value);
	            }
	          }

	        }

	      } while(true);
	    } else if(includeInterval && (dataset instanceof StatisticalCategoryDataset)) {
	      StatisticalCategoryDataset scd = (StatisticalCategoryDataset)dataset;
	      Iterator<Comparable> iterator3 = list.iterator();
	      do {
	        if(!iterator3.hasNext())
	          break;
	        Comparable key = iterator3.next();
	        int s = dataset.getRowIndex(key);
	        for (int item = 0; item < categoryCount; item++) {
	          // Statistical rows span mean minus to mean plus the standard deviation, with a null
	          // or NaN deviation counted as 0. Example: mean 5 and deviation 2 give 3 to 7.
	          Number n = scd.getMeanValue(s, item);
	          if(n != null) {
	            double value = 0.0D;
	            Number std = scd.getStdDevValue(s, item);
	            if(std != null) {
	              value = std.doubleValue();
	              if(Double.isNaN(value))
	                value = 0.0D;
	            }
	            double meanValue = n.doubleValue();
	            if(!Double.isNaN(meanValue)) {
	              lmin = Math.min(lmin, meanValue - value);
	              lmax = Math.max(lmax, meanValue + value);
	            }
	          }
	        }

	      } while(true);
	    } else {
	      Iterator<Comparable> iterator4 = list.iterator();
	      do {
	        if(!iterator4.hasNext())
	          break;
	        Comparable key = iterator4.next();
	        int s = dataset.getRowIndex(key);
	        int categories = dataset.getColumnCount();
	        // Other datasets use their plain cell values, skipping nulls and NaN.
	        for (int item = 0; item < categories; item++) {
	          Number n = dataset.getValue(s, item);
	          if(n != null) {
	            double doubleValue = n.doubleValue();
	            if(!Double.isNaN(doubleValue)) {
	              lmin = Math.min(lmin, doubleValue);
	              lmax = Math.max(lmax, doubleValue);
	            }
	          }
	        }

	      } while(true);
	    }
	    // No usable value in the listed rows gives null.
	    if(lmin == 1.0D / 0.0D)
	      return null;
	    else
	      return new org.jfree.data.Range(lmin, lmax);

	}
}
