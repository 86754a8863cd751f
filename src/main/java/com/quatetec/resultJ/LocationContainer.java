/*
 * Declares three boolean queries that implementers answer about their location, location-polygon
 * and multi-location states.
 */
package com.quatetec.resultJ;

public interface LocationContainer {

	public boolean isLocationActive();

	public boolean isLocationPolygonActive();

	public boolean isMultiLocationActive();

}
