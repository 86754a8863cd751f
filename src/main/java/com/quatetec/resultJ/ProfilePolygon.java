package com.quatetec.resultJ;

/**
 * Polygon the result ROI profile
 */
public class ProfilePolygon  extends DoublePolygon {

}
