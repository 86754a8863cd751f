package com.quatetec.resultJ;

import ij.plugin.LutLoader;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.IndexColorModel;
import java.io.Serializable;

/**
 * Paint scale that maps values to the colours of an ImageJ lookup table, reduced to bin levels.
 * The lookup table "user" runs from white to the user colour. Values outside the data (NaN, and
 * the lower bound itself unless the background is included) get the background: the default
 * background colour, or the first colour of the table in "lut" background mode.
 */
public class ColorScale extends Scale implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String USER_LUT = "user";

	private double lowerBound;
	private double upperBound;
	private String lut;
	private int bin;
	private int lutMode;
	private int backgroundMode;
	private boolean backgroundIncluded;
	private Color userColor;
	private Color defaultBackgroundColor;
	/**
	 * Transient, so the table is rebuilt on first use after deserialization; setLut and
	 * setUserColor clear it.
	 */
	private transient Color[] colors;

	public ColorScale(double lowerBound, double upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.lut = "Grays";
		this.bin = 256;
		this.userColor = Color.RED;
		this.defaultBackgroundColor = Color.WHITE;
	}

	@Override
	public double getLowerBound() {
		return lowerBound;
	}

	@Override
	public double getUpperBound() {
		return upperBound;
	}

	public void setBounds(double lowerBound, double upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public Paint getPaint(double value) {
		return getPaint(value, lowerBound, upperBound);
	}

	/**
	 * The colour of value on a scale running from min to max.
	 */
	public Paint getPaint(double value, double min, double max) {
		Color[] table = getColors();
		// Background is the first colour of the table as drawn, which is the last entry when
		// inverted.
		if (Double.isNaN(value) || (!backgroundIncluded && value <= min)) {
			return backgroundMode == 1 ? table[lutMode == 1 ? table.length - 1 : 0] : defaultBackgroundColor;
		}
		// An empty or reversed range maps every value to the lowest level.
		double v = max > min ? (value - min) / (max - min) : 0;
		v = Math.max(0, Math.min(1, v));
		int levels = Math.max(1, bin);
		// Values are cut into bin levels, then each level is spread over the 256 table entries,
		// e.g. bin 4 and v = 0.6 give level 2 and index round(2 * 255 / 3) = 170, or 85 when
		// inverted.
		int level = Math.min(levels - 1, (int) Math.floor(v * levels));
		// With a single level every value takes the last table entry.
		int index = levels > 1 ? (int) Math.round(level * (table.length - 1.0) / (levels - 1)) : table.length - 1;
		return table[lutMode == 1 ? table.length - 1 - index : index];
	}

	private Color[] getColors() {
		if (colors == null) {
			colors = new Color[256];
			// The table always holds 256 colours, so setBin needs no rebuild.
			IndexColorModel cm = USER_LUT.equals(lut) ? null : LutLoader.getLut(lut);
			for (int i = 0; i < 256; i++) {
				if (cm != null) {
					colors[i] = new Color(cm.getRed(i), cm.getGreen(i), cm.getBlue(i));
				} else if (USER_LUT.equals(lut)) {
					// White to the user colour.
					float f = i / 255f;
					colors[i] = new Color(Math.round(255 + f * (userColor.getRed() - 255)),
							Math.round(255 + f * (userColor.getGreen() - 255)),
							Math.round(255 + f * (userColor.getBlue() - 255)));
				} else {
					// An unknown table gives greys.
					colors[i] = new Color(i, i, i);
				}
			}
		}
		return colors;
	}

	public String getLut() {
		return lut;
	}

	public void setLut(String lut) {
		this.lut = lut;
		this.colors = null;
	}

	public int getBin() {
		return bin;
	}

	public void setBin(int bin) {
		// Values below 1 count as one level.
		this.bin = bin;
	}

	/**
	 * 0 for the table as it is, 1 for the inverted table.
	 */
	public int getLutMode() {
		return lutMode;
	}

	public void setLutMode(int lutMode) {
		this.lutMode = lutMode;
	}

	/**
	 * 0 for the default background colour, 1 for the first colour of the table.
	 */
	public int getBackgroundMode() {
		return backgroundMode;
	}

	public void setBackgroundMode(int backgroundMode) {
		this.backgroundMode = backgroundMode;
	}

	/**
	 * Whether the lower bound is painted with the table instead of the background.
	 */
	public boolean isBackgroundIncluded() {
		return backgroundIncluded;
	}

	public void setBackgroundIncluded(boolean backgroundIncluded) {
		this.backgroundIncluded = backgroundIncluded;
	}

	public Color getUserColor() {
		return userColor;
	}

	public void setUserColor(Color userColor) {
		this.userColor = userColor;
		this.colors = null;
	}

	public void setDefaultBackgroundColor(Color color) {
		this.defaultBackgroundColor = color;
	}
}
