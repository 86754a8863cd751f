package com.quatetec.resultJ;

import java.io.Serializable;

/**
 * Display format of a result table. The default format has no settings.
 */
public class FormatTable implements Serializable {

	/**
	 * Kept fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 1L;

}
