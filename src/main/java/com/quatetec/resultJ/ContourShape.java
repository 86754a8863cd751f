/*
 * Models a contour as an axis with four width profiles (two sides and two poles), a signed
 * angularity per axis point and optional image channels. Axes are built on demand by getAxis and
 * cached: mode 0 is a straight axis of shortLength sampled at sideWireCount points, and mode 1 is
 * bent from the stored angularities. Polygons come from sheathing the section values around one of
 * these axes, and channel images are warped between the straight and bent axes. Static helpers
 * gather lengths, sections, angularities and channels from many shapes, so getContourStat can
 * reduce them into one shape whose numeric value is its full length.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.value.NumericValue;
import com.quatetec.resultJ.PolarPolygonValue;
import com.quatetec.resultJ.value.ShapeValue;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.sin;

/**
 * Passes POLES_COUNT and POLES_ANGLE_COUNT to the super constructor; as a NumericValue it reports
 * fullLength in float, double and int forms.
 */
public class ContourShape extends ScorableShape implements Serializable, NumericValue {

	public static final int POLES_COUNT = 2;
	public static final int SIDES_COUNT = 2;
	public static final int POLES_ANGLE_COUNT = 4;
	private final float shortLength;
	private final float fullLength;
	/**
	 * Cache of axis polygons indexed by axis mode, filled lazily by getAxis; an entry is rebuilt
	 * whenever it is null or has no points.
	 */
	private final DoublePolygon[] axes;
	/**
	 * Signed angle per axis point; when none is given it is a zero array of length sideWireCount,
	 * and getAxisPolygon(double[], double[]) reads only its interior entries.
	 */
	private final double[] angularity;
	/**
	 * Width profiles indexed by SIDE_1, SIDE_2, POLE_1 and POLE_2; individual entries may be null,
	 * and every reader checks them one by one.
	 */
	private final ShapeSection[] section;
	public static final int SECTION_COUNT = 4;
	public static final int SIDE_1 = 0;
	public static final int SIDE_2 = 1;
	public static final int POLE_1 = 2;
	public static final int POLE_2 = 3;
	public static final int CONTOURSHAPE_MODE_COUNT = 2;
	/**
	 * Evaluates to 1 + 3 = 4, the number of cases (1, 2, 3 and the default) handled by
	 * getSections(int, ShapeSection[]) and getAngularities(int, double[]).
	 */
	public static final int CONTOURSHAPE_ORIENTATION_COUNT = SIDE_2 + POLE_2;
	/**
	 * Fixed at construction from the size of SIDE_1 alone; it is 0 when that section is missing.
	 */
	public final int sideWireCount;
	/**
	 * Fixed at construction from the size of POLE_1 alone; it is 0 when that section is missing.
	 */
	public final int poleWireCount;
	public static final int NB_POLE_INCREMENT = 10;	
	public static final int NB_WIDTH_INCREMENT = 20;

	/**
	 * Not final because setProcessors and setShapeChannel replace it after construction; null
	 * means the shape has no images.
	 */
	private ImShapeChannel channels;

	private static final long serialVersionUID = 1L;

	public ContourShape(final float fullLength,
						final float shortLength,
						final ShapeSection[] section) {
		// The cast selects the double[] overload; a null angularity becomes a zero array sized to
		// the side wire count.
		this(fullLength, shortLength, section, (double[]) null);
	}

	public ContourShape(final float fullLength,
						final float shortLength,
						final ShapeSection[] section,
						final DoublePolygon axis) {
		// A null axis gives null angularities, which the main constructor then turns into a zero
		// array.
		this(fullLength, shortLength, section, getAngularities(axis));
	}

	public ContourShape(final float fullLength,
						final float shortLength,
						final ShapeSection[] section,
						final double[] angularity) {
		this(fullLength, shortLength, section, angularity, null);
	}

	public ContourShape(final float fullLength,
						final float shortLength,
						final ShapeSection[] section,
						final double[] angularity,
						final ImShapeChannel channels) {
		super(POLES_COUNT, POLES_ANGLE_COUNT);
		this.fullLength = fullLength;
		this.shortLength = shortLength;
		// The section array must be resolved first, because both wire counts read it and the
		// default angularity is sized from sideWireCount.
		this.section = section != null ? section : new ShapeSection[SECTION_COUNT];
		this.sideWireCount = getSideWireCount(this.section);
		this.poleWireCount = getPoleWireCount(this.section);
		this.angularity = angularity != null ? angularity : new double[sideWireCount];
		this.axes = new DoublePolygon[POLES_COUNT];
		setSize(this.shortLength);
		this.channels = channels;
	}

	/**
	 * Replaces any earlier channels with a new wrapper around the given processors.
	 */
	public void setProcessors(ImProcessor[] processors) {
		channels = new ImShapeChannel(processors);
	}

	public DoublePolygon getStraightenPolygon() {
		return getStraightenPolygon(sideWireCount, poleWireCount);
	}

	/**
	 * Lays the sections around a straight axis resampled to the requested counts, so shapes with
	 * different wire counts share comparable geometry. Sides are interpolated to sideCount values
	 * and poles to poleCount, a missing section contributes an empty array, and the result is
	 * turned by PI / 2.
	 */
	public DoublePolygon getStraightenPolygon(final int sideCount, final int poleCount) {
		DoublePolygon polygon = new DoublePolygon(2);
		DoublePolygon axis = getAxisPolygon(shortLength, sideCount);
		if (axis != null) {
			float[][] wires = new float[section.length][];
			wires[SIDE_1] = section[SIDE_1] != null ? section[SIDE_1].interpolate(sideCount) : new float[0];
			wires[SIDE_2] = section[SIDE_2] != null ? section[SIDE_2].interpolate(sideCount) : new float[0];
			wires[POLE_1] = section[POLE_1] != null ? section[POLE_1].interpolate(poleCount) : new float[0];
			wires[POLE_2] = section[POLE_2] != null ? section[POLE_2].interpolate(poleCount) : new float[0];
			axis.setSheathTo(polygon, wires);
			polygon.rotate(PI/2);
		}
		return polygon;
	}

