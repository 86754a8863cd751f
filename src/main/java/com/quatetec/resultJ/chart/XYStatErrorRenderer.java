/*
 * Renders interval series as statistic plots and, depending on a mode chosen at construction,
 * draws error bars with or without caps, shaded deviation bands around a value curve, or groups of
 * raw data points per series. On the line pass, drawItem turns each item into screen points and
 * buffers them in the shared XYStatItemRendererState. At a series' last item it fills the bands
 * through drawIntervals, strokes the value curve and empties the buffers. On the item pass it
 * draws X and Y error bars under pure stroke control, then hands on to the inherited secondary
 * pass. Per-series strokes, paints and shapes are kept in index-keyed lists set through the
 * accessors.
 */
package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.ShapePoint;
import com.quatetec.resultJ.XYObjectIntervalDataItem;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.util.PaintList;
import org.jfree.chart.util.ShapeList;
import org.jfree.chart.util.ShapeUtils;
import org.jfree.chart.util.StrokeList;
import org.jfree.data.ComparableObjectItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;

public class XYStatErrorRenderer extends XYErrorRenderer {

	/**
	 * capOn and errorOn decide whether the cap ticks and the main bar line are drawn on the item
	 * pass; both are false in the shading and data-point modes, so those modes draw no bar lines.
	 */
	private final boolean capOn;
	private final boolean errorOn;
	private final boolean dataPoint;
	/**
	 * Any value above zero turns on band drawing at a series' last item; the drawing code treats 1
	 * and 2 alike, since it only tests shading > 0.
	 */
	private final int shading;
	private final boolean fitspline;
	protected float alpha;
	/**
	 * Outline and fill settings for the primary band, built from each item's start and end Y; the
	 * lists ending in 2 serve the second band, built from a statistic item's range.
	 */
	private final StrokeList deviationStroke;
	private final PaintList deviationPaint, deviationAreaPaint;
	private final StrokeList deviationStroke2;
	private final PaintList deviationPaint2, deviationAreaPaint2;
	/**
	 * Stroke and paint for the X and Y error bar lines and caps drawn on the item pass.
	 */
	private final StrokeList errorBarStroke;
	private final PaintList errorBarPaint;

	/**
	 * Marker paint and marker shape for the raw points drawn in data-point mode.
	 */
	private final PaintList deviationShapePaint;
	private final ShapeList deviationShape;

	public XYStatErrorRenderer() {
		// Mode 0 falls to the default branch: error bars with caps and no spline smoothing.
		this(0,false);
	}

	public XYStatErrorRenderer(int	statButtonType, boolean fitspline) {
		this.fitspline=fitspline;
		// Mode 2 draws bar lines without caps, 3 and 4 draw shaded bands, 5 draws raw data points,
		// and any other value gives bars with caps.
		switch (statButtonType) {
			case 2:
				errorOn=true;
				capOn=false;
				dataPoint=false;
				shading=0;
				break;
			case 3: 
				errorOn=false;
				capOn=false;
				dataPoint=false;
				shading=1;
				break;	
			case 4: 
				errorOn=false;
				capOn=false;
				dataPoint=false;
				shading=2;
				break;	
			case 5: 
				errorOn=false;
				capOn=false;
				dataPoint=true;
				shading=0;
				break;	
			default:
				errorOn=true;
				capOn=true;
				dataPoint=false;
				shading=0;
		}

		deviationStroke = new StrokeList();
		deviationPaint = new PaintList();
		deviationAreaPaint = new PaintList();
		deviationStroke2 = new StrokeList();
		deviationPaint2 = new PaintList();
		deviationAreaPaint2 = new PaintList();
		errorBarStroke = new StrokeList();
		errorBarPaint = new PaintList();
		deviationShape = new ShapeList();
		deviationShapePaint = new PaintList();

	}

	public void setErrorBarSeriesStroke(final int series, final Stroke pen) {
		errorBarStroke.setStroke(series, pen);
	}

