/*
 * Callbacks that report a new image or a new calibration.
 */
package com.quatetec.resultJ;

public interface ImageChangedListener {
	public void setImage(ImPlus imp);
	public void setCalibration(ImCalibration calibration);
}
