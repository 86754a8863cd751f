/*
 * Gives access to a set of images and their count.
 */
package com.quatetec.resultJ;

public interface ImageContainer {

		public ImPlus[] getImages();
		public int getImageCount();
}
