/*
 * Asks for a target and a destination colour as "r,g,b" or "r,g,b,a" text, remembers both in
 * Prefs, and passes the parsed colours to ImPlus.ConvertColor for the current RGB image.
 */
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Color;

public class ColorConverter_ implements PlugInFilter {

    ImagePlus imp;

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return DOES_RGB;
    }

    public void run(ImageProcessor ip) {
        imp.getImageStack();
        GenericDialog gd = new GenericDialog("Color Converter");
        gd.addStringField("Target color:", Prefs.get("MicrobeJ.ColorConverter.target", "255,255,255"), 15);
        gd.addStringField("Dest color:", Prefs.get("MicrobeJ.ColorConverter.dest", "255,255,255"), 15);
        gd.showDialog();
        if (gd.wasCanceled()) return;
        String target = gd.getNextString();
        String dest = gd.getNextString();
        Prefs.set("MicrobeJ.ColorConverter.target", target);
        Prefs.set("MicrobeJ.ColorConverter.dest", dest);
        // getColor returns null for unparsable text, and that null is passed on as is.
        Color colorTarget = getColor(target);
        Color colorDest = getColor(dest);
        ImPlus.ConvertColor(imp, colorTarget, colorDest);
    }

    /**
     * Needs at least three non-empty comma-separated parts, otherwise it returns null; alpha
     * defaults to 255. For example, "10,20,30" gives an opaque colour. Parts that are not integers
     * throw NumberFormatException, and values outside 0-255 make the Color constructor throw.
     */
    public static Color getColor(String value) {
        if (value != null) {
            String[] rgba = value.split(",");
            if (rgba.length >= 3 && !rgba[0].isEmpty() && !rgba[1].isEmpty() && !rgba[2].isEmpty()) {
                int r = Integer.parseInt(rgba[0]);
                int g = Integer.parseInt(rgba[1]);
                int b = Integer.parseInt(rgba[2]);
                int a = rgba.length >= 4 ? Integer.parseInt(rgba[3]) : 255;
                return new Color(r, g, b, a);
            }
        }
        return null;
    }
}
