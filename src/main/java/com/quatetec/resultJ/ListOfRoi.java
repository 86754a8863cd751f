package com.quatetec.resultJ;

import ij.IJ;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Wand;
import ij.io.RoiEncoder;
import ij.io.SaveDialog;
import ij.plugin.RoiScaler;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.FloodFiller;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers for ROIs and overlays: copies, moves, scaling, masks and the contours of masks.
 */
public class ListOfRoi {

	// ########## OVERLAYS ##########

	/**
	 * Adds the ROIs of source to target.
	 */
	public static void copyOverlay(Overlay target, Overlay source) {
		// The source ROI objects are added themselves, not clones.
		if (target != null && source != null) {
			for (Roi roi : source.toArray()) {
				target.add(roi);
			}
		}
	}

	/**
	 * Adds the ROIs of source to target, with copies given the color or the stroke width when
	 * either is set.
	 */
	public static void copyOverlay(Overlay target, Overlay source, Color color, double strokeWidth) {
		ImOverlay.copyOverlay(target, source, color, strokeWidth);
	}

	/**
	 * Adds the ROIs of source to target at the hyperstack position (ROI positions, starting at
	 * 1; 0 means all).
	 */
	public static void copyOverlay(Overlay target, Overlay source, int channel, int slice, int frame) {
		if (target != null && source != null) {
			for (Roi roi : source.toArray()) {
				// Clones, so the source ROIs keep their positions.
				Roi r = (Roi) roi.clone();
				r.setPosition(channel, slice, frame);
				target.add(r);
			}
		}
	}

	/**
	 * Sets every ROI of the overlay at the hyperstack position (ROI positions, starting at 1).
	 */
	public static void setPosition(Overlay overlay, int channel, int slice, int frame) {
		// Changes the ROIs in place, unlike copyOverlay.
		for (Roi roi : overlay.toArray()) {
			roi.setPosition(channel, slice, frame);
		}
	}

	// ########## MOVE AND SCALE ##########

	/**
	 * Copy of the ROI moved by (dx, dy), then scaled from the image origin.
	 */
	public static Roi getRoi(Roi roi, double dx, double dy, double scale) {
		if (roi == null) {
			return null;
		}
		Roi r = (Roi) roi.clone();
		// Moved before scaling, so the shift is scaled too: dx 10 with scale 2 moves 20 pixels.
		r.setLocation(r.getXBase() + dx, r.getYBase() + dy);
		// With scale 1 the moved clone is returned as it is.
		return scale != 1 ? scale(r, scale) : r;
	}

	/**
	 * Copy of the ROI scaled from the image origin.
	 */
	public static Roi scale(Roi roi, double scale) {
		return scale(roi, scale, scale);
	}

	public static Roi scale(Roi roi, double xScale, double yScale) {
		// false scales from the image origin, not the ROI centre.
		return roi != null ? RoiScaler.scale(roi, xScale, yScale, false) : null;
	}

	/**
	 * The ROI in the coordinates of a crop of the image: the crop starts offset pixels before the
	 * bounds and is enlarged by the scale.
	 */
	public static Roi scale(Roi roi, Rectangle bounds, int offsetX, int offsetY, int scale) {
		// Bounds at x 50, offset 5 and scale 3: x 50 becomes 5, then 15.
		return getRoi(roi, offsetX - bounds.x, offsetY - bounds.y, scale);
	}

	public static Roi[] scale(ContourRoi[] rois, double scale) {
		Roi[] scaled = new Roi[rois.length];
		for (int i = 0; i < rois.length; i++) {
			scaled[i] = scale(rois[i], scale);
		}
		return scaled;
	}

	/**
	 * The contours (with their holes and axis) moved by (x, y) after their coordinates are divided
	 * by the scale, and set at the position; their masks keep the scale as scale factor.
	 */
	public static ContourRoi[] translate(ContourRoi[] rois, int x, int y, double scale, ImPosition position) {
		ContourRoi[] moved = translate(rois, x, y, scale);
		for (ContourRoi roi : moved) {
			if (position.isHyperStack()) {
				// Channel 0 means all channels; slice and frame go from 0-based to ROI positions
				// starting at 1.
				roi.setPosition(0, position.getSlice() + 1, position.getFrame() + 1);
			} else {
				roi.setPosition(position.getPosition() + 1);
			}
		}
		return moved;
	}