	public static double[] getAngularities(final DoublePolygon axis) {
		return axis != null ? axis.getSignedAngularity(1) : null;
	}

	/**
	 * dataSections is indexed [section][shape], as built by getSections(ScorableShape[]). The
	 * first entry of each row computes the statistic over its whole row, and a row that is empty
	 * or starts with null stays null in the result.
	 */
	public static ShapeSection[] getStat(final int function, final ShapeSection[][] dataSections) {
		ShapeSection[] stat = new ShapeSection[dataSections.length];
		for (int i = 0; i < dataSections.length; i++) {
			if (dataSections[i].length > 0 && dataSections[i][0] != null)
				stat[i] = dataSections[i][0].getStat(function, dataSections[i]);
		}
		return stat;
	}

	/**
	 * Only SIDE_1 is measured here; SIDE_2 is not consulted.
	 */
	public final int getSideWireCount(final ShapeSection[] section) {
		return section != null  && section.length > SIDE_1 && section[SIDE_1] != null ? section[SIDE_1].size() : 0;
	}

	/**
	 * Only POLE_1 is measured here; POLE_2 is not consulted.
	 */
	public final int getPoleWireCount(final ShapeSection[] section) {
		return section != null && section.length > POLE_1 && section[POLE_1] != null ? section[POLE_1].size() : 0;
	}

	public float getShortLength() {
		return shortLength;
	}

	public float getLength() {
		return fullLength;
	}

	public ShapeSection[] getSections() {
		return section;
	}

	public int getSideWireCount() {
		return sideWireCount;
	}

	public int getPoleWireCount() {
		return poleWireCount;
	}

	public int getChannelCount() {
		return channels != null ? channels.size() : 0;
	}

	public double[] getAngularities() {
		return angularity;
	}

	/**
	 * Resamples the angularity by rebuilding the bent axis, resizing it to wireCount points and
	 * measuring its signed angularity again. A count of zero or less returns the stored array
	 * itself rather than a copy, so changes to it reach this shape.
	 */
	public double[] getAngularities(final int wireCount) {
		if (wireCount > 0) {
			DoublePolygon axis = getAxisPolygon(shortLength, angularity);
			axis.setSize(wireCount, true);
			return Geometry.interpolate(axis.getSignedAngularity(1), wireCount);
		} else
			return angularity;
	}

	public static ContourShape getContourStat(final int function, final ScorableShape[] array) {
		return getContourStat(function, array, 1);
	}

	public static ContourShape getContourStat(final int function,
                                              final ScorableShape[] array,
                                              final int phase) {
		// The NaN parameter is forwarded unchanged to ImProcessor.getProjection when the channels
		// are projected.
		return getContourStat(function, array, phase, Double.NaN);
	}

	public static ContourShape getContourStat(int function,
                                              final ScorableShape[] array,
                                              final int mode,
                                              final double parameter) {
		// A function code of zero or less falls back to 17, which is then used for every quantity
		// reduced below.
		function = function > 0 ? function : 17;
		final float fullLength = Geometry.getStat(function, getLengths(array));
		final float shortLength = Geometry.getStat(function, getShortLengths(array));
		final ShapeSection[] section = getStat(function, getSections(array));
		// getAngularities(ScorableShape[]) returns [wire][shape] with NaN for missing values;
		// transposing gives [shape][wire] before Geometry.getStat reduces it.
		final double[] angularity = Geometry.getStat(function, Geometry.transpose(getAngularities(array)));
		final ContourShape stat = new ContourShape(fullLength, shortLength, section, angularity);
		// Channels are set after construction because the warp needs this statistic's own straight
		// polygon, which only exists once its sections are known.
		stat.setShapeChannel(getShapeChannels(array), mode, parameter);
		return stat;
	}

	/**
	 * Warps every input channel onto this shape's straight polygon at one common size, then
	 * projects each slice across shapes with the given mode and parameter. The size is the largest
	 * width and the largest height found, with scale x taken from the widest channel and scale y
	 * from the tallest: for widths 100 and 120, the width is 120 and its x scale is used. An empty
	 * array leaves the channels unchanged.
	 */
	public void setShapeChannel(final ImShapeChannel[] shapeChannel, final int mode, final double parameter) {
		if (shapeChannel.length > 0) {
			DoublePolygon straightenPolygon = getStraightenPolygon();
			Dimension dimension = new Dimension(0, 0);
			double scaleX = 1;
			double scaleY = 1;
			int size = 0;
			for (ImShapeChannel channel : shapeChannel) {
				if (channel != null) {
					if (channel.dimension.width > dimension.width) {
						dimension.width = channel.dimension.width;
						scaleX = channel.scale.x;
					}
					if (channel.dimension.height > dimension.height) {
						dimension.height = channel.dimension.height;
						scaleY = channel.scale.y;
					}
					size = max(size, channel.size());
				}
			}
			// Indexed [slice][shape]; shapes with fewer slices than the largest leave null entries
			// in their column.
			ImageProcessor[][] processor = new ImageProcessor[size][shapeChannel.length];
			for (int i = 0; i < shapeChannel.length; i++) {
				ImageProcessor[] proc = shapeChannel[i].getWarpProcessors(straightenPolygon, dimension);
				if (proc != null) {
					for (int z = 0; z < proc.length; z++) {
						processor[z][i] = proc[z];
					}
				}
			}
			Scale2D scale = new Scale2D(scaleX, scaleY);
			ImProcessor[] channelProcessor = new ImProcessor[size];
			for (int i = 0; i < size; i++) {
				// Each slice's projection is rescaled to the chosen scale, and the result replaces
				// any previous channels.
				channelProcessor[i] = new ImProcessor(ImProcessor.getProjection(mode, processor[i], null, parameter));
				channelProcessor[i].setScale2D(scale);
			}
			channels = new ImShapeChannel(channelProcessor);
		}
	}

