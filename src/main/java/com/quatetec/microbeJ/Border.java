/*
 * Finds borders along a cell axis. It samples a profile along the spline-fitted center line,
 * taking either image intensity from a chosen channel or the local axis width. It passes the
 * profile through the parameter filter and profile steps, then marks where each run of values
 * inside the threshold starts and ends. Each such point whose relative position lies in the
 * position range becomes a Border. The Border's ROI is the transversal line across the axis at
 * that point.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.Profile;

import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class Border extends Feature implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Lists the source choices returned by getSources, with width first and then the six channels.
     */
    public static final String[] BORDER_SOURCES = {
        "Width",
        "Channel 1",
        "Channel 2",
        "Channel 3",
        "Channel 4",
        "Channel 5",
        "Channel 6"
    };

    public Border() {
        super();
    }

    public Border(String name, Roi roi, int pos, Parameter parameter) {
        this(name, roi, pos, null, parameter);
    }

    public Border(String name, Roi roi, int pos, ImCalibration imCalibration, Parameter parameter) {
        super(name, roi, pos, Double.NaN, parameter);
    }

    @Override
    public String getTitle() {
        return "Border";
    }

    @Override
    public Feature[] getFeature(Axis axis, ImChannel imChannel, FeatureParameter parameters) {
        ArrayList<Feature> list = new ArrayList<Feature>();
        DoublePolygon centerLine = axis.get(0);
        // A spline needs at least two points, so a shorter or absent center line gives an empty
        // result.
        if (centerLine != null && centerLine.npoints >= 2) {
            centerLine = centerLine.fitSplineForStraightening(parameters.profileResolution);
            DoublePolygon boundary = (parameters.profileBoundary) ? axis.getBoundary() : null;
            int finalChannelIndex = axis.getChannel();
            double[] values = new double[0];
            String unit = "";
            ImCalibration calibration = parameters.getCalibration();
            Color c = parameters.getShape().display.boundary.getColor();
            if (parameters.sourceChannelIndex >= 0) {
                // A thickness of zero or less falls back to the axis maximum width, and the value
                // is rounded to whole pixels, so 3.6 becomes 4.
                double tmpProfileThickness = (parameters.profileThickness > 0.0) ? parameters.profileThickness : axis.getMaxWidth();
                int width = (int) Math.round(tmpProfileThickness);
                ImageProcessor ip = imChannel.getFilteredProcessor(parameters.sourceChannelIndex, parameters.imageFilter, !parameters.modeInverted);
                // With no processor the values stay empty and no borders are made, although the
                // unit is still set.
                if (ip != null) {
                    finalChannelIndex = parameters.sourceChannelIndex;
                    values = Profile.getProfile(ip, centerLine, width, parameters.profileMethod, boundary);
                }
                unit = "Intensity";

            } else if ("width".equals(parameters.source)) {
                // Widths are taken along the same fitted spline that the border positions are
                // later mapped onto.
                values = axis.getWidths(centerLine);
                unit = "Width[" + calibration.getFormattedUnit() + "]";
            }
            if (values.length > 0) {
                double[] profile = parameters.getProfile(axis, parameters.filter(values));
                if (parameters.isChartActive()) {
                    FeaturePlot plot = new FeaturePlot("Border " + parameters.source, "Relative Position",
                            ((parameters.method == 0) ? unit : "Ratio"), null, profile, centerLine, parameters.treshold, parameters.position);
                    plot.setParent(axis.getParent());
                    MJ.addDebugItems(plot);
                }
                int count = 1;
                int[] peaks = new int[2];
                peaks[0] = -1;

                // each run of profile values inside the threshold yields borders at its start and end
                for (int i = 0; i < profile.length; i++) {
                    // A run closes when a value leaves the range from min to max, or at the last
                    // index. For ten values with indices 3 to 5 inside and index 6 outside, the
                    // run gives peaks 3 and 6, at positions 0.3 and 0.6.
                    if (profile[i] < parameters.treshold.min || profile[i] > parameters.treshold.max || i == profile.length - 1) {
                        // Outside values with no open run are skipped.
                        if (peaks[0] >= 0) {
                            peaks[1] = i;
                            for (int j = 0; j < peaks.length; j++) {
                                // Dividing by the profile length keeps every position in the range
                                // from 0 up to, but not including, 1.
                                double rp = (double) peaks[j] / profile.length;
                                if (parameters.position.contains(rp)) {
                                    DoublePolygon poly = axis.getTranservalAxis(peaks[j], centerLine);
                                    Roi roi = poly.getRoi();
                                    double length = poly.getLength(true);
                                    roi.setStrokeColor(c);
                                    // Count rises only for kept points, so the names run b1, b2
                                    // and so on over both ends of every run.
                                    Border f = new Border("b" + count, roi, axis.getPosition(), parameters);
                                    f.setArea(0);
                                    f.setLength(0);
                                    f.setRelativePosition(rp);
                                    f.setWidth(calibration.getDistance(length));
                                    // For the width source this is still the axis channel, because
                                    // only a channel source replaces it.
                                    f.setIntensity(imChannel.getProcessor(finalChannelIndex));
                                    list.add(f);
                                    count++;
                                }
                            }
                            // Resetting lets the next inside value open a new run.
                            peaks[0] = -1;
                        }
                    } else if (peaks[0] < 0) {
                        peaks[0] = i;
                    }
                }
            }
        }
        return list.toArray(new Feature[0]);
    }

    @Override
    public String[] getSources() {
        return BORDER_SOURCES;
    }

    @Override
    public boolean isRangeActive() {
        return true;
    }
}
