package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ProcessorValue;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.File;

/**
 * Trains a classifier that assigns a category to each cell from its image.
 *
 * The training set is written by this class: one image per cell, in a folder per category. The
 * deep-learning engine that would learn from it runs outside ImageJ and is not part of this
 * project: train stands in for it by reporting where the training set is.
 */
public class CellClassifier {

	public CellClassifier() {
	}

	/**
	 * Trains on the images of the objects of model, labelled by the category heading.
	 *
	 * @param model			objects to learn from
	 * @param imageSource	image the cell crops are taken from
	 * @param category		heading holding the category of each object
	 * @param epochs		number of training epochs
	 * @param modelName		name the trained model is saved under
	 * @param dimension		crop size, or null for automatic
	 * @param resizeMode	0 automatic, 1 centered
	 * @param options		extra options passed to the trainer
	 */
	public void train(EditListTableModel model, String imageSource, String category, int epochs, String modelName, Rectangle dimension, int resizeMode, String options) {
		File folder = new File(CondaInterface.getUserPath("models"), modelName);
		int count = 0;
		for (Data item : model.getActiveData()) {
			Object image = item.get(imageSource);
			Object type = item.get(category);
			ImageProcessor ip = image instanceof ImProcessor ? ((ImProcessor) image).getProcessor()
					: image instanceof ProcessorValue ? ((ProcessorValue) image).getProcessor() : null;
			if (ip != null && type != null) {
				File dir = new File(folder, Property.toString(type));
				dir.mkdirs();
				new FileSaver(new ImagePlus("cell", resize(ip, dimension, resizeMode))).saveAsTiff(new File(dir, ++count + ".tif").getPath());
			}
		}
		RJ.showWarning("Training set of " + count + " cells written to " + folder.getPath()
				+ "; no training engine is available to learn " + modelName + " (" + epochs + " epochs) from it");
	}

	/**
	 * Scaled to the dimension (automatic mode) or placed at its centre (centered mode); unchanged
	 * without a dimension.
	 */
	private static ImageProcessor resize(ImageProcessor ip, Rectangle dimension, int resizeMode) {
		if (dimension == null) {
			return ip;
		}
		if (resizeMode == 1) {
			ImageProcessor out = ip.createProcessor(dimension.width, dimension.height);
			out.insert(ip, (dimension.width - ip.getWidth()) / 2, (dimension.height - ip.getHeight()) / 2);
			return out;
		}
		return ip.resize(dimension.width, dimension.height);
	}
}
