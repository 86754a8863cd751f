/*
 * Declares one method that returns the Map2D objects an implementer holds.
 */
package com.quatetec.resultJ;

public interface Map2DContainer {
	
	public Map2D[] getMap2D();

}
