/*
 * Asks for a frame and a colour, remembers both in Prefs, parses the colour, and shows the slider
 * stack that ImPlus builds from the RGB image.
 */
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Color;

public class StackSlider_ implements PlugInFilter {
	
	ImagePlus imp;

	@Override
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		// Only RGB images are accepted.
		return DOES_RGB;
	}

	@Override
	public void run(ImageProcessor ip) {
		imp.getImageStack();
		GenericDialog gd = new GenericDialog("StackSlider");
		int frame = (int) Prefs.get("MicrobeJ.StackSlider.frame", 0);
		String color = Prefs.get("MicrobeJ.StackSlider.color", "255,255,255");
		gd.addNumericField("Frame:", frame, 15);
		gd.addStringField("Color:", color, 15);
		gd.showDialog();
		
		if (gd.wasCanceled()) {
			return;
		}
		
		frame = (int) gd.getNextNumber();
		color = gd.getNextString();
		
		Prefs.set("MicrobeJ.StackSlider.frame", frame);
		Prefs.set("MicrobeJ.StackSlider.color", color);
		
		// Text with fewer than three parts gives a null colour; non-numeric parts make
		// Integer.parseInt throw.
		Color c = getColor(color);
		
		ImPlus.getSliderStack(imp, frame, c, true).show();
		
	}
	
	/**
	 * 
	 * @param color A string of integers separated by ","
	 * @return A color, or null if the string is null or has fewer than three non-empty components
	 */
	public static Color getColor(String color) {
		if (color != null) {
			// Parts are not trimmed, so "255, 0, 0" fails to parse because of the spaces.
			String[] s = color.split(",");
			Color c = null;
			// "255,0,0" gives opaque red with alpha 255; "0,0,255,128" gives blue at alpha 128;
			// parts past the fourth are ignored.
			if (s.length >= 3) { // R,G,B or R,G,B,A
				// An empty part, as in "255,,0", returns null instead of throwing.
				if (s[0].isEmpty() || s[1].isEmpty() || s[2].isEmpty()) return null; 
				int r = Integer.parseInt(s[0]);
				int g = Integer.parseInt(s[1]);
				int b = Integer.parseInt(s[2]);
				int a = 255;
				if (s.length >= 4) {
					a = Integer.parseInt(s[3]);
				}
				// The Color constructor throws when any part lies outside 0 to 255.
				c = new Color(r, g, b, a); 
			} 
			return c;
		} else {
			return null;
		}
	}
	
	

}
