/*
 * Builds a new stack as long as the input, where each slice is a ZProjector projection of input
 * slices using the chosen statistic. Simple repeats one whole-stack projection on every slice.
 * Progressive projects slices 1 through the current one. Moving window projects a trailing run
 * that ends at the current slice. run first calls getUserParameters, which fills the fields run
 * then reads. For a hyperstack, run returns without output.
 */
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.GenericDialog;
import ij.plugin.ZProjector;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

/**
 *
 * Computes simple, progressive or moving-window projections (average, max, min,
 * sum, standard deviation or median) along the slices of a stack.
 */
public class T_Project implements PlugInFilter
{
	   ImagePlus imp;
	   /**
	    * Dialog index passed straight to ZProjector.setMethod, so METHODS must stay in
	    * ZProjector's method order.
	    */
	   int method;
	   int mode;
	   int size;

		public final static String[] METHODS = {"Average Intensity", "Max Intensity","Min Intensity", "Sum Slices", "Standard Deviation", "Median"};
		public final static String[] MODES = {"Simple", "Progressive","Moving window"};

		public int setup(String arg, ImagePlus imp)
		{
		this.imp = imp;
		return DOES_ALL;
		}

	    
		public void run(ImageProcessor ip) 
		{
			if (!getUserParameters())
				return;
			
		    boolean isHyperstack = imp.isHyperStack();
		    if (!isHyperstack){
				int nSlices = imp.getStack().getSize();
				ImageProcessor[] result = new ImageProcessor[nSlices];
			    ZProjector zp = new ZProjector(imp);
			    zp.setMethod(method);
			 
			    ImageProcessor ip2;
			   	switch(mode){
			    	case 0: 
						if (!isHyperstack) {
							if (imp.getType() == ImagePlus.COLOR_RGB)
								zp.doRGBProjection();
							else
								zp.doProjection();
						}
						ImagePlus p = zp.getProjection();
						ip2=p.getProcessor();
						// The one projection is duplicated so every output slice holds its own
						// copy and the output length matches the input.
						for(int i=0;i<nSlices;i++){
							result[i]=ip2.duplicate();
						}
						p.flush();
			    		break;
			    	case 1: 
			    		zp.setStartSlice(1); 
			    		for(int i=0;i<nSlices;i++){
			    			zp.setStopSlice(i+1);
			    			if (!isHyperstack) {
								if (imp.getType() == ImagePlus.COLOR_RGB)
								zp.doRGBProjection();
								else
								zp.doProjection();
							}
			    			result[i]=zp.getProjection().getProcessor().duplicate();
			    		}
			    		break;
			    	case 2: 
			    		for(int i=0;i<nSlices;i++){
			    			// With Size 2, output slice 4 (i = 3) projects slices 2 to 4. While i
			    			// - size is negative the window starts at slice 1, so output slice 2
			    			// (i = 1) projects slices 1 and 2.
			    			zp.setStartSlice(i-size>=0? i-size+1:1);
			    			zp.setStopSlice(i+1);
			    			if (!isHyperstack) {
								if (imp.getType() == ImagePlus.COLOR_RGB)
								zp.doRGBProjection();
								else
								zp.doProjection();
							}
			    			result[i]=zp.getProjection().getProcessor().duplicate();
			    		}
			    		break;
			    }	
			    
				String title=imp.getTitle()+"_p";
				ImageStack stack_out = new ImageStack(imp.getWidth(), imp.getHeight());
				for(int i = 0; i< nSlices;i++)
					stack_out.addSlice(result[i]);
			    // createImagePlus carries over the input's attributes, such as calibration, to the
			    // result.
			    ImagePlus outimp = imp.createImagePlus();
			    outimp.setStack(title, stack_out);
			    outimp.show();
		    }
		}
		   
	
	
		private boolean getUserParameters() 
		{
			GenericDialog gd = new GenericDialog("Time Projection");
			gd.addChoice("Type", METHODS,METHODS[method]);
			gd.addChoice("Mode", MODES,MODES[mode]);
			// Size starts at 2 on every run and is truncated to an int when read.
			gd.addNumericField("Size:", 2, 0);
			gd.showDialog();
			if (gd.wasCanceled())
				return false;
			method= gd.getNextChoiceIndex();
			mode= gd.getNextChoiceIndex();
			size = (int)gd.getNextNumber();
			return true;
		}
		

}
