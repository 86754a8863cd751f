package com.quatetec.microbeJ;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.FloatValue;

import ij.measure.CurveFitter;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Class that handles the MSD of a list of {@link FloatPoint}, and calculates
 * the fitting
 **/
public class MSD implements Serializable {

    public int nbPoint, nbFittingPoint;
    public FloatPoint[] points;
    public double[][] values;
    public double Dapp;
    public ImCalibration calibration;
    public double velocity;
    public double diffusion;
    public double error;
    public double confinement;
    public int fitType;
    public int nbDimension;
    public String fitFormula;
    public double fitGoodness;
    public double fitRSquared;
    public static final double MIN_RSQUARED = 0.7;
    /**
     * Fit types tried in order; the params checks in doFit read type 1 as params[0..2] and type 13
     * as params[0..1].
     */
    public static final int[] FIT_TYPE = new int[]{1, 13, 0};
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new MSD using the points in parameter
     * @param points The {@link DoublePolygon} to analyse
     */
    public MSD(final DoublePolygon points) {
        this(points, points.npoints);
    }
    
    /**
     * Creates a new {@link MSD} using the points in parameter
     * @param points The {@link DoublePolygon} to analyse
     * @param nbPoint Number of points to use and to keep
     */
    public MSD(final DoublePolygon points, final int nbPoint) {
        this(points, nbPoint, null);
    }

    /**
     * Creates a new {@link MSD} using the points in parameter
     * @param points The {@link DoublePolygon} to analyse
     * @param nbPoint Number of points to use
     * @param calibration The calibration used to convert pixels to data
     */
    public MSD(final DoublePolygon points, final int nbPoint, ImCalibration calibration) {
        this.nbDimension = 2;
        // nbPoint is clamped to the points available, but points itself keeps every point of the
        // polygon.
        this.nbPoint = Math.min(points.npoints, nbPoint);
        this.points = points.getFloatPoints();
        setCalibration(calibration);
        setMSD();
    }

    /**
     * Creates a new {@link MSD} using the points in parameter, setting y to 0
     * @param x Values of x points
     * @param nbPoint Number of points to use and to keep
     * @param calibration The calibration used to convert pixels to data
     */
    public MSD(final double[] x, final int nbPoint, ImCalibration calibration) {
        // One-dimensional track: y is fixed at 0, so diffusion in doFit is divided by 2 instead of
        // 4.
        this.nbDimension = 1;
        this.nbPoint = Math.min(x.length, nbPoint);
        this.points = new FloatPoint[this.nbPoint];
        for (int i = 0; i < this.nbPoint; i++) points[i] = new FloatPoint(x[i], 0);
        setCalibration(calibration);
        setMSD();
    }

    private void setCalibration(ImCalibration calibration) {
        this.calibration = calibration;
        if (calibration != null) {
        }
    }
    /**
     * Calculates the values of MSD
     */
    public final void setMSD() {
        values = getMSD(points, nbPoint);
        Dapp = getDapp(points, nbPoint);
    }

    /**
     * Fits the MSD values, and sets the different fitting parameters
     */
    public void doFit() {
        doFit(0, 0.8);
    }

    /**
     * Fits the MSD values, and sets the different fitting parameters
     * @param nbPoint Number of points to fit
     * @param minRSquare Minimum R^2 to consider a fitting valid
     */
    public void doFit(int nbPoint, double minRSquare) {
        velocity = 0;
        diffusion = 0;
        error = 0;
        confinement = 0;
        fitGoodness = 0;
        fitRSquared = 0;
        fitFormula = "";
        fitType = 0;
        // Fitting needs at least 3 points; otherwise all results stay at the zero or empty values
        // just set.
        if (this.nbPoint > 2) {
            // A value of 0 or less means use every point; larger values are capped at
            // this.nbPoint.
            int len = ((nbPoint > 0) ? (Math.min(nbPoint, this.nbPoint)) : this.nbPoint);
            double[] x = new double[len];
            double[] y = new double[len];
            // Index 0 stays at x=0, y=0, which pins the zero-lag point at the origin.
            for (int i = 1; i < len; i++) {
                x[i] = i;
                y[i] = values[i][0];
            }
            CurveFitter[] fitters = new CurveFitter[FIT_TYPE.length];
            CurveFitter fitter = null;
            for (int f = 0; f < FIT_TYPE.length; f++) {
                fitters[f] = Geometry.getFit(FIT_TYPE[f], x, y);
                // Keeps the candidate with the best goodness, but only if its key parameters are
                // positive; the default case accepts any fit.
                if (fitter == null 
                        || fitters[f].getFitGoodness() > fitter.getFitGoodness()) {
                    double[] params = fitters[f].getParams();
                    switch (fitters[f].getFit()) {
                        case 1:
                            if (params[1] > 0 && params[2] > 0) fitter = fitters[f];
                            break;
                        case 13:
                            if (params[0] > 0 && params[1] > 0) fitter = fitters[f];
                            break;
                        default:
                            fitter = fitters[f];
                    }
                }
            }
            if (fitter != null) {
                double[] params = fitter.getParams();
                fitType = fitter.getFit();
                fitFormula = fitter.getFormula();
                fitGoodness = fitter.getFitGoodness();
                fitRSquared = fitter.getRSquared();

                switch (fitType) {
                    case 1:
                        // For type 1, params[2] holds velocity squared, e.g. 4 gives a velocity of
                        // 2.
                        velocity = (params[2] > 0) ? Math.sqrt(params[2]) : 0;
                        break;
                    default:
                        velocity = 0;
                }
                // diffusion is the slope over 2 times the dimensions, e.g. a slope of 8 in 2D
                // gives 2.
                diffusion = params[1] / (2 * this.nbDimension);
                error = params[0];
                final double minRSquared = minRSquare;
                // Fitted curve values and confinement are written only when R^2 is above
                // minRSquare; otherwise values[][3] keeps whatever it held before.
                if (fitter.getRSquared() > minRSquared) {
                    double max = 0;
                    for (int y1 = 0; y1 < values.length; y1++) {
                        values[y1][3] = CurveFitter.f(fitType, params, y1);
                        if (values[y1][3] > max) max = values[y1][3];
                    }
                    // Confinement is the square root of the largest fitted MSD, i.e. a length.
                    confinement = Math.sqrt(max);
                }
            }
        }
    }

