package com.quatetec.microbeJ;

import ij.plugin.filter.EDM;
import ij.plugin.filter.MaximumFinder;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;

/**
 * Euclidean distance map operations on binary masks (foreground non-zero), run with ImageJ's EDM
 * without its dialog.
 */
public class EDMSilent {

	/** Same tolerance as ImageJ's EDM uses to find the watershed seeds. */
	private static final double MAXFINDER_TOLERANCE = 0.5;

	/** Cuts touching particles of the mask apart along watershed lines, in place. */
	public static void toWatershed(ImageProcessor ip) {
		new EDM().toWatershed(ip);
	}

	public static FloatProcessor makeFloatEDM(ImageProcessor ip, int backgroundValue, boolean edgesAreBackground) {
		return new EDM().makeFloatEDM(ip, backgroundValue, edgesAreBackground);
	}

	/** The local maxima of the mask's distance map, i.e. the centres of its thickest parts. */
	public static Polygon toLocalMaxPoints(ImageProcessor ip) {
		// Edges are not background, so a particle touching the border is not given short distances
		// there.
		FloatProcessor edm = makeFloatEDM(ip, 0, false);
		// The third argument excludes maxima that lie on the image edge.
		return new MaximumFinder().getMaxima(edm, MAXFINDER_TOLERANCE, true);
	}
}
