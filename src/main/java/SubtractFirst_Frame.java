/*
 * Subtracts the first slice from every later slice of an 8- or 16-bit stack and shows the
 * differences as a new stack, one slice shorter, titled with a trailing "_".
 */
import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.PlugInFilter;
import ij.process.Blitter;
import ij.process.ImageProcessor;

public class SubtractFirst_Frame implements PlugInFilter {

  ImagePlus imp;

  @Override
  public int setup(String arg, ImagePlus imp) {
    this.imp = imp;
    return DOES_8G + DOES_16 + STACK_REQUIRED;
  }

  @Override
  public void run(ImageProcessor ip) {
    ImageStack is = imp.getImageStack();
    // A single-slice stack produces nothing.
    if (is.getSize() <= 1) {
      return;
    }
    ImageStack nis = new ImageStack(imp.getWidth(), imp.getHeight());
    ImageProcessor ref = is.getProcessor(1);
    // i runs from 1, so slices 2 to n are processed and the reference itself is left out.
    for (int i = 1; i < is.getSize(); i++) {
      ImageProcessor ipr = is.getProcessor(i + 1).duplicate();
      // For 8- and 16-bit data the difference is clamped at zero.
      ipr.copyBits(ref, 0, 0, Blitter.SUBTRACT);
      nis.addSlice(ipr.duplicate());
    }
    new ImagePlus(imp.getTitle() + "_", nis).show();
  }
}
