package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ProcessorValue;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.LutLoader;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.image.IndexColorModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images of the profiles of a result, arranged as a montage, aligned and projected.
 *
 * The profile images (PROFILE heading) of the active rows that pass the filter are taken in the
 * order of the SORTING heading, one image per value of the GROUP heading. Each profile is cropped
 * (CROP_MODE), brought to a common length (RESIZE_MODE: the longest for Default, else the max,
 * min, mean or median length) and aligned (ALIGNMENT_MODE: on its start, its centre, or the
 * column of its max, min, mean or median intensity). The profiles are then put one under the
 * other (vertical montage) or side by side (horizontal montage), or kept as a stack, which a
 * projection averages into one profile.
 */
public class ResultImage_Profil extends ResultImage implements Serializable {

	// The same lists as the panel's own initial lists.
	public static final String[] MONTAGE_NAME = { "*none*", "Vertical", "Horizontal" };
	/**
	 * Indices match getAnchor's cases: 0 aligns on the start, 1 on the centre, 2 to 5 on the max,
	 * min, mean or median column.
	 */
	public static final String[] ALIGNEMENT_NAME = { "*none*", "Default", "Max", "Min", "Mean", "Median" };
	public static final String[] PROJECTION_NAME = { "*none*", "Vertical", "Horizontal" };

	/**
	 * Geometry.getStat code of each entry of ALIGNEMENT_NAME and of the resize modes.
	 */
	private static final int[] STAT = { 0, 2, 2, 3, 1, 4 };

	private static final long serialVersionUID = 1L;

	public ResultImage_Profil(Result result, Property parameters) {
		super(result, parameters);
	}

	@Override
	public ListOfImage getImages() {
		ListOfImage list = new ListOfImage();
		Property p = parameters;
		String profile = p.getS("PROFILE", "");
		// Without a result or a PROFILE heading there is nothing to draw, so the list stays empty.
		if (result == null || profile.isEmpty()) {
			return list;
		}
		// "*population*" pools every item into one image, titled with the profile heading (see the
		// key below).
		String group = "*population*".equals(p.getS("GROUP", "")) ? "" : PanelTree.getLabel(p.getS("GROUP", ""));
		String sorting = p.getS("SORTING", "");
		Criteria criteria = new Criteria(p.getS("FILTER", ""));
		ArrayList<Data> items = new ArrayList<>();
		for (Data item : result.getModel().getActiveData()) {
			// A filter with no active criteria keeps every active row.
			if (!criteria.isActive() || item.fit(criteria)) {
				items.add(item);
			}
		}
		if (!sorting.isEmpty() && !"*none*".equals(sorting)) {
			// The sort is ascending, and List.sort is stable, so rows with equal values keep their
			// table order.
			items.sort(Comparator.comparingDouble(item -> Property.toDouble(item.get(sorting))));
		}
		// Insertion order keeps the images in the order their groups are first met in the sorted
		// rows.
		Map<String, ArrayList<ImageProcessor>> groups = new LinkedHashMap<>();
		Range crop = p.getRange("CROP_RANGE_MIN", "CROP_RANGE_MAX", 0, 1);
		int height = (int) Property.toDouble(p.getS("CROP_FINAL_HEIGHT", "1"));
		for (Data item : items) {
			Object o = item.get(profile);
			// Only ImProcessor or ProcessorValue values give a profile; rows holding anything else
			// are skipped.
			ImageProcessor ip = o instanceof ImProcessor ? ((ImProcessor) o).getProcessor()
					: o instanceof ProcessorValue ? ((ProcessorValue) o).getProcessor() : null;
			if (ip != null) {
				String key = group.isEmpty() ? profile : Property.toString(item.get(group));
				groups.computeIfAbsent(key, k -> new ArrayList<>())
						.add(ImProcessor.crop(ip.convertToFloat(), p.getI("CROP_MODE", 0), crop, height));
			}
		}
		String lut = p.getS("LUT", "");
		// An empty name or "*none*" keeps the default grey display.
		IndexColorModel cm = lut.isEmpty() || "*none*".equals(lut) ? null : LutLoader.getLut(lut);
		for (Map.Entry<String, ArrayList<ImageProcessor>> entry : groups.entrySet()) {
			ImagePlus imp = getImage(entry.getValue().toArray(new ImageProcessor[0]), p);
			imp.setTitle(entry.getKey());
			if (cm != null) {
				// The LUT spans the display range set by resetMinAndMax in getImage.
				imp.getProcessor().setLut(new LUT(cm, imp.getProcessor().getMin(), imp.getProcessor().getMax()));
			}
			list.add(imp);
		}
		return list;
	}