	public Stroke getErrorBarSeriesStroke(final int series) {
		return errorBarStroke.getStroke(series);
	}

	public void setErrorBarSeriesPaint(final int series, final Paint paint) {
		errorBarPaint.setPaint(series, paint);
	}

	public Paint getErrorBarSeriesPaint(final int series) {
		return errorBarPaint.getPaint(series);
	}

	public void setDeviationSeriesStroke(final int series, final Stroke pen) {
		deviationStroke.setStroke(series, pen);
	}

	public Stroke getDeviationSeriesStroke(final int series) {
		return deviationStroke.getStroke(series);
	}

	public void setDeviationSeriesPaint(final int series, final Paint paint) {
		deviationPaint.setPaint(series, paint);
	}

	public void setDeviationAreaSeriesPaint(final int series, final Paint paint) {
		deviationAreaPaint.setPaint(series, paint);
	}

	public Paint getDeviationSeriesPaint(final int series) {
		return deviationPaint.getPaint(series);
	}

	public Paint getDeviationAreaSeriesPaint(final int series) {
		return deviationAreaPaint.getPaint(series);
	}

	public void setDeviationSeriesStroke2(final int series, final Stroke pen) {
		deviationStroke2.setStroke(series, pen);
	}

	public Stroke getDeviationSeriesStroke2(final int series) {
		return deviationStroke2.getStroke(series);
	}

	public void setDeviationSeriesPaint2(final int series, final Paint paint) {
		deviationPaint2.setPaint(series, paint);
	}

	public void setDeviationAreaSeriesPaint2(final int series, final Paint paint) {
		deviationAreaPaint2.setPaint(series, paint);
	}

	public Paint getDeviationSeriesPaint2(final int series) {
		return deviationPaint2.getPaint(series);
	}

	public Paint getDeviationAreaSeriesPaint2(final int series) {
		return deviationAreaPaint2.getPaint(series);
	}

	public Shape getDeviationSeriesShape(final int series) {
		return deviationShape.getShape(series);
	}

	public void setDeviationSeriesShape(final int series, final Shape shape) {
		deviationShape.setShape(series, shape);
	}

	public Paint getDeviationSeriesShapePaint(final int series) {
		return deviationShapePaint.getPaint(series);
	}

	public void setDeviationSeriesShapePaint(final int series, final Paint paint) {
		deviationShapePaint.setPaint(series, paint);
	}


