/*
 * Accepts 8, 16 or 32-bit grayscale stacks and passes the whole image, with a first argument of 1,
 * to ImPlus.correctBleach.
 */
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class CorrectBleach_ implements PlugInFilter {
	ImagePlus imp;

	public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return DOES_8G+DOES_16+DOES_32+STACK_REQUIRED;
    }

    public void run(ImageProcessor ip) {
        ImPlus.correctBleach(1, imp);
    }

}
