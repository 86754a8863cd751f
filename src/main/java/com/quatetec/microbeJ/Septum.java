/*
 * Finds septa along a cell axis and creates a Septum for each one. For the "length" source it
 * instead finds longitudinal constrictions. getFeature smooths the axis and builds profiles along
 * it: either one intensity profile from a channel, or one distance-to-side profile per side.
 * findLocalMaximum searches each profile for peaks, and when there are exactly two profiles their
 * peaks are paired across the sides. The surviving peaks are filtered by position and threshold
 * and turned into Septum objects, with an optional chart of the profiles. setSides stores side
 * polygons, which getOverlayBoundary draws later.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.LocalMax;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.PeakValue;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProfilePoint;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A feature marking one point along an axis, carrying the detected profile value as its z value.
 */
public class Septum extends Feature implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Copy of the array passed to setSides; stays null until that call, and the overlay then skips
     * it.
     */
    private DoublePolygon[] sides;

    public static final double THICKNESS = 0.5;
    public static final boolean MULTI_AXIS = false;
    public static final String[] SOURCES = {
            "Channel 1",
            "Channel 2",
            "Channel 3",
            "Channel 4",
            "Channel 5",
            "Channel 6"
    };
    public static final boolean TOLERANCE_ACTIVE = true;
    public static final boolean RANGE_ACTIVE = true;
    public static final boolean POSITION_ACTIVE = true;


    /**
     * For the three-point polyline built from paired peaks (side, axis crossing, side), the middle
     * vertex lies on the axis and becomes the center; rois with any other point count do not call
     * setCenter here.
     */
    public Septum(String name, Roi roi, int position, double z, Parameter parameter) {
	super(name, roi, position, z, parameter);
        DoublePolygon polygon = new DoublePolygon(roi);
        if (polygon.npoints == 3) {
            setCenter(polygon.xpoints[1], polygon.ypoints[1]);
        }
    }

    /**
     * Draws each side polygon in the peak display color on top of the superclass overlay; nothing
     * is added when setSides was never called or the peak display is off.
     */
    @Override
    public Overlay getOverlayBoundary(boolean imageOverlay, boolean selection) {
        Overlay overlay = super.getOverlayBoundary(imageOverlay, selection);
        if (sides != null) {
            Display display = this.getDisplayFilter();
            if (display.peak.isActive()) {
                for (DoublePolygon polygon : sides) {
                    polygon.setStrokeColor(display.peak.getColor());
                    Roi roi = polygon.getRoi();
                    addToOverlay(roi, overlay, display.peak.isActive(), imageOverlay, selection, display.peak.getBasicStroke(), display.rejected.getColor());
                }
            }
        }
        return overlay;
    }

    public void setSides(DoublePolygon[] sides, double maximum, double minimum1, double minimum2, double relative) {
        // Arrays.copyOf copies the array only, so later changes to the caller's array do not
        // affect this feature, but the polygons themselves are shared.
        this.sides = Arrays.copyOf(sides, sides.length);
	PeakValue peak = new PeakValue(maximum, minimum1, minimum2, relative);
        // The four values are stored together under the "PEAK" property.
        setProperty("PEAK", peak);
    }


    @Override
    public String getTitle() {
	return "Septum";
    }

    public String[] getModeLabels(int n) {
	// Returns the same labels whatever n is.
	return FEATURE_MODE_INTENSITY;
    }

    public static Feature[] getFeature(Axis axis, ImageProcessor[] ips, FeatureParameter parameter) {
	return getFeature(axis, ips, parameter, false);
    }

    /**
     * Returns an empty array when the axis has no first polygon of at least two points, or when
     * neither the channel branch nor the "width" branch fills a profile; for the "length" source
     * the Constriction array is returned instead.
     */
    public static Feature[] getFeature(Axis axis, ImageProcessor[] ips, FeatureParameter parameter, boolean derivative) {
        ArrayList<Feature> list = new ArrayList<Feature>();
        DoublePolygon userPolygon = axis.get(0);
        // Checked before the axis polygon, so the "length" source works even without a usable
        // axis.
        if ("length".equals(parameter.source)) {
            return getLongitudinalConstriction(axis, ips, parameter);
        }
	if ((userPolygon != null) && (userPolygon.npoints >= 2)) {
            DoublePolygon smoothAxis = userPolygon.fitSplineForStraightening();

	    DoublePolygon boundary = parameter.profileBoundary ? axis.getBoundary() : null;
            // These empty defaults make the check below skip all detection if no branch fills
            // them.
            double[][] curvatures = new double[0][0];

            FloatPoint[][] sidePoints = new FloatPoint[0][0];
            boolean inverted = false;
            String title = "";
            ImCalibration calibration = parameter.getCalibration();
            int channel = axis.getChannel();

	    // A channel index takes precedence over the "width" source; an index beyond ips leaves the
	    // profiles empty, so no septa are found.
	    if (parameter.sourceChannelIndex >= 0) {
	        double rawThickness = parameter.profileThickness > 0 ? parameter.profileThickness : axis.getMaxWidth();
	        // Without a set profile thickness, the axis maximum width is used and rounded, so 4.6
	        // becomes a band 5 wide.
	        int thickness = (int) Math.round(rawThickness);
                if (parameter.sourceChannelIndex < ips.length) {
                    channel = parameter.sourceChannelIndex;
                    curvatures = new double[1][];
		    curvatures[0] = Profile.getProfile(ips[parameter.sourceChannelIndex], smoothAxis, thickness,
			parameter.profileMethod, boundary);
                    sidePoints = new FloatPoint[1][];
                    // The single profile's side points are the smoothed axis points themselves.
                    sidePoints[0] = smoothAxis.toArray();
                }
                inverted = parameter.modeInverted;
                title = "Intensity";
	    } else if ("width".equals(parameter.source)) {
		// The k-th point of each side is paired with the k-th smoothed axis point, so each profile
		// value is the distance from the axis to that side.
		sidePoints = axis.getSidePoints(smoothAxis, true);
                curvatures = new double[sidePoints.length][];
                for (int c = 0; c < sidePoints.length; c++) {
		    curvatures[c] = new double[sidePoints[c].length];
                    for (int k = 0; k < sidePoints[c].length; k++) {
			curvatures[c][k] = Geometry.getDist(smoothAxis.getPoint(k), sidePoints[c][k]);
                    }
                }
		title = "Width[" + calibration.getFormattedUnit() + "]";
                // inverted is passed on as findMinimums, so auto mode searches first for width
                // minima, where the cell is narrowest.
                if (parameter.modeAuto) {
                    inverted = true;
                } else {
                    inverted = parameter.modeNormal;
                }
	    }

	    if ((curvatures.length > 0) && (curvatures[0].length > 0)) {
                double[] d = smoothAxis.getCumulatedDistance();

                // The total axis length, the last cumulated distance, or 0 for an empty axis, is
                // used to give x, the relative position tested against fractions below.
                double[] x = Geometry.relative(d, d.length > 0 ? d[d.length - 1] : 0);

                LocalMax[][] maximums = new LocalMax[curvatures.length][];

                double[][] ratios = new double[curvatures.length][];
	
		for (int s = 0; s < curvatures.length; s++) {
		    if (derivative) {
			// With derivative set, each profile is replaced by the absolute value of its
			// derivative, so peaks mark steep changes instead of extremes.
			curvatures[s] = Geometry.abs(Geometry.getDerivative(curvatures[s], 2));
		    }
		    // Peaks are searched on ratios; the unprocessed values in curvatures go along as the
		    // peaks' widths.
		    ratios[s] = axis.getProfile(curvatures[s], parameter.method);
		    ArrayList<LocalMax> list2 = new ArrayList<LocalMax>();

		    // first pass with the current orientation
                    LocalMax[] newMaximums = findLocalMaximum(x, ratios[s], d, curvatures[s], sidePoints[s], parameter.tolerance, true, inverted, true);
		    list2.addAll(Arrays.asList(newMaximums));

		    // swap the "inverted" flag for step 2, if mode Both
                    if (parameter.modeBoth) {
                        // Both mode keeps peaks of both orientations from the same profile.
                        newMaximums = findLocalMaximum(x, ratios[s], d, curvatures[s], sidePoints[s], parameter.tolerance, true, !inverted, true);
			list2.addAll(Arrays.asList(newMaximums));

		    } else if (parameter.modeAuto && list2.isEmpty()) {
                        // Auto mode retries the opposite orientation only when the first pass
                        // found nothing; if fewer than two peaks result, they are dropped and one
                        // peak at the middle index is used, for example index 4 for 9 or 10
                        // points.
                        newMaximums = findLocalMaximum(x, ratios[s], d, curvatures[s], sidePoints[s], parameter.tolerance, true, !inverted, true);
			list2.addAll(Arrays.asList(newMaximums));
                        if (list2.size() < 2) {
                            list2.clear();
			    // fall back to the middle of the axis
			    int middle = (d.length - 1) / 2;
                            list2.add(new LocalMax(middle, x[middle], ratios[s][middle], curvatures[s][middle], d[middle]));
                        }
                    }

		    maximums[s] = list2.toArray(new LocalMax[0]);
		}

		LocalMax[] peaks;
		// Exactly two profiles come from the two sides of the width source; a single intensity
		// profile takes the else branch.
		if (maximums.length == 2) {

		    // try to find pairs
		    ArrayList<LocalMax> list2 = new ArrayList<LocalMax>();
		    int n = Math.min(maximums[0].length, maximums[1].length);

		    // Rows are side-0 peaks, columns side-1 peaks, and each cell holds the gap between
		    // their relative positions.
		    double[][] distances = new double[maximums[0].length][maximums[1].length];

                    for (int i = 0; i < maximums[0].length; i++) {
                        for (int j = 0; j < maximums[1].length; j++) {
			    distances[i][j] = Math.abs(maximums[0][i].x - maximums[1][j].x);
		        }
		    }
            double MAX_GAP = 0.1; // 0.1 = 10% maximun shifting length between two maximums
		    // Greedy pairing: each round takes the closest remaining pair and fills its row and
		    // column with NaN so neither peak is matched again. With side 0 at 0.30 and 0.50 and
		    // side 1 at 0.33 and 0.70, 0.30/0.33 pairs with a gap of 0.03, then the best remaining
		    // gap, 0.20, fails MAX_GAP, so only one pair is kept.
		    for (int k = 0; k < n; k++) {
			Pair min = Geometry.minIndex(distances);
                        if (min.isActive() && (min.value < MAX_GAP)) {
			    
			    //  i,j abandonned
                            Arrays.fill(distances[min.a], Double.NaN);
                            for (int r = 0; r < distances.length; r++) {
                                distances[r][min.b] = Double.NaN;
                            }
			    
			    // The line joins the two side peaks; its crossing with the axis becomes the middle
			    // vertex of the three-point septum polyline.
			    FloatLine line = new FloatLine(maximums[0][min.a].position, maximums[1][min.b].position, 1);
			    FloatPoint p = line.getIntersection(smoothAxis);
			    DoublePolygon rod = new DoublePolygon(6);
			    rod.addPoint(line.t1);
			    rod.addPoint(p);
			    rod.addPoint(line.t2);
			    int i = smoothAxis.getNearestIndex(p);
			    // Paired peaks carry the axis position and the mean of the two side values, which
			    // the later position and threshold filters test.
			    LocalMax peak = new LocalMax(i, x[i], (maximums[0][min.a].y + maximums[1][min.b].y) / 2, d[i], 0.0, p);
			    peak.setPolygon(rod);
			    list2.add(peak);
			}

		    }

		    peaks = list2.toArray(new LocalMax[0]);

		} else {

		    // A single profile's peaks keep their own values and get a transverse line across the
		    // axis at their relative position.
		    peaks = maximums[0];

		    for (int i = 0; i < peaks.length; i++) {
			DoublePolygon septum = axis.getTranservalAxisRel(peaks[i].x, smoothAxis);
			peaks[i].setPolygon(septum);
		    }

		}

		if (peaks.length > 0) {

                    ArrayList<LocalMax> list3 = new ArrayList<LocalMax>();
		    
                    for (LocalMax p : peaks) {
			// The position range is tested on the relative x or on the calibrated raw x, depending
			// on the parameter.
			double pos2 = parameter.isPositionRelative() ? p.x : calibration.getDistance(p.raw.x);
                        if (parameter.position.contains(pos2)) {
			    list3.add(p);
			}
		    }

		    peaks = list3.toArray(new LocalMax[0]);

		}

		// This color is used both for the chart arrows and for the septum rois.
		Color color = parameter.getShape().display.boundary.getColor();

                if (parameter.isChartActive()) {
                    FeaturePlot plot = new FeaturePlot("Septum " + parameter.source, "Relative Position", 
                            parameter.method == 0 ? title : "Ratio", x, ratios, smoothAxis,
                            parameter.treshold, parameter.position);
		    plot.setParent(axis.getParent());

		    // septum points and lowest valleys
		    for (int r = 0; r < maximums.length; r++) {
			double[] xx = new double[maximums[r].length];
			double[] yy = new double[maximums[r].length];
			double[] tx = new double[maximums[r].length];
			double[] ff = new double[maximums[r].length];
			// Baseline for peaks without a left valley: the profile's highest value when inverted,
			// otherwise its lowest.
			double min = inverted ? Geometry.max(ratios[r]) : Geometry.min(ratios[r]);
			for (int k = 0; k < maximums[r].length; k++) {

			    // The start and tip share the same x, so each arrow is vertical, from the valley
			    // level up to the peak value.
			    xx[k] = maximums[r][k].x;
			    tx[k] = maximums[r][k].x;

			    ProfilePoint leftValley = maximums[r][k].getLowestValley();
			    yy[k] = (leftValley != null) ? leftValley.y : min;
			    ff[k] = maximums[r][k].y;

			}
			plot.addArrows(xx, yy, tx, ff, color);

		    }

                    MJ.addDebugItems(plot);

                }

		// septum outputs
		int septumCount = 1;
		// Only peaks inside the threshold become septa; names are numbered from s1 and count only
		// the septa actually created.
		for (LocalMax peak : peaks) {
		    if (peak != null && parameter.treshold.contains(peak.y)) {
			DoublePolygon polygon = peak.getPolygon();
			if (polygon != null) {
			    Roi roi1 = polygon.getRoi();
                            // The polyline's length, converted by the calibration, is stored as
                            // the septum width; area and length are set to zero.
                            double septumLength = polygon.getLength(true);
                            roi1.setStrokeColor(color);
			    Septum septum = new Septum("s" + septumCount, roi1, axis.getPosition(), peak.y, parameter);

			    septum.setArea(0.0);
			    septum.setLength(0.0);
			    septum.setRelativePosition(peak.x);
			    septum.setWidth(calibration.getDistance(septumLength));

			    // The source channel if one was chosen, else the axis channel; intensity is
			    // measured only when the index fits ips.
			    if (channel >= 0 && channel < ips.length) {
				septum.setIntensity(ips[channel]);
			    }

			    // Called after all setters, so the derived properties see the final values.
			    septum.updateShapeProperty();
			    list.add(septum);
			    septumCount++;
			}
		    }
		}

	    }
        }

        Septum[] array = list.toArray(new Septum[0]);

        return array;
    }

    /**
     * Hysteresis peak search on the normalized profile, inverted when findMinimums is set. A peak
     * is confirmed when the signal first rises more than minimumDifference above the running
     * valley, then falls more than minimumDifference below the running top. Values stored in peaks
     * come from the unnormalized data. A peak still rising at the end is never recorded, and the
     * last peak gets no right valley. With tolerance 0.3, the sequence 0, 1, 0.2, 0.8, 0 gives
     * peaks at indices 1 and 3, and index 2 is the right valley of the first and the left valley
     * of the second.
     */
    private static LocalMax[] findLocalMaximum(double[] position, double[] data, double[] distances, double[] widths, FloatPoint[] sidePoints,
            double minimumDifference, boolean normalize, boolean findMinimums, boolean allowZeroDifference) {
        double[] d = normalize ? (findMinimums ? Geometry.normalizeInv(data) : Geometry.normalize(data)) : data;

        int n = d.length;
        if (n >= 2) {
            // A negative tolerance is treated as zero.
            if (minimumDifference < 0) {
                minimumDifference = 0;
            }
            // j_min stays -1 until the first valley is recorded, so a rise starting at index 1
            // gives a left valley index of -1, which is reset to 0 below.
            int j_min = -1;
            int j_min2 = 0;
            double min2 = d[0];
            double max = d[0];
            int j_max = 0;
            LocalMax prev = null;

            boolean increasing = false;

            ArrayList<LocalMax> list = new ArrayList<LocalMax>();

            for (int k = 1; k < n; k++) {
                double yk = d[k];
                // rise above the current valley: a new peak starts
                if (yk > min2 + minimumDifference) {
                    if (!increasing) {
                        j_min2 = j_min;
                        if (prev != null) {
                            prev.setRightValley(j_min, position[j_min], data[j_min], distances[j_min], widths[j_min]);
                        }
                    }
                    increasing = true;
                }
                // track the top of the current peak
                if (yk > max && increasing) {
                    max = yk;
                    j_max = k;
                }

                // drop below the top: the peak is confirmed
                if ((yk < max - minimumDifference) && increasing) {
                    LocalMax p = new LocalMax(j_max, position[j_max], data[j_max], distances[j_max], widths[j_max], sidePoints[j_max]);
                    p.setInverted(findMinimums);
                    j_min2 = j_min2 >= 0 ? j_min2 : 0;
                    p.setLeftValley(j_min2, position[j_min2], data[j_min2], distances[j_min2], widths[j_min2]);
                    prev = p;
                    list.add(p);
                    increasing = false;
                    min2 = max = yk;
                }

                // track the current valley
                if (yk <= min2) {
                    min2 = yk;
                    j_min = k;
                    if (!increasing) {
                        max = yk;
                    }
                }
            }

            LocalMax[] array = list.toArray(new LocalMax[0]);

	    // move peaks lying on a plateau to its middle
	    for (LocalMax peak : array) {
		int k = peak.index;
		while ((k < n - 1) && (d[k] == d[k + 1])) {
		    k++;
		}
		if (k != peak.index) {
		    peak.index = peak.index + (k - peak.index) / 2;
		    peak.x = (float) ((position[peak.index] + position[peak.index + 1]) / 2);
		    peak.y = (float) ((data[peak.index] + data[peak.index + 1]) / 2);
		}
	    }

            // Sorted by ascending profile value y.
            Arrays.sort(array, new Comparator<LocalMax>() {

                @Override
                public int compare(LocalMax l1, LocalMax l2) {
		    return Double.compare(l1.y, l2.y);
                }
            });

            return array;

        }
        // Fewer than two values give no peaks.
        return new LocalMax[0];
    }

    /**
     * Splits the boundary's profile polyline where it crosses the boundary outline. It keeps each
     * piece with at least two points whose midpoint lies inside the outline and whose share of the
     * total length is between the threshold minimum and the lower of 0.99 and the threshold
     * maximum. For example, a piece 6 long on a profile 20 long has a ratio of 0.3. The 0.99 cap
     * rejects a piece spanning the whole profile even when the threshold maximum is 1 or more.
     */
    public static Constriction[] getLongitudinalConstriction(Axis axis, ImageProcessor[] ips, FeatureParameter parameter) {
        ArrayList<Constriction> list = new ArrayList<Constriction>();
        Boundary boundary = axis.getParent();
        DoublePolygon minAxis = boundary.getProfile(10);
        DoublePolygon edges = boundary.getPolygon();
        DoublePolygon intersection = new DoublePolygon(DoublePolygon.toFloatPolygon(minAxis.getIntersection(edges)));
        ImCalibration calibration = parameter.getCalibration();
        // Without any crossing, no constriction is returned.
        if (intersection.npoints >= 1) {
            double globalLength = minAxis.getLength(true);
            int count = 0;
            DoublePolygon[] split = minAxis.split(intersection.toArray());
            double max = Math.min(0.99, parameter.treshold.max);
            for (DoublePolygon skeletton : split) {
                if (skeletton == null || (skeletton.npoints <= 1)) {
                    continue;
                }

                if (!edges.contains(skeletton.getPointRelative(0.5))) {
                    continue;
                }

                double splitLength = skeletton.getLength(true);
                Double ratio = splitLength / globalLength;
                if (!(ratio >= parameter.treshold.min && ratio <= max)) {
                    continue;
                }

                // The length ratio becomes the z value, and names are numbered from c0; only the
                // calibrated piece length is measured, and the other measures are set to zero.
                Constriction c = new Constriction("c" + count, skeletton.getRoi(), axis.getPosition(), ratio, parameter);
                c.setLength(calibration.getDistance(splitLength));
                c.setArea(0.0);
                c.setRelativePosition(0.0);
                c.setWidth(0.0);
                c.updateShapeProperty();
                list.add(c);
                count++;
            }
        }
        return list.toArray(new Constriction[0]);
    }
}
