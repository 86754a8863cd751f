/*
 * Cuts matching tile pairs from a source and a target image and shows them as two new stacks. The
 * two open images must have equal size and slice count. Dialog choices are stored as preferences
 * and preloaded on the next run. With the ROI manager option, each manager ROI whose position is 0
 * or the current slice is cropped from both images on that slice. Otherwise random tiles of the
 * given size are tried on each slice and kept only when the target crop reaches 255.
 */
import com.quatetec.resultJ.Geometry;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 *   Generates Image / Mask tile pairs from a source and a target image:
 *   either random tiles of a specified size that contain mask pixels,
 *   or tiles defined by the ROIs of the RoiManager.
 */
public class Tile_Generator implements PlugIn {

	public void run(String arg) {
				
		GenericDialog gd = new GenericDialog("Tiles Generator");
		gd.addNumericField("count/frame", (int) Prefs.get("MicrobeJ.TileGenerator.count", 10), 0);
		gd.addNumericField("width", (int) Prefs.get("MicrobeJ.TileGenerator.width", 256), 0);
		gd.addNumericField("height", (int) Prefs.get("MicrobeJ.TileGenerator.height", 256), 0);
		gd.addCheckbox("Roi manager", Prefs.get("MicrobeJ.TileGenerator.Roimanager", false));
		ArrayList<String> l_ip = new ArrayList<String>();
		// Lists every open image by title so either choice can pick any open window.
		int[] wList = WindowManager.getIDList();
		for (int i = 0; i < wList.length; ++i) {
			ImagePlus ip = WindowManager.getImage(wList[i]);
			l_ip.add(ip.getTitle());
		}
		String[] ip_list = l_ip.toArray(new String[0]);
		
		String v = Prefs.get("MicrobeJ.TileGenerator.source", "");
		// Without a stored choice, the source defaults to the first open image and the target to
		// the second.
		if(v.isEmpty()) v = ip_list.length > 0 ? ip_list[0] : "";
		gd.addChoice("Source", ip_list, v);
		
		v = Prefs.get("MicrobeJ.TileGenerator.target", "");
		if(v.isEmpty()) v = ip_list.length > 1 ? ip_list[1] : "";
		gd.addChoice("Target", ip_list, v);
			
		gd.showDialog();
		if (gd.wasCanceled())
			return;
		int count = (int) gd.getNextNumber();
		int width = (int) gd.getNextNumber();
		int height= (int) gd.getNextNumber();
		boolean useRoiManager = gd.getNextBoolean();
		String Source= gd.getNextChoice();
		String Target= gd.getNextChoice();
		
		Prefs.set("MicrobeJ.TileGenerator.count", count);
		Prefs.set("MicrobeJ.TileGenerator.width", width);
		Prefs.set("MicrobeJ.TileGenerator.height", height);
		Prefs.set("MicrobeJ.TileGenerator.source", Source);
		Prefs.set("MicrobeJ.TileGenerator.target", Target);
		Prefs.set("MicrobeJ.TileGenerator.Roimanager", useRoiManager);
	
		ImagePlus w_source = WindowManager.getImage(Source);
		ImagePlus w_target = WindowManager.getImage(Target);
		
		// Both images must share width, height and slice count so one crop rectangle maps to the
		// same pixels in each.
		if(w_source.getWidth() != w_target.getWidth() || w_source.getHeight() != w_target.getHeight()){
			IJ.error("Source & Target Image dimension must be equal");
			return;
		}
		
		int w = w_source.getWidth();
		int h = w_source.getHeight();
		
		ImageStack stack_s = w_source.getStack();
		ImageStack stack_t = w_target.getStack();
		
		int n = stack_s.getSize();
		if(n != stack_t.getSize()){
			IJ.error("Source & Target stack size must be equal");
			return;
		}
		
		ImageStack stack_si = null;
		ImageStack stack_ti = null;
		
		if(useRoiManager){
			RoiManager manager = RoiManager.getInstance();

			if (manager != null){
				// The output stacks take the largest ROI bounding width and height found over all
				// ROIs.
				int mw=0,mh=0;
				for(Roi r : manager.getRoisAsArray()){
					if(r!=null){
						Rectangle b=r.getBounds();
						if(b.width>mw)mw=b.width;
						if(b.height>mh)mh=b.height;
					}
				}
				
				
				stack_si = new ImageStack(mw, mh);
				stack_ti = new ImageStack(mw, mh);
				// Tile numbering runs across all slices, so labels are unique within each output
				// stack.
				int i = 1;
				for(int s = 1; s <= n; ++s){
					ImageProcessor ips= stack_s.getProcessor(s);
					ImageProcessor ipt= stack_t.getProcessor(s);
					for(Roi roi : manager.getRoisAsArray()) 
					{
						int pos=roi.getPosition();
						// Position 0 means the ROI applies to every slice; otherwise it is used
						// only on the slice it is bound to.
						if(pos==0||pos==s)
						{
							ips.setRoi(roi);
							ImageProcessor cip=ips.crop();
							
							ipt.setRoi(roi);
							ImageProcessor cipt=ipt.crop();
							stack_si.addSlice(i+"_img", cip);
							stack_ti.addSlice(i+"_masks", cipt);
							i++;
						}
					}
				}
			}
		} 
		else 
		{	
			 stack_si = new ImageStack(width,height);
			 stack_ti = new ImageStack(width,height);
			 // Up to twice count random positions are tried per slice. With count 10 that is 20
			 // attempts, keeping at most 10 tiles.
			 int iter = count*2;
			 
			 for(int s = 1; s <= n; ++s)
			 {
				ImageProcessor ips= stack_s.getProcessor(s);
				ImageProcessor ipt= stack_t.getProcessor(s);
				
				int i = 0;
				for(int k = 0; k < iter; ++k){
					// Top-left corners fall in [0, w - width) and [0, h - height) when the tile
					// fits inside the image.
					int x = (int) (Math.random() * (w-width));
					int y = (int) (Math.random() * (h-height));
					ips.setRoi(x,y,width,height);
					ipt.setRoi(x,y,width,height);

					ImageProcessor cip=ips.crop();
					ImageProcessor cipt=ipt.crop();
					// A tile is kept only when Geometry.max over the target crop's pixel values is
					// at least 255.
					if(Geometry.max(cipt.getFloatArray()) >=255){
						// In this mode, labels restart at 1 on each slice.
						stack_si.addSlice(i+1+"_img", cip);
						stack_ti.addSlice(i+1+"_masks", cipt);
						++i;
					}
					if(i>=count) 
						break;
				}
			}
		}
		// Stays null when the ROI manager option is chosen but no manager is open, and stays
		// empty when no tile was kept.
		if (stack_si != null && stack_si.getSize() > 0)
			new ImagePlus("Source", stack_si).show();
		if (stack_ti != null && stack_ti.getSize() > 0)
			new ImagePlus("Target", stack_ti).show();
	}	
}
