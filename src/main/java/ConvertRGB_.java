import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class ConvertRGB_ implements PlugInFilter {

    ImagePlus imp;
    public static final String[] METHODS = new String[]{"*none*", "Simple Ratio", "Exponential Fit"};

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        // ImageJ refuses non-RGB images before run is called.
        return DOES_RGB;
    }

    public void run(ImageProcessor ip) {
    }
}
