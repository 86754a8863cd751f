/*
 * Holds one fitted Gaussian peak: its position from FloatPoint plus amplitude, background offset,
 * per-axis sigma, rotation, fwhm and fit score, with an optional linked second peak. setSigma
 * keeps fwhm consistent with the sigmas, and translate and setCalibration pass through to the
 * second peak. getEllipsePolygon draws the half-maximum contour as a closed polygon.
 */
package com.quatetec.resultJ;

public class GaussianPoint extends FloatPoint {
    public double amplitude;
    public double offset;

    /**
     * NaN marks a width or angle that no fit has set.
     */
    public double sigmaX = Double.NaN;
    public double sigmaY = Double.NaN;
    public double radius;
    public double fwhm;

    public double theta = Double.NaN;
    public double rSquared;

    public GaussianPoint second;

    /**
     * Vertex count for getEllipsePolygon; it is static and mutable, so a change applies to every
     * point.
     */
    public static int ROI_POINT = 40;

    public GaussianPoint(double x, double y) {
        super(x, y);
    }

    @Override
    public String toString() {
        return "[x=" + x + " y=" + y + "] - [a=" + amplitude + " o=" + offset + " r\u00b2=" + rSquared + "] - [sX=" + sigmaX + " sY=" + sigmaY + " t=" + theta + "]";
    }

    public double getRsquared() {
        return rSquared;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public void setSigma(double sigma) {
        setSigma(sigma, sigma);
    }

    public void setSigma(double gaussSx, double gaussSy) {
        sigmaX = gaussSx;
        sigmaY = gaussSy;
        // The factor 2·√(2 ln 2) ≈ 2.355 converts sigma to full width at half maximum, using the
        // larger axis; sigma 0.9 gives about 2.12.
        fwhm = Math.max(2 * Math.sqrt(2 * Math.log(2)) * sigmaX,
                2 * Math.sqrt(2 * Math.log(2)) * sigmaY);
    }

    public double getFwhm() {
        return fwhm;
    }

    public double getSpacing() {
        return (second != null) ? getDist(second) : Double.NaN;
    }

    @Override
    public void translate(double i, double j) {
        super.translate(i, j);
        if (second != null) {
            second.translate(i, j);
        }
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        if (calibration != null) {
            fwhm = calibration.getDistance(fwhm);
            if (second != null) {
                second.setCalibration(calibration);
            }
        }
    }

    public float[][] getEllipsePolygon() {
        // The radii are half widths at half maximum, so the polygon traces the half-maximum
        // contour.
        double rx = Math.sqrt(2 * Math.log(2)) * sigmaX;
        double ry = Math.sqrt(2 * Math.log(2)) * sigmaY;
        return getEllipsePolygon(x, y, rx, ry, theta, ROI_POINT);
    }

    public static float[][] getEllipsePolygon(float x, float y,
                                              double sx, double sy, double theta, int steps) {
        float[][] pts = new float[2][steps];
        double currentAngle = 0;
        double angleStep = (2 * Math.PI) / steps;
        for (int i = 0; i < steps; i++) {
            pts[0][i] = (float) (sx * Math.cos(currentAngle));
            pts[1][i] = (float) (sy * Math.sin(currentAngle));
            currentAngle += angleStep;
        }
        double sin = 0;
        double cos = 1;
        // A NaN or zero theta leaves the points unrotated.
        if (!Double.isNaN(theta) && theta != 0) {
            sin = Math.sin(theta);
            cos = Math.cos(theta);
        }
        float[][] polygon = new float[2][steps + 1];
        for (int i = 0; i < steps; i++) {
            float tx = pts[0][i];
            float ty = pts[1][i];
            polygon[0][i] = (float) (tx * cos - ty * sin + x);
            polygon[1][i] = (float) (tx * sin + ty * cos + y);
        }
        // Repeating the first vertex closes the outline and gives steps + 1 points; with 40 steps
        // each step is 9°.
        polygon[0][steps] = polygon[0][0];
        polygon[1][steps] = polygon[1][0];
        return polygon;
    }
}
