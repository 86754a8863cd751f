package com.quatetec.resultJ;

import java.awt.Rectangle;

/**
 * Trains a classifier that assigns a category to each cell from its image.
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
		throw new UnsupportedOperationException("gap: CellClassifier.train");
	}
}
