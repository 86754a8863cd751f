/*
 * Makes a progressive projection where output slice k holds the ZProjector projection of input
 * slices 1 through k, using the statistic picked in the dialog. The result has as many slices as
 * the input, and setup requires a stack.
 */
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.ZProjector;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class T_Project_s implements PlugInFilter {
        ImagePlus imp;
 
 public final static String[] METHODS = {"Average Intensity", "Max Intensity","Min Intensity", "Sum Slices", "Standard Deviation", "Median"};
	 public int setup(String arg, ImagePlus imp) {
 
                this.imp = imp;
                return DOES_ALL + STACK_REQUIRED;
        }

        public void run(ImageProcessor ip) {

                int methode = 0;
                GenericDialog gd = new GenericDialog("Time Projection");
                gd.addChoice("Methode", METHODS,METHODS[methode]);
                gd.showDialog();
                if (gd.wasCanceled())
                return;
                // The choice index is passed as the ZProjector method, so METHODS must follow
                // ZProjector's method order.
                methode= gd.getNextChoiceIndex();

                ImageStack stack_in = imp.getStack();
                ImageStack stack_out = new ImageStack(imp.getWidth(), imp.getHeight());
                ZProjector zp = new ZProjector(imp);
                zp.setMethod(methode); // 0 = average, 1 = max, 2 = min
                zp.setStartSlice(1); 
                int nSlices = stack_in.getSize();
                // With Max, output slice 3 is the per-pixel maximum of input slices 1 to 3.
                for(int i=0;i<nSlices;i++){
                        zp.setStopSlice(i+1);
                        zp.doProjection();
                        stack_out.addSlice(zp.getProjection().getProcessor());
                }


                String title=imp.getTitle()+"_p";

                ImagePlus outimp = imp.createImagePlus();

                outimp.setStack(title, stack_out);

                outimp.show();

	}
}
