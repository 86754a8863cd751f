/*
 * Converts each image in a chosen folder and saves it under the same name in a second folder. run
 * asks for the source folder, then shows the options dialog, then asks for the destination, and
 * passes the static settings to convert. For each file, convert optionally crops to a rectangle,
 * rescales, flattens to RGB and sets a 300 dpi calibration, then saves in the chosen format. The
 * static fields hold the last choices and are reloaded from preferences each time the dialog
 * opens.
 */
import com.quatetec.resultJ.Im;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.RJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.plugin.Duplicator;
import ij.plugin.PlugIn;

import java.io.File;

public class BatchConverter_ implements PlugIn {

    private static final String[] formats = { "TIFF", "JPEG", "GIF",
        "PNG", "PGM", "BMP", "FITS", "Text Image", "ZIP", "Raw"};
    private static String format = "TIFF";

    private static final String[] methods = { "none", "bilinear", "bicubic"};
    private static String method = "bicubic";

    private static final String[] outputs = { "raw", "rgb"};
    private static String output = "raw";

    private static boolean scaleHD = false;
    private static double scaleFactor = 1.0;
    /**
     * Crop rectangle parsed from the dialog, or null for no crop; it is reset every time the
     * dialog is accepted.
     */
    private static Roi roi = null;

    public void run(String arg) {
        String dir1 = IJ.getDirectory("Select source folder...");
        if (dir1==null)return;

        if(!showDialog())return;

        String dir2 = IJ.getDirectory("Select destination folder...");
        if (dir2==null)return;

        convert(dir1, dir2, format, method, roi, scaleFactor, output, scaleHD);
    }

    boolean showDialog() {

        method = Prefs.get("MicrobeJ.BatchConverter.method", method);
        format = Prefs.get("MicrobeJ.BatchConverter.format", format);
        output = Prefs.get("MicrobeJ.BatchConverter.output", output);
        scaleFactor = Prefs.get("MicrobeJ.BatchConverter.scaleFactor", scaleFactor);
        scaleHD = Prefs.get("MicrobeJ.BatchConverter.scaleHD", scaleHD);

        GenericDialog dlg = new GenericDialog("Batch Converter");
        // The field always starts as 0,0,0,0 and is not stored in preferences, so each run
        // defaults to no crop.
        dlg.addStringField("Roi:", "0,0,0,0");
        dlg.addNumericField("Scale Factor:", scaleFactor, 1);
        dlg.addChoice("Method: ", methods, method);
        dlg.addChoice("Format: ", formats, format);
        dlg.addChoice("Output: ", outputs, output);
        dlg.addCheckbox("300dpi", scaleHD);
        dlg.showDialog();
        if (dlg.wasCanceled()) {
            return false;
        }
        String roiString = dlg.getNextString();
        scaleFactor = dlg.getNextNumber();
        method = dlg.getNextChoice();
        format = dlg.getNextChoice();
        output = dlg.getNextChoice();
        scaleHD = dlg.getNextBoolean();

        Prefs.set("MicrobeJ.BatchConverter.method", method);
        Prefs.set("MicrobeJ.BatchConverter.format", format);
        Prefs.set("MicrobeJ.BatchConverter.output", output);
        Prefs.set("MicrobeJ.BatchConverter.scaleFactor", scaleFactor);
        Prefs.set("MicrobeJ.BatchConverter.scaleHD", scaleHD);

        // Only a comma list of exactly four integers sets the crop; non-integer parts throw
        // NumberFormatException. Anything else, such as 0,0,0,0, means no crop.
        roi = null;
        if(roiString.length()>0){
            String[] roiVals  = roiString.split(",");
            if(roiVals.length==4){
                int x = Integer.parseInt(roiVals[0]);
                int y = Integer.parseInt(roiVals[1]);
                int w = Integer.parseInt(roiVals[2]);
                int h = Integer.parseInt(roiVals[3]);

                // For example, 10,20,100,50 crops a 100 by 50 region whose top left corner is at
                // 10,20; a width or height of zero or less leaves no crop.
                if(w>0 && h>0){
                    roi = new Roi(x,y,w,h);
                }
            }
        }

        return true;
    }

    public void convert(String dir1, String dir2, String format, String method, Roi roi, double scaleFactor, String output, boolean hd) {
        IJ.log("\\Clear");
        IJ.log("dir1: " + dir1);
        IJ.log("dir2: " + dir2);
        String[] list = new File(dir1).list();

        // The listing is null when dir1 is not a readable folder, and then nothing is converted.
        if (list==null) return;

        // Interpolation code handed to ImPlus.resize: 2 for bicubic, 1 for bilinear and 0 for
        // anything else.
        int method2;
        if ("bicubic".equals(method)) {
            method2 = 2;
        } else if ("bilinear".equals(method)) {
            method2 = 1;
        } else {
            method2 = 0;
        }

        // 300 dpi
        Calibration cal = Im.getCalibration(0.003333333, "inches");


        for (int i=0; i<list.length; i++) {
            IJ.showProgress(i, list.length);
            IJ.log((i+1)+": "+list[i]+"  "+WindowManager.getImageCount());
            IJ.showStatus(i+"/"+list.length);
            // Subfolders and names starting with a dot are skipped; IJ.getDirectory returns a path
            // that ends with a separator, so plain concatenation forms the file path.
            if (new File(dir1+list[i]).isDirectory() || list[i].startsWith(".")) {
                continue;
            }

            ImagePlus img = IJ.openImage(dir1 + list[i]);

            if (img != null) {

                ImagePlus imgCrop;
                if(roi!=null){
                    img.setRoi(roi);
                    // With a rectangular ROI set, duplicating copies only the area inside it.
                    imgCrop = (new Duplicator()).run(img);
                }else{
                    imgCrop = img;
                }
                ImagePlus imgSc;
                // A factor of 1 skips resizing; a factor of 0.5 halves the width and height using
                // the chosen interpolation.
                if(scaleFactor!=1){
                    imgSc = ImPlus.resize(imgCrop, scaleFactor, scaleFactor, method2);
                }else{
                    imgSc = imgCrop;
                }
                ImagePlus imgFlat;
                if ("rgb".equals(output)){
                    ImagePlus[] imgs = ImPlus.getFlattenImage(imgSc, 1, 1, 0, 0, true);
                    // Falls back to the scaled image when flattening returns no images.
                    imgFlat = imgs.length > 0?imgs[0]:imgSc;
                }else{
                    imgFlat = imgSc;
                }
                if(hd){
                    imgFlat.setCalibration(cal);
                }

                // Makes imgFlat the image that IJ.saveAs acts on, without showing it in a window.
                WindowManager.setTempCurrentImage(imgFlat);
                IJ.saveAs(format, dir2 + list[i]);
                img.close();
                imgSc.close();
                imgFlat.close();
                // The images are closed and memory is cleared after each file, before the next one
                // is opened.
                RJ.clearMemory();
            }
        }
        IJ.showProgress(1.0);
        IJ.showStatus("");
    }

    /**
     * Returns the image that was passed in, unchanged.
     */
    public ImagePlus process(ImagePlus imp) {
        double scaleFactor = 0.5;
        int w = imp.getWidth();
        int h = imp.getHeight();

        ImagePlus impRGB = imp;
        return impRGB;
    }
}
