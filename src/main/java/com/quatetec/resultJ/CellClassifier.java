package com.quatetec.resultJ;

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
		// mkdirs also creates missing parent folders and leaves an existing folder as it is.
		File folder = new File(CondaInterface.getUserPath("models"), modelName);
		folder.mkdirs();
		Rectangle size = model.exportProcessorToFolder(imageSource, category, folder, true, false, dimension, resizeMode);
		// A null size leaves the image size out of the message.
		RJ.showWarning("Training set" + (size != null ? " of " + size.width + "x" + size.height + " images" : "") + " written to "
				+ folder.getPath() + "; no training engine is available to learn " + modelName + " (" + epochs + " epochs) from it");
	}
}
