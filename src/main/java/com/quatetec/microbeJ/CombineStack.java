package com.quatetec.microbeJ;

import javax.swing.JFrame;

/**
 * Frame that combines the slices of the current stack; MJ keeps the open instance.
 */
public class CombineStack extends JFrame {

	public CombineStack() {
		throw new UnsupportedOperationException("gap: CombineStack.CombineStack");
	}
}
