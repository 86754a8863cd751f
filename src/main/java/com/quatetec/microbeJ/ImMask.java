package com.quatetec.microbeJ;

import com.quatetec.resultJ.CellposeThresholder;
import com.quatetec.resultJ.ContourRoi;
import com.quatetec.resultJ.DeepIJThresholder;
import com.quatetec.resultJ.DefaultThresholder;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ThresholdParameter;
import com.quatetec.resultJ.Thresholder;

import ij.ImagePlus;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.MaximumFinder;
import ij.plugin.frame.RoiManager;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The mask of the objects detected on one position of an image, with the raw image it was
 * computed from. The mask may be computed at a higher scale than the image; (x, y) is the
 * origin of the mask in the image.
 */
public class ImMask implements Serializable {

	/**
	 * Threshold types of the detection (THRESHOLD_MODE).
	 */
	public static final String[] MASK_MODE = { "Auto", "Mask", "Roi Manager", "Manual", "DeepIJ", "Calculator",
			"Template", "Omnipose", "Cellpose" };

	public final Parameter parameters;
	/**
	 * The raw image and the mask are transient. After deserialisation both are null, so getMask
	 * returns null and getShape returns no shape.
	 */
	private final transient ImageProcessor raw;
	private final transient ImageProcessor mask;
	private final int x, y, scale;
	private final ImPosition imPosition;

	private static final long serialVersionUID = 1L;

	public ImMask(ImageProcessor raw, ImageProcessor mask, int x, int y, int scale, ImPosition imPosition,
			Parameter parameters) {
		this.raw = raw;
		this.mask = mask;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.imPosition = imPosition;
		this.parameters = parameters;
	}

	/**
	 * Computes the mask of the given channel and position of the image with the detection
	 * settings; (dX, dY) shifts the mask relative to the image.
	 */
	public static ImMask getImMask(ImPlus imp, int channel, int position, Parameter parameters, int dX, int dY) {
		// The slice and frame are derived from the position index.
		return getImMask(imp, new ImPosition(channel, position, imp.getSliceFromPosition(position),
				imp.getFrameFromPosition(position)), parameters, dX, dY);
	}

