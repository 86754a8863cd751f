/*
 * Turns a profile sampled along an axis's median into a set of features. getFeature smooths the
 * median into a spline and samples either a channel's intensity or the axis width along it.
 * findLocalMaxima then picks peaks from that profile, and a peak fit can refine them. Each kept
 * peak becomes a new Strip whose ROI is a short three-point polyline across the axis. A user-drawn
 * line or points can replace the automatic detection, and the "length" source hands off to
 * getLongitudinalConstriction, which cuts the median where it crosses the cell outline. The sides
 * field, set by setSides, is drawn in the peak colour by getOverlayBoundary.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatIntersection;
import com.quatetec.resultJ.FloatLine;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.LineDrawer;
import com.quatetec.resultJ.LocalMax;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.PeakPoint;
import com.quatetec.resultJ.Profile;
import com.quatetec.resultJ.ProfilePoint;
import com.quatetec.resultJ.ProjectionPoint;
import com.quatetec.resultJ.SliderRange;
import com.quatetec.resultJ.value.PeakFitValue;
import com.quatetec.resultJ.PeakValue;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.plugin.tool.PlugInTool;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Strip extends Feature implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Six channel labels, handed out by getSources as the list of sources this feature type can
     * measure.
     */
    public static final String[] STRIP_SOURCES = new String[]{"Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};
    /**
     * Polygons drawn on the overlay in the peak display colour; null until setSides stores a copy
     * of the caller's array.
     */
    private DoublePolygon[] sides;

    /**
     * Leaves sides null, so getOverlayBoundary draws only what the superclass adds.
     */
    public Strip() {

    }

    public Strip(String sParent, Roi r, ImPosition ip, double width, ImCalibration ic, Parameter parameter) {
        super(-1, sParent, r, ip, width, ic, parameter);
        DoublePolygon dp = new DoublePolygon(r);
        // A three-vertex ROI, like the end, crossing point, end polylines that getFeature builds,
        // gets its middle vertex as center.
        if (dp.npoints == 3) {
            setCenter(dp.xpoints[1], dp.ypoints[1]);
        }
    }

    @Override
    public synchronized Object clone() throws CloneNotSupportedException {
        // Synchronized so the copy is taken while no other synchronized method on this instance
        // runs.
        return (Strip) super.clone();
    }

    @Override
    public int getDefaultStroke() {
        return 1;
    }

    @Override
    public SliderRange getTolerance1Range() {
        return DEFAULT_TOLERANCE_RANGE;
    }

    @Override
    public boolean isRangeActive() {
        return true;
    }

    @Override
    public boolean isPeakFitActive() {
        return true;
    }

    @Override
    public boolean isSignalZscoreActive() {
        return true;
    }

    @Override
    public String[] getSources() {
        return STRIP_SOURCES;
    }

    @Override
    public Overlay getOverlayBoundary(boolean showSelection, boolean setName) {
        // The side polygons are appended to the superclass overlay only when peak display is
        // active; the rejected colour is passed along to addToOverlay.
        Overlay ovr = super.getOverlayBoundary(showSelection, setName);
        if (sides != null) {
            Display display = getDisplayFilter();
            if (display.peak.isActive()) {
                for (DoublePolygon p : sides) {
                    p.setStrokeColor(display.peak.getColor());
                    addToOverlay(p.getRoi("side", display.peak), ovr, display.peak.isActive(), showSelection, setName, null, display.rejected.getColor());
                }
            }
        }
        return ovr;
    }

    public void setSides(DoublePolygon[] sides, double area, double length, double relativePosition, double ratio) {
        // The array is copied, so later changes to the caller's array do not reach this strip,
        // while its polygons stay shared; the four numbers are kept together as a PeakValue under
        // the "PEAK" key.
        this.sides = Arrays.copyOf(sides, sides.length);
        this.setProperty("PEAK", new PeakValue(area, length, relativePosition, ratio));
    }

    @Override
    public PlugInTool[] getEditingTools() {
        // Returns a new one-element array with a LineDrawer each time.
        PlugInTool[] tools = new PlugInTool[1];
        tools[0] = new LineDrawer();
        return tools;
    }

    @Override
    public String getTitle() {
        return "Strip";
    }

    @Override
    public Feature createFeature(int id, Roi roi, ImPosition position, ImCalibration calibration, Parameter parameter) {
        // Ids become "s" plus the number, and width starts as NaN; getFeature later sets the width
        // from the polygon length.
        return new Strip("s" + id, roi, position, Double.NaN, calibration, parameter);
    }

    @Override
    public Feature[] getFeature(DoublePolygon p, Axis axis, ImChannel channel, FeatureParameter parameter, Roi line) {
        // Uses inverted=false, so peaks are searched on the profile itself rather than on its
        // absolute derivative.
        return getFeature(p, axis, channel, parameter, line, false);
    }
    
    public Feature[] getFeature(DoublePolygon p, Axis axis, ImChannel channel, FeatureParameter parameter, Roi line, boolean inverted) {
        ArrayList<Feature> features = new ArrayList<>();
        // A null axis gives an empty result before parameter or channel are touched.
        if (axis == null) {
            return new Feature[0];
        }
        DoublePolygon p0 = axis.get(0);
        ImCalibration calibration = parameter.getCalibration();
        int channel_id = axis.getChannel();
        Signal signal = null;
        Color color = parameter.getShape().display.boundary.getColor();
        LocalMax[] localMax = null;
        ArrayList<FloatPoint> pointMax = null;
        // Only a line ROI sets userLine, which skips all profile detection; a point ROI still runs
        // the profile code, but its points replace the automatic maxima.
        boolean userLine = false;
        if (line != null) {
            // ROI types other than LINE and POINT are ignored, so detection runs as if no ROI were
            // given.
            switch (line.getType()) {
                case Roi.LINE:
                    userLine = true;
                    DoublePolygon dp = new DoublePolygon(line);
                    FloatLine lineSegment = new FloatLine(dp.getFirst(), dp.getLast());
                    // The segment must cross the axis boundary at least twice; the first two
                    // crossings become the ends of the resulting polyline.
                    FloatPoint[] ip = lineSegment.getIntersections(axis.getBoundary());
                    if (ip.length >= 2) {
                        FloatPoint pa = ip[0];
                        FloatPoint pb = ip[1];
                        // The crossings are accepted when either r value lies in 0..1.
                        double a = (pa instanceof FloatIntersection) ? ((FloatIntersection) pa).r : Double.NaN;
                        double b = (pa instanceof FloatIntersection) ? ((FloatIntersection) pb).r : Double.NaN;
                        if ((a >= 0 && a <= 1) || (b >= 0 && b <= 1)) {
                            // The same segment is then crossed with the median, and the first
                            // crossing is projected orthogonally onto it to give the middle point.
                            ip = lineSegment.getIntersections(p0); // median
                            if (ip.length > 0) {
                                ProjectionPoint pp = p0.getProjectionOrthogonal(ip[0]);
                                // The polyline goes from boundary crossing a, through the median
                                // point, to boundary crossing b; its three vertices let the Strip
                                // constructor take the median point as center.
                                DoublePolygon side = new DoublePolygon(6);
                                side.addPoint(pa);
                                side.addPoint(pp.getPoint());
                                side.addPoint(pb);
                                // A single result with y 0, so its ratio ends up 0; because
                                // userLine skips the detection block, this maximum is not filtered
                                // by position or threshold.
                                localMax = new LocalMax[1];
                                localMax[0] = new LocalMax(pp.index, pp.getRelativePosition(), 0, pp.distance, 0, pp.getPoint());
                                localMax[0].setPolygon(side);
                            }
                        }
                    }
                    break;
                case Roi.POINT:
                    // Each contained point becomes a candidate peak position, projected onto the
                    // spline further down.
                    FloatPolygon fp = ((PointRoi) line).getContainedFloatPoints();
                    pointMax = new ArrayList<>();
                    for (int i = 0; i < fp.npoints; i++) {
                        pointMax.add(new FloatPoint(fp.xpoints[i], fp.ypoints[i]));
                    }
                    break;
            }
        }
        if (!userLine) {
            // The "length" source returns constrictions at once, so any line or points are ignored
            // for it.
            if ("length".equals(parameter.source)) {
                return getLongitudinalConstriction(axis, channel, parameter);
            }
            if (p0 != null && p0.npoints >= 2) {
                // The argument p is replaced by the median resampled as a spline at
                // profileResolution; every profile index below refers to this spline's points.
                p = p0.fitSplineForStraightening(parameter.profileResolution);
                DoublePolygon pProfile = (parameter.profileBoundary) ? axis.getBoundary() : null;
                double[][] xValue = new double[0][0];
                FloatPoint[][] fPolygon = new FloatPoint[0][0];
                boolean modeNormal = false;
                String label = "";
                if (parameter.sourceChannelIndex >= 0) {
                    // An explicit positive profileThickness wins; otherwise the axis max width is
                    // scaled by the ratio and rounded, e.g. width 12.4 and ratio 0.5 give
                    // round(6.2) = 6.
                    int thickness = (int) ((parameter.profileThickness > 0) ? parameter.profileThickness : Math.round(axis.getMaxWidth() * parameter.profileThicknessRatio));
                    ImageProcessor ip = channel.getFilteredProcessor(parameter.sourceChannelIndex, parameter.imageFilter, !parameter.modeInverted);
                    if (ip != null) {
                        // Intensity is later read from the source channel, not from the axis
                        // channel.
                        channel_id = parameter.sourceChannelIndex;
                        xValue = new double[1][];
                        xValue[0] = Profile.getProfile(ip, p, thickness, parameter.profileMethod, pProfile);
                        fPolygon = new FloatPoint[1][];
                        fPolygon[0] = p.toArray();
                    }
                    modeNormal = parameter.modeInverted;
                    label = "Intensity";
                    // Statistics come from the unfiltered channel inside the parent ROI and travel
                    // with each feature via setIntensity.
                    signal = ImStatistics.getStatistics(channel.getProcessor(parameter.sourceChannelIndex), axis.getParentRoi());
                } else if ("width".equals(parameter.source)) {
                    if (isDeltaActive()) {
                        // In delta mode each returned side array gives one profile row, holding
                        // the distance from each spline point to its matching side point; exactly
                        // two rows send the maxima through the pairing step below.
                        fPolygon = axis.getSidePoints(p, true);
                        xValue = new double[fPolygon.length][];
                        for (int t = 0; t < fPolygon.length; t++) {
                            xValue[t] = new double[fPolygon[t].length];
                            for (int i = 0; i < fPolygon[t].length; i++) {
                                xValue[t][i] = Geometry.getDist(p.getPoint(i), fPolygon[t][i]);
                            }
                        }
                    } else {
                        // Otherwise a single row of calibrated widths, with the spline points as
                        // positions.
                        xValue = new double[1][];
                        xValue[0] = axis.getWidths(p, calibration, true);
                        fPolygon = new FloatPoint[1][];
                        fPolygon[0] = p.toArray();
                    }
                    label = "Width[" + calibration.getFormattedUnit() + "]";
                    // Auto mode fixes the first search direction for width; the opposite direction
                    // is tried only if nothing is found.
                    if (parameter.modeAuto) {
                        modeNormal = true;
                    } else {
                        modeNormal = parameter.modeNormal;
                    }
                }
                // Skipped when no source filled a row, which happens when sourceChannelIndex is
                // negative and source is not "width", or when the profile is empty.
                if (xValue.length > 0 && xValue[0].length > 0) {
                    // valX is the calibrated distance along the spline, and YNorm expresses it
                    // relative to the total length (the last cumulative value); YNorm is the x
                    // axis for detection and for the chart.
                    double[] valX = calibration.getDistance(p.getCumulatedDistance());
                    double[] YNorm = Geometry.relative(valX, (valX.length > 0) ? valX[valX.length - 1] : 0);
                    LocalMax[][] maxValue = new LocalMax[xValue.length][];
                    double[][] yRaw = new double[xValue.length][];
                    double[][] y = new double[xValue.length][];

                    for (int t = 0; t < xValue.length; t++) {
                        xValue[t] = parameter.filter(xValue[t]);
                        yRaw[t] = parameter.getProfile(axis, xValue[t]);
                        // With inverted set, the absolute derivative is searched, so steep edges
                        // of the profile become peaks.
                        y[t] = (inverted) ? Geometry.abs(Geometry.getDerivative(yRaw[t], parameter.profileDerivativeDelta)) : yRaw[t];
                        // peak
                        ArrayList<LocalMax> maxList = new ArrayList<>();
                        if (pointMax != null) {
                            // Each user point is projected onto the spline, and its nearest index
                            // supplies the profile values; no detection or tolerance applies.
                            for (FloatPoint xy : pointMax) {
                                ProjectionPoint pp = p.getProjectionOrthogonal(xy);
                                maxList.add(new LocalMax(pp.index, pp.getRelativePosition(), y[t][pp.index], pp.distance, xValue[t][pp.index], pp.getPoint()));
                            }
                        } else {
                            // Peaks are searched first in the modeNormal direction; modeBoth adds
                            // the opposite direction.
                            maxList.addAll(Arrays.asList(findLocalMaxima(YNorm, y[t], valX, xValue[t], fPolygon[t], parameter.tolerance, true, modeNormal, parameter.peakfit)));
                            if (parameter.modeBoth) {
                                maxList.addAll(Arrays.asList(findLocalMaxima(YNorm, y[t], valX, xValue[t], fPolygon[t], parameter.tolerance, true, !modeNormal, parameter.peakfit)));
                            } else if (parameter.modeAuto && maxList.isEmpty()) {
                                maxList.addAll(Arrays.asList(findLocalMaxima(YNorm, y[t], valX, xValue[t], fPolygon[t], parameter.tolerance, true, !modeNormal, parameter.peakfit)));
                                if (maxList.size() < 2) {
                                    maxList.clear();
                                    int index = (valX.length - 1) / 2;
                                    maxList.add(new LocalMax(index, YNorm[index], y[t][index], xValue[t][index], valX[index]));
                                }
                            }
                        }
                        maxValue[t] = maxList.toArray(new LocalMax[0]);
                    }
                    // Two rows are matched peak by peak: each round takes the smallest remaining
                    // gap in relative position and blanks that cell to NaN, repeating as many
                    // times as the shorter list has peaks.
                    if (maxValue.length == 2) {
                        ArrayList<LocalMax> maxValueTwo = new ArrayList<>();
                        int n = Math.min(maxValue[0].length, maxValue[1].length);
                        double[][] distValues = new double[maxValue[0].length][maxValue[1].length];
                        for (int i = 0; i < maxValue[0].length; i++) {
                            for (int j = 0; j < maxValue[1].length; j++) {
                                distValues[i][j] = Math.abs(maxValue[0][i].x - maxValue[1][j].x);
                            }
                        }
                        for (int i = 0; i < n; i++) {
                            Pair mp = Geometry.minIndex(distValues);
                            if (mp.isActive()) {
                                distValues[mp.a][mp.b] = Double.NaN;
                            }
                            // Only pairs whose gap lies inside deltaRaw make a feature; the line
                            // through the two peak positions crosses the spline at cp, which
                            // becomes the middle vertex.
                            if (mp.isActive() && parameter.deltaRaw.contains(mp.value)) {
                                FloatLine l = new FloatLine(maxValue[0][mp.a].position, maxValue[1][mp.b].position, 1);
                                FloatPoint cp = l.getIntersection(p);
                                DoublePolygon dp = new DoublePolygon(6);
                                dp.addPoint(l.t1);
                                dp.addPoint(cp);
                                dp.addPoint(l.t2);
                                int index = p.getNearestIndex(cp);
                                // The paired result carries zeros for relative position and y, so
                                // its ratio and relative position are 0.
                                LocalMax m = new LocalMax(index, 0, 0, 0, 0, cp);
                                m.setPolygon(dp);
                                maxValueTwo.add(m);
                            }
                        }
                        localMax = maxValueTwo.toArray(new LocalMax[0]);
                    } else {
                        // Any other row count uses only the first row, and each maximum gets a
                        // transversal segment placed at its relative position on the spline.
                        localMax = maxValue[0];
                        for (int i = 0; i < localMax.length; i++) {
                            localMax[i].setPolygon(axis.getTranservalAxisRel(localMax[i].x, p));
                        }
                    }
                    if (localMax.length > 0) {
                        // filter position, intensity and if active
                        ArrayList<LocalMax> maxFilter = new ArrayList<>();
                        for (LocalMax m : localMax) {
                            // Position is tested either as the relative x or as the calibrated raw
                            // x, depending on isPositionRelative; y must lie within treshold, and
                            // maxima marked inactive by the peak fit are dropped.
                            double position = (parameter.isPositionRelative()) ? m.x : calibration.getDistance(m.raw.x);
                            if (parameter.position.contains(position) && parameter.treshold.contains(m.y) && m.isActive()) {
                                maxFilter.add(m);
                            }
                        }
                        localMax = maxFilter.toArray(new LocalMax[0]);
                    }
                    if (parameter.isChartActive()) {
                        // The chart plots every row against relative position, with the threshold
                        // and position ranges passed along for display.
                        FeaturePlot chart = new FeaturePlot("Strip " + parameter.source, "Relative Position", parameter.getLabel(label), YNorm, y, p, parameter.treshold, parameter.position);
                        chart.setParent(axis.getParent());
                        for (int t = 0; t < maxValue.length; t++) {
                            double[] valX2 = new double[maxValue[t].length];
                            double[] tmpY1 = new double[maxValue[t].length];
                            double[] valX1 = new double[maxValue[t].length];
                            double[] tmpY2 = new double[maxValue[t].length];
                            // Each arrow ends at the peak value and starts at that same value when
                            // the peak has a lowest valley; otherwise it starts from the curve's
                            // global max in normal mode or its global min otherwise.
                            double valY1 = (modeNormal) ? Geometry.max(y[t]) : Geometry.min(y[t]);
                            for (int i = 0; i < maxValue[t].length; i++) {
                                valX1[i] = valX2[i] = maxValue[t][i].x;
                                tmpY1[i] = (maxValue[t][i].getLowestValley() != null) ? y[t][maxValue[t][i].index] : valY1;
                                tmpY2[i] = y[t][maxValue[t][i].index];
                                // Fit curves made in findLocalMaxima are added under their
                                // maximum's legend.
                                for (DoublePolygon polygon : maxValue[t][i].getFitPolygons()) {
                                    polygon.setLegend(maxValue[t][i].getLegend());
                                    chart.addPolygon(polygon);
                                }
                            }
                            chart.addArrows(valX1, tmpY1, valX2, tmpY2, color);
                        }
                        MJ.addDebugItems(chart);
                    }
                }
            }
        }
        // Numbering counts only maxima that have a polygon, so ids run s1, s2, … without gaps.
        if (localMax != null) {
            int index = 1;
            for (LocalMax m : localMax) {
                if (m != null) {
                    DoublePolygon dp = m.getPolygon();
                    if (dp != null) {
                        Roi r = dp.getRoi();
                        // The calibrated length of the three-point polyline becomes the feature
                        // width, and its first vertex becomes the pivot.
                        double trimWidth = dp.getLength(true);
                        r.setStrokeColor(color);
                        Feature feature = createFeature(index, r, axis.getImPosition(), calibration, parameter);
                        // The peak's profile value is stored as the ratio.
                        feature.setRatio(m.y);
                        feature.setArea(0);
                        feature.setLength(0);
                        feature.setRelativePosition(m.x);
                        if (parameter.peakfit.isActive()) {
                            // With peak fitting on, the fitted peak is stored under
                            // "RELATIVE_POSITION", and it is null for maxima that kept their
                            // detected value.
                            feature.setProperty("RELATIVE_POSITION", new PeakFitValue(m.peak));
                        }
                        feature.setPivot(dp.get(0));
                        feature.setWidth(calibration.getDistance(trimWidth));
                        // Intensity is read from channel_id, which is the source channel when an
                        // intensity profile was used and the axis channel otherwise.
                        feature.setIntensity(channel.getProcessor(channel_id), signal);
                        feature.updateShapeProperty();
                        features.add(feature);
                        index++;
                    }
                }
            }
        }
        return features.toArray(new Feature[0]);
    }

    /**
     * Finds peaks in Y using hysteresis: a peak counts only after the curve rises more than
     * tolerance above the last valley and then falls more than tolerance below its top. X gives
     * relative positions, and X2/Y2 are parallel values that default to X and Y; missing positions
     * default to nulls. The result is sorted by ascending y.
     */
    public static LocalMax[] findLocalMaxima(double[] X, double[] Y, double[] X2, double[] Y2, FloatPoint[] polygon, double tolerance, boolean norm, boolean inverted, PeakFitParameters peakfit) {
        if (X2 == null) {
            X2 = X;
        }
        if (Y2 == null) {
            Y2 = Y;
        }
        if (polygon == null) {
            polygon = new FloatPoint[X.length];
        }
        // With norm set, Y is normalised, and normalizeInv is used in inverted mode so minima are
        // found as maxima; raw Y stays the value stored in each LocalMax.
        double[] yNorm = (norm) ? (inverted) ? Geometry.normalizeInv(Y) : Geometry.normalize(Y) : Y;
        int n = yNorm.length;
        if (n < 2) {
            return new LocalMax[0];
        }
        // A negative tolerance is treated as 0, so any rise or fall counts.
        tolerance = (tolerance < 0) ? 0 : tolerance;
        int first = -1;
        // Leading NaN samples are skipped; an all-NaN profile gives no peaks.
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(yNorm[i])) {
                first = i;
                break;
            }
        }
        if (first < 0) {
            return new LocalMax[0];
        }
        double valueMax = yNorm[first];
        double valueCurrentMin = yNorm[first];
        int indexMax = 0;
        int indexCurrentMin = -1;
        int leftIndex = 0;
        boolean foundLeftVallee = false;
        LocalMax max = null;
        LocalMax[] maxValue = null;
        ArrayList<LocalMax> maxList = new ArrayList<>();
        // Worked trace with tolerance 0.1 and values 0, 0.5, 0.2, 0.6: at i=1 the rise opens a
        // peak; at i=2, 0.2 < 0.5-0.1 emits the peak at index 1 and resets to 0.2 as the new
        // minimum; at the last sample the forced close records index 2 as that peak's right
        // valley.
        for (int i = first + 1; i < n; i++) {
            if (Double.isNaN(yNorm[i])) {
                continue;
            }
            // rising above the last valley: it closes the previous peak on its right side
            if ((yNorm[i] > valueCurrentMin + tolerance) || (i == n - 1)) {
                if (!foundLeftVallee) {
                    leftIndex = indexCurrentMin;
                    // update rightIndex valley
                    if (max != null) {
                        max.setRightValley(indexCurrentMin, X[indexCurrentMin], Y[indexCurrentMin], X2[indexCurrentMin], Y2[indexCurrentMin]);
                    }
                }
                foundLeftVallee = true;
            }
            // update max and min
            if (yNorm[i] > valueMax && foundLeftVallee) {
                valueMax = yNorm[i];
                indexMax = i;
            }
            if (yNorm[i] < valueMax - tolerance && foundLeftVallee) {
                max = new LocalMax(indexMax, X[indexMax], Y[indexMax], X2[indexMax], Y2[indexMax], polygon[indexMax]);
                max.setInverted(inverted);
                // indexCurrentMin is still -1 when the curve rises straight from the first sample,
                // so the left valley falls back to index 0, as in the trace above.
                leftIndex = (leftIndex >= 0) ? leftIndex : 0;
                max.setLeftValley(leftIndex, X[leftIndex], Y[leftIndex], X2[leftIndex], Y2[leftIndex]);
                maxList.add(max);
                foundLeftVallee = false;
                valueCurrentMin = yNorm[i];
                valueMax = yNorm[i];
            }
            // update
            if (yNorm[i] <= valueCurrentMin) {
                valueCurrentMin = yNorm[i];
                indexCurrentMin = i;
                if (foundLeftVallee == false) {
                    valueMax = yNorm[i];
                }
            }
        }
        maxValue = maxList.toArray(new LocalMax[0]);
        // Fix multiple maxima
        for (LocalMax m : maxValue) {
            int last = m.index;
            while ((last < n - 1) && (yNorm[last] == yNorm[last + 1])) {
                last++;
            }
            if (last != m.index) {
                m.x = (float) ((X[m.index] + X[last]) / 2.0);
                m.y = (float) ((Y[m.index] + Y[last]) / 2.0);
                m.index = (int) Math.floor((last - m.index) / 2);
            }
        }
        // Only peaks with both valleys more than two samples apart are fitted, on the half-open
        // range [left, right). Inverted peaks are flipped back first, and every fitter starts from
        // the peak's relative x times the largest X2.
        if (peakfit != null && peakfit.isActive()) {
            double maxX2 = Geometry.max(X2);
            ArrayList<LocalMax> lm = new ArrayList<>();
            for (LocalMax m : maxValue) {
                ProfilePoint left = m.getLeftValley();
                ProfilePoint right = m.getRightValley();
                if ((right != null) && (left != null) && (right.index - left.index > 2)) {
                    double[] subX = Arrays.copyOfRange(X, left.index, right.index);
                    double[] subX2 = Arrays.copyOfRange(X2, left.index, right.index);
                    double[] subY = Arrays.copyOfRange(Y, left.index, right.index);
                    subY = (m.isInverted()) ? Geometry.inv(subY) : subY;
                    double bestDev = Double.NaN;
                    PeakFit[] fitAlgorithms = peakfit.getPeakFitters();
                    int bestPeak = 0;
                    for (int i = 0; i < fitAlgorithms.length; i++) {
                        fitAlgorithms[i].doFit(subX2, subY, m.x * maxX2, 2000);
                        // The best fitter is the active one with the smallest residuals; when none
                        // is active, index 0 is kept.
                        if (fitAlgorithms[i].isActive() && (Double.isNaN(bestDev) || (fitAlgorithms[i].getResiduals() < bestDev))) {
                            bestDev = fitAlgorithms[i].getResiduals();
                            bestPeak = i;
                        }
                    }
                    PeakPoint[] maxPeak = (fitAlgorithms[bestPeak] != null) ? fitAlgorithms[bestPeak].getPeakPoints() : null;
                    LocalMax newMax = null;
                    int activeCount = 0;
                    if (maxPeak != null && maxPeak.length > 0) {
                        for (int i = 0; i < maxPeak.length; i++) {
                            // A fitted centre is mapped back to relative position by dividing by
                            // the largest X2; centres outside 0..1 are dropped, and the index is
                            // xNew·length−1, e.g. 0.5 with 201 samples gives 99.
                            float xNew = (float) (maxPeak[i].x / maxX2);
                            if ((xNew >= 0) && (xNew <= 1)) {
                                int newIndex = (int) (xNew * X.length - 1);
                                newMax = new LocalMax(newIndex, X[newIndex], Y[newIndex], X2[newIndex], Y2[newIndex], polygon[newIndex]);
                            } else {
                                newMax = null;
                            }
                            if (newMax != null) {
                                newMax.peak = maxPeak[i];
                                newMax.setActive(maxPeak[i].isActive());
                                newMax.setLegend(maxPeak[i].getLegend());
                                if (maxPeak[i].isActive()) {
                                    activeCount++;
                                }
                                // The fitted position replaces x only when the fit's R² exceeds
                                // rMin; otherwise the new maximum keeps the sample's X.
                                if (newMax.peak.rSquared > peakfit.rMin) {
                                    newMax.x = xNew;
                                }
                                DoublePolygon dp = new DoublePolygon(6);
                                double[] values = (m.isInverted()) ? Geometry.inv(maxPeak[i].getValues(subX2)) : maxPeak[i].getValues(subX2);
                                for (int v = 0; v < subX2.length; v++) {
                                    dp.add(subX[v], values[v]);
                                }
                                // The first peak is blue when active, other active peaks gray, and
                                // inactive ones red.
                                dp.setColor((maxPeak[i].isActive()) ? (i == 0) ? Color.BLUE : Color.GRAY : Color.RED);
                                newMax.addFitPolygon(dp);
                                lm.add(newMax);
                            }
                        }
                        // When no fitted peak is active, the unfitted maximum is kept as well.
                        if (activeCount == 0) { // no active fit
                            lm.add(m);
                        }
                        // add best curve
                        if (newMax != null && fitAlgorithms[bestPeak] != null) {
                            double[] values = (m.isInverted()) ? Geometry.inv(fitAlgorithms[bestPeak].getValuesPeaks()) : fitAlgorithms[bestPeak].getValuesPeaks();
                            DoublePolygon dp = new DoublePolygon(6);
                            for (int v = 0; v < subX2.length; v++) {
                                dp.add(subX[v], values[v]);
                            }
                            dp.setColor(Color.ORANGE);
                            dp.setStrokeWidth(2);
                            newMax.addFitPolygon(dp);
                        }
                    }
                }
            }
            // The fitted list replaces the detected one only when it is non-empty, so a fit that
            // yields nothing leaves the original maxima in place.
            if (lm.size() > 0) {
                maxValue = lm.toArray(new LocalMax[0]);
            }
        }
        // Ascending y puts the lowest peak value first.
        Arrays.sort(maxValue, new Comparator<LocalMax>() {
            @Override
            public int compare(LocalMax m1, LocalMax m2) {
                return Double.compare(m1.y, m2.y);
            }
        });
        return maxValue;
    }

    /**
     * Cuts the parent's median profile at its crossings with the cell outline. Each piece whose
     * midpoint lies inside the cell and whose share of the median length is within range becomes a
     * Constriction, with that share as its ratio.
     */
    public static Constriction[] getLongitudinalConstriction(Axis axis, ImChannel channel, FeatureParameter parameter) {
        ArrayList<Constriction> features = new ArrayList<>();

        Boundary parent = axis.getParent();
        DoublePolygon dpMedian = parent.getProfile(10);
        DoublePolygon dpCell = parent.getPolygon();
        FloatPoint[] ipCell = dpMedian.getIntersection(dpCell);
        ImCalibration calibration = parameter.getCalibration();
        if (ipCell.length >= 1) {
            double medianLength = dpMedian.getLength(true);
            int index = 0;
            DoublePolygon[] splits = dpMedian.split(ipCell);
            // limit treshold max
            double treshold = Math.min(0.99, parameter.treshold.max);
            for (DoublePolygon split : splits) {
                if (split != null && split.npoints > 1 && dpCell.contains(split.getPointRelative(0.5))) {
                    double splitLength = split.getLength(true);
                    Double ratio = splitLength / medianLength;
                    if ((ratio >= parameter.treshold.min) && (ratio <= treshold)) {
                        // Ids run c0, c1, … over accepted pieces only.
                        Constriction feature = new Constriction("c" + index, split.getRoi(), axis.getImPosition(), ratio, calibration, parameter);
                        feature.setLength(calibration.getDistance(splitLength));
                        feature.setArea(0);
                        feature.setRelativePosition(0);
                        feature.setWidth(0);
                        feature.updateShapeProperty();
                        features.add(feature);
                        index++;
                    }
                }
            }
        }
        return features.toArray(new Constriction[0]);
    }

}