	private static ImagePlus getImage(ImageProcessor[] ips, Property p) {
		int resize = p.getI("RESIZE_MODE", 0);
		// Mode 0 keeps each profile's own width; only the width is resized, never the height.
		if (resize > 0) {
			double[] widths = new double[ips.length];
			for (int i = 0; i < ips.length; i++) {
				widths[i] = ips[i].getWidth();
			}
			// STAT entries 1 and 2 hold the same code, so the Default and Max resize modes give
			// the same length.
			int w = (int) Math.round(Geometry.getStat(STAT[resize], widths));
			for (int i = 0; i < ips.length; i++) {
				ips[i] = ips[i].resize(w, ips[i].getHeight());
			}
		}
		int alignment = p.getI("ALIGNMENT_MODE", 0);
		int[] anchor = new int[ips.length];
		int maxAnchor = 0;
		int h = 0;
		for (int i = 0; i < ips.length; i++) {
			anchor[i] = getAnchor(ips[i], alignment);
			maxAnchor = Math.max(maxAnchor, anchor[i]);
			h = Math.max(h, ips[i].getHeight());
		}
		int w = 0;
		for (int i = 0; i < ips.length; i++) {
			// Profile i is shifted right by maxAnchor - anchor[i], so every anchor lands on column
			// maxAnchor. Example: anchors 3 and 7 with widths 10 and 12 give shifts 4 and 0, and a
			// width of max(4+10, 0+12) = 14.
			w = Math.max(w, maxAnchor - anchor[i] + ips[i].getWidth());
		}
		ImageStack stack = new ImageStack(w, h);
		ImageProcessor[] aligned = new ImageProcessor[ips.length];
		for (int i = 0; i < ips.length; i++) {
			// A new FloatProcessor is zero-filled, so narrower or shorter profiles are padded with
			// 0; each is placed at the top row.
			aligned[i] = new FloatProcessor(w, h);
			aligned[i].insert(ips[i], maxAnchor - anchor[i], 0);
			stack.addSlice(aligned[i]);
		}
		// MONTAGE_MODE defaults to 1, so a projection is made only when the montage is set to 0.
		int montage = p.getI("MONTAGE_MODE", 1);
		ImageProcessor out;
		if (montage > 0) {
			out = ImPlus.getMontage(new ImagePlus("", stack), montage, p.getB("MONTAGE_SMOOTH", false)).getProcessor();
		} else if (p.getI("PROJECTION_MODE", 0) > 0) {
			out = ImProcessor.getProjection(1, aligned);
			// Mode 2 (Horizontal) turns the projected profile a quarter turn left.
			out = p.getI("PROJECTION_MODE", 0) == 2 ? out.rotateLeft() : out;
		} else {
			// With neither a montage nor a projection the aligned stack is returned as it is,
			// without resetMinAndMax.
			return new ImagePlus("", stack);
		}
		// The display range is reset to the new pixels, so the LUT set in getImages covers them.
		out.resetMinAndMax();
		return new ImagePlus("", out);
	}

	/**
	 * The column the profile is aligned on.
	 */
	private static int getAnchor(ImageProcessor ip, int alignment) {
		// Intensity summed over each column; modes 2 to 5 return a column in 0..w-1, and an image
		// of width 0 gives 0.
		int w = ip.getWidth();
		double[] columns = new double[w];
		double total = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < ip.getHeight(); y++) {
				columns[x] += ip.getf(x, y);
			}
			total += columns[x];
		}
		int anchor = 0;
		double sum = 0;
		switch (alignment) {
			case 1:
				return w / 2;
			case 2:
			case 3:
				// The strict comparison keeps the first column when several share the extreme
				// value.
				for (int x = 1; x < w; x++) {
					anchor = (alignment == 2 ? columns[x] > columns[anchor] : columns[x] < columns[anchor]) ? x : anchor;
				}
				return anchor;
			case 4:
				for (int x = 0; x < w; x++) {
					sum += x * columns[x];
				}
				// The intensity-weighted centroid column. Example: column sums 1, 0, 3 give (0 + 0
				// + 6) / 4 = 1.5, which rounds to 2. An all-zero profile gives 0.
				return total != 0 ? (int) Math.round(sum / total) : 0;
			case 5:
				// The first column where the running sum reaches half the total. Example: sums 1,
				// 2, 1 (total 4) stop at column 1. A zero total gives 0.
				for (int x = 0; x < w && sum < total / 2; x++) {
					sum += columns[x];
					anchor = x;
				}
				return anchor;
			default:
				return 0;
		}
	}
}
