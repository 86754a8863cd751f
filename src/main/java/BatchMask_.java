/*
 * Builds a mask image for each image file in a folder and saves it beside the source file as a
 * TIFF. run reads the settings file, folder, suffix and flags from preferences, lets the user edit
 * them and loads the bacteria parameters from the settings file. Files whose base name already
 * ends with the suffix are treated as masks and skipped. Images whose mask already exists are also
 * skipped unless Override is set. getMask computes one mask plane for each slice of each frame and
 * returns them as a single-channel hyperstack.
 */
import com.quatetec.microbeJ.ImMask;
import com.quatetec.microbeJ.Parameter;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.PlugIn;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.File;

public class BatchMask_ implements PlugIn {

    @Override
    public void run(String arg) {

        String settings   = Prefs.get("MicrobeJ.maskBatch.settings", "");
        String dir        = Prefs.get("MicrobeJ.maskBatch.folder", "");
        boolean recursive = Prefs.get("MicrobeJ.maskBatch.recursive", false);
        boolean override  = Prefs.get("MicrobeJ.maskBatch.override", false);

        String suffix =  Prefs.get("MicrobeJ.maskBatch.suffix", "_m");

        GenericDialog dlg = new GenericDialog("Mask Batch");
        dlg.addFileField("Settings:", settings);
        dlg.addDirectoryField("Folder:", dir);
        dlg.addStringField("Suffix:", suffix);
        dlg.addCheckbox("Recursive", recursive);
        dlg.addCheckbox("Override", override);
        dlg.showDialog();

        if (!dlg.wasCanceled()) {
            settings     = dlg.getNextString();
            dir          = dlg.getNextString();
            suffix       = dlg.getNextString();
            recursive    = dlg.getNextBoolean();
            override     = dlg.getNextBoolean();

            Prefs.set("MicrobeJ.maskBatch.settings", settings);
            Prefs.set("MicrobeJ.maskBatch.folder", dir);
            Prefs.set("MicrobeJ.maskBatch.suffix", suffix);
            Prefs.set("MicrobeJ.maskBatch.recursive", recursive);
            Prefs.set("MicrobeJ.maskBatch.override", override);

            // The settings file is read before the folder is checked, and its bacteria section
            // supplies the parameters used for every image.
            Property p = new Property(new File(settings));
            Parameter cp = new Parameter(p.getP("bacteria"));

            File dirFile = new File(dir);

            if(dirFile.exists() && dirFile.isDirectory()) {

                // With Recursive set, image files in subfolders are included too.
                File[] images = ImPlus.getImageFiles(dirFile, recursive);

                for(File imgFile:images){

                    if(!imgFile.exists() || !imgFile.isFile()) {
                        continue;
                    }

                    String name = RJ.removeExtension(imgFile.getName());
                    if(name.endsWith(suffix)) {
                        continue;
                    }

                    RJ.l(">" + name);
                    String maskName = name + suffix;
                    // The mask is written next to its source, so image.png with suffix _m gives
                    // image_m.tif.
                    File maskFile = new File(IJ.addSeparator(imgFile.getParent()) + maskName + ".tif");
                    if(!override && maskFile.exists()){
                        continue;
                    }

                    ImagePlus img = ImPlus.loadImagePlus(imgFile.getPath());
                    ImagePlus mImg = getMask(img, cp);
                    mImg.setTitle(maskName);

                    RJ.l("->" + maskName);

                    IJ.saveAsTiff(mImg, maskFile.getPath());
                }
            }
        }
    }

    public static ImagePlus getMask(ImagePlus img, Parameter cp){

        int f = img.getNFrames();
        int s = img.getNSlices();
        int c = img.getNChannels();

        int w = img.getWidth();
        int h = img.getHeight();

        ImPlus imp = new ImPlus(img);

        // Masks are computed on a single channel, chosen by CHANNEL_INDEX, or channel 0 when that
        // is unset.
        int channelIndexCompute = cp.getI("CHANNEL_INDEX", 0);

        ImageStack imS = new ImageStack(w, h);
        int i = 0;
        // With 2 slices and 3 frames, six planes are produced and i runs from 0 to 5.
        for(int t=0;t<f;t++){
            for(int z=0;z<s;z++){
                // The running index i counts planes in the order they are added to the stack, with
                // t outer and z inner.
                ImMask m = ImMask.getImMask(imp, new ImPosition(channelIndexCompute, i++, z, t), cp, 0, 0);
                ImageProcessor mask = m.getMask();
                if(mask==null)
                    mask=new FloatProcessor(w, h);
                imS.addSlice(mask);
            }
        }
        ImagePlus impM = new ImagePlus("",imS);
        // The plane order here must agree with the t outer, z inner loop above for the dimensions
        // to be right.
        impM.setDimensions(1, s, f);
        return impM;
    }
}