	/**
	 * Maxima settings (MODE_DETECTION 0 point, 1 foci) find the maxima of the channel; the others
	 * threshold it in the THRESHOLD_MODE of the settings (index in MASK_MODE). A mode that cannot
	 * make a mask reports it and gives an ImMask without mask.
	 */
	public static ImMask getImMask(ImPlus imp, ImPosition imPosition, Parameter parameters, int dX, int dY) {
		int channel = imPosition.getChannel();
		ImageProcessor raw = getProcessor(imp, channel, imPosition);
		int detection = parameters.getI("MODE_DETECTION", 0);
		// A scale below 1 is taken as 1.
		int scale = Math.max(1, parameters.threshold.scale);
		ImageProcessor mask = null;
		if (raw != null && (detection == 0 || detection == 1)) {
			// Maxima are found at the image scale, so the threshold scale does not apply.
			scale = 1;
			mask = getMaximaMask(raw, parameters, detection == 1);
		} else if (detection == 0 || detection == 1) {
			MJ.showError("No image in channel " + (channel + 1));
		} else {
			// THRESHOLD_MODE defaults to Auto (0) when thresholding is on and the image is not
			// binary, and to Mask (1) otherwise.
			int defaultMode = parameters.getB("THRESHOLD", true) && !parameters.getB("BINARY", false) ? 0 : 1;
			int mode = parameters.getI("THRESHOLD_MODE", defaultMode);
			// Mask, Roi Manager and Calculator can run without the channel image. The other modes
			// stop here with an empty ImMask.
			if (raw == null && mode != 1 && mode != 2 && mode != 5) {
				MJ.showError("No image in channel " + (channel + 1));
				return new ImMask(null, null, dX, dY, scale, imPosition, parameters);
			}
			// ip is the channel at the mask scale, while raw keeps the image size.
			ImageProcessor ip = raw != null && scale != 1 ? ImProcessor.resize(raw, scale) : raw;
			switch (mode) {
			case 1: // Mask: the mask image of the Images panel, or the channel itself
				// The setting is 1-based, so both 0 and 1 select channel 0.
				int maskChannel = Math.max(0, parameters.getI("THRESHOLD_MASK_CHANNEL_INDEX", 0) - 1);
				ImageProcessor binary = imp.isMaskActive() ? imp.getMaskProcessor(maskChannel, imPosition) : raw;
				// binary is at image size, so getLabelMask scales it.
				mask = binary != null ? getLabelMask(binary, scale) : null;
				if (mask == null) {
					MJ.showError("No mask image for channel " + (channel + 1));
				}
				break;
			case 2: // Roi Manager
				// Without a channel image, the size comes from the ImPlus.
				int w = raw != null ? raw.getWidth() : imp.getWidth();
				int h = raw != null ? raw.getHeight() : imp.getHeight();
				mask = getRoiManagerMask(w, h, scale, imPosition, parameters.getS("THRESHOLD_ROIMANAGER_PREFIX", ""));
				break;
			case 3: // Manual: the threshold set on the image in ImageJ
				ImagePlus image = imp.getImagePlus();
				ImageProcessor current = image != null ? image.getProcessor() : null;
				if (current == null || current.getMinThreshold() == ImageProcessor.NO_THRESHOLD) {
					MJ.showError("No threshold is set on the image (Image>Adjust>Threshold)");
				} else {
					// The levels set on the displayed ImageJ image are applied to the scaled
					// channel.
					mask = ImProcessor.createBinary(ip, (float) current.getMinThreshold(), (float) current.getMaxThreshold());
				}
				break;
			case 4: // DeepIJ
				Thresholder deepIJ = new DeepIJThresholder(parameters.getS("THRESHOLD_DEEPIJ_MODEL", ""),
						parameters.getS("THRESHOLD_DEEPIJ_PREPROCESSING", ""), parameters.getS("THRESHOLD_DEEPIJ_POSTPROCESSING", ""),
						parameters.getS("THRESHOLD_DEEPIJ_PATCH", ""),
						Property.toDouble(parameters.getS("THRESHOLD_DEEPIJ_THRESHOLD", "0.8")));
				deepIJ.init(imp.getImagePlus(channel));
				mask = deepIJ.threshold(raw, scale);
				break;
			case 5: // Calculator
				ImMaskAction[] actions = (ImMaskAction[]) parameters.get("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[0]);
				if (actions.length == 0) {
					MJ.showError("The mask calculator has no step");
				} else {
					// The index equals the number of steps, so this is the mask of the last step.
					mask = ImMaskCalculator.getMask(actions.length, scale, imp.getChannelProcessors(imPosition), actions);
				}
				break;
			case 6: // Template: the level of the template image (the whole channel) for every position
				// The template histogram is computed on first use and kept in the threshold
				// settings, so later positions reuse the same level.
				if (parameters.threshold.histogram == null) {
					getOptimizeTemplate(imp, channel, parameters);
				}
				mask = new DefaultThresholder(parameters.threshold).threshold(ip, scale);
				break;
			case 7: // Omnipose
			case 8: // Cellpose
				String name = mode == 7 ? "omnipose" : "cellpose";
				String key = "THRESHOLD_" + name.toUpperCase();
				Thresholder cellpose = CellposeThresholder.getThresholder(name, parameters.getS(key + "_MODEL", "auto"),
						parameters.getS(key + "_MODEL_USER", ""), parameters.getS(key + "_OPTIONS", ""), false);
				// The image is already at the mask scale, so segmentation runs at factor 1 and the
				// labels are not rescaled.
				ImageProcessor labels = cellpose.threshold(ip, 1.0);
				mask = labels != null ? getLabelMask(labels, 1) : null;
				if (mask == null) {
					MJ.showError("The " + name + " segmentation gave no mask");
				}
				break;
			default: // Auto
				mask = new DefaultThresholder(parameters.threshold).threshold(ip, scale);
				break;
			}
		}
		if (mask != null) {
			// From here on, every mode's mask is 8-bit.
			mask = mask.convertToByte(false);
			Roi location = getLocation(imp, channel, parameters).getRoi();
			if (location != null) {
				// The region is moved into mask coordinates: shifted by (-dX, -dY), then scaled.
				Roi r = ListOfRoi.getRoi(location, -dX, -dY, scale);
				mask.setValue(0);
				// Pixels outside the region are cleared.
				mask.fillOutside(r);
			}
		}
		return new ImMask(raw, mask, dX, dY, scale, imPosition, parameters);
	}

	private static ImageProcessor getProcessor(ImPlus imp, int channel, ImPosition imPosition) {
		ImProcessor ip = imp.getImProcessor(channel, imPosition);
		return ip != null ? ip.getProcessor() : null;
	}

	/**
	 * The maxima of the image, found as ImageJ's Find Maxima does with TOLERANCE as prominence,
	 * after the image filter of the settings: one pixel per maximum, or with foci the area within
	 * the tolerance of each maximum.
	 */
	private static ImageProcessor getMaximaMask(ImageProcessor raw, Parameter parameters, boolean foci) {
		boolean dark = parameters.threshold.darkBackground;
		ImageProcessor ip = new ImageFilter(parameters).get(raw, dark).convertToFloat();
		if (!dark) {
			ip = ip.duplicate();
			ip.invert();
		}
		return new MaximumFinder().findMaxima(ip, parameters.getD("TOLERANCE", 10), ImageProcessor.NO_THRESHOLD,
				foci ? MaximumFinder.IN_TOLERANCE : MaximumFinder.SINGLE_POINTS, false, false);
	}

	/**
	 * Binary mask of a mask or label image at the scale: each object is 255, and pixels touching
	 * another label are cleared so that touching labels stay apart.
	 */
	private static ImageProcessor getLabelMask(ImageProcessor labels, int scale) {
		int w = labels.getWidth();
		int h = labels.getHeight();
		ByteProcessor mask = new ByteProcessor(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float v = labels.getf(x, y);
				boolean border = false;
				// Only the right (k 0) and lower (k 2) neighbours can clear a pixel. For two
				// labels touching side by side, only the pixel on the left or upper side is
				// cleared, which leaves a one-pixel gap. Background pixels stay 0.
				for (int k = 0; k < 4 && v != 0 && !border; k++) {
					int qx = x + (k == 0 ? 1 : k == 1 ? -1 : 0), qy = y + (k == 2 ? 1 : k == 3 ? -1 : 0);
					if (qx >= 0 && qy >= 0 && qx < w && qy < h) {
						float q = labels.getf(qx, qy);
						border = q != 0 && q != v && (k == 0 || k == 2);
					}
				}
				mask.set(x, y, v != 0 && !border ? 255 : 0);
			}
		}
		// Upscaling keeps every value of 1 or more; at scale 1 the mask is returned as it is.
		return scale != 1 ? ImProcessor.createBinary(mask, 1f, Float.MAX_VALUE, scale) : mask;
	}