	/**
	 * Returns one value per input element, in order. Null, non-ContourShape or NaN entries stay 0
	 * rather than being dropped, because t counts every element: [5, null, NaN] gives [5, 0, 0].
	 */
	public static float[] getLengths(final ScorableShape[] array) {
		final float[] shape = new float[array.length];
		int t = 0;
		for (ScorableShape i : array) {
			if (i != null && i instanceof ContourShape && !Float.isNaN(((ContourShape) i).getLength()))
				shape[t] = ((ContourShape) i).getLength();
			t++;
		}
		return Arrays.copyOf(shape, t);
	}

	public static float[] getShortLengths(final ScorableShape[] array) {
		final float[] shape = new float[array.length];
		int t = 0;
		for (ScorableShape i : array) {
			if (i != null && i instanceof ContourShape && !Float.isNaN(((ContourShape) i).getShortLength()))
				shape[t] = ((ContourShape) i).getShortLength();
			t++;
		}
		return Arrays.copyOf(shape, t);
	}

	/**
	 * Unlike the length helpers, columns are compacted: column i holds the i-th ContourShape
	 * found, not array[i]. The matrix still has array.length columns, so with one null among three
	 * inputs column 2 stays null. The row count is the longest section array seen.
	 */
	public static ShapeSection[][] getSections(final ScorableShape[] array) {
		ShapeSection[][] section = new ShapeSection[array.length][];
		int t = 0;
		int sectionCount = 0;
		for (ScorableShape shape : array) {
			if (shape != null && shape instanceof ContourShape) {
				section[t] = ((ContourShape) shape).getSections();
				sectionCount = max(sectionCount, section[t].length);
				t++;
			}
		}
		// invert array
		ShapeSection[][] stat = new ShapeSection[sectionCount][array.length];
		for (int i = 0; i < t; i++) {
			for (int j = 0; j < section[i].length; j++) {
				stat[j][i] = section[i][j];
			}
		}
		return stat;
	}

