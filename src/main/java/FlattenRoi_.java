/*
 * Gathers flattening options in a dialog, stores them as preferences, and passes them to
 * ImPlus.getFlattenImage, showing every non-null image it returns. For composite images the Output
 * choice decides the stack flag, and Auto follows the image's current display mode.
 */
import com.quatetec.resultJ.ImPlus;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Color;

public class FlattenRoi_ implements PlugInFilter {

    
    ImagePlus imp;
    /**
     * These values are loaded from preferences in run, overwritten by getUserParameters, and saved
     * back before use.
     */
    int resolutionFactor;
    int thickness;
    int background;
    int color;
    int composite;
    /**
     * The background, color and composite fields hold indexes into these arrays.
     */
    private static final String[] bMode = new String[]{"Image", "White", "Black"};
    private static final String [] cMode = new String[]{"Original", "Black", "White", "none"};
    private static final String [] oMode = new String[]{"Auto", "Composite", "Color"}; 
    private static final Color BLACK = new Color(0,0,0);
    private static final Color WHITE = new Color(255,255,255);
     
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return DOES_8G+DOES_16+DOES_32+DOES_RGB;
    }

    @Override
    public void run(ImageProcessor ip) {
        resolutionFactor = (int) Prefs.get("MicrobeJ.flattenRoi.resolution", 4);
        thickness = (int) Prefs.get("MicrobeJ.flattenRoi.thickness", 1);
        background = (int) Prefs.get("MicrobeJ.flattenRoi.background", 0);
        color = (int) Prefs.get("MicrobeJ.flattenRoi.color", 0);
        composite = (int) Prefs.get("MicrobeJ.flattenRoi.composite", 0);
        if (!getUserParameters())
            return;
        Prefs.set("MicrobeJ.flattenRoi.resolution", resolutionFactor);
        Prefs.set("MicrobeJ.flattenRoi.thickness", thickness);
        Prefs.set("MicrobeJ.flattenRoi.background", background);
        Prefs.set("MicrobeJ.flattenRoi.color", color);
        Prefs.set("MicrobeJ.flattenRoi.composite", composite);
        // The cast is reached only after isComposite succeeds, because && short-circuits. Output
        // Composite forces true, and Auto gives true only when the display mode is COMPOSITE.
        boolean stack = imp.isComposite() && (composite == 1 || (composite == 0 && ((CompositeImage) imp).getMode() == IJ.COMPOSITE));
        for (ImagePlus fimp : ImPlus.getFlattenImage(imp, resolutionFactor, thickness, background, color, stack)) {
            if (fimp != null)
                fimp.show();
        }
    }
    
    private boolean getUserParameters() {
        GenericDialog gd = new GenericDialog("Flatten Roi");
        gd.addNumericField("Resolution: ", resolutionFactor, 0);
        gd.addNumericField("Thickness: ", thickness, 0);
        gd.addChoice("Background:", bMode, bMode[background]);
        gd.addChoice("Colors:", cMode, cMode[color]);
        if (imp.isComposite())
            gd.addChoice("Output:", oMode, oMode[composite]);
        gd.showDialog();
        if (gd.wasCanceled())
            return false;
        // The cast truncates, so 2.7 becomes 2.
        resolutionFactor =(int) gd.getNextNumber();
        thickness =(int) gd.getNextNumber();
        background = gd.getNextChoiceIndex();
        color = gd.getNextChoiceIndex();
        if (imp.isComposite())
            composite = gd.getNextChoiceIndex();
        return true;
    }
    
}
