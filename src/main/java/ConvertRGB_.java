import ij.ImagePlus;
import ij.plugin.CompositeConverter;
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

    /**
     * Converts the RGB image into a composite image with one channel each for red, green and blue.
     */
    public void run(ImageProcessor ip) {
        ImagePlus composite = CompositeConverter.makeComposite(imp);
        composite.setTitle(imp.getTitle()+"_c");
        composite.show();
    }
}
