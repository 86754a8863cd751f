/*
 * Tiles every open multi-slice stack into a grid, one slice at a time, producing a new montage
 * stack. Grid size, slice range and an optional text label come from a dialog whose values are
 * remembered in Prefs. Column widths and row heights are the largest tile in each column or row.
 */
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Range;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.plugin.filter.PlugInFilter;
import ij.process.Blitter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;

public class MontageStack_ implements PlugInFilter {
	
	ImagePlus imp;
	
        @Override
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		// STACK_REQUIRED keeps the filter from running on a single image; ip is used later only to
		// create processors of the same type.
		return DOES_8G + DOES_16 + DOES_32 + DOES_RGB + STACK_REQUIRED;
	}

        @Override
	public void run(ImageProcessor ip) {
		// Only stacks with more than one slice are kept, and the Ranges record their largest
		// width, height and slice count.
		ImagePlus[] wList = ImPlus.getOpenedImagePlus();
		ArrayList<ImageStack> stackList = new ArrayList();
		Range width = new Range();
		Range height = new Range();
		Range slices = new Range();
		for (ImagePlus i : wList) {
			ImageStack is = i.getImageStack();
			if (is.getSize() > 1) {
				stackList.add(is);
				width.update(is.getWidth());
				height.update(is.getHeight());
				slices.update(is.getSize());
			}
		}
		// Defaults to one row holding every stack as a column.
		int cols = (int) Prefs.get("MicrobeJ.montageStack.cols", stackList.size());
		int rows = (int) Prefs.get("MicrobeJ.montageStack.rows", 1);
		// Defaults to all slices, "1-N" with N the largest slice count.
		String showSlices = Prefs.get("MicrobeJ.montageStack.slices", "1-" + (int) slices.max);
		String label = Prefs.get("MicrobeJ.montageStack.label", "");
		String labelWidth = Prefs.get("MicrobeJ.montageStack.labelWidth", "auto");
		GenericDialog gd = new GenericDialog("Montage Stack");
		gd.addNumericField("Columns", cols, 0);
		gd.addNumericField("Rows", rows, 0);
		gd.addStringField("Slices", showSlices);
		gd.addStringField("Label", label);
		gd.addStringField("Label Width", labelWidth);
		gd.showDialog();
		if (!gd.wasCanceled()) {
			cols = (int) gd.getNextNumber();
			rows = (int) gd.getNextNumber();
			showSlices = gd.getNextString();
			label = gd.getNextString();
			labelWidth = gd.getNextString();
			Prefs.set("MicrobeJ.montageStack.cols", cols);
			Prefs.set("MicrobeJ.montageStack.rows", rows);
			Prefs.set("MicrobeJ.montageStack.slices", showSlices);
			Prefs.set("MicrobeJ.montageStack.label", label);
			Prefs.set("MicrobeJ.montageStack.labelWidth", labelWidth);
			Range interval = new Range(showSlices);
			// Slices beyond the longest stack are dropped from the range.
			interval.max = Math.min(interval.max, slices.max);
			Rectangle b;
			Roi l = null;
			if (label != null && label.length() > 0) {
				l = new TextRoi(0, 0, label, new Font("Tahoma", Font.PLAIN, 20));
				b = l.getBounds();
				// Any labelWidth other than "auto" must parse as an integer and replaces the
				// measured label width.
				if (!"auto".equals(labelWidth)) {
					b.width = Integer.parseInt(labelWidth);
				}
			} else {
				b = new Rectangle(0, 0, 0, 0);
			}
			int col = 0;
			int row = 0;
			int total = 0;
			// Rows are added when cols * rows is smaller than the number of stacks, so the grid index
			// stays within these arrays.
			if (cols > 0 && cols * rows < stackList.size()) {
				rows = (stackList.size() + cols - 1) / cols;
			}
			// w is indexed [col][row] and h [row][col], so w[c] holds one column's widths and h[r]
			// one row's heights for Geometry.max below.
			int[][] w = new int[cols][rows];
			int[][] h = new int[rows][cols];
			for (ImageStack is : stackList) {
				if (is != null) {
					w[col][row] = is.getWidth();
					h[row][col] = is.getHeight();
					col++;
					if (col >= cols) {
						row++;
						col = 0;
					}
				}
			}
			int[] x = new int[cols + 1];
			int[] y = new int[rows + 1];
			int montageWidth = 0;
			int montageHeight = 0;
			// The left margin is 1.2 times the label width, so a 100 px label puts the first
			// column at x=120; with no label it is 0.
			x[0] = (int) (b.width * 1.2);
			for (int i = 1; i <= cols; i++) {
				x[i] = x[i - 1] + Geometry.max(w[i - 1]);
				montageWidth = x[i];
			}
			for (int i = 1; i <= rows; i++) {
				y[i] = y[i - 1] + Geometry.max(h[i - 1]);
				montageHeight = y[i];
			}
			if (l != null) {
				// Centres the label horizontally in the margin and vertically over the whole
				// montage.
				l.setLocation(x[0] / 2 - b.width / 2, montageHeight / 2 - b.height / 2);
			}
			ImageStack montage = new ImageStack(montageWidth, montageHeight);
			for (int s = (int) interval.min; s <= interval.max; s++) {
				IJ.showStatus("Montage :" + s + "/" + interval.max);
				col = 0;
				row = 0;
				total = 0;
				ImageProcessor ipm = ip.createProcessor(montageWidth, montageHeight);
				if (l != null) {
					ipm.setColor(Color.WHITE);
					l.drawPixels(ipm);
				}
				for (ImageStack is : stackList) {
					// A stack shorter than s leaves its cell blank but still advances the grid, so
					// each stack keeps the same cell in every slice.
					if (s >= 1 && s <= is.getSize()) {
						// ADD onto a fresh zero-filled processor places the tile's pixels as they
						// are.
						ipm.copyBits(is.getProcessor(s), x[col], y[row], Blitter.ADD);
						total++;	
					}
					col++;
					if (col >= cols) {
						row++;
						col = 0;
					}
				}
				// Slices to which no stack contributed are left out of the montage.
				if (total > 0) {
					montage.addSlice(ipm);
				}
			}
			new ImagePlus("", montage).show();

		}
	}

}