	/**
	 * Initialises the renderer and returns a state object that should be passed
	 * to subsequent calls to the drawItem() method. This method will be called
	 * before the first item is rendered, giving the renderer an opportunity to
	 * initialise any state information it wants to maintain. The renderer can
	 * do nothing if it chooses.
	 * 
	 * @param g2
	 *            the graphics device.
	 * @param dataArea
	 *            the area inside the axes.
	 * @param plot
	 *            the plot.
	 * @param data
	 *            the data.
	 * @param info
	 *            an object for returning information about the structure of the
	 *            plot (<code>null</code> permitted).
	 * 
	 * @return The renderer state.
	 */
	@Override
	public XYItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea,
			XYPlot plot, XYDataset data, PlotRenderingInfo info) {

		// A fresh state is created on each call, so the point buffers start empty every time the
		// plot is drawn.
		return new XYStatItemRendererState(info);
	}

	/**
	 * Draws the visual representation of a single data item.
	 * 
	 * @param g2
	 *            the graphics device.
	 * @param state
	 *            the renderer state.
	 * @param dataArea
	 *            the area within which the data is being drawn.
	 * @param info
	 *            collects information about the drawing.
	 * @param plot
	 *            the plot (can be used to obtain standard color information
	 *            etc).
	 * @param domainAxis
	 *            the domain (x) axis.
	 * @param rangeAxis
	 *            the range (y) axis.
	 * @param dataset
	 *            the dataset.
	 * @param series
	 *            the series index (zero-based).
	 * @param item
	 *            the item index (zero-based).
	 * @param crosshairState
	 *            crosshair information for the plot (<code>null</code> 
	 *            permitted).
	 * @param pass
	 *            the pass index.
	 */
	@Override
	public void drawItem(Graphics2D g2, XYItemRendererState state,
			Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
			ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset,
			int series, int item, CrosshairState crosshairState, int pass) {

		if (!getItemVisible(series, item))
			return;

		PlotOrientation orientation = plot.getOrientation();

		// Saved so the item pass can restore the hints after forcing pure stroke control for the
		// bar lines.
		RenderingHints saveHints = g2.getRenderingHints();
		RenderingHints nHints = new RenderingHints(
				RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);

		// Datasets of any other type draw nothing here.
		if (dataset instanceof XYIntervalSeriesCollection) {
			XYIntervalSeriesCollection xy = (XYIntervalSeriesCollection) dataset;

			if (isLinePass(pass)) {
				if (getItemShapeVisible(series, item)) {
					XYStatItemRendererState  mystate = 
						(XYStatItemRendererState) state;		
					ComparableObjectItem  did = 
						xy.getSeries(series).getDataItem(item);
					Range  r = null;
					// Only XYObjectIntervalDataItem items carry a statistic range; for other items
					// r stays null and no second-band points are collected.
					if (did instanceof XYObjectIntervalDataItem)
						r = ((XYObjectIntervalDataItem)did).getStatItem().range;
					
					double x = xy.getXValue(series, item);
					double y = xy.getYValue(series, item);
					double yLow = xy.getStartYValue(series, item);
					double yHigh = xy.getEndYValue(series, item);
					double yLow2 = r!=null?r.min:Double.NaN;
					double yHigh2 = r!=null?r.max:Double.NaN;

					// A missing bound collapses onto the value, so the band has zero width at that
					// point: with y = 5 and no start Y, yLow becomes 5.
					if (Double.isNaN(yLow))
						yLow = y;
					if (Double.isNaN(yHigh))
						yHigh = y;
					if (Double.isNaN(yLow2))
						yLow2 = y;
					if (Double.isNaN(yHigh2))
						yHigh2 = y;

					RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
					RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
					double xx = domainAxis.valueToJava2D(x, dataArea,
							xAxisLocation);
					double yy = rangeAxis.valueToJava2D(y, dataArea,
							yAxisLocation);
					double yyLow = rangeAxis.valueToJava2D(yLow, dataArea,
							yAxisLocation);
					double yyHigh = rangeAxis.valueToJava2D(yHigh, dataArea,
							yAxisLocation);
					double yyLow2 = rangeAxis.valueToJava2D(yLow2, dataArea,
							yAxisLocation);
					double yyHigh2 = rangeAxis.valueToJava2D(yHigh2, dataArea,
							yAxisLocation);

					// In horizontal plots the range value is the screen x, so each point is stored
					// as (range, domain).
					if (orientation == PlotOrientation.HORIZONTAL) {
						mystate.lowerCoordinates.add(new FloatPoint(yyLow, xx));
						mystate.upperCoordinates.add(new FloatPoint(yyHigh, xx));
						mystate.valueCoordinates.add( new FloatPoint(yy, xx));
						if (r != null) {
							mystate.lowerCoordinates2.add(new FloatPoint(yyLow2, xx));
							mystate.upperCoordinates2.add(new FloatPoint(yyHigh2, xx));
						}
					} else if (orientation == PlotOrientation.VERTICAL) {
						mystate.lowerCoordinates.add(new FloatPoint(xx, yyLow));
						mystate.upperCoordinates.add(new FloatPoint(xx, yyHigh));
						mystate.valueCoordinates.add(new FloatPoint(xx, yy));
						if (r != null) {
							mystate.lowerCoordinates2.add(new FloatPoint(xx, yyLow2));
							mystate.upperCoordinates2.add(new FloatPoint(xx, yyHigh2));
						}
					}           

					// the collected series is drawn once its last item is reached
					int splineFactor=fitspline?10:0;
					// Points are buffered item by item and flushed on the series' last rendered item. This
					// assumes items arrive in index order for one series at a time.
					if (item == state.getLastItemIndex()) {
						
						// Bands are filled before the value curve is stroked, so the curve stays
						// on top of them.
						if  (shading>0) {
							drawIntervals(g2, mystate.lowerCoordinates, 
									mystate.upperCoordinates,
									getDeviationSeriesPaint(series),
									getDeviationSeriesStroke(series),
									getDeviationAreaSeriesPaint(series), splineFactor);					
							// The second band is drawn only if some item of this series supplied a
							// range.
							if (mystate.lowerCoordinates2.size()>0)
								drawIntervals(g2, mystate.lowerCoordinates2, 
										mystate.upperCoordinates2,
										getDeviationSeriesPaint2(series),
										getDeviationSeriesStroke2(series),
										getDeviationAreaSeriesPaint2(series), splineFactor);
						}

						FloatPoint[]  p = mystate.valueCoordinates.toArray(new FloatPoint[0]);
						// With spline on, a series of 8 points asks fitSplinePoints for 80 points;
						// with it off, the raw points are joined directly.
						FloatPoint[]  p2 = splineFactor!=0? 
								DoublePolygon.fitSplinePoints(p, p.length*splineFactor, false): p;

						GeneralPath curve = new GeneralPath(GeneralPath.WIND_NON_ZERO, p2.length);	
						// An empty buffer leaves the path without segments, so nothing visible is
						// drawn.
						if (p2.length>0) {
							curve.moveTo(p2[0].x, p2[0].y);
							for(int k=1; k<p2.length;k++)
								curve.lineTo(p2[k].x, p2[k].y);
						}
						g2.setStroke(getSeriesStroke(series));
						g2.setPaint(getSeriesPaint(series));			
						g2.draw(curve);

						// Clearing all five buffers lets the next series start from empty lists in
						// the same state object.
						mystate.lowerCoordinates.clear();
						mystate.upperCoordinates.clear();
						mystate.valueCoordinates.clear();					
						mystate.lowerCoordinates2.clear();
						mystate.upperCoordinates2.clear();
					}
				}
				// Runs once per series, at its last item, and draws every value group held by an
				// XYValueIntervalSeries, independently of the band branch above.
				if (dataPoint && item == state.getLastItemIndex() &&
						dataset instanceof XYIntervalSeriesCollection){
					
					XYIntervalSeries series2 =  
							((XYIntervalSeriesCollection) dataset).getSeries(series);

					if  (series2 instanceof XYValueIntervalSeries) {
						double[][][] values = 
								((XYValueIntervalSeries) series2).getValues();
						// Returning here ends drawItem; nothing else follows on the line pass.
						if (values==null)
							return;

						RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
						RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
						double xx;
						double yy;
						Shape s = getDeviationSeriesShape(series);

						boolean liveError= ((XYValueIntervalSeries) series2).isLineValueActive();
						for (int j=0; j<values.length;j++) {
							GeneralPath curve = new GeneralPath();
							ArrayList<Shape> shape = new ArrayList<Shape>();
							// values[j][0] holds the x values and values[j][1] the y values of
							// group j; the second row must be at least as long as the first.
							for (int i=0; i<values[j][0].length;i++) {
								xx = domainAxis.valueToJava2D(values[j][0][i], dataArea,
										xAxisLocation);
								yy = rangeAxis.valueToJava2D(values[j][1][i], dataArea,
										yAxisLocation);
								// Horizontal plots put the range value on the screen x axis, hence
								// the swap.
								if (orientation == PlotOrientation.HORIZONTAL ) {
									double tmp = xx;
									xx = yy;
									yy = tmp;
								}
								// Each marker is the series' deviation shape moved to the point's
								// screen position.
								shape.add(ShapeUtils.createTranslatedShape(s, xx, yy));
								if (i==0)
									curve.moveTo(xx, yy);
								else
									curve.lineTo(xx, yy);

							}
							g2.setPaint(getDeviationSeriesShapePaint(series));
							// The connecting polyline is drawn only when the series was given
							// lineValueActive = true.
							if (liveError) {
								g2.setStroke(getItemStroke(series, item));
								g2.draw(curve);
							}

							boolean filled = getItemShapeFilled(series, item);
							// A ShapePoint marker decides its own fill, overriding the renderer's
							// per-item setting.
							if (s instanceof ShapePoint)
								filled = ((ShapePoint)s).isFilled();
							
							if (getItemShapeVisible(series, item)) {
								for (Shape z: shape)
									if (z != null) {
										// Markers lying wholly outside the data area are skipped.
										if (z.intersects(dataArea)) {
											if (filled)
												g2.fill(z);
											if (getDrawOutlines()) {
												g2.setStroke(getItemOutlineStroke(series, item));
												g2.draw(z);
											}
										}
									}
							}
						}
					}	
				}
			} else if (isItemPass(pass))	{

				if (getItemShapeVisible(series, item)) {
					g2.setRenderingHints(nHints);

					// Horizontal bar from start X to end X at the item's y, with a cap tick at
					// each end.
					if (getDrawXError()) {
						double x0 = xy.getStartXValue(series, item);
						double x1 = xy.getEndXValue(series, item);
						double y = xy.getYValue(series, item);

						RectangleEdge edge = plot.getDomainAxisEdge();
						double xx0 = domainAxis.valueToJava2D(x0, dataArea,
								edge);
						double xx1 = domainAxis.valueToJava2D(x1, dataArea,
								edge);
						double yy = rangeAxis.valueToJava2D(y, dataArea,
								plot.getRangeAxisEdge());
						// With a cap length of 4, c is 2, so each cap runs from 2 pixels on one
						// side of the bar end to 2 on the other.
						double c = getCapLength() / 2;
						Line2D line1 = null;
						Line2D line2 = null;
						Line2D line3 = null;
						if (orientation == PlotOrientation.VERTICAL) {
							line1 = new Line2D.Double(xx0, yy, xx1, yy);
							line2 = new Line2D.Double(xx0, yy - c, xx0, yy + c);
							line3 = new Line2D.Double(xx1, yy - c, xx1, yy + c);
						} else {
							// In horizontal plots the coordinates swap, so the bar runs vertically
							// on screen.
							line1 = new Line2D.Double(yy, xx0, yy, xx1);
							line2 = new Line2D.Double(yy - c, xx0, yy + c, xx0);
							line3 = new Line2D.Double(yy - c, xx1, yy + c, xx1);
						}
						g2.setPaint(getErrorBarSeriesPaint(series));
						g2.setStroke(getErrorBarSeriesStroke(series));
						// In the shading and data-point modes both flags are false, so paint and
						// stroke are set but no line is drawn.
						if (errorOn)
							g2.draw(line1);
						if (capOn) {
							g2.draw(line2);
							g2.draw(line3);
						}
					}

					// Vertical bar from start Y to end Y at the item's x, with cap ticks built the
					// same way as for the X bar.
					if (getDrawYError()) {
						double y0 = xy.getStartYValue(series, item);
						double y1 = xy.getEndYValue(series, item);							
						double x = xy.getXValue(series, item);

						RectangleEdge edge = plot.getRangeAxisEdge();
						double yy0 = rangeAxis.valueToJava2D(y0, dataArea, edge);
						double yy1 = rangeAxis.valueToJava2D(y1, dataArea, edge);
						double xx = domainAxis.valueToJava2D(x, dataArea,
								plot.getDomainAxisEdge());

						double c = getCapLength() / 2;
						Line2D line1 = null;
						Line2D line2 = null;
						Line2D line3 = null;
						if (orientation == PlotOrientation.VERTICAL) {
							line1 = new Line2D.Double(xx, yy0, xx, yy1);
							line2 = new Line2D.Double(xx - c, yy0, xx + c, yy0);
							line3 = new Line2D.Double(xx - c, yy1, xx + c, yy1);
						} else {
							line1 = new Line2D.Double(yy0, xx, yy1, xx);
							line2 = new Line2D.Double(yy0, xx - c, yy0, xx + c);
							line3 = new Line2D.Double(yy1, xx - c, yy1, xx + c);
						}
						g2.setPaint(getErrorBarSeriesPaint(series));
						g2.setStroke(getErrorBarSeriesStroke(series));
						if (errorOn)
							g2.draw(line1);
						if (capOn) {
							g2.draw(line2);
							g2.draw(line3);
						}
					}
					// Restoring here keeps the pure stroke hint from carrying over into later
					// drawing.
					g2.setRenderingHints(saveHints);
				}

				EntityCollection entities = null;
				// Entities are gathered only when the rendering info has an owning chart info.
				if (info != null && info.getOwner()!=null) {
					entities = info.getOwner().getEntityCollection();
				}
				// The inherited secondary pass draws the item's own shape and records its entity.
				drawSecondaryPass(g2, plot, dataset, pass, series, item,
						domainAxis, dataArea, rangeAxis, crosshairState, entities);

			}
		}
	}

	/**
	 * Fills the area between two point lists and strokes each edge. For lower points L0, L1, L2
	 * and upper points U0, U1, U2, the fill outline runs L0 L1 L2 U2 U1 U0 and closes back to L0.
	 * Both lists get the same spline request when splineFactor is non-zero.
	 */
	public void drawIntervals(Graphics2D g2, ArrayList<FloatPoint> lowerCoordinates,  
			ArrayList<FloatPoint> upperCoordinates,
			Paint paint, Stroke stroke,							
			Paint alphaPaint, int splineFactor) {

		// Composite and stroke are restored at the end, while the paint is left as the edge paint.
		Composite c = g2.getComposite();
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, lowerCoordinates.size());
		GeneralPath path2 = new GeneralPath(GeneralPath.WIND_NON_ZERO, 
				lowerCoordinates.size()+upperCoordinates.size());
		GeneralPath path3 = new GeneralPath(GeneralPath.WIND_NON_ZERO, upperCoordinates.size());

		FloatPoint[]  p = lowerCoordinates.toArray(new FloatPoint[0]);
		FloatPoint[]  p2 = splineFactor!=0? DoublePolygon.fitSplinePoints(p,
				p.length*splineFactor, false): p;

		if (p2.length>0) {
			path2.moveTo(p2[0].x, p2[0].y);
			path.moveTo(p2[0].x, p2[0].y);
			for(int k=1; k<p2.length;k++) {
				path2.lineTo(p2[k].x, p2[k].y);
				path.lineTo(p2[k].x, p2[k].y);
			}
		}

		p = upperCoordinates.toArray(new FloatPoint[0]);
		p2 = splineFactor!=0? DoublePolygon.fitSplinePoints(p,
				p.length*splineFactor, false): p;
		if (p2.length>0) {
			path3.moveTo(p2[0].x, p2[0].y);
			for(int k=1; k<p2.length;k++) {
				path3.lineTo(p2[k].x, p2[k].y);
			}
		}

		// close the area by walking back along the upper bound
		for(int k=p2.length-1; k>=0;k--) 
			path2.lineTo(p2[k].x, p2[k].y);

		path2.closePath();

		// The area is filled first, so the edges drawn afterwards sit on top of it.
		g2.setPaint(alphaPaint);			
		g2.fill(path2);

		g2.setPaint(paint);			

		Stroke stroke0 = g2.getStroke();
		g2.setStroke(stroke);

		g2.draw(path);
		g2.draw(path3);

		g2.setStroke(stroke0);
		g2.setComposite(c);
	}

	/**
	 * Returns the item's paint with the given alpha (0 to 255) when it is a plain Color; any other
	 * kind of paint comes back unchanged.
	 */
	public Paint getItemPaint(int series, int item, int alpha) {
		Paint paint = getItemPaint(series, item);
		if (paint instanceof Color) {
			Color color = (Color)paint;
			paint = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
		}
		return paint;

	}

}
