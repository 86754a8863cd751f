package com.quatetec.resultJ;

import java.util.List;

/**
 * A plot that supplies the categories shown along a GridAxis.
 */
public interface CategoryContainer {

	/**
	 * Returns a raw List; each plot decides the element type.
	 */
	public List getCategoriesForAxis(GridAxis axis);
}