	/**
	 * The ROIs of the Roi Manager at the position (or at none) whose name starts with the prefix,
	 * filled in a mask of the given size and scale.
	 */
	private static ImageProcessor getRoiManagerMask(int w, int h, int scale, ImPosition imPosition, String prefix) {
		// The mask is at the scaled size. When the manager is empty, this blank mask is returned,
		// not null.
		ByteProcessor mask = new ByteProcessor(w * scale, h * scale);
		RoiManager rm = RoiManager.getInstance();
		if (rm == null || rm.getCount() == 0) {
			MJ.showError("The Roi Manager holds no Roi");
			return mask;
		}
		mask.setValue(255);
		for (Roi roi : rm.getRoisAsArray()) {
			String name = roi.getName() != null ? roi.getName() : "";
			if (name.startsWith(prefix) && isAtPosition(roi, imPosition)) {
				mask.fill(ListOfRoi.scale(roi, scale));
			}
		}
		return mask;
	}

	private static boolean isAtPosition(Roi roi, ImPosition imPosition) {
		// Roi positions are 1-based and 0 matches any position. Hyperstack Rois are matched on
		// slice and frame, and their channel is ignored.
		if (roi.hasHyperStackPosition()) {
			return (roi.getZPosition() == 0 || roi.getZPosition() == imPosition.getSlice() + 1)
					&& (roi.getTPosition() == 0 || roi.getTPosition() == imPosition.getFrame() + 1);
		}
		// Otherwise the plain stack position is compared.
		return roi.getPosition() == 0 || roi.getPosition() == imPosition.getPosition() + 1;
	}