    /**
     * Returns the parameters of the fitting as a {@link FloatValue}
     * @return The fitting parameters
     */
    public AbstractValue getValue() {
        FloatValue value = new FloatValue(velocity);
        value.set("velocity", velocity);
        value.set("diffusion", diffusion);
        value.set("rsquared", fitRSquared);
        value.set("goodness", fitGoodness);
        value.set("confinement", confinement);
        value.set("fit", fitType);
        value.set("formula", fitFormula);
        value.set("Dapp", Dapp);
        return value;
    }

    /**
     * Sets the fitting to the property in parameter
     * @param attribute The attributes of the property
     * @param p The property to update
     */
    public void setToProperty(String attribute, Property p) {
        p.set(attribute, getValue());
    }

    @Override
    public String toString() {
        DecimalFormat df = new DecimalFormat("0.00");
        return "v:" + df.format(velocity) + " d:" + df.format(diffusion) + " c:" + df.format(confinement)
                + " r:" + df.format(fitRSquared) + " g:" + df.format(fitGoodness);
    }

    public double getDapp(FloatPoint[] points, int nbPoint) {
        double sum = 0;
        // Sums squared steps between consecutive points, e.g. 3 points give 2 steps.
        double len = Math.min(points.length, nbPoint);
        for (int i = 0; i < len - 1; i++) {
            FloatPoint p0 = points[i];
            FloatPoint p1 = points[i + 1];
            double dx = Math.pow(p1.x - p0.x, 2);
            double dy = Math.pow(p1.y - p0.y, 2);
            sum += dx + dy;
        }
        double frameInterval = (calibration != null) ? calibration.frameInterval : 1;
        // The divisor uses nbPoint and not the number of steps, and the 4 assumes two dimensions;
        // frameInterval defaults to 1 without a calibration.
        return sum / (4 * nbPoint * frameInterval);
    }
    public double[][] getMSD(FloatPoint[] points, int nbPoint) {
        // For each lag i there is one row: [0] the mean squared displacement, [1] its standard
        // deviation, [2] the number of pairs, [3] the fitted value, which starts as NaN.
        double[][] values = new double[nbPoint][4];
        for (int i = 0; i < nbPoint; i++) {
            double sum = 0;
            double square = 0;
            for (int j = 0; j < nbPoint - i; j++) {
                double temp = Math.pow(points[j + i].x - points[j].x, 2)
                        + Math.pow(points[j + i].y - points[j].y, 2);
                sum += temp;
                square += temp * temp;
            }
            // Lag i has nbPoint - i pairs, e.g. 10 points at lag 3 give 7 pairs.
            values[i][0] = sum / (nbPoint - i);
            values[i][1] = Math.sqrt((square / (nbPoint - i)) - (values[i][0] * values[i][0]));
            values[i][2] = nbPoint - i;
            values[i][3] = Double.NaN;
        }
        return values;
    }

    public Result getResult(String name, AbstractValue value) {
        Result result = new Result(name, MJ.getIcon("msd"));
        if (values.length > 1) {
            for (int i = 0; i < values.length; i++) {
                Data data = new Data();
                data.set("NAME", value);
                // Without a calibration the delay falls back to the frame index; the three-argument
                // constructors accept a null calibration.
                data.set("DELAY", (calibration != null) ? calibration.getTime(i) : i);
                data.set("DELAY_F", i);
                data.set("MSD", values[i][0]);
                data.set("FIT", values[i][3]);
                data.set("NB_DELAY", values[i][2]);
                result.add(data);
            }
        }
        return result;
    }
}
