package com.quatetec.microbeJ;

import com.quatetec.resultJ.MultiPeakFunction;
import com.quatetec.resultJ.PeakFit;
import com.quatetec.resultJ.Property;

import java.io.Serializable;

/**
 * Peak fitting of profile maxima, read from a Property. A fitted position is kept only when the
 * fit's r² exceeds rMin.
 */
public class PeakFitParameters implements Serializable {

	public final boolean active;
	public final double rMin;
	private static final long serialVersionUID = 1L;

	public PeakFitParameters(Property property) {
		// Defaults apply when the keys are absent or the property is null: fitting off and an r²
		// threshold of 0.5.
		Property p = property != null ? property : new Property();
		active = p.getB("PEAK_FIT", false);
		rMin = p.getD("PEAK_FIT_RSQUARED_MIN", 0.5);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * New fitters on every call, since a fitter keeps the state of its last fit.
	 */
	public PeakFit[] getPeakFitters() {
		return new PeakFit[] { new PeakFit(new MultiPeakFunction()) };
	}
}
