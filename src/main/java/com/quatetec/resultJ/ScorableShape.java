/*
 * Holds a shape that is scored against other shapes by polygon overlap and can draw itself.
 * Polygons are built by getShapePolygon and kept in a lazily created cache indexed by mode,
 * orientation and frame; getPolygon serves that cache to scoring, drawing and bounds. getScore
 * compares this shape's mode polygon with the reference shape's polygon in each orientation and
 * keeps the best fit. In this class getShapePolygon yields an empty CellPolygon, and getItem
 * always returns this shape.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;

import math.geom2d.polygon.Polygon2D;
import math.geom2d.polygon.Polygons2D;

public class ScorableShape implements Serializable, Scorable, Drawable, Comparable
{	

	/**
	 * Transient, so series, parent and the polygon cache are not serialized and are null after
	 * deserialization; getPolygon rebuilds the cache on demand.
	 */
	public transient Object series;
	public transient Object parent;
	public boolean visible;

	/**
	 * These two counts size the first two cache dimensions, and orientationCount also bounds the
	 * orientation loop in getScore.
	 */
	public final int modeCount;
	public final int orientationCount;
	/**
	 * Kept as a float, so setSize drops double precision; compareTo orders shapes by this value.
	 */
	private float size;
	public transient CellPolygon[][][] shapePolygon;
	public final boolean closed;

	/**
	 * getShape maps the two absolute-value flags onto these four modes, e.g. absX only gives
	 * SHAPE_MODE_ABS_X (1).
	 */
	public static final int SHAPE_MODE_DEFAULT = 0;
	public static final int SHAPE_MODE_ABS_X = 1;
	public static final int SHAPE_MODE_ABS_Y = 2;
	public static final int SHAPE_MODE_ABS_XY = 3;
	public static final int SHAPE_MODE_COUNT = 4;	
	private static final long serialVersionUID = 1L;	
	
	public ScorableShape(final int modeCount, final int orientationCount)
	{
		this(modeCount, orientationCount, true);
	}
	
	public ScorableShape(final int modeCount, final int orientationCount, final boolean closed) 
	{
		this.modeCount = modeCount;
		this.orientationCount = orientationCount;
		this.closed = closed;
	}
	
	@Override
	public void setSeries(final Object series) 
	{
		this.series = series;
	}	
	
	@Override
	public Object getSeries()
	{
		return series;
	}
	
	@Override
	public void setParent(final Object parent) 
	{
		this.parent = parent;
	}
	
	@Override
	public Object getParent()
	{
		return parent;
	}
	
	@Override
	public void setVisible(final boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public boolean isVisible() 
	{
		return visible;
	}
	
	public final void setSize(final double size)
	{
		this.size = (float) size;
	}
	
	@Override
	public double getSize() 
	{
		return size;
	}	
	
	@Override
	public ScorableShape getItem(final Score score) 
	{
		// A null score falls back to orientation 0.
		return getItem(score != null? score.orientation : 0);
	}
	
	public ScorableShape getItem(final int orientation)
	{
		return this;
	}
	
	@Override
	public Scorable getItem(final int orientation, final Scorable[] items) 
	{
		return getItem(orientation, toArray(items));
	}
	
	public Scorable getItem(final int orientation, final ScorableShape[] items)
	{
		return this;
	}	
	
	/**
	 * Keeps only ScorableShape elements in their original order; null entries fail instanceof and
	 * are skipped, and if nothing matches an empty array is returned.
	 */
	public static ScorableShape[] toArray(final Scorable[] scorables)
	{
		final ArrayList<ScorableShape> shapes = new ArrayList<>();
		for (final Scorable scorable : scorables)
		{
			if (scorable instanceof ScorableShape)
			{
				shapes.add((ScorableShape) scorable);
			}
		}
		return shapes.toArray(new ScorableShape[0]);
	}	
	
	public static int getShape(final boolean absX, final boolean absY)
	{
		if (absX && absY)
		{
			return SHAPE_MODE_ABS_XY;
		}
		else if (absX)
		{
			return SHAPE_MODE_ABS_X;
		}
		else if (absY)
		{
			return SHAPE_MODE_ABS_Y;
		}
		else
		{
			return SHAPE_MODE_DEFAULT;
		}
	}
	
	public CellPolygon getPolygon(final int mode)
	{		
		return getPolygon(mode, 0, 0);
	}
	
	/**
	 * The cache's third dimension is fixed at 4 frames.
	 */
	public CellPolygon getPolygon(final int mode, final int orientation, final int frame)
	{		
		if (shapePolygon == null)
		{
			shapePolygon = new CellPolygon[modeCount][orientationCount][4];
		}
		// Out-of-range indices are not an error: the polygon is computed fresh on every call and
		// never cached, e.g. frame 4 or mode equal to modeCount.
		if (
		mode < 0 || mode >= shapePolygon.length || 
		orientation < 0 || orientation >= shapePolygon[mode].length || 
		frame < 0 || frame >= shapePolygon[mode][orientation].length)
		{
			return getShapePolygon(mode, orientation, frame);
		}
		// An in-range entry is computed once, and that same instance is returned on every later
		// call.
		if (shapePolygon[mode][orientation][frame] == null)
		{
			shapePolygon[mode][orientation][frame] = getShapePolygon(mode, orientation, frame);
		}
		return shapePolygon[mode][orientation][frame];
	}
	
	@Override
	public Score getScore(final int mode, final Scorable refScorable)
	{
		// Stays a NaN, inactive score when the reference is not a ScorableShape or
		// orientationCount is 0.
		Score score = new Score();
		if (refScorable instanceof ScorableShape)
		{			
			final ScorableShape refShape = (ScorableShape) refScorable;
			// This shape is always taken at orientation 0 and frame 0, and only the reference is
			// rotated through orientations.
			final CellPolygon poly1 = getPolygon(mode);
			double ps = Double.MAX_VALUE;
			final Polygon2D p1 = poly1.getPolygon2D();
			for (int o2 = 0; o2 < orientationCount; o2++)
			{
				final CellPolygon poly2 = refShape.getPolygon(mode, o2, 0);
				final Polygon2D p2 = poly2.getPolygon2D();
				final Polygon2D p1Vp2 = Polygons2D.union(p1, p2);
				final Polygon2D p1Cp2 = Polygons2D.intersection(p1, p2);
				final double s1 = Polygons2D.computeArea(p1Vp2);
				final double s2 = Polygons2D.computeArea(p1Cp2);
				// One minus intersection over union: 0 for identical polygons, 1 for disjoint
				// ones; a union of 10 and an intersection of 6 give 0.4. A zero union area gives
				// NaN, which fails the comparison and is skipped; ties keep the earlier
				// orientation.
				final double pstmp = 1 - s2 / s1;
				if (pstmp < ps)
				{
					ps = pstmp;
					score = new Score(pstmp, o2, mode);
				}
			}
		}
		return score;
	}
	
	public CellPolygon getShapePolygon(final int mode, final int orientation, final int frame)
	{
		return new CellPolygon();
	}

	@Override
	public Shape draw(final Graphics2D g, final Rectangle2D rect, final Scale2D scale2d, final Scale scale, final DrawingOption drawingOption)
	{
		// Rectangle coordinates are truncated to ints.
		return draw(g, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), scale2d, scale, drawingOption);
	}
	
	public Shape draw(final Graphics2D g, final int xOffset, final int yOffset, final int width, final int height, final Scale2D scale2d, final Scale scale, final DrawingOption opt)
	{
		// Setting the fill color changes the cached polygon's error polygon, so the color persists
		// until another draw sets it again.
		final CellPolygon p = getPolygon(opt.mode);		
		final DoublePolygon poly = p.getErrorPolygon();
		if (poly != null)
		{
			poly.setFillColor(opt.shapeDeviationColor);
		}
		return p.draw(g, xOffset, yOffset, width, height, scale2d, true);
	}
	
	@Override
	public ImageProcessor getProcessor(final int width, final int height, final Scale2D scale2d, final DrawingOption opt)
	{
		final BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = (Graphics2D) bi.getGraphics();
		g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		// No Scale is passed when rendering to an image.
		draw(g2d, 0, 0, width, height, scale2d, null, opt);
		return new ImagePlus("", bi).getProcessor();
	}
	
	@Override
	public Rectangle2D.Float getBounds(final DrawingOption opt)
	{
		final CellPolygon p = getPolygon(opt.mode);
		final Rectangle2D.Float bounds = p.getFloatBounds();
		final float width = bounds.width;
		final float height = bounds.height;
		// Only the polygon's width and height are kept, and the box is centred on the origin: a 10
		// by 4 polygon gives (-5, -2, 10, 4).
		return new Rectangle2D.Float(-width / 2, -height / 2, width, height);
	}
	
	@Override
	public Range getDrawingRange(final DrawingOption opt) 
	{
		return null;
	}
	
	@Override
	public int compareTo(final Object obj)
	{
		// A null or non-shape argument compares as equal (0).
		if (obj != null && obj instanceof ScorableShape) 
		{
			return Float.compare(size, ((ScorableShape) obj).size);
		}
		return 0;
	}

}