	/**
	 * Every shape's angularity is resampled to the largest side wire count, and column i matches
	 * array[i]. Columns for null or non-ContourShape entries stay NaN, so statistics can tell them
	 * apart from a zero angle.
	 */
	public static double[][] getAngularities(final ScorableShape[] array) {
		int wireCount = 0;
		for (ScorableShape i : array) {
			if (i != null && i instanceof ContourShape) {
				wireCount = max(((ContourShape) i).getSideWireCount(), wireCount);
			}
		}
		double[][] stat = new double[wireCount][array.length];
		Geometry.fill(stat, Double.NaN);
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null && array[i] instanceof ContourShape) {
				double[] angle = ((ContourShape) array[i]).getAngularities(wireCount);
				for (int w = 0; w < angle.length; w++) {
					stat[w][i] = angle[w];
				}
			}
		}
		return stat;
	}

	public ImShapeChannel getShapeChannel() {
		return channels;
	}

	/**
	 * Returns a copy of each shape's channel whose polygon is that shape's straight polygon
	 * resampled to the largest side and pole counts, so all images refer to comparably sampled
	 * geometry. Shapes without channels are left out, so the result can be shorter than the input,
	 * and it is empty when no shape has channels.
	 */
	public static ImShapeChannel[] getShapeChannels(final ScorableShape[] array) {
		int wireCount = 0;
		int poleCount = 0;
		int channels = 0;
		ArrayList<ContourShape> shapes = new ArrayList<ContourShape>();
		for (ScorableShape i : array) {
			if (i != null && i instanceof ContourShape) {
				ContourShape shape = (ContourShape) i;
				shapes.add(shape);
				wireCount = max(shape.getSideWireCount(), wireCount);
				poleCount = max(shape.getPoleWireCount(), poleCount);
				channels = max(shape.getChannelCount(), channels);
			}
		}
		ArrayList<ImShapeChannel> shapeChannels = new ArrayList<ImShapeChannel>();
		if (channels > 0) {
			for (ContourShape shape : shapes) {
				ImShapeChannel shapeChannel = shape.getShapeChannel();
				if (shapeChannel != null) {
					shapeChannel = shapeChannel.duplicate();
					shapeChannel.setPolygon(shape.getStraightenPolygon(wireCount, poleCount));
					shapeChannels.add(shapeChannel);
				}
			}
		}
		return shapeChannels.toArray(new ImShapeChannel[0]);
	}

	/**
	 * Modes outside 0 to axes.length - 1 return null instead of throwing.
	 */
	public DoublePolygon getAxis(final int mode) {
		if (mode >= 0 && mode < axes.length) {
			if (axes[mode] == null || axes[mode].npoints == 0) {
				switch (mode) {
					case 0:
						// Mode 0 is the straight axis, spaced evenly over shortLength.
						axes[mode] = getAxisPolygon(shortLength, getSideWireCount());
						break;
					case 1:
						// Mode 1 is bent from the stored angularities; an empty angularity array
						// yields an empty axis.
						axes[mode] = getAxisPolygon(shortLength, angularity);
						break;
				}
			}
			return axes[mode];
		} else
			return null;
	}

	/**
	 * Uses the stored section order (mode 0) and polygon mode 4, which matches no reversal case in
	 * getCellPolygon, so neither side is reversed.
	 */
	public CellPolygon getShapePolygon(final int axisMode) {
		return getShapePolygon(axisMode, 0, 4);
	}

	/**
	 * A non-zero sectionMode works on reordered copies from getSections(int, ShapeSection[]) and
	 * leaves the stored sections untouched. The two extra polygons, built from getValues with
	 * arguments 1 and 2, are closed and joined, the second reversed, into one ring stored as the
	 * error polygon, which draw fills with shapeDeviationColor. The ring is attached only if all
	 * three polygons exist.
	 */
	@Override
	public CellPolygon getShapePolygon(int axisMode, int sectionMode, int polygonMode) {
		DoublePolygon axis = getAxis(axisMode);
		ShapeSection[] section = sectionMode == 0 ? this.section : getSections(sectionMode, this.section);
		CellPolygon cellPolygon = getCellPolygon(axis, ShapeSection.getValues(section), polygonMode);
		DoublePolygon side1 = getCellPolygon(axis, ShapeSection.getValues(section, 1), polygonMode);
		DoublePolygon side2 = getCellPolygon(axis, ShapeSection.getValues(section, 2), polygonMode);
		if (cellPolygon != null && side1 != null && side2 != null) {
			side1.close();
			side2.close();
			side2.reverse();
			side1.addPoint(side2);
			cellPolygon.setErrorPolygon(side1);
		}
		return cellPolygon;
	}

	/**
	 * Mode 1 reverses side 1, mode 2 reverses side 2, mode 3 reverses both, and any other mode
	 * reverses neither. A null axis or an empty section array gives null.
	 */
	public CellPolygon getCellPolygon(final DoublePolygon axis, final float[][] section, final int mode) {
		if (axis != null && section != null && section.length > 0) {
			boolean reverseSide1 = false;
			boolean reverseSide2 = false;
			switch (mode) {
				case 1:
					reverseSide1 = true;
					break;
				case 2:
					reverseSide2 = true;
					break;
				case 3:
					reverseSide1 = true;
					reverseSide2 = true;
					break;
			}
			CellPolygon cellPolygon = new CellPolygon();
			DoublePolygon.setSheathTo(cellPolygon, axis, section, POLES_COUNT,
					reverseSide1, reverseSide2);
			return cellPolygon;
		}
		return null;
	}

	/**
	 * Get section mean
	 *
	 * @param mode
	 * @return DoublePolygon
	 */
	public DoublePolygon getHalfCellPolygon(final int mode) {
		// Folds the contour onto one half: each side value is the mean of SIDE_1 and SIDE_2 at the
		// same index, and each pole profile is folded about its middle.
		DoublePolygon axis = getAxis(mode);
		float[][] value = ShapeSection.getValues(section);
		float[] side = new float[value[SIDE_1].length];
		for (int z = 0; z < sideWireCount; z++) {
			side[z] = (value[SIDE_1][z] + value[SIDE_2][z]) / 2;
		}
		float[][] pole = new float[POLES_COUNT][];
		for (int p = POLE_1; p <= POLE_2; p++) {
			if (value[p].length > 0) {
				// An even-length pole is resampled to one more point so it has a middle sample.
				// For 4 values this gives 5, arraySize is (5 - 1) / 2 + 1 = 3, and entry z
				// averages valuePole[z] with valuePole[4 - z], so entry 2 is the middle value
				// itself.
				float[] valuePole = value[p].length % 2 == 0 ? Geometry.interpolate(value[p], value[p].length + 1) : value[p];
				int arraySize = (valuePole.length - 1) / 2 + 1;
				pole[p - POLE_1] = new float[arraySize];
				for (int z = 0; z < arraySize; z++) {
					pole[p - POLE_1][z] = (valuePole[z] + valuePole[valuePole.length - 1 - z]) / 2;
				}
			} else {
				pole[p - POLE_1] = new float[0];
			}
		}
		DoublePolygon polygon = DoublePolygon.getHalfSheath(axis, side, pole);
		// Resizes the half sheath to twice its point count.
		polygon.setSize(polygon.npoints * 2, true);
		return polygon;
	}

	/**
	 * Get section mean
	 *
	 * @param mode
	 * @return DoublePolygon
	 */
	public DoublePolygon getQuarterCellPolygon(final int mode) {
		// Keeps only the axis points with y >= 0, which after centring lie on one side of the mid
		// point, and builds the rest like getHalfCellPolygon.
		DoublePolygon axis = getAxis(mode);
		DoublePolygon axisQuarter = new DoublePolygon(POLES_ANGLE_COUNT
				+ SIDES_COUNT);
		for (FloatPoint p : axis.toArray()) {
			if (p.y >= 0)
				axisQuarter.addPoint(p);
		}
		float[][] value = ShapeSection.getValues(section);
		float[] side = new float[value[SIDE_1].length];
		for (int z = 0; z < sideWireCount; z++) {
			side[z] = (value[SIDE_1][z] + value[SIDE_2][z]) / 2;
		}
		float[][] pole = new float[POLES_COUNT][];
		for (int p = POLE_1; p <= POLE_2; p++) {
			if (value[p].length > 0) {
				float[] valuePole = value[p].length % 2 == 0 ? Geometry.interpolate(value[p], value[p].length + 1) : value[p];
				int arraySize = (valuePole.length - 1) / 2 + 1;
				pole[p - POLE_1] = new float[arraySize];
				for (int z = 0; z < arraySize; z++) {
					pole[p - POLE_1][z] = (valuePole[z] + valuePole[valuePole.length - 1 - z]) / 2;
				}
			} else {
				pole[p - POLE_1] = new float[0];
			}
		}
		// The second pole is dropped by setting it to null, so only the first pole takes part in
		// the sheath.
		pole[POLE_2 - POLE_1] = null;
		DoublePolygon polygon = DoublePolygon.getHalfSheath(axisQuarter,
				Arrays.copyOf(side, side.length / 2), pole);
		polygon.setSize(polygon.npoints * 2, true);
		return polygon;
	}

	/**
	 * Styles the polygon for the given mode; a null polygon is returned unchanged.
	 */
	public DoublePolygon getCellPolygon(final int mode, final String name, final Color color, final float thick) {
		DoublePolygon polygon = getPolygon(mode);
		if (polygon != null) {
			polygon.setColor(color);
			polygon.setStrokeWidth(thick);
			polygon.setName(name);
		}
		return polygon;
	}

	/**
	 * Places the radii on a quarter circle around (x, y), in reverse index order. With 3 radii,
	 * arc is PI / 4 and the points use radius 2 at PI / 2, radius 1 at PI / 4 and radius 0 at 0.
	 * The angle parameter is not read.
	 */
	public DoublePolygon getPolePolygon(final double x,
                                        final double y,
                                        final double angle,
                                        final float[] polesRadius) {
		double arc = PI / (2 * (polesRadius.length - 1));
		DoublePolygon polygon = new DoublePolygon(POLES_ANGLE_COUNT
				+ SIDES_COUNT);
		for (int i = 0; i < polesRadius.length; i++) {
			int z = polesRadius.length - 1 - i;
			double a = arc * z;
			polygon.addPoint(getCoord(x + polesRadius[z] * cos(a)),
					getCoord(y + polesRadius[z] * sin(a)));
		}
		return polygon;
	}

	/**
	 * Snaps tiny values to exactly 0, such as the roughly 6e-17 that cos(PI / 2) leaves behind.
	 */
	public static double getCoord(double p) {
		return abs(p) < 0.001 ? 0 : p;
	}

	/**
	 * Converts polar coordinates to points around the chosen axis. p in [-1, 1] picks a spot along
	 * the axis through (1 - p) / 2, so p = 1 maps to 0 and p = -1 to 1. absAngle also takes the
	 * absolute radius. Coordinates that are null or NaN, or whose axis spot has two or fewer
	 * points, are skipped, and the result is trimmed to the points kept. Empty input or a null
	 * axis gives an empty array.
	 */
	public FloatObjectPoint[] getPoints(final PolarCoord[] polar,
                                        final boolean sideToCenter,
                                        final boolean absAngle,
                                        final int mode) {
		if (polar.length > 0) {
			FloatObjectPoint[] points = new FloatObjectPoint[polar.length];
			int t = 0;
			DoublePolygon axis = getAxis(mode);
			if (axis != null) {
				for (PolarCoord coord : polar) {
					if (coord != null && !coord.isNaN()) {
						double a = absAngle ? abs(coord.polar.a) : coord.polar.a;
						double p = sideToCenter ? abs(coord.polar.p) : coord.polar.p;
						double r = absAngle ? abs(coord.polar.r) : coord.polar.r;
						DoublePolygon side = axis.getAxisRelative((1 - p) / 2);
						if (side.npoints > 2) {
							FloatPoint origin = side.getPoint(0);
							FloatPoint orientation = side.getPoint(1);
							double orientationAngle = a;
							double orientationDistance;
							// Angles under PI / 2 point toward a pole: the angle is mapped into 0
							// to PI, so a = 0 samples the pole profile at 0.5, a = PI / 4 at 0.25
							// and a = -PI / 4 at 0.75. Points on POLE_2 mirror the angle and start
							// from the spot's third point.
							if (abs(a) < PI / 2) {
								int i = p < 0 ? 3 : 2;
								double aPositive = a >= 0 ? (PI / 2) - a : (PI / 2) + abs(a);
								orientationDistance = r * section[i].interpolate(aPositive / PI);
								if (i == 3) {
									orientationAngle = -a;
									origin = side.getPoint(2);
								}
							} else {
								// Other angles use a side profile, SIDE_2 for negative angles,
								// sampled at 1 - (p + 1) / 2, so p = 0 samples the middle.
								int s = a < 0 ? 1 : 0;
								orientationDistance = r * section[s].interpolate(1 - (p + 1) / 2);
							}
							FloatPoint m = DoublePolygon.getProjectionPoint(origin, orientation,
									orientationAngle, orientationDistance);
							points[t] = new FloatObjectPoint(m.x, m.y,
									coord.z, coord.o);
							// Nested polar polygons are converted recursively with the same
							// options, so they follow the same axis and sections as their point.
							PolarPolygonValue[] v = coord.getPolarPolygons();
							if (v != null) {
								ShapePolygon[] polygons = new ShapePolygon[v.length];
								for (int i = 0; i < v.length; i++) {
									polygons[i] = new ShapePolygon(v[i].getShapeType(),
											getPoints(v[i].getPolarCoord(coord), sideToCenter,
													absAngle, mode));
								}
								points[t].setPolygons(polygons);
							}
							t++;
						}
					}
				}
				return Arrays.copyOf(points, t);
			}
		}
		return new FloatObjectPoint[0];
	}

	/**
	 * Inputs that are neither ContourShape nor ShapeValue are dropped, so the result can be
	 * shorter than the input.
	 */
	public static ContourShape[] toContourShape(final Object[] o) {
		ArrayList<ContourShape> tmpPolar = new ArrayList<ContourShape>();
		for (Object i : o) {
			ContourShape obj = toContourShape(i);
			if (obj != null)
				tmpPolar.add(obj);
		}
		return tmpPolar.toArray(new ContourShape[0]);
	}

	public static ContourShape toContourShape(final Object o) {
		if (o instanceof ContourShape) {
			return (ContourShape) o;
		} else if (o instanceof ShapeValue) {
			return ((ShapeValue) o).getShape();
		} else
			return null;
	}

	/**
	 * Makes the bounds symmetric about the origin using twice the far edge: a polygon with x = -3
	 * and width 10 gives width 14, from -7 to 7. When a channel is active, a larger image area
	 * widens or heightens the result.
	 */
	@Override
	public Rectangle2D.Float getBounds(DrawingOption channel) {
		Rectangle2D.Float bounds = getPolygon(channel.mode).getFloatBounds();
		float width = (bounds.width + bounds.x) * 2;
		float height = (bounds.height + bounds.y) * 2;
		if (channels != null && channel.isChannelActive()) {
			Rectangle2D rec = channels.getArea();
			width = rec.getWidth() > width ? (float) rec.getWidth() : width;
			height = rec.getHeight() > height ? (float) rec.getHeight() : height;
		}
		return new Rectangle2D.Float(- width / 2,
				- height / 2, width, height);
	}

	/**
	 * Mode 1 flips the sign, 2 reverses the order and 3 does both. It pairs with getSections(int,
	 * ShapeSection[]), which in mode 1 swaps the sides, in mode 2 swaps the poles and in mode 3
	 * does both, so getItem transforms angles and sections together. Any other mode copies.
	 */
	public double[] getAngularities(int function, double[] angularity) {
		switch (function) {
			case 1:
				return Geometry.reverseSign(angularity);
			case 2:
				return Geometry.reverse(angularity);
			case 3:
				return Geometry.reverseSign(Geometry.reverse(angularity));
			default:
				return Geometry.copyOf(angularity);
		}
	}

	/**
	 * A null input gives null. Every kept section is duplicated or reversed, so the result never
	 * shares ShapeSection objects with the input, and missing sections stay null in their new
	 * slot.
	 */
	public ShapeSection[] getSections(int function, ShapeSection[] section) {
		ShapeSection[] shape = null;
		if (section != null) {
			shape = new ShapeSection[section.length];
			switch (function) {
				case 1:
					shape[ContourShape.SIDE_1] = section[ContourShape.SIDE_2] != null ? section[ContourShape.SIDE_2].duplicate() : null;
					shape[ContourShape.SIDE_2] = section[ContourShape.SIDE_1] != null ? section[ContourShape.SIDE_1].duplicate() : null;
					shape[ContourShape.POLE_1] = section[ContourShape.POLE_1] != null ? section[ContourShape.POLE_1].getReverse() : null;
					shape[ContourShape.POLE_2] = section[ContourShape.POLE_2] != null ? section[ContourShape.POLE_2].getReverse() : null;
					break;
				case 2:
					shape[ContourShape.SIDE_1] = section[ContourShape.SIDE_1] != null ? section[ContourShape.SIDE_1].getReverse() : null;
					shape[ContourShape.SIDE_2] = section[ContourShape.SIDE_2] != null ? section[ContourShape.SIDE_2].getReverse() : null;
					shape[ContourShape.POLE_1] = section[ContourShape.POLE_2] != null ? section[ContourShape.POLE_2].duplicate() : null;
					shape[ContourShape.POLE_2] = section[ContourShape.POLE_1] != null ? section[ContourShape.POLE_1].duplicate() : null;
					break;
				case 3:
					shape[ContourShape.SIDE_1] = section[ContourShape.SIDE_2] != null ? section[ContourShape.SIDE_2].getReverse() : null;
					shape[ContourShape.SIDE_2] = section[ContourShape.SIDE_1] != null ? section[ContourShape.SIDE_1].getReverse() : null;
					shape[ContourShape.POLE_1] = section[ContourShape.POLE_2] != null ? section[ContourShape.POLE_2].getReverse() : null;
					shape[ContourShape.POLE_2] = section[ContourShape.POLE_1] != null ? section[ContourShape.POLE_1].getReverse() : null;
					break;
				default:
					shape[ContourShape.SIDE_1] = section[ContourShape.SIDE_1] != null ? section[ContourShape.SIDE_1].duplicate() : null;
					shape[ContourShape.SIDE_2] = section[ContourShape.SIDE_2] != null ? section[ContourShape.SIDE_2].duplicate() : null;
					shape[ContourShape.POLE_1] = section[ContourShape.POLE_1] != null ? section[ContourShape.POLE_1].duplicate() : null;
					shape[ContourShape.POLE_2] = section[ContourShape.POLE_2] != null ? section[ContourShape.POLE_2].duplicate() : null;
					break;
			}
		}
		return shape;
	}

	/**
	 * Mode 0 takes the default branches, which copy sections and angularity without reordering.
	 */
	public ContourShape duplicate() {
		return (ContourShape) getItem(0);
	}

	/**
	 * Lengths are kept as they are; sections, angularity and channels are all transformed with the
	 * same mode.
	 */
	@Override
	public ScorableShape getItem(final int mode) {
		return new ContourShape(fullLength, shortLength,
				getSections(mode, section), getAngularities(mode, angularity),
				channels != null ? channels.getImShapeChannel(mode) : null);
	}

	/**
	 * Uses the default projection mode 1 and a NaN parameter.
	 */
	@Override
	public Scorable getItem(final int statistic, final ScorableShape[] array) {
		return getContourStat(statistic, array);
	}

	@Override
	public Shape draw(final Graphics2D gOrigin,
                      final java.awt.geom.Rectangle2D bounds,
                      final Scale2D drawingScale,
                      final Scale barScale,
                      final DrawingOption channel) {
		// Bounds are truncated to whole pixels before drawing.
		return draw(gOrigin, (int) bounds.getX(), (int) bounds.getY(),
				(int) bounds.getWidth(), (int) bounds.getHeight(),
				drawingScale, barScale, channel);
	}

	/**
	 * Scales the bounds computed with a default DrawingOption, about the origin.
	 */
	public Rectangle2D getBounds(double scale) {
		Rectangle2D.Float r = getBounds(new DrawingOption());
		return new java.awt.geom.Rectangle2D.Double(r.x * scale, r.y * scale,
				r.width * scale, r.height * scale);
	}

	@Override
	public Range getDrawingRange(DrawingOption option) {
		// Returns null when the option has no active channel or the shape has no images.
		if (channels != null && option.isChannelActive())
			return ImProcessor.getRange(channels.getProcessor(option.getChannelIndex()));
		return null;
	}

	@Override
	public Shape draw(final Graphics2D gOrigin,
                      final int x,
                      final int y,
                      final int width,
                      final int height,
                      final Scale2D drawingScale,
                      final Scale barScale,
                      final DrawingOption channel) {
		// When a channel is active, its image is painted first and the polygon is drawn over it.
		// The image is scaled by the polygon's fitted proportion divided by the channel's own
		// scale, so image pixels line up with polygon units.
		CellPolygon cellPolygon = getPolygon(channel.mode);
		Color colorOld = gOrigin.getColor();
		Stroke strokeOld = gOrigin.getStroke();
		if (channel.isChannelActive() && channels != null) {
			Proportion prop = drawingScale.getProportion(cellPolygon.getBounds(),
					width, height, true);
			ImageProcessor processor = getShapeProcessor(channel.mode,
					channel.getChannelIndex());
			if (processor != null) {
				Scale2D s = channels.getScale();
				Scale2D scale = new Scale2D(prop.x / s.x, prop.y / s.y);
				// rotateRight returns a new processor, so the horizontal flip that follows changes
				// that copy and not the stored channel.
				processor = processor.rotateRight();
				processor.flipHorizontal();
				ImProcessor.draw(processor, gOrigin, x, y, width, height,
						scale, barScale);
			}
		}
		// Restores the caller's colour and stroke, which image painting may have changed, before
		// the polygon is drawn.
		gOrigin.setColor(colorOld);
		gOrigin.setStroke(strokeOld);
		DoublePolygon polygon = cellPolygon.getErrorPolygon();
		if (polygon != null)
			polygon.setFillColor(channel.shapeDeviationColor);
		return cellPolygon.draw(gOrigin, x, y, width, height, drawingScale,
				true);
	}

	@Override
	public ImageProcessor getProcessor(final int width,
                                       final int height,
                                       final Scale2D drawingScale,
                                       final DrawingOption channel) {
		// Renders without a scale bar into an anti-aliased RGB image and wraps it as an ImageJ
		// processor.
		BufferedImage bufferedImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D gOrigin = (Graphics2D) bufferedImage.getGraphics();
		gOrigin.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));
		draw(gOrigin, 0, 0, width, height, drawingScale, null, channel);
		return new ImagePlus("", bufferedImage).getProcessor();
	}

	public static DoublePolygon getAxisPolygon(final float length,
											   final int pointCount) {
		return getAxisPolygon(length, pointCount, true);
	}

	/**
	 * Places points along negative y, spaced length / (pointCount - 1): length 10 with 5 points
	 * gives y = 0, -2.5, -5, -7.5, -10 before centring. A zero length is replaced by 0.01 so the
	 * points stay distinct.
	 */
	public static DoublePolygon getAxisPolygon(final float length, final int pointCount, final boolean normalize) {
		DoublePolygon polygon = new DoublePolygon(POLES_ANGLE_COUNT + SIDES_COUNT);
		double size = length == 0 ? 0.01F : length;
		double distance = size / (pointCount - 1);
		for (int i = 0; i < pointCount; i++) {
			polygon.addPoint(0, -distance * i);
		}
		return normalize ? normalize(polygon, false) : polygon;
	}

	/**
	 * Spaces the points evenly: length 9 with 4 angles gives segments of 3. An empty array gives
	 * an empty polygon without normalizing.
	 */
	public static DoublePolygon getAxisPolygon(final float length, final double[] angularity) {
		if (angularity.length > 0) {
			double[] distance = new double[angularity.length];
			Arrays.fill(distance, (double) length / (angularity.length - 1));
			return getAxisPolygon(distance, angularity);
		} else
			return new DoublePolygon(POLES_ANGLE_COUNT + SIDES_COUNT);
	}

	/**
	 * Starts at the origin with a first segment along negative y, then projects each next point
	 * from the previous segment turned by PI + angularity[i]. n angularities give n points. The
	 * result is centred and its middle segment aligned by normalize. Arrays that are empty or of
	 * different lengths give the origin alone.
	 */
	public static DoublePolygon getAxisPolygon(final double[] distance, final double[] angularity) {
		DoublePolygon polygon = new DoublePolygon(POLES_ANGLE_COUNT + SIDES_COUNT);
		FloatPoint p1 = new FloatPoint(0, 0);
		polygon.addPoint(p1);
		if (distance.length > 0 && distance.length == angularity.length) {
			double distance0 = distance[0];
			FloatPoint p2 = new FloatPoint(0, -distance0);
			polygon.addPoint(p2);
			for (int i = 1; i < angularity.length - 1; i++) {
				// The end angles are never used; the first segment always points along negative y.
				double angle = angularity[i];
				double distance1 = distance[i];
				FloatPoint p3 = DoublePolygon.getProjectionPoint(p1, p2,
						PI + angle, distance1, distance1);
				polygon.addPoint(p3);
				p1 = p2;
				p2 = p3;
			}
			if (polygon.npoints > 1) {
				polygon.setOrientation(SIDE_1 + SIDE_2);
			}
		}
		return normalize(polygon, true);
	}

	/**
	 * Rebuilds an axis from another axis's segment lengths and signed angularities, giving it the
	 * same start direction, centring and alignment as an axis built from angularities.
	 */
	public static DoublePolygon getAxisPolygon(final DoublePolygon axis) {
		return getAxisPolygon(axis.getDistance(), axis.getSignedAngularity(SIDE_1
				+ SIDE_2));
	}

	/**
	 * A single-point axis becomes a new polygon at the origin; longer axes are translated so their
	 * mid point lies at the origin, and then optionally rotated. A null axis gives null.
	 */
	public static DoublePolygon normalize(final DoublePolygon axis,
                                          final boolean alignAxis) {
		if (axis != null) {
			DoublePolygon normAxis;
			if (axis.npoints == 1) {
				normAxis = new DoublePolygon();
				normAxis.addPoint(0, 0);
			} else {
				normAxis = axis.duplicate();
				FloatPoint center = normAxis.getMidPoint();
				normAxis.translate(-center.x, -center.y);
				if (alignAxis) {
					ProjectionPoint m_axis = normAxis
							.getProjectionOrthogonal(new FloatPoint(0, 0));
					// Angle of the segment that passes the origin from negative y, the direction
					// of the straight axis.
					double a = Geometry.getSignedOrientation(
							normAxis.getPoint(m_axis.index),
							normAxis.getPoint(m_axis.index + 1)) + PI / 2;
					double rotatedAngle;
					// Rotates that segment along the straight axis, choosing the smaller turn; an
					// angle over PI / 2 is treated as its reverse direction.
					if (abs(a) > PI / 2) {
						// An angle of 3 * PI / 4 turns by PI / 4 instead, while PI / 6 turns by
						// -PI / 6.
						double tmp = PI - abs(a);
						rotatedAngle = a < 0 ? -tmp : tmp;
					} else
						rotatedAngle = -a;
					normAxis.rotate(rotatedAngle);
				}
			}
			return normAxis;
		} else
			return null;
	}

	public ImageProcessor getShapeProcessor(final int mode, final int channel) {
		if (channels != null) {
			ImageProcessor shape = channels.getProcessor(channel);
			switch (mode) {
				case 1:
					// Mode 1 bends the straight image from the straight axis onto the curved axis;
					// other modes return the stored image unchanged, and a missing channel stays null.
					if (shape == null)
						break;
					// The image is turned left before the warp and right after, so the returned
					// image keeps the stored orientation; the polygons are sized to the turned
					// image.
					ImageProcessor shapeRotate = shape.rotateLeft();
					Dimension dimension = new Dimension(shapeRotate.getWidth(),
							shapeRotate.getHeight());
					ImageProcessor warp = ImShapeChannel.getCurvedProcessor(
							shapeRotate, ImShapeChannel.getPolygon(getAxis(0),
									dimension, channels.getScale()),
							ImShapeChannel.getPolygon(getAxis(1),
									dimension, channels.getScale()));
					ImageProcessor rotate = warp.rotateRight();
					// Copies the warped image's threshold onto the new rotated processor without
					// updating its lookup table.
					rotate.setThreshold(warp.getMinThreshold(), warp.getMaxThreshold(),
							ImageProcessor.NO_LUT_UPDATE);
					shape = rotate;
					break;
			}
			return shape;
		} else
			return null;
	}

	public Map2D getMap2D(int mode, int channel, boolean normalize, Range range) {
		return getMap2D(mode, channel, normalize, range, 0.0);
	}

	/**
	 * Optionally normalizes the channel image, to the range bounds when the range is active, then
	 * turns it left. The shape polygon is dilated by its width times the dilation factor (width 20
	 * at 0.1 dilates by 2), scaled from area units to pixels and moved to the image centre. It
	 * becomes the ROI. Gives null when there are no channels or no image.
	 */
	public Map2D getMap2D(int oreintMode, int channelIndex, boolean normalize, Range range, double dilation) {
		Map2D map = null;
		if (channels != null) {
			ImageProcessor processor = getShapeProcessor(oreintMode, channelIndex);
			if (processor != null) {
				if (normalize) {
					if (range != null && range.isActive()) {
						processor = ImProcessor.normalize(processor, range.min, range.max);
					} else {
						processor = ImProcessor.normalize(processor);
					}
				}
				ImageProcessor rotated = processor.rotateLeft();
				Rectangle2D rec = channels.getArea(new Dimension(rotated.getWidth(), rotated.getHeight()));
				DoublePolygon polygon = getPolygon(oreintMode);
				if (polygon != null) {
					polygon = polygon.duplicate();
					if (dilation > 0) {
						polygon.dilate(polygon.getBounds().width * dilation);
					}
					// Converts area units to pixels: a 200-pixel-wide image over an area 50 wide
					// scales by 4.
					polygon.scale(rotated.getWidth() / rec.getWidth(), rotated.getHeight() / rec.getHeight());
					polygon.translate(rotated.getWidth() / 2, rotated.getHeight() / 2);
					rotated.setRoi(polygon.getRoi());
				}
				// Copies the threshold from the normalized image, because the rotated processor is
				// a new object.
				rotated.setThreshold(processor.getMinThreshold(), processor.getMaxThreshold(),
						ImageProcessor.NO_LUT_UPDATE);
				map = new ImDensity2D(rec, rotated);
			}
		}
		return map;
	}

	@Override
	public float floatValue() {
		return fullLength;
	}

	@Override
	public double doubleValue() {
		return fullLength;
	}

	@Override
	public int intValue() {
		// The cast truncates toward zero, so a length of 12.9 reports 12.
		return (int) fullLength;
	}
}
