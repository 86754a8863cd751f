package com.quatetec.microbeJ;

import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.GaussianFunction;
import com.quatetec.resultJ.GaussianFunctionEllipse;
import com.quatetec.resultJ.GaussianFunctionMulti;
import com.quatetec.resultJ.GaussianFunctionXY;
import com.quatetec.resultJ.GaussianPoint;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.Property;

import ij.process.ImageProcessor;

import java.io.Serializable;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * Sub-pixel localisation of a maximum by fitting a 2D Gaussian on the pixels around it. The mode
 * picks the model: 0 symmetric, 1 separate x and y widths, 2 rotated ellipse, 3 two spots.
 */
public class GaussianFitParameters implements Serializable {

	public final boolean active;
	public final int mode;
	public final int radius;		// half size of the fitted window, in pixels

	private static final int MAX_ITERATION = 1000;
	private static final long serialVersionUID = 1L;

	public GaussianFitParameters(Property property) {
		Property p = property != null ? property : new Property();
		active = p.getB("GAUSSIAN_FIT", false);
		mode = p.getI("GAUSSIAN_FIT_MODE", 0);
		// The default radius of 4 gives a 9 × 9 window.
		radius = p.getI("GAUSSIAN_FIT_RADIUS", 4);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Fits the model on the window centred on the point and returns the fitted spot in image
	 * coordinates; if the fit does not converge the spot stays at the point. The calibration
	 * converts the width (fwhm).
	 */
	public GaussianPoint getPoint(ImageProcessor ip, FloatPoint point, ImCalibration calibration) {
		int x0 = (int) Math.floor(point.x) - radius;
		int y0 = (int) Math.floor(point.y) - radius;
		// The window is 2·radius+1 pixels wide, centred on the floored point. For example, point
		// (10.6, 3.2) with radius 4 gives a Roi from (6, -1), which the image clips at the top.
		ip.setRoi(x0, y0, 2 * radius + 1, 2 * radius + 1);
		ImageProcessor window = ip.crop();
		ip.resetRoi();
		// The crop is clipped at the image edges, so its origin is taken from the clipped Roi.
		int ox = Math.max(0, x0);
		int oy = Math.max(0, y0);
		GaussianFunction function = getFunction();
		// The function receives the point in window coordinates.
		function.setProcessor(window, new FloatPoint(point.x - ox, point.y - oy));
		double[] optimum = new double[0];
		try {
			// Convergence is reached when the objective changes by less than 1e-10, relatively or
			// absolutely.
			SimplexOptimizer optimizer = new SimplexOptimizer(1e-10, 1e-10);
			// The evaluations are capped at twice MAX_ITERATION per fitted parameter; for example,
			// 5 parameters allow 10000 evaluations. Reaching either cap throws a
			// MathIllegalStateException.
			PointValuePair pair = optimizer.optimize(new MaxIter(MAX_ITERATION),
					new MaxEval(MAX_ITERATION * function.getInitalGuess().length * 2),
					new ObjectiveFunction(function), GoalType.MINIMIZE,
					new InitialGuess(function.getInitalGuess()), new NelderMeadSimplex(function.getSteps()));
			optimum = pair.getPoint();
		} catch (MathIllegalStateException e) {
			// No convergence: the initial guess is kept.
		}
		GaussianPoint gp = function.getGaussianPoint(optimum);
		// The fit is in window coordinates and is moved back by the clipped origin.
		gp.translate(ox, oy);
		gp.setCalibration(calibration);
		return gp;
	}

	private GaussianFunction getFunction() {
		// Any mode other than 1, 2 or 3 falls back to the symmetric model.
		switch (mode) {
		case 1:
			return new GaussianFunctionXY();
		case 2:
			return new GaussianFunctionEllipse();
		case 3:
			return new GaussianFunctionMulti();
		default:
			return new GaussianFunction();
		}
	}
}
