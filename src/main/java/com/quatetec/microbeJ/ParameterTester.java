package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;

/**
 * Runs a detection with the current settings on a displayed image and shows the particles found
 * as the image overlay, so settings can be tried before a full run.
 */
public class ParameterTester implements Runnable {

	private final int channel;
	private final ImPlus image;
	private final Property parameters;
	private final boolean currentPosition;

	/**
	 * With currentPosition set only the displayed position is analysed.
	 */
	public ParameterTester(int channel, ImPlus image, Property parameters, boolean currentPosition) {
		this.channel = channel;
		this.image = image;
		this.parameters = parameters;
		this.currentPosition = currentPosition;
	}

	@Override
	public void run() {
		ImPlus imp = getImPlus(image);
		// Nothing happens unless the image is displayed.
		if (imp != null) {
			ListOfParticle list = getParticles(imp, channel, parameters, currentPosition);
			imp.setOverlay(list.getOverlay());
		}
	}

	/**
	 * The image to test on: the given image when it is displayed, otherwise null.
	 */
	public static ImPlus getImPlus(ImPlus image) {
		return image != null && image.isShowing() ? image : null;
	}

	/**
	 * Detects the particles with the settings and returns their overlay, with the outline colours
	 * made translucent (alpha 0 to 255) so it can lie under another overlay.
	 */
	public static Overlay getOverlay(ImPlus image, Property parameters, boolean currentPosition, int alpha) {
		// Unlike run, no display check is made here. The channel comes from CHANNEL_INDEX, 0 when
		// absent.
		ListOfParticle list = getParticles(image, parameters.getI("CHANNEL_INDEX", 0), parameters, currentPosition);
		Overlay overlay = list.getOverlay();
		for (Roi roi : overlay.toArray()) {
			Color c = roi.getStrokeColor();
			if (c != null) {
				// Replaces any alpha the colour had; an alpha outside 0 to 255 makes Color throw
				// IllegalArgumentException. Rois without a stroke colour keep their default.
				roi.setStrokeColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			}
		}
		return overlay;
	}

	private static ListOfParticle getParticles(ImPlus image, int channel, Property parameters,
			boolean currentPosition) {
		Parameter p = new Parameter(parameters);
		// Set after the Parameter is built, so it overrides any stored value.
		p.set("CURRENT_POSITION", currentPosition);
		ListOfParticle list = ListOfParticle.getListOfParticle(p);
		list.set(image, channel, p);
		return list;
	}
}
