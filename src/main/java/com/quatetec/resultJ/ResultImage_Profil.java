package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Images of the profiles of a result, arranged as a montage, aligned and projected.
 */
public class ResultImage_Profil extends ResultImage implements Serializable {

	// The same lists as the panel's own initial lists.
	public static final String[] MONTAGE_NAME = { "*none*", "Vertical", "Horizontal" };
	public static final String[] ALIGNEMENT_NAME = { "*none*", "Default", "Max", "Min", "Mean", "Median" };
	public static final String[] PROJECTION_NAME = { "*none*", "Vertical", "Horizontal" };

	private static final long serialVersionUID = 1L;

	public ResultImage_Profil(Result result, Property parameters) {
		super(result, parameters);
		throw new UnsupportedOperationException("gap: ResultImage_Profil.ResultImage_Profil");
	}
}
