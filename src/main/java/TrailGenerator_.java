/*
 * Turns a time-lapse stack into one per-pixel map for each frame, where a pixel counts as occupied
 * when its value is above 0. In transit mode a pixel holds how many times it has switched from 0
 * to occupied so far. In occupation mode it holds the occupied frames so far divided by the total
 * frame count. Each map can be median filtered, and the result opens under the input title with
 * the mode name added.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 *   Summarizes all frames of a time-lapse Image
 *   Can generate an Occupation or Transit time-map
 */
public class TrailGenerator_ implements PlugInFilter {

	ImagePlus imp;
	
	private static final String[] modes={
		"transit",
		"occupation"
	};
	
	public int setup(String arg, ImagePlus imp) {
		this.imp = imp;
		return DOES_8G+DOES_16+DOES_32+STACK_REQUIRED;
	}
	
	public void run(ImageProcessor ip) {
				
		int width = imp.getWidth();
		int height = imp.getHeight();
		String filename = imp.getTitle();
		
		ImageStack stack = imp.getImageStack();
		
		int mode= (int) Prefs.get("MicrobeJ.trailGenerator.mode", 0);
		int filter= (int) Prefs.get("MicrobeJ.trailGenerator.filter", 5);
		
		GenericDialog gd = new GenericDialog("Trail Generator");
		gd.addChoice("Mode:", modes, modes[mode]);
		gd.addNumericField("Median Filter:", filter, 0);
		gd.showDialog();
		if (gd.wasCanceled())
			return;
		mode=gd.getNextChoiceIndex();
		filter = (int)gd.getNextNumber();
		Prefs.set("MicrobeJ.trailGenerator.mode", mode);
		Prefs.set("MicrobeJ.trailGenerator.filter", filter);
		
		int size = stack.getSize();
		float count[][] = new float[size][width*height];
		byte value[][] = new byte[size][width*height];
		
		for(int x=0;x<width;x++){
			IJ.showStatus("Analyzing frames ");
			for(int y=0;y<height;y++){
				int g = 0;
				float c = 0;
				for(int t=0;t<size;t++){
					// Frame 0 has no predecessor, so a pixel occupied there counts as one entry.
					// For values 0, 5, 5, 0 over four frames, transit gives 0, 1, 1, 1 and
					// occupation gives 0, 0.25, 0.5, 0.5.
					double t_1 = t > 0 ? stack.getVoxel(x, y, t-1) : 0;
					if(stack.getVoxel(x, y, t) > 0){
						if(t_1 == 0)g++;
						c++;
					}
					count[t][x+y*width] = c / size;
					// The transit count is stored as a byte, so more than 255 entries wraps
					// around.
					value[t][x+y*width] = (byte) g;
				}
			}
			IJ.showStatus("Analyzing frames " + 100d*x/width+"%");
			IJ.showProgress((double)x/width);
		}
		
		RankFilters rf = new RankFilters();

		ImageStack stack_out = new ImageStack(width, height);
		for(int t = 0; t < size;t++){
			ImageProcessor ip_out;
			switch(mode){
				case 1: ip_out = new FloatProcessor(width, height, count[t]);
						break;
				default:
				case 0: ip_out = new ByteProcessor(width, height, value[t]);
			}
			// filter is the median radius; a value of 0 or less skips filtering.
			if (filter > 0){
				IJ.showStatus("Filtering frame " + t+"/"+size);
				rf.rank(ip_out, filter, RankFilters.MEDIAN);
			}
			stack_out.addSlice(ip_out);
			
			IJ.showProgress((double)t/size);
		}
		
		IJ.showStatus("Done");
		int dot = filename.lastIndexOf(".");
		if (dot < 0) dot = filename.length();
		 // cells.tif becomes cells_transit.tif, and a title without a dot gets the suffix at the
		 // end.
		 filename=filename.substring(0, dot)+"_"+modes[mode]+filename.substring(dot);
		ImagePlus im = new ImagePlus(filename, stack_out);
		im.show();
	}	

}