	/**
	 * Tunes the detection settings on the image used as a template: the threshold level is taken
	 * from the histogram of the whole channel, and kept for every position.
	 */
	public static void getOptimizeTemplate(ImPlus imp, int channel, Parameter parameters) {
		parameters.threshold.histogram = imp.getHistogram(channel, null);
	}

	/**
	 * The region to analyse: with LOCATION_RANGE on, the union of the stored include regions
	 * (or the whole image when there is none) minus the exclude regions; otherwise the Roi of
	 * the channel, if any.
	 */
	public static Location getLocation(ImPlus imp, int channel, Parameter parameters) {
		if (parameters.getB("LOCATION_RANGE", false)) {
			ShapeRoi include = null;
			ShapeRoi exclude = null;
			for (String s : (String[]) parameters.get("LOCATION_AREA", new String[0])) {
				if (s != null) {
					Roi roi = Location.getRoi(s);
					// Regions named "2" are excluded; every other region is included.
					if ("2".equals(roi.getName())) {
						exclude = exclude == null ? new ShapeRoi(roi) : exclude.or(new ShapeRoi(roi));
					} else {
						include = include == null ? new ShapeRoi(roi) : include.or(new ShapeRoi(roi));
					}
				}
			}
			if (exclude != null) {
				// With only exclude regions, the whole image is the starting area.
				ShapeRoi all = include != null ? include
						: new ShapeRoi(new Roi(0, 0, imp.getWidth(), imp.getHeight()));
				return new Location(all.not(exclude));
			}
			return new Location(include);
		}
		return new Location(imp.getRoi(channel));
	}

	public ImPlus getImPlus() {
		return parameters.getImage();
	}

	public ImPosition getImPosition() {
		return imPosition;
	}

	public int getPosition() {
		return imPosition.getPosition();
	}

	public ImageProcessor getMask() {
		return mask;
	}

	/**
	 * A new 8-bit copy of the mask, which the caller may change.
	 */
	public ImageProcessor getBinaryMask() {
		// The mask is duplicated before conversion, so the caller never shares the stored mask.
		return mask != null ? mask.duplicate().convertToByte(false) : null;
	}

	/**
	 * The objects of the mask, as outlines in image coordinates.
	 */
	public Shape[] getShape() {
		if (mask == null) {
			return new Shape[0];
		}
		Roi[] rois;
		int detection = parameters.getI("MODE_DETECTION", 0);
		// Only detection 0 gives points. Foci and thresholded masks are traced as contours.
		if (detection == 0) {
			// A point for each maximum
			ArrayList<Roi> points = new ArrayList<Roi>();
			for (int j = 0; j < mask.getHeight(); j++) {
				for (int i = 0; i < mask.getWidth(); i++) {
					if (mask.get(i, j) != 0) {
						// Mask pixels map to image coordinates as pixel / scale + origin. For
						// example, with scale 2 and x 10, column 7 maps to 13.5.
						PointRoi point = new PointRoi((double) i / scale + x, (double) j / scale + y);
						if (imPosition.isHyperStack()) {
							// Channel 0 means the point shows in every channel.
							point.setPosition(0, imPosition.getSlice() + 1, imPosition.getFrame() + 1);
						} else {
							point.setPosition(imPosition.getPosition() + 1);
						}
						points.add(point);
					}
				}
			}
			rois = points.toArray(new Roi[0]);
		} else {
			ContourRoi[] contours = ListOfRoi.getContourRoi(mask, true, true);
			rois = ListOfRoi.translate(contours, x, y, scale, imPosition);
		}
		ImPlus image = getImPlus();
		Shape[] shapes = new Shape[rois.length];
		for (int i = 0; i < rois.length; i++) {
			shapes[i] = new Boundary("", rois[i], imPosition,
					image != null ? image.getImCalibration() : parameters.getCalibration(), parameters);
		}
		return shapes;
	}
}
