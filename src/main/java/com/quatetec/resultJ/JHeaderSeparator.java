/*
 * A horizontal separator drawn as an opaque light grey bar by the basic separator UI; the static
 * helper gives any separator the same look.
 */
package com.quatetec.resultJ;

import java.awt.Color;

import javax.swing.JSeparator;
import javax.swing.plaf.basic.BasicSeparatorUI;

@SuppressWarnings("serial")
public class JHeaderSeparator extends JSeparator {
	
	public JHeaderSeparator(){
		super(HORIZONTAL);
		setJHeaderSeparator(this);
	}
	
	public static void setJHeaderSeparator(JSeparator s) {
		s.setOpaque(true);
		s.setBackground(new Color(204, 204, 204));
        s.setUI(new BasicSeparatorUI());
	}

}