	/**
	 * The same, at a stack position starting at 0.
	 */
	public static ContourRoi[] translate(ContourRoi[] rois, int x, int y, double scale, int position) {
		ContourRoi[] moved = translate(rois, x, y, scale);
		for (ContourRoi roi : moved) {
			// A 0-based position becomes an ROI position starting at 1.
			roi.setPosition(position + 1);
		}
		return moved;
	}

	private static ContourRoi[] translate(ContourRoi[] rois, int x, int y, double scale) {
		ContourRoi[] moved = new ContourRoi[rois.length];
		for (int i = 0; i < rois.length; i++) {
			ContourRoi roi = rois[i];
			Roi[] holes = new Roi[roi.getHolesCount()];
			for (int k = 0; k < holes.length; k++) {
				holes[k] = new PolygonRoi(translate(roi.getHoles()[k].getFloatPolygon(), x, y, scale), Roi.TRACED_ROI);
			}
			Mask mask = roi.getRawMask() != null ? new Mask(roi.getRawMask().getProcessor(), scale) : null;
			FloatPolygon axis = roi.getAxis() != null ? translate(roi.getAxis(), x, y, scale) : null;
			// The edge flag is kept as it was.
			moved[i] = new ContourRoi(translate(roi.getFloatPolygon(), x, y, scale), holes, mask, roi.isOnEdge(), axis);
		}
		return moved;
	}

	private static FloatPolygon translate(FloatPolygon p, int x, int y, double scale) {
		FloatPolygon q = new FloatPolygon();
		for (int i = 0; i < p.npoints; i++) {
			// Divided, then moved: x 40 with scale 2 and x 10 gives 30.
			q.addPoint(p.xpoints[i] / scale + x, p.ypoints[i] / scale + y);
		}
		return q;
	}

	// ########## MASKS AND CONTOURS ##########

	/**
	 * Mask of the ROI without its holes, scaled, the size of its bounds plus a border on each side.
	 */
	public static ImageProcessor getMask(Roi roi, Roi[] holes, double scale, int border) {
		if (roi == null) {
			return null;
		}
		// Scaled first, so the mask is in scaled pixels; holes are scaled the same way.
		Roi r = scale(roi, scale);
		Rectangle bounds = r.getBounds();
		// Shift that puts the corner of the bounds at (border, border): bounds.x 30 with border 2
		// gives dx -28.
		double dx = border - bounds.x;
		double dy = border - bounds.y;
		ImageProcessor mask = new ByteProcessor(bounds.width + 2 * border, bounds.height + 2 * border);
		mask.setColor(255);
		mask.fill(getRoi(r, dx, dy, 1));
		if (holes != null) {
			// Holes are painted 0 after the fill, so they cut the object.
			mask.setColor(0);
			for (Roi hole : holes) {
				if (hole != null) {
					mask.fill(getRoi(scale(hole, scale), dx, dy, 1));
				}
			}
		}
		return mask;
	}

	/**
	 * Contours of the objects of a binary image (pixels not 0, 8-connected), in raster order.
	 */
	public static ContourRoi[] getContourRoi(ImageProcessor ip) {
		return getContourRoi(ip, false, false);
	}

