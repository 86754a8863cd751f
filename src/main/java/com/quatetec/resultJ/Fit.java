package com.quatetec.resultJ;

/**
 * Names of the fitting functions that a child heading can call, e.g. "cells.frap(".
 */
public class Fit {

	public static final String[] FIT_NAME = { "frap" };

}
