package com.quatetec.resultJ;

import ij.IJ;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Polygon or polyline with float coordinates, used for contours, axes, profiles and
 * trajectories. Besides the points it carries the display settings of the roi built from it
 * (type, colours, stroke width, position), its holes and a range of values along it.
 * <p>
 * The type is an ImageJ roi type: Roi.POLYGON for a closed contour, Roi.POLYLINE for an open
 * line (the default). As a FloatShape, an open line is of shape type 1 and a contour of type 2.
 */
public class DoublePolygon extends FloatShape implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final double EPSILON = 1e-6;

	/**
	 * Public arrays: only the first npoints entries of xpoints and ypoints are points, and the
	 * rest is spare capacity.
	 */
	public int npoints;
	public float[] xpoints;
	public float[] ypoints;

	private int type;
	private String name;
	private String legend;
	private Color strokeColor;
	private Color fillColor;
	private float strokeWidth;
	private int slice;
	private int frame;
	private DoublePolygon[] holes;
	private Range range;
	private transient Object style;
	private boolean active;
	private int axisMode;
	private boolean epsilon;
	private boolean splineFit;
	private int side;

	public DoublePolygon() {
		this(Roi.POLYLINE);
	}

	/**
	 * An empty polygon of the given ImageJ roi type.
	 */
	public DoublePolygon(int type) {
		this.type = type;
		this.xpoints = new float[10];
		this.ypoints = new float[10];
		this.npoints = 0;
		this.name = "";
		this.active = true;
		this.epsilon = true;
	}

	/**
	 * The outline of the roi; a line or polyline gives an open polygon, any area a closed one.
	 * A null roi gives an empty polygon.
	 */
	public DoublePolygon(Roi roi) {
		// A null roi counts as an area, so the empty polygon is a contour.
		this(roi, roi != null && roi.isLine() ? Roi.POLYLINE : Roi.POLYGON);
	}

	public DoublePolygon(Roi roi, int type) {
		this(roi != null ? roi.getFloatPolygon() : null, type);
		if (roi != null) {
			strokeColor = roi.getStrokeColor();
			fillColor = roi.getFillColor();
			strokeWidth = roi.getStrokeWidth();
			// ImageJ positions are one-based, so an unset position of 0 is stored as -1.
			slice = roi.getZPosition() - 1;
			frame = roi.getTPosition() - 1;
			name = roi.getName() != null ? roi.getName() : "";
			splineFit = roi instanceof PolygonRoi && ((PolygonRoi) roi).isSplineFit();
		}
	}

	/**
	 * A closed polygon through the points.
	 */
	public DoublePolygon(FloatPolygon polygon) {
		this(polygon, Roi.POLYGON);
	}

	public DoublePolygon(FloatPolygon polygon, int type) {
		this(type);
		if (polygon != null) {
			for (int i = 0; i < polygon.npoints; i++) {
				addPoint(polygon.xpoints[i], polygon.ypoints[i]);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Points
	// ---------------------------------------------------------------------------------------

	/**
	 * Adds the point, unless the epsilon check is on (the default) and it is the same as the last
	 * point within EPSILON.
	 */
	public void addPoint(double x, double y) {
		// Only the last point is compared, so equal points that are not consecutive are all kept.
		if (epsilon && npoints > 0 && Math.abs(xpoints[npoints - 1] - x) < EPSILON && Math.abs(ypoints[npoints - 1] - y) < EPSILON) {
			return;
		}
		append(x, y);
	}

	private void append(double x, double y) {
		if (npoints == xpoints.length) {
			// Capacity doubles, with a floor of 10, so appending stays amortised constant.
			int size = Math.max(10, npoints * 2);
			xpoints = Arrays.copyOf(xpoints, size);
			ypoints = Arrays.copyOf(ypoints, size);
		}
		xpoints[npoints] = (float) x;
		ypoints[npoints] = (float) y;
		npoints++;
	}

	/**
	 * Adds the point whatever the epsilon check; with skipDuplicate, a point equal to the last one
	 * is skipped, and with skipNaN a point with a NaN coordinate is skipped.
	 */
	public void addPoint(double x, double y, boolean skipDuplicate, boolean skipNaN) {
		if (skipNaN && (Double.isNaN(x) || Double.isNaN(y))) {
			return;
		}
		// Exact comparison at the stored float precision, unlike the EPSILON test of addPoint(x,
		// y).
		if (skipDuplicate && npoints > 0 && xpoints[npoints - 1] == (float) x && ypoints[npoints - 1] == (float) y) {
			return;
		}
		append(x, y);
	}

	public void addPoint(FloatPoint p) {
		if (p != null) {
			addPoint(p.x, p.y);
		}
	}

	public void addPoint(FloatPoint[] points) {
		if (points != null) {
			for (FloatPoint p : points) {
				addPoint(p);
			}
		}
	}

	/**
	 * Appends the points of polygon.
	 */
	public void addPoint(DoublePolygon polygon) {
		if (polygon != null) {
			for (int i = 0; i < polygon.npoints; i++) {
				addPoint(polygon.xpoints[i], polygon.ypoints[i]);
			}
		}
	}

	public void add(double x, double y) {
		addPoint(x, y);
	}

	/**
	 * Adds the cubic Bezier curve that runs from the last point to (x, y) with control points
	 * (cx1, cy1) and (cx2, cy2), sampled about every pixel.
	 */
	public void addBezierPoint(double cx1, double cy1, double cx2, double cy2, double x, double y) {
		if (npoints == 0) {
			addPoint(x, y);
			return;
		}
		double x0 = xpoints[npoints - 1];
		double y0 = ypoints[npoints - 1];
		double length = Geometry.getDist(x0, y0, cx1, cy1) + Geometry.getDist(cx1, cy1, cx2, cy2) + Geometry.getDist(cx2, cy2, x, y);
		// The control polygon is at least as long as the curve, so its length bounds the spacing
		// to about a pixel. From (0,0) to (0,4) with controls (3,0) and (3,4), 3 + 4 + 3 gives 10
		// samples.
		int n = Math.max(2, (int) Math.ceil(length));
		// Starts at i = 1 because t = 0 is the last point, already present; i = n lands exactly on
		// (x, y).
		for (int i = 1; i <= n; i++) {
			double t = (double) i / n;
			double[] p = getBezierPoint(t, x0, y0, cx1, cy1, cx2, cy2, x, y);
			addPoint(p[0], p[1]);
		}
	}

	private static double[] getBezierPoint(double t, double x0, double y0, double cx1, double cy1, double cx2, double cy2, double x1, double y1) {
		double u = 1 - t;
		double a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
		return new double[]{a * x0 + b * cx1 + c * cx2 + d * x1, a * y0 + b * cy1 + c * cy2 + d * y1};
	}

	/**
	 * Cubic Bezier curve from (x0, y0) to (x1, y1) with control points (cx1, cy1) and (cx2, cy2),
	 * sampled about every pixel.
	 */
	public static DoublePolygon getBezierCurve(double x0, double y0, double cx1, double cy1, double cx2, double cy2, double x1, double y1) {
		DoublePolygon polygon = new DoublePolygon(Roi.POLYLINE);
		polygon.addPoint(x0, y0);
		polygon.addBezierPoint(cx1, cy1, cx2, cy2, x1, y1);
		return polygon;
	}

	/**
	 * Closes the outline by repeating the first point at the end, unless it is already there.
	 */
	public void close() {
		// A last point within EPSILON of the first but not equal to it is left as it is, since
		// addPoint then skips the repeat.
		if (npoints > 1 && (xpoints[0] != xpoints[npoints - 1] || ypoints[0] != ypoints[npoints - 1])) {
			addPoint(xpoints[0], ypoints[0]);
		}
	}

	public FloatPoint get(int index) {
		return getPoint(index);
	}

	/**
	 * The point at index, or null out of range.
	 */
	public FloatPoint getPoint(int index) {
		return index >= 0 && index < npoints ? new FloatPoint(xpoints[index], ypoints[index]) : null;
	}

	public FloatPoint getFirst() {
		return getPoint(0);
	}

	public FloatPoint getLast() {
		return getPoint(npoints - 1);
	}

	public FloatPoint[] toArray() {
		FloatPoint[] points = new FloatPoint[npoints];
		for (int i = 0; i < npoints; i++) {
			points[i] = new FloatPoint(xpoints[i], ypoints[i]);
		}
		return points;
	}

	@Override
	public FloatPoint[] getShapePoints() {
		return toArray();
	}

	@Override
	public DoublePolygon getShapePolygon() {
		return this;
	}

	@Override
	public int getShapeType() {
		return isLineType() ? 1 : 2;
	}

	public FloatPoint[] getFloatPoints() {
		return toArray();
	}

	public FloatPolygon getFloatPolygon() {
		// Trimmed copies of the arrays, so changes to the result do not reach this polygon.
		return new FloatPolygon(Arrays.copyOf(xpoints, npoints), Arrays.copyOf(ypoints, npoints), npoints);
	}

	public static FloatPolygon toFloatPolygon(FloatPoint[] points) {
		FloatPolygon polygon = new FloatPolygon();
		for (FloatPoint p : points) {
			if (p != null) {
				polygon.addPoint(p.x, p.y);
			}
		}
		return polygon;
	}

	public static double[] toDoubleArray(float[] values) {
		double[] d = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			d[i] = values[i];
		}
		return d;
	}

	public DoublePolygon duplicate() {
		return duplicate(type);
	}

	/**
	 * A copy of the points and settings with another roi type.
	 */
	public DoublePolygon duplicate(int type) {
		DoublePolygon p = new DoublePolygon(type);
		for (int i = 0; i < npoints; i++) {
			// append rather than addPoint, so every point is copied, even repeats the epsilon
			// check would skip.
			p.append(xpoints[i], ypoints[i]);
		}
		p.name = name;
		p.legend = legend;
		p.strokeColor = strokeColor;
		p.fillColor = fillColor;
		p.strokeWidth = strokeWidth;
		p.slice = slice;
		p.frame = frame;
		// The holes array and its polygons are shared with the copy, while the range is
		// duplicated.
		p.holes = holes;
		p.range = range != null ? range.duplicate() : null;
		p.style = style;
		p.active = active;
		p.axisMode = axisMode;
		p.epsilon = epsilon;
		p.splineFit = splineFit;
		return p;
	}

	/**
	 * Reverses the order of the points, in place; returns this polygon.
	 */
	public DoublePolygon reverse() {
		for (int i = 0, j = npoints - 1; i < j; i++, j--) {
			float x = xpoints[i], y = ypoints[i];
			xpoints[i] = xpoints[j];
			ypoints[i] = ypoints[j];
			xpoints[j] = x;
			ypoints[j] = y;
		}
		return this;
	}

	/**
	 * Swaps the x and y coordinates of every point.
	 */
	public void reverseXY() {
		float[] x = xpoints;
		// Only the array references are swapped, so no point is copied.
		xpoints = ypoints;
		ypoints = x;
	}

	// ---------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

	public void setColor(Color color) {
		this.strokeColor = color;
	}

	public void setStrokeColor(Color color) {
		this.strokeColor = color;
	}

	public void setFillColor(Color color) {
		this.fillColor = color;
	}

	/**
	 * Accepts any object; only a Color is used as fill colour, anything else clears it.
	 */
	public void setFillColor(Object color) {
		this.fillColor = color instanceof Color ? (Color) color : null;
	}

	public void setStrokeWidth(double width) {
		this.strokeWidth = (float) width;
	}

	/**
	 * Zero-based slice and frame of the image the polygon belongs to.
	 */
	public void setPosition(int slice, int frame) {
		this.slice = slice;
		this.frame = frame;
	}

	public void setHoles(DoublePolygon[] holes) {
		this.holes = holes;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	public void setStyle(Object style) {
		this.style = style;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAxisMode(int axisMode) {
		this.axisMode = axisMode;
	}

	/**
	 * Whether addPoint skips a point equal to the last one (within EPSILON); on by default.
	 */
	public void setEpsilon(boolean epsilon) {
		this.epsilon = epsilon;
	}

	public boolean isSplineFit() {
		return splineFit;
	}

	/**
	 * Writes the points to the log window.
	 */
	public void log() {
		StringBuilder sb = new StringBuilder(name != null ? name : "");
		for (int i = 0; i < npoints; i++) {
			sb.append(" (").append(IJ.d2s(xpoints[i], 2)).append(",").append(IJ.d2s(ypoints[i], 2)).append(")");
		}
		IJ.log(sb.toString());
	}

	// ---------------------------------------------------------------------------------------
	// Roi
	// ---------------------------------------------------------------------------------------

	/**
	 * The roi of the polygon with its type, colours, stroke width and position; a polygon with
	 * holes gives a ShapeRoi with the holes cut out.
	 */
	public Roi getRoi() {
		Roi roi;
		if (type == Roi.POINT) {
			roi = new ij.gui.PointRoi(getFloatPolygon());
		} else {
			// A contour type with fewer than two points is built as a polyline roi.
			roi = new PolygonRoi(getFloatPolygon(), npoints < 2 && !isLineType() ? Roi.POLYLINE : type);
		}
		if (holes != null && holes.length > 0 && !isLineType()) {
			ij.gui.ShapeRoi shape = new ij.gui.ShapeRoi(roi);
			for (DoublePolygon hole : holes) {
				if (hole != null && hole.npoints > 2) {
					// Only holes of at least three points are cut out.
					shape = shape.not(new ij.gui.ShapeRoi(new PolygonRoi(hole.getFloatPolygon(), Roi.POLYGON)));
				}
			}
			roi = shape;
		}
		if (strokeColor != null) {
			roi.setStrokeColor(strokeColor);
		}
		if (fillColor != null) {
			roi.setFillColor(fillColor);
		}
		if (strokeWidth > 0) {
			roi.setStrokeWidth(strokeWidth);
		}
		if (slice > 0 || frame > 0) {
			// slice and frame are zero-based here and one-based in ImageJ, hence + 1. With both at
			// 0 the roi keeps its default position.
			roi.setPosition(0, slice + 1, frame + 1);
		}
		if (name != null && !name.isEmpty()) {
			roi.setName(name);
		}
		return roi;
	}

	/**
	 * The roi with the position of reference.
	 */
	public Roi getRoi(Roi reference) {
		Roi roi = getRoi();
		if (reference != null) {
			if (reference.hasHyperStackPosition()) {
				// Replaces any position taken from slice and frame in getRoi().
				roi.setPosition(reference.getCPosition(), reference.getZPosition(), reference.getTPosition());
			} else {
				roi.setPosition(reference.getPosition());
			}
		}
		return roi;
	}

	public Roi getRoi(String name, DisplayColor displayColor) {
		Roi roi = getRoi();
		roi.setName(name);
		if (displayColor != null) {
			roi.setStrokeColor(displayColor.getColor());
		}
		return roi;
	}

	public Roi getRoi(String name, int position, Color color) {
		Roi roi = getRoi();
		roi.setName(name);
		roi.setPosition(position);
		roi.setStrokeColor(color);
		return roi;
	}

	/**
	 * The roi with the colour and stroke of the display setting.
	 */
	public Roi getRoi(String name, int position, DisplayColor displayColor) {
		Roi roi = getRoi(name, position, displayColor.getColor());
		if (displayColor.getStroke() != null) {
			roi.setStroke(displayColor.getBasicStroke());
		}
		return roi;
	}

	public Roi getRoi(String name, Color color, BasicStroke stroke) {
		Roi roi = getRoi();
		roi.setName(name);
		roi.setStrokeColor(color);
		if (stroke != null) {
			roi.setStroke(stroke);
		}
		return roi;
	}

	private boolean isLineType() {
		return type == Roi.POLYLINE || type == Roi.FREELINE || type == Roi.ANGLE || type == Roi.LINE;
	}

	/**
	 * Draws the outline with strokePaint and stroke, after filling it with fillPaint; a null paint
	 * skips that part.
	 */
	public void draw(Graphics2D g, Paint strokePaint, Stroke stroke, Paint fillPaint) {
		Path2D.Float path = getPath(!isLineType());
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		if (fillPaint != null && !isLineType()) {
			g.setPaint(fillPaint);
			g.fill(path);
		}
		if (strokePaint != null && stroke != null) {
			g.setPaint(strokePaint);
			g.setStroke(stroke);
			g.draw(path);
		}
		// The paint and stroke of g are restored, so the caller's graphics state is unchanged.
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
	}

	/**
	 * Draws the polygon centred in the box (x, y, width, height) at the scale given by scale2D,
	 * reduced where needed to fit (see Scale2D.getProportion): filled with its fill colour, then
	 * outlined with its stroke colour (the colour of g when none) and width. Returns the outline
	 * as drawn.
	 */
	public Shape draw(Graphics2D g, int x, int y, int width, int height, Scale2D scale2D, boolean keepRatio) {
		return draw(g, getTransform(x, y, width, height, scale2D, keepRatio));
	}

	protected AffineTransform getTransform(int x, int y, int width, int height, Scale2D scale2D, boolean keepRatio) {
		Rectangle2D.Float bounds = getFloatBounds();
		Proportion p = scale2D != null ? scale2D.getProportion(bounds, width, height, keepRatio) : new Proportion(1, 1);
		AffineTransform at = new AffineTransform();
		// Points are scaled first, then translated, so the centre of the bounds lands on the
		// centre of the box: centre (50, 20) in box (0, 0, 200, 100) at scale 1 moves by (50, 30).
		at.translate(x + width / 2.0 - bounds.getCenterX() * p.x, y + height / 2.0 - bounds.getCenterY() * p.y);
		at.scale(p.x, p.y);
		return at;
	}

	protected Shape draw(Graphics2D g, AffineTransform at) {
		Shape shape = at.createTransformedShape(getPath(!isLineType()));
		Paint oldPaint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		if (fillColor != null && !isLineType()) {
			g.setPaint(fillColor);
			g.fill(shape);
		}
		g.setPaint(strokeColor != null ? strokeColor : oldPaint);
		// A width of 0 or less draws 1 pixel wide.
		g.setStroke(new BasicStroke(strokeWidth > 0 ? strokeWidth : 1));
		g.draw(shape);
		g.setPaint(oldPaint);
		g.setStroke(oldStroke);
		return shape;
	}

	/**
	 * Draws the polygon with its own colours and width; the current colour of g stands in for a
	 * missing stroke colour.
	 */
	public void draw(Graphics g) {
		draw((Graphics2D) g, new AffineTransform());
	}

	private Path2D.Float getPath(boolean closed) {
		Path2D.Float path = new Path2D.Float();
		for (int i = 0; i < npoints; i++) {
			if (i == 0) {
				path.moveTo(xpoints[i], ypoints[i]);
			} else {
				path.lineTo(xpoints[i], ypoints[i]);
			}
		}
		// Fewer than three points are never closed, so a two-point contour draws as one segment.
		if (closed && npoints > 2) {
			path.closePath();
		}
		return path;
	}

	// ---------------------------------------------------------------------------------------
	// Measures
	// ---------------------------------------------------------------------------------------

	public Rectangle getBounds() {
		return getFloatBounds().getBounds();
	}

	public Rectangle2D.Float getFloatBounds() {
		if (npoints == 0) {
			// An empty polygon has bounds (0, 0, 0, 0) at the origin; the start values below would
			// give an infinite negative width.
			return new Rectangle2D.Float();
		}
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < npoints; i++) {
			minX = Math.min(minX, xpoints[i]);
			minY = Math.min(minY, ypoints[i]);
			maxX = Math.max(maxX, xpoints[i]);
			maxY = Math.max(maxY, ypoints[i]);
		}
		return new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Length along the points; closed contours include the segment back to the first point.
	 */
	public double getLength() {
		return getLength(isLineType());
	}

	/**
	 * Length along the points, open or closed.
	 */
	public double getLength(boolean open) {
		double length = 0;
		for (int i = 1; i < npoints; i++) {
			length += Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
		}
		// A closing segment needs three points, otherwise it would retrace the single segment. If
		// the first point is already repeated at the end, it adds 0.
		if (!open && npoints > 2) {
			length += Geometry.getDist(xpoints[npoints - 1], ypoints[npoints - 1], xpoints[0], ypoints[0]);
		}
		return length;
	}

	/**
	 * Length of each segment: element i is the distance from point i to point i+1.
	 */
	public double[] getDistance() {
		double[] d = new double[Math.max(0, npoints - 1)];
		for (int i = 1; i < npoints; i++) {
			d[i - 1] = Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
		}
		return d;
	}

	/**
	 * Distance along the line from the first point to each point; the first value is 0.
	 */
	public double[] getCumulatedDistance() {
		double[] d = new double[npoints];
		for (int i = 1; i < npoints; i++) {
			d[i] = d[i - 1] + Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
		}
		return d;
	}

	/**
	 * Enclosed area (shoelace formula), always positive.
	 */
	public double getArea() {
		return Math.abs(getSignedArea());
	}

	private double getSignedArea() {
		double a = 0;
		for (int i = 0; i < npoints; i++) {
			int j = (i + 1) % npoints;
			// The casts to double keep the products at double precision. Unit square (0,0), (1,0),
			// (1,1), (0,1): the terms are 0, 1, 1 and 0, so the signed area is 2 / 2 = 1.
			a += (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
		}
		return a / 2;
	}

	/**
	 * 4 pi area / perimeter^2: 1 for a circle, less for any other shape, capped at 1.
	 */
	public double getCircularity() {
		double perimeter = getLength(false);
		// The result never exceeds 1; a unit square gives 4 pi / 16, about 0.785. A zero perimeter
		// gives 0 instead of NaN.
		return perimeter > 0 ? Math.min(1, 4 * Math.PI * getArea() / (perimeter * perimeter)) : 0;
	}

	/**
	 * Mean of the points.
	 */
	public FloatPoint getMeanPosition() {
		double x = 0, y = 0;
		for (int i = 0; i < npoints; i++) {
			x += xpoints[i];
			y += ypoints[i];
		}
		return npoints > 0 ? new FloatPoint(x / npoints, y / npoints) : null;
	}

	/**
	 * Centroid of the enclosed area; the mean of the points when the area is 0.
	 */
	public FloatPoint getCentroid() {
		double a = getSignedArea();
		// Fewer than three points, or aligned points, enclose no area; dividing by 6a would give
		// infinity or NaN.
		if (npoints < 3 || a == 0) {
			return getMeanPosition();
		}
		double cx = 0, cy = 0;
		for (int i = 0; i < npoints; i++) {
			int j = (i + 1) % npoints;
			double f = (double) xpoints[i] * ypoints[j] - (double) xpoints[j] * ypoints[i];
			cx += (xpoints[i] + xpoints[j]) * f;
			cy += (ypoints[i] + ypoints[j]) * f;
		}
		// For the unit square, cx = cy = 3 and 6a = 6, so the centroid is (0.5, 0.5).
		return new FloatPoint(cx / (6 * a), cy / (6 * a));
	}

	/**
	 * Mean of the points.
	 */
	public static FloatPoint getCentroid(FloatPoint[] points) {
		double x = 0, y = 0;
		int n = 0;
		for (FloatPoint p : points) {
			if (p != null) {
				x += p.x;
				y += p.y;
				n++;
			}
		}
		return n > 0 ? new FloatPoint(x / n, y / n) : null;
	}

	/**
	 * The point at half the length of the line.
	 */
	public FloatPoint getMidPoint() {
		return getPointRelative(0.5);
	}

	/**
	 * The point at the fraction f of the length of the line, interpolated between points: 0 is
	 * the first point and 1 the last.
	 */
	public FloatPoint getPointRelative(double f) {
		if (npoints == 0) {
			return null;
		}
		double[] d = getCumulatedDistance();
		// f is clamped to [0, 1]. Example: points (0,0), (4,0), (4,3) have cumulated distances 0,
		// 4 and 7. f = 0.5 targets 3.5, found on the first segment at t = 0.875, which is (3.5,
		// 0).
		double target = Math.max(0, Math.min(1, f)) * d[npoints - 1];
		for (int i = 1; i < npoints; i++) {
			if (d[i] >= target) {
				double segment = d[i] - d[i - 1];
				// A zero-length segment gives t = 0 instead of dividing by zero.
				double t = segment > 0 ? (target - d[i - 1]) / segment : 0;
				return new FloatPoint(xpoints[i - 1] + t * (xpoints[i] - xpoints[i - 1]), ypoints[i - 1] + t * (ypoints[i] - ypoints[i - 1]));
			}
		}
		return getLast();
	}

	/**
	 * Angle of the line from its first to its last point, in degrees counter-clockwise from the x
	 * axis with y pointing up, as in ImageJ.
	 */
	public double getOrientation() {
		if (npoints < 2) {
			return Double.NaN;
		}
		// The y difference is reversed because image y grows downward.
		return Math.toDegrees(Math.atan2(ypoints[0] - ypoints[npoints - 1], xpoints[npoints - 1] - xpoints[0]));
	}

	// ---------------------------------------------------------------------------------------
	// Distances and search
	// ---------------------------------------------------------------------------------------

	public int getNearestIndex(FloatPoint p) {
		return p != null ? getNearestIndex(p.x, p.y) : -1;
	}

	/**
	 * Index of the point nearest to (x, y), or -1 for an empty polygon.
	 */
	public int getNearestIndex(double x, double y) {
		int index = -1;
		double min = Double.MAX_VALUE;
		for (int i = 0; i < npoints; i++) {
			double d = Geometry.getDist(x, y, xpoints[i], ypoints[i]);
			// Strictly less, so the first of equally near points wins.
			if (d < min) {
				min = d;
				index = i;
			}
		}
		return index;
	}

	public FloatPoint getNearestPoint(FloatPoint p) {
		return getPoint(getNearestIndex(p));
	}

	/**
	 * Smallest distance from (x, y) to the segments of the line.
	 */
	public double getMinDist(double x, double y) {
		// An empty polygon gives NaN, and a single point the plain distance to it.
		if (npoints == 1) {
			return Geometry.getDist(x, y, xpoints[0], ypoints[0]);
		}
		double min = Double.NaN;
		for (int i = 1; i < npoints; i++) {
			double d = getSegmentDist(x, y, xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
			if (Double.isNaN(min) || d < min) {
				min = d;
			}
		}
		return min;
	}

	/**
	 * Smallest distance between a point of one polygon and the line of the other.
	 */
	public double getMinDist(DoublePolygon polygon) {
		double min = Double.NaN;
		// The points of each polygon are tested against the segments of the other, as the nearest
		// pair can involve a vertex of either.
		for (int i = 0; i < polygon.npoints; i++) {
			double d = getMinDist(polygon.xpoints[i], polygon.ypoints[i]);
			if (!Double.isNaN(d) && (Double.isNaN(min) || d < min)) {
				min = d;
			}
		}
		for (int i = 0; i < npoints; i++) {
			double d = polygon.getMinDist(xpoints[i], ypoints[i]);
			if (!Double.isNaN(d) && (Double.isNaN(min) || d < min)) {
				min = d;
			}
		}
		return min;
	}

	private static double getSegmentDist(double x, double y, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		double l2 = dx * dx + dy * dy;
		// The projection is clamped to the segment, so beyond its ends the distance is to the
		// nearer end. A zero-length segment uses its single point.
		double t = l2 > 0 ? Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / l2)) : 0;
		return Geometry.getDist(x, y, x1 + t * dx, y1 + t * dy);
	}

	/**
	 * Whether (x, y) lies inside the outline (even-odd rule), the outline being closed.
	 */
	public boolean contains(double x, double y) {
		boolean inside = false;
		for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
			// The half-open test counts a vertex lying on the horizontal through y only once. It
			// also skips horizontal edges, so the division never has equal y values. The pair
			// (npoints - 1, 0) closes the outline.
			if (((ypoints[i] > y) != (ypoints[j] > y))
					&& (x < (xpoints[j] - xpoints[i]) * (y - ypoints[i]) / (ypoints[j] - ypoints[i]) + xpoints[i])) {
				inside = !inside;
			}
		}
		return inside;
	}

	public boolean contains(FloatPoint p) {
		return p != null && contains(p.x, p.y);
	}

	/**
	 * Whether a segment of this line crosses a segment of the other line (a DoublePolygon).
	 */
	public boolean cross(Object line) {
		if (line instanceof DoublePolygon) {
			return getIntersection((DoublePolygon) line).length > 0;
		}
		return false;
	}

	/**
	 * The points where the segments of this line cross those of polygon (closed when it is a
	 * contour), in the order of this line.
	 */
	public FloatPoint[] getIntersection(DoublePolygon polygon) {
		ArrayList<FloatPoint> list = new ArrayList<>();
		int m = polygon.npoints;
		// A contour also has the segment from its last point back to the first.
		int segments = polygon.isLineType() ? m - 1 : m;
		for (int i = 1; i < npoints; i++) {
			for (int k = 0; k < segments; k++) {
				int l = (k + 1) % m;
				FloatPoint p = getSegmentIntersection(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i],
						polygon.xpoints[k], polygon.ypoints[k], polygon.xpoints[l], polygon.ypoints[l]);
				if (p != null) {
					list.add(p);
				}
			}
		}
		return list.toArray(new FloatPoint[0]);
	}

	private static FloatPoint getSegmentIntersection(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
		double d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
		// A zero denominator means parallel or collinear segments, which never report a crossing,
		// even where they overlap.
		if (d == 0) {
			return null;
		}
		double t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
		double u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
		// Both ends are inclusive, so a crossing exactly at a shared vertex is found on both
		// segments meeting there and can be listed twice.
		if (t >= 0 && t <= 1 && u >= 0 && u <= 1) {
			return new FloatPoint(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
		}
		return null;
	}

	/**
	 * Area shared by the two closed outlines, followed by the area of this polygon and the area of
	 * the other one: {shared, this, other}.
	 */
	public double[] getOverlapArea(DoublePolygon polygon) {
		if (npoints < 3 || polygon == null || polygon.npoints < 3) {
			// Without enough points for an area, the shared area is 0 and each area is reported as
			// it is.
			return new double[] {0, getArea(), polygon != null ? polygon.getArea() : 0};
		}
		Area area = new Area(getPath(true));
		area.intersect(new Area(polygon.getPath(true)));
		// Area keeps outlines and holes with opposite orientations, so the signed areas of its
		// sub-paths add up to the shared area.
		double a = 0, x0 = 0, y0 = 0, xp = 0, yp = 0;
		double[] c = new double[6];
		// The outlines are polygons, so only move, line and close segments are counted.
		for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
			switch (it.currentSegment(c)) {
				case PathIterator.SEG_MOVETO:
					x0 = xp = c[0];
					y0 = yp = c[1];
					break;
				case PathIterator.SEG_LINETO:
					a += xp * c[1] - c[0] * yp;
					xp = c[0];
					yp = c[1];
					break;
				case PathIterator.SEG_CLOSE:
					a += xp * y0 - x0 * yp;
					xp = x0;
					yp = y0;
					break;
				default:
					break;
			}
		}
		a = Math.abs(a / 2);
		return new double[] {a, getArea(), polygon.getArea()};
	}

	/**
	 * Whether the bounds of the two polygons overlap.
	 */
	public boolean overlaps(DoublePolygon polygon) {
		// Compares bounding boxes only.
		return polygon != null && getFloatBounds().intersects(polygon.getFloatBounds());
	}

	public static boolean overlaps(Rectangle r1, Rectangle r2) {
		return overlaps(r1, r2, 0);
	}

	/**
	 * Whether the rectangles overlap once the first is grown by margin on each side.
	 */
	public static boolean overlaps(Rectangle r1, Rectangle r2, int margin) {
		// Only r1 is grown, by margin on every side; a negative margin shrinks it.
		Rectangle r = new Rectangle(r1.x - margin, r1.y - margin, r1.width + 2 * margin, r1.height + 2 * margin);
		return r.intersects(r2);
	}


	// ---------------------------------------------------------------------------------------
	// Transformations
	// ---------------------------------------------------------------------------------------

	public void translate(double dx, double dy) {
		for (int i = 0; i < npoints; i++) {
			xpoints[i] += dx;
			ypoints[i] += dy;
		}
	}

	public void scale(double factor) {
		scale(factor, factor);
	}

	public void scale(double sx, double sy) {
		for (int i = 0; i < npoints; i++) {
			xpoints[i] *= sx;
			ypoints[i] *= sy;
		}
	}

	/**
	 * Rotates the points by angle (radians) around the origin.
	 */
	public void rotate(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		for (int i = 0; i < npoints; i++) {
			double x = xpoints[i], y = ypoints[i];
			// The turn is about the origin, so translate first to turn about another point. With y
			// pointing down, a positive angle turns clockwise on screen.
			xpoints[i] = (float) (x * cos - y * sin);
			ypoints[i] = (float) (x * sin + y * cos);
		}
	}

	/**
	 * Rotates the points by 90 degrees clockwise on screen (y pointing down): (x, y) becomes
	 * (-y, x).
	 */
	public void rotateRight() {
		for (int i = 0; i < npoints; i++) {
			float x = xpoints[i];
			xpoints[i] = -ypoints[i];
			ypoints[i] = x;
		}
	}

	/**
	 * Resamples the line with points spaced by step along its length; the last point is kept. A
	 * closed outline is resampled all the way round, back to its first point.
	 */
	public void interpolate(double step) {
		if (npoints < 2 || step <= 0) {
			return;
		}
		boolean closed = !isLineType();
		// An open copy, so getLength(true) and getPointRelative follow the points exactly; on a
		// contour the closing segment is added as an explicit point below.
		DoublePolygon path = duplicate(Roi.POLYLINE);
		if (closed) {
			path.addPoint(xpoints[0], ypoints[0]);
		}
		double length = path.getLength(true);
		int n = (int) Math.floor(length / step);
		DoublePolygon p = new DoublePolygon(type);
		for (int i = 0; i <= n; i++) {
			p.addPoint(path.getPointRelative(length > 0 ? i * step / length : 0));
		}
		// Example: length 10 and step 3 give n = 3, with samples at 0, 3, 6 and 9; the 1 left over
		// exceeds step / 10, so the end point is added as a fifth point.
		if (!closed && length - n * step > step / 10) {
			p.addPoint(getLast());
		}
		// On a contour the last sample can fall back on the first point; it is dropped so the
		// start is not repeated, the closing segment being implied by the type.
		if (closed && p.npoints > 1 && Geometry.getDist(p.xpoints[p.npoints - 1], p.ypoints[p.npoints - 1], xpoints[0], ypoints[0]) < step / 10) {
			p.npoints--;
		}
		setPoints(p);
	}

	private void setPoints(DoublePolygon p) {
		npoints = p.npoints;
		xpoints = p.xpoints;
		ypoints = p.ypoints;
	}

	/**
	 * Resamples the line to count points evenly spaced along its length.
	 */
	public void setSize(int count, boolean open) {
		if (npoints < 2 || count < 2) {
			return;
		}
		DoublePolygon p = new DoublePolygon(type);
		if (!open) {
			// close() changes this polygon itself by appending the first point, so the resampling
			// runs all the way round.
			close();
		}
		for (int i = 0; i < count; i++) {
			// A contour divides by count rather than count - 1, so the last sample stops one step
			// short of the start it would repeat: count 4 on a square starting at a corner gives
			// its four corners.
			p.addPoint(getPointRelative((double) i / (open ? count - 1 : count)));
		}
		setPoints(p);
	}

	/**
	 * Moving average of the points over a window of 2 radius + 1 points; the end points of an
	 * open line are kept.
	 */
	public void smooth(int radius) {
		if (radius < 1 || npoints < 3) {
			return;
		}
		boolean closed = !isLineType();
		// New arrays, so every mean uses the original points and not those already smoothed in
		// this pass.
		float[] x = new float[npoints], y = new float[npoints];
		for (int i = 0; i < npoints; i++) {
			double sx = 0, sy = 0;
			int n = 0;
			for (int k = -radius; k <= radius; k++) {
				int j = i + k;
				if (closed) {
					// Wraps negative indices too, since Java's % keeps the sign: j = -1 with 10
					// points gives 9.
					j = ((j % npoints) + npoints) % npoints;
				} else if (j < 0 || j >= npoints) {
					// On an open line the window is cut at the ends, so means there use fewer
					// points.
					continue;
				}
				sx += xpoints[j];
				sy += ypoints[j];
				n++;
			}
			x[i] = (float) (sx / n);
			y[i] = (float) (sy / n);
		}
		if (!closed) {
			x[0] = xpoints[0];
			y[0] = ypoints[0];
			x[npoints - 1] = xpoints[npoints - 1];
			y[npoints - 1] = ypoints[npoints - 1];
		}
		xpoints = x;
		ypoints = y;
	}

	/**
	 * Reduces the points. Mode 3 resamples the line to value points evenly spaced along it; any
	 * other mode removes the points within value of the line through the points kept around them
	 * (Douglas-Peucker), keeping the ends.
	 */
	public void simplify(int mode, double value) {
		if (mode == 3) {
			// value is truncated to a point count.
			setSize((int) value, isLineType());
			return;
		}
		if (npoints < 3) {
			return;
		}
		boolean[] keep = new boolean[npoints];
		keep[0] = true;
		keep[npoints - 1] = true;
		douglasPeucker(0, npoints - 1, value, keep);
		DoublePolygon p = new DoublePolygon(type);
		for (int i = 0; i < npoints; i++) {
			if (keep[i]) {
				p.addPoint(xpoints[i], ypoints[i]);
			}
		}
		setPoints(p);
	}

	public void simplify(int mode, int value) {
		simplify(mode, (double) value);
	}

	private void douglasPeucker(int start, int end, double tolerance, boolean[] keep) {
		double max = 0;
		int index = -1;
		for (int i = start + 1; i < end; i++) {
			double d = getSegmentDist(xpoints[i], ypoints[i], xpoints[start], ypoints[start], xpoints[end], ypoints[end]);
			if (d > max) {
				max = d;
				index = i;
			}
		}
		// index stays -1 when there is no point between start and end, which ends the recursion;
		// so does a farthest point within tolerance.
		if (index > 0 && max > tolerance) {
			keep[index] = true;
			douglasPeucker(start, index, tolerance, keep);
			douglasPeucker(index, end, tolerance, keep);
		}
	}

	/**
	 * Splits the line at a point index into the part before (up to and with the point) and the
	 * part after (from the point); a closed outline is opened there into one part, running round
	 * from the point.
	 */
	public DoublePolygon[] split(int index) {
		if (index < 0 || index >= npoints) {
			return new DoublePolygon[]{duplicate()};
		}
		if (!isLineType()) {
			DoublePolygon p = new DoublePolygon(type);
			for (int i = 0; i < npoints; i++) {
				// The copy starts at index and does not repeat it at the end.
				p.append(xpoints[(index + i) % npoints], ypoints[(index + i) % npoints]);
			}
			return new DoublePolygon[]{p};
		}
		// The point at index belongs to both parts.
		return new DoublePolygon[]{subIndex(0, index), subIndex(index, npoints - 1)};
	}


	private DoublePolygon subIndex(int from, int to) {
		DoublePolygon p = new DoublePolygon(type);
		for (int i = from; i <= to; i++) {
			p.append(xpoints[i], ypoints[i]);
		}
		return p;
	}

	/**
	 * The part of the line between the points nearest to p1 and p2, in the order of the line.
	 */
	public DoublePolygon sub(FloatPoint p1, FloatPoint p2) {
		int i1 = getNearestIndex(p1);
		int i2 = getNearestIndex(p2);
		if (i1 < 0 || i2 < 0) {
			return new DoublePolygon(type);
		}
		return subIndex(Math.min(i1, i2), Math.max(i1, i2));
	}


	/**
	 * Keeps only the points that lie inside polygon.
	 */
	public DoublePolygon keepPointsInside(DoublePolygon polygon) {
		DoublePolygon p = new DoublePolygon(type);
		for (int i = 0; i < npoints; i++) {
			if (polygon.contains(xpoints[i], ypoints[i])) {
				p.addPoint(xpoints[i], ypoints[i]);
			}
		}
		return p;
	}

	/**
	 * Reverses the line when its last point is nearer to reference than its first, so that it
	 * starts at the reference end.
	 */
	public void setOrientation(FloatPoint reference) {
		if (reference != null && npoints > 1
				&& Geometry.getDist(reference.x, reference.y, xpoints[npoints - 1], ypoints[npoints - 1])
				< Geometry.getDist(reference.x, reference.y, xpoints[0], ypoints[0])) {
			reverse();
		}
	}

	/**
	 * Reverses the line when its direction (see getOrientation) differs from angle, in degrees,
	 * by more than 90 degrees, so that it runs the same way.
	 */
	public void setOrientation(double angle) {
		double o = getOrientation();
		if (!Double.isNaN(o) && !Double.isNaN(angle)) {
			// Brings the difference into [0, 180]. Adding 540 keeps the second % positive, as
			// Java's % can be negative. Direction 170 against angle -170 gives 20, so there is no
			// reversal.
			double d = Math.abs(((o - angle) % 360 + 540) % 360 - 180);
			if (d > 90) {
				reverse();
			}
		}
	}

	/**
	 * The part of line inside this outline: the points of line that lie inside, with the points
	 * where line crosses the outline, resampled every resolution.
	 */
	public DoublePolygon confine(DoublePolygon line, double resolution) {
		DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
		for (int i = 0; i < line.npoints; i++) {
			if (i > 0) {
				DoublePolygon segment = new DoublePolygon(Roi.POLYLINE);
				segment.addPoint(line.xpoints[i - 1], line.ypoints[i - 1]);
				segment.addPoint(line.xpoints[i], line.ypoints[i]);
				FloatPoint[] crossings = segment.getIntersection(this);
				// Sorted by distance from the start of the segment, so the crossings enter p in
				// the order the line runs.
				Arrays.sort(crossings, (a, b) -> Double.compare(
						Geometry.getDist(segment.xpoints[0], segment.ypoints[0], a.x, a.y),
						Geometry.getDist(segment.xpoints[0], segment.ypoints[0], b.x, b.y)));
				// addPoint drops a crossing within EPSILON of the previous point, such as one at a
				// vertex already added.
				p.addPoint(crossings);
			}
			if (contains(line.xpoints[i], line.ypoints[i])) {
				p.addPoint(line.xpoints[i], line.ypoints[i]);
			}
		}
		p.interpolate(resolution);
		return p;
	}

	// ---------------------------------------------------------------------------------------
	// Splines
	// ---------------------------------------------------------------------------------------

	/**
	 * Spline through the points, resampled one pixel apart (ImageJ fitSplineForStraightening).
	 */
	public DoublePolygon fitSplineForStraightening() {
		if (npoints < 2) {
			return duplicate();
		}
		PolygonRoi roi = new PolygonRoi(getFloatPolygon(), Roi.POLYLINE);
		// ImageJ changes the roi in place, so its polygon is read afterwards.
		roi.fitSplineForStraightening();
		DoublePolygon p = new DoublePolygon(roi.getFloatPolygon(), Roi.POLYLINE);
		p.splineFit = true;
		return p;
	}

	/**
	 * Spline through the points, resampled every resolution.
	 */
	public DoublePolygon fitSplineForStraightening(double resolution) {
		DoublePolygon p = fitSplineForStraightening();
		p.interpolate(resolution);
		return p;
	}

	/**
	 * Spline through the points (ImageJ fitSpline) with count points.
	 */
	public static FloatPoint[] fitSplinePoints(FloatPoint[] points, int count, boolean closed) {
		if (points.length < 2 || count < 2) {
			return points;
		}
		PolygonRoi roi = new PolygonRoi(toFloatPolygon(points), closed ? Roi.POLYGON : Roi.POLYLINE);
		roi.fitSpline(count);
		return new DoublePolygon(roi.getFloatPolygon(), Roi.POLYLINE).toArray();
	}

	/**
	 * The spline through the points, sampled about every step along it, as zero-height strips
	 * (one per sample).
	 */
	public static FloatStrip[] fitSpline(FloatPoint[] points, double step, boolean closed) {
		DoublePolygon p = new DoublePolygon(Roi.POLYLINE);
		p.addPoint(points);
		// Samples include both ends: length 10 at step 2 gives 6 points. Without a positive step
		// the count stays the number of points.
		int count = step > 0 ? Math.max(2, (int) Math.ceil(p.getLength(!closed) / step) + 1) : points.length;
		FloatPoint[] spline = fitSplinePoints(points, count, closed);
		FloatStrip[] strips = new FloatStrip[spline.length];
		for (int i = 0; i < spline.length; i++) {
			// Top and bottom are both the y of the sample.
			strips[i] = new FloatStrip(spline[i].x, spline[i].y, spline[i].y);
		}
		return strips;
	}

	/**
	 * Cuts the inside of the outline into vertical strips every step along x: each strip runs
	 * from where a vertical line enters the outline to where it leaves it.
	 */
	public FloatStrip[] toVerticalStrip(double step) {
		ArrayList<FloatStrip> strips = new ArrayList<>();
		Rectangle2D.Float bounds = getFloatBounds();
		if (npoints < 3 || step <= 0) {
			return new FloatStrip[0];
		}
		for (double x = bounds.x; x <= bounds.x + bounds.width; x += step) {
			ArrayList<Double> ys = new ArrayList<>();
			for (int i = 0, j = npoints - 1; i < npoints; j = i++) {
				double x1 = xpoints[j], x2 = xpoints[i];
				// Half-open on x, like contains, so a vertex on the sampling line counts once and
				// vertical edges (x1 == x2) never reach the division.
				if ((x1 <= x && x < x2) || (x2 <= x && x < x1)) {
					ys.add(ypoints[j] + (x - x1) * (ypoints[i] - ypoints[j]) / (x2 - x1));
				}
			}
			ys.sort(null);
			// After sorting, the crossings pair up as entry and exit (even-odd rule); an odd last
			// value has no partner and is ignored.
			for (int k = 0; k + 1 < ys.size(); k += 2) {
				strips.add(new FloatStrip(x, ys.get(k), ys.get(k + 1)));
			}
		}
		return strips.toArray(new FloatStrip[0]);
	}

	// ---------------------------------------------------------------------------------------
	// Shapes
	// ---------------------------------------------------------------------------------------

	/**
	 * Convex hull of the points (gift wrapping, through ImageJ).
	 */
	public DoublePolygon getConvexHull() {
		if (npoints < 3) {
			return duplicate(Roi.POLYGON);
		}
		FloatPolygon hull = new PolygonRoi(getFloatPolygon(), Roi.POLYGON).getFloatConvexHull();
		return new DoublePolygon(hull, Roi.POLYGON);
	}


	/**
	 * The segment of the largest Feret diameter, from ImageJ.
	 */
	public DoublePolygon getFeretPolygon() {
		DoublePolygon p = new DoublePolygon(Roi.LINE);
		if (npoints > 1) {
			double[] f = new PolygonRoi(getFloatPolygon(), isLineType() ? Roi.POLYLINE : Roi.POLYGON).getFeretValues();
			// Entries 8 to 11 of ImageJ's Feret values are read as the two end points.
			p.addPoint(f[8], f[9]);
			p.addPoint(f[10], f[11]);
		}
		return p;
	}

	/**
	 * Polygon of an ellipse with the given bounds.
	 */
	public static FloatPolygon getOvalPolygon(double x, double y, double width, double height) {
		return new OvalRoi(x, y, width, height).getFloatPolygon();
	}

	/**
	 * Circle of radius r around (x, y) with n points.
	 */
	public static DoublePolygon getOval(double x, double y, double r, int n) {
		DoublePolygon p = new DoublePolygon(Roi.POLYGON);
		for (int i = 0; i < n; i++) {
			// Points start to the right of the centre and go clockwise on screen (y down); n of 0
			// or less gives an empty polygon.
			double a = 2 * Math.PI * i / n;
			p.addPoint(x + r * Math.cos(a), y + r * Math.sin(a));
		}
		return p;
	}

	/**
	 * Circle roi around the centre of roi, of the given radius.
	 */
	public static Roi getCircleRoi(Roi roi, double radius) {
		double[] c = roi.getContourCentroid();
		return new OvalRoi(c[0] - radius, c[1] - radius, 2 * radius, 2 * radius);
	}

	/**
	 * Circle roi around the centre of roi that encloses it, grown by margin.
	 */
	public static Roi getSurroundingCircleRoi(Roi roi, double margin) {
		double[] c = roi.getContourCentroid();
		double r = 0;
		FloatPolygon p = roi.getFloatPolygon();
		for (int i = 0; i < p.npoints; i++) {
			r = Math.max(r, Geometry.getDist(c[0], c[1], p.xpoints[i], p.ypoints[i]));
		}
		r += margin;
		return new OvalRoi(c[0] - r, c[1] - r, 2 * r, 2 * r);
	}

	/**
	 * Centre of the circle through three points; at infinity when they are aligned.
	 */
	public static FloatPoint getCurvatureCenter(double x1, double y1, double x2, double y2, double x3, double y3) {
		double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
		// d is four times the signed area of the triangle; it is zero for aligned points or two
		// equal points.
		if (d == 0) {
			return new FloatPoint(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		}
		double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
		double ux = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
		double uy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
		// Points (0,0), (1,1), (2,0) give d = -4 and centre (1, 0), so the radius is 1.
		return new FloatPoint(ux, uy);
	}

	/**
	 * Radius of the circle through three points; infinite when they are aligned.
	 */
	public static double getCurvatureRadius(double x1, double y1, double x2, double y2, double x3, double y3) {
		FloatPoint c = getCurvatureCenter(x1, y1, x2, y2, x3, y3);
		// For aligned points the centre is at infinity and so is the distance.
		return Geometry.getDist(c.x, c.y, x1, y1);
	}

	// ---------------------------------------------------------------------------------------
	// Smoothing and offsets
	// ---------------------------------------------------------------------------------------

	/**
	 * Moves every point by distance along the outward normal at that point (the mean of the
	 * normals of its two segments); a negative distance shrinks the outline.
	 */
	public void dilate(double distance) {
		if (npoints < 3 || distance == 0) {
			return;
		}
		// For a counter-clockwise outline (positive area, y down) the outward normal of a segment
		// (dx, dy) is (dy, -dx); it is reversed for a clockwise one.
		double sign = getSignedArea() > 0 ? 1 : -1;
		boolean closed = !isLineType();
		float[] x = new float[npoints], y = new float[npoints];
		for (int i = 0; i < npoints; i++) {
			// On an open line an end point is its own neighbour, so one normal is zero and the
			// point moves along the normal of its single segment.
			int prev = i > 0 ? i - 1 : (closed ? npoints - 1 : i);
			int next = i < npoints - 1 ? i + 1 : (closed ? 0 : i);
			double[] n1 = getNormal(prev, i), n2 = getNormal(i, next);
			double nx = n1[0] + n2[0], ny = n1[1] + n2[1];
			double l = Math.sqrt(nx * nx + ny * ny);
			// A zero sum, as on a spike that doubles back, leaves the point unmoved.
			if (l > 0) {
				nx /= l;
				ny /= l;
			}
			x[i] = (float) (xpoints[i] + sign * distance * nx);
			y[i] = (float) (ypoints[i] + sign * distance * ny);
		}
		xpoints = x;
		ypoints = y;
	}

	private double[] getNormal(int i, int j) {
		double dx = xpoints[j] - xpoints[i], dy = ypoints[j] - ypoints[i];
		double l = Math.sqrt(dx * dx + dy * dy);
		return l > 0 ? new double[]{dy / l, -dx / l} : new double[]{0, 0};
	}

	public void dilate(int distance) {
		dilate((double) distance);
	}

	/**
	 * Lengthens an open line by distance at each end, along its end segments; returns this line.
	 */
	public DoublePolygon extend(double distance) {
		if (npoints > 1 && distance != 0) {
			// The start direction runs from point 1 to point 0, so both ends move outward, and a
			// negative distance shortens the line. An end segment of zero length leaves that end
			// unmoved.
			double[] d0 = getUnit(1, 0);
			double[] d1 = getUnit(npoints - 2, npoints - 1);
			xpoints[0] += distance * d0[0];
			ypoints[0] += distance * d0[1];
			xpoints[npoints - 1] += distance * d1[0];
			ypoints[npoints - 1] += distance * d1[1];
		}
		return this;
	}

	double[] getUnit(int from, int to) {
		double dx = xpoints[to] - xpoints[from], dy = ypoints[to] - ypoints[from];
		double l = Math.sqrt(dx * dx + dy * dy);
		return l > 0 ? new double[]{dx / l, dy / l} : new double[]{0, 0};
	}

	public DoublePolygon extend(int distance) {
		return extend((double) distance);
	}

	/**
	 * Corner cutting (Chaikin): each segment is replaced by two points at factor/2 from its ends,
	 * so 0.5 cuts at a quarter. The ends of an open line are kept.
	 */
	public void smoothSubDivision(double factor) {
		if (npoints < 3) {
			return;
		}
		double r = factor / 2;
		boolean closed = !isLineType();
		DoublePolygon p = new DoublePolygon(type);
		if (!closed) {
			p.addPoint(xpoints[0], ypoints[0]);
		}
		int segments = closed ? npoints : npoints - 1;
		for (int i = 0; i < segments; i++) {
			int j = (i + 1) % npoints;
			// Example: factor 0.5 gives r = 0.25, so segment (0,0)-(4,0) gives (1,0) and (3,0). A
			// contour wraps to its first point and doubles its count.
			p.addPoint((1 - r) * xpoints[i] + r * xpoints[j], (1 - r) * ypoints[i] + r * ypoints[j]);
			p.addPoint(r * xpoints[i] + (1 - r) * xpoints[j], r * ypoints[i] + (1 - r) * ypoints[j]);
		}
		if (!closed) {
			p.addPoint(xpoints[npoints - 1], ypoints[npoints - 1]);
		}
		setPoints(p);
	}

	/**
	 * Replaces the points by a spline (ImageJ fitSpline) through the line resampled every
	 * resolution: ImageJ's spline steps by point index, so sparse uneven points (as simplify leaves
	 * them) would swing it out past the outline.
	 */
	public void fitSpline(double resolution) {
		if (npoints < 3 || resolution <= 0) {
			return;
		}
		interpolate(resolution);
		boolean closed = !isLineType();
		// At least as many points as now, so the spline never has fewer samples than the input.
		int count = Math.max(npoints, (int) Math.ceil(getLength(!closed) / resolution));
		PolygonRoi roi = new PolygonRoi(getFloatPolygon(), closed ? Roi.POLYGON : Roi.POLYLINE);
		roi.fitSpline(count);
		setPoints(new DoublePolygon(roi.getFloatPolygon(), type));
		splineFit = true;
	}

	/**
	 * Low-pass filtered outline: the outline, resampled to a power of two points, is filtered in
	 * the Fourier domain with a Butterworth filter of the given order and cut-off (a fraction of
	 * the sampling frequency), then resampled every resolution and dilated by dilate pixels.
	 */
	public DoublePolygon getButterworthSmoothedPolygon(int order, double cutOff, double resolution, double dilate, int pixelSize) {
		if (npoints < 4 || cutOff <= 0) {
			return duplicate();
		}
		// Works on a closed copy because setSize closes the polygon it is called on, which would
		// add a point to this one.
		DoublePolygon p = duplicate(Roi.POLYGON);
		// The FFT needs a power of two, here twice the largest power of two not above npoints - 1:
		// 100 points give 99, hence 64, hence n = 128; 5 points give 8.
		int n = Integer.highestOneBit(Math.max(4, npoints - 1)) * 2;
		p.setSize(n, false);
		double[] re = toDoubleArray(Arrays.copyOf(p.xpoints, n));
		double[] im = toDoubleArray(Arrays.copyOf(p.ypoints, n));
		org.apache.commons.math3.transform.FastFourierTransformer fft =
				new org.apache.commons.math3.transform.FastFourierTransformer(org.apache.commons.math3.transform.DftNormalization.STANDARD);
		// Each point becomes the complex number x + iy, so one transform filters both coordinates
		// together.
		org.apache.commons.math3.complex.Complex[] z = new org.apache.commons.math3.complex.Complex[n];
		for (int i = 0; i < n; i++) {
			z[i] = new org.apache.commons.math3.complex.Complex(re[i], im[i]);
		}
		z = fft.transform(z, org.apache.commons.math3.transform.TransformType.FORWARD);
		for (int k = 0; k < n; k++) {
			// Frequency in cycles per sample, folded so that index k and index n - k get the same
			// gain; it runs from 0 to 0.5.
			double f = (double) Math.min(k, n - k) / n;
			// Gain 1 at f = 0 and 1/sqrt(2), about 0.707, at f = cutOff; a higher order makes the
			// drop steeper.
			double h = 1 / Math.sqrt(1 + Math.pow(f / cutOff, 2 * order));
			z[k] = z[k].multiply(h);
		}
		// STANDARD normalization divides the inverse by n, so a gain of 1 everywhere would give
		// back the points.
		z = fft.transform(z, org.apache.commons.math3.transform.TransformType.INVERSE);
		DoublePolygon out = new DoublePolygon(type);
		for (int i = 0; i < n; i++) {
			out.addPoint(z[i].getReal(), z[i].getImaginary());
		}
		out.interpolate(resolution);
		if (dilate != 0) {
			out.dilate(dilate);
		}
		return out;
	}

	/**
	 * Keeps the points from index start on, minus end points at the end; a negative end removes
	 * as many points as start. At least two points are kept.
	 */
	public void resize(int start, int end) {
		// Example: 10 points with start 2 and end -1 give e = 2, and indices 2 to 7 remain, six
		// points. When fewer than two would remain, nothing changes.
		int e = end < 0 ? start : end;
		if (npoints - start - e >= 2) {
			setPoints(subIndex(start, npoints - 1 - e));
		}
	}

	// ---------------------------------------------------------------------------------------
	// Angles and curvature
	// ---------------------------------------------------------------------------------------

	/**
	 * Turning angle at each point from start to end - 1, in radians, between the segment from the
	 * point delta before it and the segment to the point delta after it (indices are clamped to
	 * the ends): 0 on a straight line. Signed angles are positive when the line turns clockwise on
	 * screen.
	 */
	public double[] getAngularity(int delta, boolean signed, int start, int end) {
		// One value per index from start to end - 1; both must lie within [0, npoints].
		double[] angles = new double[Math.max(0, end - start)];
		for (int i = start; i < end; i++) {
			int a = Math.max(0, i - delta), b = Math.min(npoints - 1, i + delta);
			double ux = xpoints[i] - xpoints[a], uy = ypoints[i] - ypoints[a];
			double vx = xpoints[b] - xpoints[i], vy = ypoints[b] - ypoints[i];
			// atan2 of the cross and dot products gives the turn in (-pi, pi]. A zero-length
			// neighbour segment, as at clamped ends, counts as no turn.
			double angle = (ux == 0 && uy == 0) || (vx == 0 && vy == 0) ? 0 : Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
			angles[i - start] = signed ? angle : Math.abs(angle);
		}
		return angles;
	}

	public double[] getSignedAngularity(int delta) {
		return getAngularity(delta, true, 0, npoints);
	}

	/**
	 * Signed curvature (1 / radius of the circle through the points delta before and after) at
	 * each point; indices wrap around on a closed outline and are clamped on an open line.
	 */
	public double[] getSignedCurvature(int delta, boolean closed) {
		double[] curvature = new double[npoints];
		for (int i = 0; i < npoints; i++) {
			int a = closed ? ((i - delta) % npoints + npoints) % npoints : Math.max(0, i - delta);
			int b = closed ? (i + delta) % npoints : Math.min(npoints - 1, i + delta);
			// Where a neighbour index comes back to i, as at the ends of an open line or with
			// delta a multiple of npoints, the curvature stays 0.
			if (a == i || b == i) {
				continue;
			}
			double r = getCurvatureRadius(xpoints[a], ypoints[a], xpoints[i], ypoints[i], xpoints[b], ypoints[b]);
			double cross = (xpoints[i] - xpoints[a]) * (ypoints[b] - ypoints[i]) - (ypoints[i] - ypoints[a]) * (xpoints[b] - xpoints[i]);
			// The sign follows the cross product; aligned points give an infinite radius and
			// curvature 0.
			curvature[i] = Double.isInfinite(r) ? 0 : Math.signum(cross) / r;
		}
		return curvature;
	}

	// ---------------------------------------------------------------------------------------
	// Projections
	// ---------------------------------------------------------------------------------------

	/**
	 * Orthogonal projection of p on the line: the nearest point of the line, with its segment and
	 * its distance from the start; empty for a line of less than two points.
	 */
	public ProjectionPoint getProjectionOrthogonal(FloatPoint p) {
		if (npoints < 2 || p == null) {
			return new ProjectionPoint();
		}
		double[] d = getCumulatedDistance();
		int index = -1;
		double min = Double.MAX_VALUE, px = 0, py = 0, pd = 0;
		for (int i = 0; i < npoints - 1; i++) {
			double dx = xpoints[i + 1] - xpoints[i], dy = ypoints[i + 1] - ypoints[i];
			double l2 = dx * dx + dy * dy;
			// The projection is clamped as in getSegmentDist. pd adds the distance along the
			// segment to the cumulated distance of its start. On equal distances the first segment
			// wins.
			double t = l2 > 0 ? Math.max(0, Math.min(1, ((p.x - xpoints[i]) * dx + (p.y - ypoints[i]) * dy) / l2)) : 0;
			double x = xpoints[i] + t * dx, y = ypoints[i] + t * dy;
			double dist = Geometry.getDist(p.x, p.y, x, y);
			if (dist < min) {
				min = dist;
				index = i;
				px = x;
				py = y;
				pd = d[i] + t * Math.sqrt(l2);
			}
		}
		return new ProjectionPoint(index, px, py, pd, d[npoints - 1]);
	}

	/**
	 * The part of the line between two projections on it, from the nearer to the start to the
	 * farther.
	 */
	public DoublePolygon sub(ProjectionPoint p1, ProjectionPoint p2) {
		DoublePolygon p = new DoublePolygon(type);
		if (p1 == null || p2 == null || npoints < 2) {
			return p;
		}
		// An empty projection stands for the start of the line (first) or its end (second).
		double length = getLength(true);
		p1 = p1.isEmpty() ? new ProjectionPoint(0, xpoints[0], ypoints[0], 0, length) : p1;
		p2 = p2.isEmpty() ? new ProjectionPoint(npoints - 2, xpoints[npoints - 1], ypoints[npoints - 1], length, length) : p2;
		ProjectionPoint a = p1.distance <= p2.distance ? p1 : p2;
		ProjectionPoint b = p1.distance <= p2.distance ? p2 : p1;
		// skipDuplicate drops a projection that falls exactly on the next vertex, so that point is
		// not listed twice.
		p.addPoint(a.x, a.y, true, false);
		// The vertices strictly after the start of a's segment, up to the start of b's, lie
		// between the two projections.
		for (int i = a.index + 1; i <= b.index; i++) {
			p.addPoint(xpoints[i], ypoints[i], true, false);
		}
		p.addPoint(b.x, b.y, true, false);
		return p;
	}

	/**
	 * Cuts the line at the projections of the points, in the order of the line.
	 */
	public DoublePolygon[] split(FloatPoint[] points) {
		ArrayList<ProjectionPoint> cuts = new ArrayList<>();
		for (FloatPoint point : points) {
			ProjectionPoint pp = getProjectionOrthogonal(point);
			if (!pp.isEmpty()) {
				cuts.add(pp);
			}
		}
		// Ordered along the line, so consecutive cuts bound consecutive parts; points without a
		// projection were dropped.
		cuts.sort((a, b) -> Double.compare(a.distance, b.distance));
		ArrayList<DoublePolygon> parts = new ArrayList<>();
		ProjectionPoint start = npoints > 1 ? new ProjectionPoint(0, xpoints[0], ypoints[0], 0, getLength(true)) : null;
		if (start == null) {
			return new DoublePolygon[]{duplicate()};
		}
		for (ProjectionPoint cut : cuts) {
			parts.add(sub(start, cut));
			start = cut;
		}
		parts.add(sub(start, new ProjectionPoint(npoints - 2, xpoints[npoints - 1], ypoints[npoints - 1], getLength(true), getLength(true))));
		return parts.toArray(new DoublePolygon[0]);
	}

	/**
	 * Intersection of polygon with the ray from origin in the direction of toward rotated by
	 * angle (radians); the nearest crossing, or origin itself when the ray misses the polygon (a
	 * point on or outside it, or no direction), so that the distance found is 0.
	 */
	public static FloatPoint getProjection(FloatPoint origin, FloatPoint toward, DoublePolygon polygon, double angle) {
		double dx = toward.x - origin.x, dy = toward.y - origin.y;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		// Rotates the direction (dx, dy) by angle; pi gives the opposite direction.
		FloatPoint hit = polygon.getRayIntersection(origin.x, origin.y, dx * cos - dy * sin, dx * sin + dy * cos);
		return hit != null ? hit : new FloatPoint(origin.x, origin.y);
	}

	/**
	 * Intersection of polygon with the ray from origin going away from the point opposite: the
	 * boundary point across origin.
	 */
	public static FloatPoint getProjection(FloatPoint origin, FloatPoint opposite, DoublePolygon polygon) {
		return getProjection(origin, opposite, polygon, Math.PI);
	}

	private FloatPoint getRayIntersection(double x0, double y0, double dx, double dy) {
		double best = Double.MAX_VALUE;
		FloatPoint point = null;
		int segments = isLineType() ? npoints - 1 : npoints;
		for (int i = 0; i < segments; i++) {
			int j = (i + 1) % npoints;
			double ex = xpoints[j] - xpoints[i], ey = ypoints[j] - ypoints[i];
			double den = dx * ey - dy * ex;
			if (den == 0) {
				continue;
			}
			double t = ((xpoints[i] - x0) * ey - (ypoints[i] - y0) * ex) / den;
			double u = ((xpoints[i] - x0) * dy - (ypoints[i] - y0) * dx) / den;
			// t must exceed a small positive bound so that a ray starting on the outline does not
			// find its own origin. u in [0, 1] keeps the hit on the segment, and the smallest t is
			// the nearest crossing.
			if (t > 1e-9 && u >= 0 && u <= 1 && t < best) {
				best = t;
				point = new FloatPoint(x0 + t * dx, y0 + t * dy);
			}
		}
		return point;
	}

	/**
	 * The line through the point index of this line, across it, from where it leaves polygon on
	 * one side to where it leaves it on the other: three points (side, axis point, other side),
	 * or fewer when a side is not found.
	 */
	public DoublePolygon getTranservalAxis(int index, DoublePolygon polygon) {
		DoublePolygon out = new DoublePolygon(Roi.POLYLINE);
		if (index < 0 || index >= npoints || npoints < 2) {
			return out;
		}
		// Direction from the neighbour before to the one after, clamped at the ends.
		double[] u = getUnit(Math.max(0, index - 1), Math.min(npoints - 1, index + 1));
		double x = xpoints[index], y = ypoints[index];
		// The two perpendiculars point to opposite sides; a side without a crossing gives null,
		// which addPoint skips.
		FloatPoint side1 = polygon.getRayIntersection(x, y, -u[1], u[0]);
		FloatPoint side2 = polygon.getRayIntersection(x, y, u[1], -u[0]);
		out.addPoint(side1);
		out.addPoint(x, y);
		out.addPoint(side2);
		return out;
	}

	/**
	 * Rings inside the outline around center, spacing apart: copies of the outline scaled about
	 * center by (k + 0.5) / n, n being the largest distance from center to the outline divided by
	 * spacing.
	 */
	public DoublePolygon[] getConcentricPolygon(FloatPoint center, double spacing) {
		double r = 0;
		for (int i = 0; i < npoints; i++) {
			r = Math.max(r, Geometry.getDist(center.x, center.y, xpoints[i], ypoints[i]));
		}
		// Example: farthest point 10 from center, spacing 4: n = round(2.5) = 3 rings scaled by
		// 0.5/3, 1.5/3 and 2.5/3. A spacing of 0 or less gives none.
		int n = spacing > 0 ? (int) Math.round(r / spacing) : 0;
		DoublePolygon[] rings = new DoublePolygon[n];
		for (int k = 0; k < n; k++) {
			DoublePolygon ring = duplicate(Roi.POLYGON);
			// Scaling is about the origin, so center is moved there and back.
			ring.translate(-center.x, -center.y);
			ring.scale((k + 0.5) / n);
			ring.translate(center.x, center.y);
			rings[k] = ring;
		}
		return rings;
	}

	/**
	 * Convex hull of all the points of the polygons, dilated by margin.
	 */
	public static DoublePolygon getConvexHull(DoublePolygon[] polygons, double margin) {
		DoublePolygon all = new DoublePolygon(Roi.POLYGON);
		for (DoublePolygon p : polygons) {
			all.addPoint(p);
		}
		DoublePolygon hull = all.getConvexHull();
		hull.dilate(margin);
		return hull;
	}

	/**
	 * Side of the line on which the straightened profile starts: 0 for none, otherwise its sign
	 * gives the side (see isSameOrientation).
	 */
	public void setOrientation(int side) {
		this.side = side;
	}

	public boolean isOriented() {
		return side != 0;
	}

	/**
	 * Whether p lies on the side of the first segment given by setOrientation(int): positive for
	 * the left of the segment on screen (y pointing down), negative for the right.
	 */
	public boolean isSameOrientation(FloatPoint p) {
		if (npoints < 2) {
			return false;
		}
		double cross = (xpoints[1] - xpoints[0]) * (p.y - ypoints[0]) - (ypoints[1] - ypoints[0]) * (p.x - xpoints[0]);
		// Side 0 matches only points exactly on the line through the first segment.
		return Math.signum(cross) == Math.signum(side);
	}

	// ---------------------------------------------------------------------------------------
	// Sheaths and projections
	// ---------------------------------------------------------------------------------------

	/**
	 * Three points on the line through the point at the relative position (0 the start, 1 the
	 * end) along the local direction of this line: that point, then two points going back toward
	 * the start by a hundredth of the length each. From the first point, the second gives the
	 * direction of the start; from the third, the second gives the direction of the end.
	 */
	public DoublePolygon getAxisRelative(double position) {
		DoublePolygon out = new DoublePolygon(Roi.POLYLINE);
		if (npoints < 2) {
			return out;
		}
		FloatPoint p = getPointRelative(position);
		ProjectionPoint projection = getProjectionOrthogonal(p);
		// The projection index is the segment holding p, so u follows the local direction there.
		double[] u = getUnit(projection.index, projection.index + 1);
		double step = getLength(true) / 100;
		out.addPoint(p);
		out.addPoint(p.x - step * u[0], p.y - step * u[1]);
		out.addPoint(p.x - 2 * step * u[0], p.y - 2 * step * u[1]);
		return out;
	}

	/**
	 * Adds to polygon the outline around this line given by the distances of sheath (indices of
	 * ContourShape): side 1 along the line, the second pole around its end, side 2 back along the
	 * line and the first pole around its start.
	 */
	public void setSheathTo(DoublePolygon polygon, float[][] sheath) {
		addSheath(polygon, this, sheath, 2, false, false);
	}

	/**
	 * Sets the cell outline around the axis from the distances of sheath (indices of
	 * ContourShape); the first poleCount entries after the two sides are poles. A reversed side
	 * has its distances taken from the end of the axis.
	 */
	public static void setSheathTo(CellPolygon cell, DoublePolygon axis, float[][] sheath, int poleCount, boolean reverseSide1, boolean reverseSide2) {
		addSheath(cell, axis, sheath, poleCount, reverseSide1, reverseSide2);
	}

	/**
	 * Side wires are distances from evenly spaced points of the axis, side 1 being on the left of
	 * the axis on screen (as DoublePolygon.getTranservalAxis gives it first); pole wires are
	 * distances from the end point at angles evenly spread over a half turn, from side 1 to
	 * side 2.
	 */
	private static void addSheath(DoublePolygon out, DoublePolygon axis, float[][] sheath, int poleCount, boolean reverseSide1, boolean reverseSide2) {
		if (axis == null || axis.npoints < 2 || sheath == null || sheath.length < 2) {
			return;
		}
		float[] side1 = sheath[0] != null ? sheath[0] : new float[0];
		float[] side2 = sheath[1] != null ? sheath[1] : new float[0];
		// Poles are read only when poleCount allows it and sheath holds them: index 2 is the pole
		// at the start, index 3 the pole at the end.
		float[] pole1 = poleCount > 0 && sheath.length > 2 ? sheath[2] : null;
		float[] pole2 = poleCount > 1 && sheath.length > 3 ? sheath[3] : null;
		for (int i = 0; i < side1.length; i++) {
			// A reversed side reads its distances from the end of the array, while the positions
			// still run from start to end.
			addSidePoint(out, axis, i, side1.length, side1[reverseSide1 ? side1.length - 1 - i : i], 1);
		}
		addPolePoints(out, axis, pole2, true, false);
		// Side 2 runs backwards, so the outline goes round one way: along side 1, round the end
		// pole, back along side 2, round the start pole.
		for (int i = side2.length - 1; i >= 0; i--) {
			addSidePoint(out, axis, i, side2.length, side2[reverseSide2 ? side2.length - 1 - i : i], -1);
		}
		addPolePoints(out, axis, pole1, false, true);
	}

	private static void addSidePoint(DoublePolygon out, DoublePolygon axis, int i, int count, double distance, int side) {
		FloatPoint p = axis.getPointRelative(count > 1 ? (double) i / (count - 1) : 0.5);
		ProjectionPoint projection = axis.getProjectionOrthogonal(p);
		double[] u = axis.getUnit(projection.index, projection.index + 1);
		// The offset is perpendicular to the axis segment, (-uy, ux) times side * distance, with
		// side 1 or -1. A single distance is placed at the middle of the axis.
		out.addPoint(p.x - side * distance * u[1], p.y + side * distance * u[0]);
	}

	/**
	 * The pole points around the end (or the start) of the axis, from side 1 to side 2 or the
	 * other way round.
	 */
	private static void addPolePoints(DoublePolygon out, DoublePolygon axis, float[] pole, boolean end, boolean reverse) {
		if (pole == null || pole.length == 0) {
			return;
		}
		FloatPoint p = end ? axis.getLast() : axis.getFirst();
		// At the start, u runs from point 1 to point 0, outward from the axis.
		double[] u = end ? axis.getUnit(axis.npoints - 2, axis.npoints - 1) : axis.getUnit(1, 0);
		// side 1 of the axis direction; at the start the outward direction is reversed, so is
		// the side
		double nx = end ? -u[1] : u[1], ny = end ? u[0] : -u[0];
		for (int k = 0; k < pole.length; k++) {
			int j = reverse ? pole.length - 1 - k : k;
			// Angles run from 0 (side 1) through pi/2 (straight out along the axis) to pi (side
			// 2): five values give steps of 45 degrees, and a single value points straight out.
			double angle = pole.length > 1 ? Math.PI * j / (pole.length - 1) : Math.PI / 2;
			double dx = nx * Math.cos(angle) + u[0] * Math.sin(angle);
			double dy = ny * Math.cos(angle) + u[1] * Math.sin(angle);
			out.addPoint(p.x + pole[j] * dx, p.y + pole[j] * dy);
		}
	}

	/**
	 * Half of the outline: around the first pole from its tip to the side, along the side, and
	 * around the second pole from the side to its tip. The poles hold distances from the tip
	 * (first) to the side (last) over a quarter turn; without a pole the outline ends on the axis.
	 */
	public static DoublePolygon getHalfSheath(DoublePolygon axis, float[] side, float[][] pole) {
		DoublePolygon out = new DoublePolygon(Roi.POLYGON);
		if (axis == null || axis.npoints < 2) {
			return out;
		}
		float[] pole1 = pole != null && pole.length > 0 ? pole[0] : null;
		float[] pole2 = pole != null && pole.length > 1 ? pole[1] : null;
		// without a pole, the outline ends on the axis at that end
		if (pole1 == null || pole1.length == 0) {
			out.addPoint(axis.getFirst());
		}
		addQuarter(out, axis, pole1, false);
		for (int i = 0; side != null && i < side.length; i++) {
			addSidePoint(out, axis, i, side.length, side[i], 1);
		}
		addQuarter(out, axis, pole2, true);
		if (pole2 == null || pole2.length == 0) {
			out.addPoint(axis.getLast());
		}
		return out;
	}

	private static void addQuarter(DoublePolygon out, DoublePolygon axis, float[] pole, boolean end) {
		if (pole == null || pole.length == 0) {
			return;
		}
		FloatPoint p = end ? axis.getLast() : axis.getFirst();
		double[] u = end ? axis.getUnit(axis.npoints - 2, axis.npoints - 1) : axis.getUnit(1, 0);
		double nx = end ? -u[1] : u[1], ny = end ? u[0] : -u[0];
		for (int k = 0; k < pole.length; k++) {
			// the first pole runs from its tip to the side, the second from the side to its tip
			int j = end ? pole.length - 1 - k : k;
			// pi/2 is the tip and 0 the side: three values give 90, 45 and 0 degrees.
			double angle = pole.length > 1 ? Math.PI / 2 * (1 - (double) j / (pole.length - 1)) : Math.PI / 2;
			double dx = nx * Math.cos(angle) + u[0] * Math.sin(angle);
			double dy = ny * Math.cos(angle) + u[1] * Math.sin(angle);
			out.addPoint(p.x + pole[j] * dx, p.y + pole[j] * dy);
		}
	}

	/**
	 * Each point replaced by the mean of the size points around it (fewer at the ends); the same
	 * number of points.
	 */
	public static DoublePolygon filterDistMean(DoublePolygon polygon, int size) {
		DoublePolygon out = new DoublePolygon(polygon.type);
		// Example: size 4 gives one point before and two after; a size of 1 or less copies the
		// points.
		int before = Math.max(0, (size - 1) / 2), after = Math.max(0, size - 1 - before);
		for (int i = 0; i < polygon.npoints; i++) {
			double x = 0, y = 0;
			int n = 0;
			for (int j = Math.max(0, i - before); j <= Math.min(polygon.npoints - 1, i + after); j++) {
				x += polygon.xpoints[j];
				y += polygon.ypoints[j];
				n++;
			}
			// No skipping, so the output has exactly as many points as the input.
			out.addPoint(x / n, y / n, false, false);
		}
		return out;
	}

	/**
	 * The point at distance from origin in the direction of orientation turned by angle
	 * (radians, as in getProjection).
	 */
	public static FloatPoint getProjectionPoint(FloatPoint origin, FloatPoint orientation, double angle, double distance) {
		double dx = orientation.x - origin.x, dy = orientation.y - origin.y;
		double l = Math.sqrt(dx * dx + dy * dy);
		// A zero direction gives origin itself.
		if (l == 0) {
			return new FloatPoint(origin.x, origin.y);
		}
		dx /= l;
		dy /= l;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		return new FloatPoint(origin.x + distance * (dx * cos - dy * sin), origin.y + distance * (dx * sin + dy * cos));
	}

	/**
	 * The point seen from p2 at angle (radians, as in getProjection) from the direction of p1:
	 * distance1 along that direction and distance2 across it scale the two parts of the turn, so
	 * equal distances give the point at that distance from p2.
	 */
	public static FloatPoint getProjectionPoint(FloatPoint p1, FloatPoint p2, double angle, double distance1, double distance2) {
		double dx = p1.x - p2.x, dy = p1.y - p2.y;
		double l = Math.sqrt(dx * dx + dy * dy);
		if (l == 0) {
			return new FloatPoint(p2.x, p2.y);
		}
		dx /= l;
		dy /= l;
		// cos angle scales distance1 along the direction from p2 to p1, and sin angle scales
		// distance2 across it.
		double along = distance1 * Math.cos(angle), across = distance2 * Math.sin(angle);
		return new FloatPoint(p2.x + along * dx - across * dy, p2.y + along * dy + across * dx);
	}
}