	/**
	 * The same; with holes, the holes of each object are traced too, and with rawMask, each
	 * contour keeps the mask of its object (the size of its bounds).
	 */
	public static ContourRoi[] getContourRoi(ImageProcessor ip, boolean holes, boolean rawMask) {
		ArrayList<ContourRoi> list = new ArrayList<ContourRoi>();
		if (ip == null) {
			return new ContourRoi[0];
		}
		int w = ip.getWidth();
		int h = ip.getHeight();
		// A pixel is marked when pushed, so each goes on the stack once and w * h entries always
		// suffice.
		boolean[] done = new boolean[w * h];
		int[] stack = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Raster scan: the first pixel found of an object lies on its top row.
				if (done[y * w + x] || ip.get(x, y) == 0) {
					continue;
				}
				// The object is flood filled (8-connected) to get its pixels and bounds.
				ArrayList<Integer> pixels = new ArrayList<Integer>();
				int n = 0;
				stack[n++] = y * w + x;
				done[y * w + x] = true;
				int x0 = x, x1 = x, y0 = y, y1 = y;
				while (n > 0) {
					int k = stack[--n];
					pixels.add(k);
					int px = k % w, py = k / w;
					x0 = Math.min(x0, px);
					x1 = Math.max(x1, px);
					y0 = Math.min(y0, py);
					y1 = Math.max(y1, py);
					for (int dy = -1; dy <= 1; dy++) {
						for (int dx = -1; dx <= 1; dx++) {
							int qx = px + dx, qy = py + dy;
							// All 8 neighbours are checked; the centre pixel itself is already
							// marked.
							if (qx >= 0 && qx < w && qy >= 0 && qy < h && !done[qy * w + qx] && ip.get(qx, qy) != 0) {
								done[qy * w + qx] = true;
								stack[n++] = qy * w + qx;
							}
						}
					}
				}
				// Object mask with a 1 pixel empty frame, so the tracing never reaches the border.
				ByteProcessor object = new ByteProcessor(x1 - x0 + 3, y1 - y0 + 3);
				for (int k : pixels) {
					object.set(k % w - x0 + 1, k / w - y0 + 1, 255);
				}
				// (x, y) is on the top row, which is row 1 of the framed mask, so the wand starts
				// on the outline. The offset x0 - 1, y0 - 1 returns the contour to image
				// coordinates.
				FloatPolygon contour = trace(object, x - x0 + 1, 1, Wand.EIGHT_CONNECTED, x0 - 1, y0 - 1);
				Roi[] holeRois = holes ? getHoles(object, x0 - 1, y0 - 1) : null;
				Mask mask = null;
				if (rawMask) {
					// The crop drops the frame, leaving the size of the bounds.
					object.setRoi(1, 1, x1 - x0 + 1, y1 - y0 + 1);
					mask = new Mask(object.crop());
				}
				// On the edge when the bounds touch any border of the image.
				boolean onEdge = x0 == 0 || y0 == 0 || x1 == w - 1 || y1 == h - 1;
				list.add(new ContourRoi(contour, holeRois, mask, onEdge, null));
			}
		}
		// An image with no objects gives an empty array.
		return list.toArray(new ContourRoi[0]);
	}

	/**
	 * Outline traced by the wand from a pixel on the top row of a region, moved by (dx, dy).
	 */
	private static FloatPolygon trace(ImageProcessor ip, int x, int y, int mode, int dx, int dy) {
		Wand wand = new Wand(ip);
		// Traces the region of value exactly 255 that holds (x, y).
		wand.autoOutline(x, y, 255, 255, mode);
		FloatPolygon p = new FloatPolygon();
		for (int i = 0; i < wand.npoints; i++) {
			p.addPoint(wand.xpoints[i] + dx, wand.ypoints[i] + dy);
		}
		return p;
	}

	/**
	 * Holes of the object: the empty regions (4-connected) not connected to the frame.
	 */
	private static Roi[] getHoles(ByteProcessor object, int dx, int dy) {
		int w = object.getWidth();
		int h = object.getHeight();
		// Inverted copy: empty pixels become 255.
		ByteProcessor empty = new ByteProcessor(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				empty.set(x, y, object.get(x, y) == 0 ? 255 : 0);
			}
		}
		// The outside is removed from the empty pixels, so only the holes are left.
		empty.setValue(0);
		// (0, 0) is always in the empty frame, so the outside is reached from there.
		new FloodFiller(empty).fill(0, 0);
		ArrayList<Roi> holes = new ArrayList<Roi>();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (empty.get(x, y) == 255) {
					// Each hole is erased after tracing, so it is found only once, from its top
					// row.
					holes.add(new PolygonRoi(trace(empty, x, y, Wand.FOUR_CONNECTED, dx, dy), Roi.TRACED_ROI));
					new FloodFiller(empty).fill(x, y);
				}
			}
		}
		return holes.toArray(new Roi[0]);
	}

	// ########## FILES ##########

	/**
	 * Saves the ROIs in a zip file; without a path, the user chooses it (name is the default file
	 * name).
	 */
	public static void storeRoistoZipFile(Roi[] rois, String path, String name) {
		if (path == null) {
			SaveDialog sd = new SaveDialog("Save ROIs", name, ".zip");
			// A cancelled dialog saves nothing.
			if (sd.getFileName() == null) {
				return;
			}
			path = sd.getDirectory() + sd.getFileName();
		}
		// try-with-resources closes the zip and writes its directory, even after an error.
		try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
			for (int i = 0; i < rois.length; i++) {
				// The index keeps the entry names unique.
				String label = String.format("%04d", i + 1) + (rois[i].getName() != null ? "-" + rois[i].getName() : "");
				zos.putNextEntry(new ZipEntry(label + ".roi"));
				zos.write(RoiEncoder.saveAsByteArray(rois[i]));
				zos.closeEntry();
			}
		} catch (IOException e) {
			// Failures are shown in an ImageJ error dialog, not thrown to the caller.
			IJ.error("Save ROIs", e.getMessage());
		}
	}
}
