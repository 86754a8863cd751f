/*
 * Runs the Cellpose thresholder on the image the filter was set up with, which may be 8-, 16- or
 * 32-bit grayscale or RGB.
 */
import com.quatetec.resultJ.CellposeThresholder;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class Cellpose_ implements PlugInFilter {
    ImagePlus imp;
    
    @Override
    public int setup(String s, ImagePlus imp) {
        this.imp = imp;
        return PlugInFilter.DOES_8G + 
            PlugInFilter.DOES_16 + PlugInFilter.DOES_32 + 
            PlugInFilter.DOES_RGB;
    }

    @Override
    public void run(ImageProcessor imageProcessor) {
        // Uses the image stored in setup rather than the single processor passed in.
        CellposeThresholder.threshold(imp, "Cellpose");
    }
}
