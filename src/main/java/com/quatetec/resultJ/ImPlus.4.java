package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.plugin.LutLoader;
import ij.plugin.RGBStackMerge;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.ShortProcessor;
import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import loci.formats.ChannelSeparator;
import loci.formats.FormatException;
import loci.plugins.util.ImageProcessorReader;
import loci.plugins.util.LociPrefs;

/**
 * Addresses an image by channel, using the default channel, slice and frame when none is given;
 * negative channel numbers reach the optional mask.
 */
public class ImPlus implements Serializable, OverlayListener {

    /**
     * Number of channels; getRGBStackMerge reads at most seven of them.
     */
    protected int nbChannel = 1;
    /**
     * While set, isBinary reports false for every channel.
     */
    private boolean current;
    protected ImPlus mask;

    protected int defaultChannel = 0;
    protected int defaultFrame = 0;
    protected int defaultSlice = 0;

    /*========================================================================*/
    // Static Method
    /*========================================================================*/
    /**
     * Return an {@link ImagePlus} which merges several {@link ImagePlus} as the
     * channels of a hyperstack.
     * @param title title of the new image.
     * @param pluss array of images, one per channel.
     * @param close specifies if the original ImagePlus will be closed.
     * @param dimension 1 to store the planes as slices, otherwise as frames.
     * @return the merged image.
     */
    public static ImagePlus getHyperStack(String title, ImagePlus[] pluss,
            boolean close, int dimension) {
        int nChannel = 0;
        int nSlice = 0;
        int nWidth = 0;
        int nHeight = 0;
        ImagePlus pExample = null;
        // store the channels' Display Range
        double[][] range = new double[2][pluss.length];
        LUT[] lutArray = new LUT[pluss.length];
        // store the original calibration value
        Calibration calibration = null;
        // collect the display range of each channel
        // and the number of channels
        int type = 0;
        for (int i = 0; i < pluss.length; i++) {
            if (pluss[i] != null) {
                range[0][i] = pluss[i].getDisplayRangeMin();
                range[1][i] = pluss[i].getDisplayRangeMax();
                // nChannel is one past the last non-null entry, so null gaps before it still count
                // as channels and are filled with blank planes. For example, {a, null, b, null}
                // gives 3 channels.
                nChannel = i + 1;
                // A scaled calibration replaces an unscaled one found earlier. Once a scaled one
                // is taken, later images cannot replace it.
                if (calibration == null || !calibration.scaled()) {
                    calibration = pluss[i].getCalibration();
                }
            }
        }
        // find the largest dimensions and the common processor type
        for (int i = 0; i < nChannel; i++) {
            if (pluss[i] != null) {
                int[] dims = Im.getDimension(pluss[i]);
                nSlice = Math.max(nSlice, dims[6]);
                nWidth = Math.max(nWidth, dims[0]);
                nHeight = Math.max(nHeight, dims[1]);
                pExample = pExample != null ? pExample : pluss[i];
                lutArray[i] = getLut(pluss[i]);
                // Types rank 0 byte, 1 short, 2 float, 3 RGB, so the widest type wins; mixing byte
                // and float converts every channel to float.
                type = Math.max(type, getTypeProcessor(pluss[i]));
            }
        }
        // RGB planes are converted to byte
        if (type == 3) {
            // An RGB channel anywhere therefore makes every channel byte, including float or short
            // ones.
            type = 0;
        }
        // create hyperImage stack from pluss
        ImageStack stack = new ImageStack(nWidth, nHeight);
        // Planes are added with the channel varying fastest, which is the order setDimensions
        // expects. A channel that is null or shorter than nSlice is padded with blank planes of
        // the common type, sized to the largest width and height.
        for (int j = 0; j < nSlice; j++) {
            for (int i = 0; i < nChannel; i++) {
                ImageStack s = pluss[i] != null ? pluss[i].getStack() : null;
                if (s != null && j < s.getSize()) {
                    // convertTo returns a duplicated or converted processor, so the sources can be
                    // closed below without affecting the new stack. Closing must stay after this
                    // copy loop.
                    stack.addSlice(s.getSliceLabel(j + 1),
                            convertTo(type, s.getProcessor(j + 1)));
                } else {
                    stack.addSlice("", getEmptyProcessor(type, nWidth, nHeight));
                }
            }
        }
        // close original pluss if instructed
        if (close) {
            for (int i = 0; i < nChannel; i++) {
                if (pluss[i] != null) {
                    pluss[i].close();
                    pluss[i].flush();
                }
            }
        }
        CompositeImage cImp = null;
        // Create the hyperImage
        if (stack.getSize() > 0) {
            ImagePlus nImp = new ImagePlus(title, stack);
            switch (dimension) {
            case 1:
                nImp.setDimensions(nChannel, nSlice, 1);
                break;
            default:
                nImp.setDimensions(nChannel, 1, nSlice);
                break;
            }
            cImp = new CompositeImage(nImp, CompositeImage.COLOR);
            // set the display range of each channel
            for (int i = 0; i < nChannel; i++) {
                cImp.setC(i + 1);
                cImp.setDisplayRange(range[0][i], range[1][i]);
            }
            cImp.setLuts(lutArray);
            cImp.setC(1);
            if (calibration != null) {
                cImp.setCalibration(calibration);
            }
        } else {
            // If the stack is empty (every input null or without planes), the error is reported
            // and null is returned.
            RJ.showError("Stack Empty");
        }
        return cImp;
    }

    /**
     * Return an array containing the Display Range Min and Display Range Max
     * values of each channel.
     * @param imp input image.
     * @return array of ranges containing the display range.
     */
    public static Range[] getChannelDisplayRange(ImagePlus imp) {
        int nChannel = imp.getNChannels();
        Range[] range = new Range[nChannel];
        int currentSlice = imp.getCurrentSlice();
        for (int i = 0; i < nChannel; i++) {
            // Each range is read at slice 1, frame 1 of its channel, which moves the stack
            // position; the original position is restored after the loop.
            imp.setPositionWithoutUpdate(i + 1, 1, 1);
            range[i] = new Range(imp.getDisplayRangeMin(),
                    imp.getDisplayRangeMax());
        }
        imp.setPosition(currentSlice);
        return range;
    }

    /**
     * Set the Display Range Min and Display Range Max values to each channel of
     * input image.
     * @param imp input image.
     * @param range array containing the display range to apply.
     */
    public static void setChannelDisplayRange(ImagePlus imp, Range[] range) {
        int nChannel = imp.getNChannels();
        int currentSlice = imp.getCurrentSlice();
        for (int i = 0; i < nChannel; i++) {
            // Channels beyond the length of range keep their current display range, and extra
            // entries in range are ignored.
            if (i < range.length) {
                imp.setPositionWithoutUpdate(i + 1, 1, 1);
                imp.setDisplayRange(range[i].min, range[i].max);
            }
        }
        imp.setPosition(currentSlice);
    }

    /**
     * Return an array of {@link LUT} corresponding to the LUT of all the
     * channel of the current ImPlus.
     * @return the array of luts.
     */
    public LUT[] getLuts() {
        Im im = getIm();
        return im != null ? im.getLuts() : null;
    }

    /**
     * Return an array of {@link LUT} for each channel.
     * @param imp input image.
     * @return array of LUT. It returns null if the input is null.
     */
    public static LUT[] getLuts(ImagePlus imp) {
        if (imp != null) {
            if (imp.isComposite()) {
                CompositeImage cImp = (CompositeImage) imp;
                LUT[] luts = cImp.getLuts();
                Color channelColor = cImp.getChannelColor();
                // When the composite's channel color is black, each LUT is replaced with a white
                // ramp that keeps the original min and max.
                if (Color.BLACK.equals(channelColor)) {
                    for (int i = 0; i < luts.length; i++) {
                        LUT temp = LUT.createLutFromColor(Color.WHITE);
                        temp.min = luts[i].min;
                        temp.max = luts[i].max;
                        luts[i] = temp;
                    }
                }
                return luts;
            } else {
                return imp.getLuts();
            }
        }
        return null;
    }

    /**
     * Return the {@link LUT} of the processor.
     * @param imp input image.
     * @return LUT of the input image processor. It returns null if the input is
     * null.
     */
    public static LUT getLut(ImagePlus imp) {
        if (imp != null) {
            return getLut(imp.getProcessor());
        }
        return null;
    }

    /**
     * Return the {@link LUT} of the processor.
     * @param ip input processor.
     * @return LUT of the input processor. It returns null if the input is null.
     */
    public static LUT getLut(ImageProcessor ip) {
        if (ip != null) {
            ColorModel cm = ip.getColorModel();
            // Processors without an indexed color model, such as RGB ones, get a white ramp
            // carrying the processor's min and max, so every channel has a LUT.
            if (!(cm instanceof IndexColorModel)) {
                LUT lut = LUT.createLutFromColor(Color.WHITE);
                lut.min = ip.getMin();
                lut.max = ip.getMax();
                return lut;
            } else {
                return new LUT((IndexColorModel) cm, ip.getMin(), ip.getMax());
            }
        }
        return null;
    }

    /**
     * Create an empty {@link ImageProcessor} of the specified {@link ImagePlus}
     * @param imp input image.
     * @return image processor.
     */
    public static ImageProcessor getEmptyProcessor(ImagePlus imp) {
        return imp != null
                ? getEmptyProcessor(getTypeProcessor(imp), imp.getWidth(),
                        imp.getHeight())
                : null;
    }

    /**
     * Create an empty {@link ImageProcessor} of the specified type and
     * dimensions.
     * @param type processor type (0 byte, 1 short, 2 float, 3 RGB).
     * @param width width of the processor.
     * @param height height of the processor.
     * @return image processor.
     */
    public static ImageProcessor getEmptyProcessor(int type, int width,
            int height) {
        switch (type) {
        case 0:
            return new ByteProcessor(width, height);
        case 1:
            return new ShortProcessor(width, height);
        case 2:
            return new FloatProcessor(width, height);
        case 3:
            return new ColorProcessor(width, height);
        default:
            // Unknown type codes fall back to a short processor, matching the default of
            // getTypeProcessor.
            return new ShortProcessor(width, height);
        }
    }

    /**
     * Return the type of an image processor which define his encoding.
     * @param imp input image.
     * @return type of the image: 0 byte, 1 short (also for a null image), 2
     * float, 3 RGB.
     */
    public static int getTypeProcessor(ImagePlus imp) {
        return getTypeProcessor(imp != null ? imp.getProcessor() : null);
    }

    /**
     * Return the type of an image processor which define his encoding.
     * @param ip input processor.
     * @return type of the image processor: 0 byte, 1 short (also for a null
     * processor), 2 float, 3 RGB.
     */
    public static int getTypeProcessor(ImageProcessor ip) {
        if (ip instanceof ByteProcessor) {
            return 0;
        } else if (ip instanceof FloatProcessor) {
            return 2;
        } else if (ip instanceof ColorProcessor) {
            return 3;
        } else {
            // ShortProcessor and a null processor both map to 1.
            return 1;
        }
    }

    /**
     * Convert the {@link ImageProcessor} to a given type.
     * @param type encoding of the image to convert.
     * @param processor image processor.
     * @return converted processor.
     */
    public static ImageProcessor convertTo(int type, ImageProcessor processor) {
        if (processor != null) {
            switch (type) {
            case 0:
                // A processor that already has the target type is duplicated, so the caller always
                // receives a processor it can change without touching the source.
                return processor instanceof ByteProcessor ? processor.duplicate()
                        : processor.convertToByteProcessor();
            case 1:
                return processor instanceof ShortProcessor ? processor.duplicate()
                        : processor.convertToShortProcessor();
            case 2:
                return processor instanceof FloatProcessor ? processor.duplicate()
                        : processor.convertToFloatProcessor();
            case 3:
                return processor instanceof ColorProcessor ? processor.duplicate()
                        : processor.convertToColorProcessor();
            default:
                // Unknown type codes keep the processor's own type.
                return processor.duplicate();
            }
        }
        return null;
    }

    /*========================================================================*/
    // Get Properties
    /*========================================================================*/
    /**
     * Return true if the image is in RGB encoding. Return false if the image is
     * a composite image.
     * @return the test value.
     * @see ImagePlus#getType
     */
    public boolean isRGB() {
        ImagePlus c1 = getImagePlus();
        // A composite image does not have type COLOR_RGB, so this returns false for it; a null
        // image also gives false.
        return c1 != null ? c1.getType() == ImagePlus.COLOR_RGB : false;
    }

    /**
     * Return true if the image is in RGB encoding. Return false if the image is
     * a composite image.
     * @param imp input image.
     * @return the test value.
     */
    public static boolean isRGB(ImagePlus imp) {
        return (imp != null && imp.getType() == ImagePlus.COLOR_RGB);
    }

    /**
     * Return true if the current channel image is containing only 0 and 255
     * values.
     * @return the test value.
     */
    public boolean isBinary() {
        return isBinary(defaultChannel);
    }

    /**
     * Return true if the specified channel image is containing only 0 and 255
     * values.
     * @param channel image number (first channel if zero).
     * @return the test value.
     */
    public boolean isBinary(int channel) {
        // Returns false while current is set or when the channel is inactive. Otherwise the plane
        // is read at the default slice and frame.
        if (!current && isChannelActive(channel)) {
            ImageProcessor ip = getProcessor(channel, defaultSlice, defaultFrame);
            return ip != null ? ImProcessor.isBinary(ip) : false;
        }
        return false;
    }

    /**
     * Return true if the current channel image is containing only 0 and 255
     * values.
     * @param imp input image.
     * @return the test value.
     */
    public static boolean isBinary(ImagePlus imp) {
        return ImProcessor.isBinary(imp.getProcessor());
    }

    /*========================================================================*/
    // ROI Method (proxy from Im)
    /*========================================================================*/
    /**
     * Return the ROI of the default channel.
     * @return the ROI (or null if it doesn't exist).
     * @see #getRoi
     */
    public Roi getRoi() {
        return getRoi(defaultChannel);
    }

    /**
     * Return the ROI of the corresponding channel, or the ROI of the mask if
     * the channel is negative.
     * @param channel corresponding to the image number.
     * @return the ROI (or null if it doesn't exist)
     */
    public Roi getRoi(int channel) {
        // A negative channel selects the mask's ROI rather than a channel of this image.
        if (channel >= 0) {
            Im im = getIm(channel);
            return im != null ? im.getRoi() : null;
        } else {
            return mask != null ? mask.getRoi() : null;
        }
    }

    /**
     * Set a {@link Roi} to the default channel.
     * @param roi ROI to set.
     */
    public void setRoi(Roi roi) {
        setRoi(defaultChannel, roi);
    }

    /**
     * Set a {@link Roi} to the specified channel.
     * @param channel corresponding to the image number.
     * @param roi ROI to set.
     */
    public void setRoi(int channel, Roi roi) {
        Im im = getIm(channel);
        if (im != null) {
            im.setRoi(roi);

        }
    }

    /**
     * Return the current opened Image wrapped in an ImPlus.
     * @return current image as {@link ImPlus}.
     */
    public static ImPlus getCurrentImPlus() {
        return new ImPlus(getCurrentImagePlus());
    }

    /**
     * Return the current opened Image. <br>If no Image is currently opened
     * return null.
     * @return current {@link ImagePlus}.
     */
    public static ImagePlus getCurrentImagePlus() {
        return WindowManager.getCurrentImage();
    }

    /**
     * Return an array of current opened Images.
     * @return array of current opened {@link ImagePlus}.
     */
    public static ImagePlus[] getOpenedImagePlus() {
        int[] ids = WindowManager.getIDList();
        ArrayList<ImagePlus> plusArray = new ArrayList<ImagePlus>();
        if (ids != null) {
            for (int id : ids) {
                ImagePlus i = WindowManager.getImage(id);
                if (i != null) {
                    plusArray.add(i);
                }
            }
        }
        return plusArray.toArray(new ImagePlus[0]);
    }

    /**
     * Return an {@link ImagePlus} of merged channel.
     * @return merged channel image.
     */
    public ImagePlus getRGBStackMerge() {
        ImagePlus[] p = new ImagePlus[7];
        // Channel i goes to merge slot order[i]. In RGBStackMerge slot 0 is red, 1 green, 2 blue,
        // 3 gray, 4 cyan, 5 magenta and 6 yellow, so channel 0 shows gray, 1 green, 2 red and 3
        // blue. Channels past the seventh are dropped.
        int[] order = new int[] { 3, 1, 0, 2, 5, 6, 4 };
        for (int i = 0; i < Math.min(nbChannel, 7); i++) {
            p[order[i]] = getImagePlus(i);
            if (p[order[i]] != null) {
                p[order[i]].setDisplayRange(0.0, 0.0);
            }
        }
        return new RGBStackMerge().mergeHyperstacks(p, true);
    }

    /**
     * Get the list of lut name.
     * @return an array of String of the lut name.
     */
    public static String[] getLutTitle() {
        return new String[] { "*none*", "fire", "grays", "16_Colors",
                "spectrum", "3-3-2 RGB", "red", "green", "blue", "cyan",
                "magenta", "yellow", "redgreen", "invert" };
    }

    /**
     * Set the LUT to all the channel of the current ImPlus.
     * @param lutName specified lut.
     */
    public void setLut(String lutName) {
        setLut(getImagePlus(true), lutName);
    }

    /**
     * Set the LUT to all the channel of the the image.
     * @param imp input image.
     * @param lutName specified lut.
     */
    public static void setLut(ImagePlus imp, String lutName) {
        // A null or empty name, or "*none*", leaves the LUT unchanged.
        if (imp != null && lutName != null && lutName.length() > 0
                && !lutName.equals("*none*")) {
            // LutLoader works on the current image, so imp is made the temporary current image
            // first.
            WindowManager.setTempCurrentImage(imp);
            new LutLoader().run(lutName);
        }
    }

    /*========================================================================*/
    // Static Open Method
    /*========================================================================*/
    /**
     * Open Image(s) from the specified folder path. This open only Image of the
     * specified folder. It does not search in sub-folder.
     * @param directory folder to scan.
     * @param filter filter to use to keep only specific image name.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(String directory, StringFilter filter) {
        return getImages(directory, filter, Integer.MAX_VALUE);
    }

    /**
     * Open Image(s) from the specified directory path. This open only Image of
     * the specified folder. It does not search in sub-folder.
     * @param directory folder to scan.
     * @param filter to use to keep only specific image name.
     * @param maxDim specify the maximum dimension of the image to consider.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(String directory, StringFilter filter,
            int maxDim) {
        return getImages(directory, filter, maxDim, 0);
    }

    /**
     * Open Image(s) from the specified directory path. This open only Image of
     * the specified directory. It does not search in subdirectory.
     * @param directory directory to scan.
     * @param filter filter to use to keep only specific image name.
     * @param maxDim specify the maximum dimension of the image to consider.
     * @param order set the order of the channel and slice.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(String directory, StringFilter filter,
            int maxDim, int order) {
        return getImages(directory, filter, maxDim, order, false);
    }

    /**
     * Open Image(s) from the specified directory path. This open only Image of
     * the specified directory.
     * @param directory directory to scan.
     * @param filter filter to use to keep only specific image name.
     * @param maxDim specify the maximum dimension of the image to consider.
     * @param order set the order of the channel and slice.
     * @param recursive flag passed on when loading each image.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(String directory, StringFilter filter,
            int maxDim, int order, boolean recursive) {
        File dir = new File(directory);
        // A missing directory yields an empty array rather than an error.
        if (dir.exists()) {
            ArrayList<File> files = getImagesFiles(directory, filter);
            return getImages(files.toArray(new File[0]), maxDim, order,
                    recursive);
        } else {
            return new ImagePlus[0];
        }
    }

    /**
     * Open the specified image files.
     * @param files array of file object.
     * @param recursive flag passed on when loading each image.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(File[] files, boolean recursive) {
        return getImages(files, Integer.MAX_VALUE, 0, recursive);
    }

    /**
     * Open the specified image files whose number of dimensions does not
     * exceed maxDim.
     * @param files array of file object.
     * @param maxDim specify the maximum dimension of the image to consider.
     * @param order set the order of the channel and slice.
     * @param recursive flag passed on when loading each image.
     * @return an array of {@link ImagePlus}.
     */
    public static ImagePlus[] getImages(File[] files, int maxDim, int order,
            boolean recursive) {
        ArrayList<ImagePlus> listImp = new ArrayList<ImagePlus>();
        // One reader is reused for every file. A file that fails to parse is reported and skipped,
        // so the result can be shorter than files.
        ImageProcessorReader reader = new ImageProcessorReader(
                new ChannelSeparator(LociPrefs.makeImageReader()));
        for (File file : files) {
            String path = file.getPath();
            try {
                RJ.showStatus("Analyzing " + file.getName());
                reader.setId(path);
                int nDim = ImPlus.getNbDimension(reader.getSizeC(),
                        reader.getSizeT(), reader.getSizeZ());
                // Files whose dimension count exceeds maxDim are left out.
                if (nDim <= maxDim) {
                    listImp.add(loadImagePlus(path, order, recursive));
                }
            } catch (FormatException e) {
                RJ.showError("ImPlus.getImages: " + e, e);
            } catch (IOException e) {
                RJ.showError("ImPlus.getImages: " + e, e);
            }
        }
        return listImp.toArray(new ImagePlus[0]);
    }

    /**
     * Open multiple Image and concatenate them into an Hyperstack
     * @param names paths of the image files.
     * @param title title of the hyperstack, or null to use the common prefix
     * of the image titles.
     * @return the concatenated image.
     */
    public static ImagePlus getImage(String[] names, String title) {
        ImagePlus[] imps = getImages(toFile(names), false);
        // A null title falls back to the longest common prefix of the opened titles.
        return getConcatenatedImages(title != null ? title
                : getLongestCommonPrefix(getTitles(imps)), imps, 0);
    }

    public static ImagePlus[] getImages(File[] files, String title) {
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return getImages(paths.toArray(new String[0]), title);
    }

    /**
     * Open multiple image and concatenate those sharing the same width, height
     * and number of channels.
     * @param names paths of the image files.
     * @param title title of the concatenated images.
     * @return one concatenated image per group.
     */
    public static ImagePlus[] getImages(String[] names, String title) {
        ImagePlus[] imps = getImages(toFile(names), false);
        Map<String, ArrayList<ImagePlus>> dimensionMap = new HashMap<String, ArrayList<ImagePlus>>();
        for (ImagePlus imp : imps) {
            if (imp != null) {
                int[] dim = imp.getDimensions();
                // Images are grouped by width, height and channel count, for example under the key
                // "512x512x2". Each group is concatenated separately, and a group of one image is
                // returned as it is. HashMap iteration leaves the order of the groups unspecified.
                String key = dim[0] + "x" + dim[1] + "x" + dim[2];
                if (dimensionMap.containsKey(key)) {
                    dimensionMap.get(key).add(imp);
                } else {
                    ArrayList<ImagePlus> list = new ArrayList<ImagePlus>();
                    list.add(imp);
                    dimensionMap.put(key, list);
                }
            }
        }
        ArrayList<ImagePlus> list = new ArrayList<ImagePlus>();
        for (String key : dimensionMap.keySet()) {
            imps = dimensionMap.get(key).toArray(new ImagePlus[0]);
            list.add(getConcatenatedImages(title, imps, 0));
        }
        for (ImagePlus imp : imps) {
            if (imp != null && !imp.isVisible()) {
                imp.flush();
            }
        }
        return list.toArray(new ImagePlus[0]);
    }

    /*========================================================================*/
    // Static Open Method
    /*========================================================================*/
    /**
     * Get an ArrayList of Image file from the specified folder path. This open
     * only Image file of the specified folder. It does not search in sub-folder.
     * @param directory folder to scan.
     * @param filter to use to keep only specific image name.
     * @return a sorted list of {@link File}.
     */
    public static ArrayList<File> getImagesFiles(String directory,
            StringFilter filter) {
        return getImagesFiles(directory, filter, false);
    }

    /**
     * Get an ArrayList of Image file from the specified directory path. It will
     * search in sub-directory if specified.
     * @param directory directory to scan.
     * @param filter to use to keep only specific image name.
     * @param recursive search also in sub-directory.
     * @return a list of {@link File}.
     */
    public static ArrayList<File> getImagesFiles(String directory,
            StringFilter filter, boolean recursive) {
        boolean sort = true;
        ArrayList<File> list = new ArrayList<File>();
        // An empty directory string gives an empty list with no message.
        if (directory.length() > 0) {
            RJ.showStatus("Open Image(s) from " + directory);
            // A trailing separator is added so that directory + name below forms the full path.
            directory += (directory.endsWith(File.separator) ? ""
                    : File.separator);
            File dir = new File(directory);
            File[] fileList = dir.listFiles();
            if (fileList == null || fileList.length == 0) {
                RJ.showError("No File found in the specified directory");
            } else {
                try {
                    ArrayList<String> listImp = new ArrayList<String>();
                    for (File f : fileList) {
                        // Hidden entries are skipped. With recursive set, files from
                        // subdirectories are added before this directory's files, which are sorted
                        // among themselves. The filter sees only the file name.
                        if (!f.isHidden()) {
                            if (f.isDirectory() && recursive) {
                                list.addAll(getImagesFiles(f.getAbsolutePath(),
                                        filter, recursive));
                            } else if (isAnImage(f)) {
                                String path = f.getName();
                                if (filter == null || filter.match(path)) {
                                    listImp.add(path);
                                }
                            }
                        }
                    }
                    if (listImp.isEmpty()) {
                        if (filter == null || !filter.isActive()) {
                            RJ.showError(
                                    "No Image found in the specified directory");
                        } else {
                            RJ.showError("None of the file matches the filter");
                        }
                    } else {
                        String[] files = listImp.toArray(new String[0]);
                        if (sort) {
                            files = sortFileList(files);
                        }
                        for (String s : files) {
                            list.add(new File(directory + s));
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the list built so far is returned.
                    RJ.showError("ImPlus.getImages: Out of Memory");
                }
            }
        }
        return list;
    }

    public static ArrayList<File> getImagesContainingDirectories(
            String directory, String regEx, boolean recursive) {
        boolean isRegExp = false;
        ArrayList<File> list = new ArrayList<File>();
        if (directory.length() > 0) {
            RJ.showStatus("Open Image(s) from " + directory);
            directory += (directory.endsWith(File.separator) ? ""
                    : File.separator);
            File dir = new File(directory);
            File[] fileList = dir.listFiles();
            if (fileList == null || fileList.length == 0) {
                RJ.showError("No File found in the specified directory");
            } else {
                try {
                    // A null regEx or "*" means every image counts.
                    regEx = regEx == null || "*".equals(regEx) ? "" : regEx;
                    ArrayList<String> listImp = new ArrayList<String>();
                    for (File f : fileList) {
                        if (!f.isHidden()) {
                            if (f.isDirectory() && recursive) {
                                list.addAll(getImagesContainingDirectories(
                                        f.getAbsolutePath(), regEx, recursive));
                            } else if (isAnImage(f)) {
                                String path = f.getName();
                                // Because isRegExp is false, names are matched by plain substring.
                                if (regEx.length() > 0) {
                                    if (isRegExp && path.matches(regEx)) {
                                        listImp.add(path);
                                    } else if (path.contains(regEx)) {
                                        listImp.add(path);
                                    }
                                } else {
                                    listImp.add(path);
                                }
                            }
                        }
                    }
                    // The directory is listed once if it holds at least one matching image, after
                    // any matching subdirectories.
                    if (listImp.size() > 0) {
                        list.add(dir);
                    }
                } catch (OutOfMemoryError e) {
                    RJ.showError("ImPlus.getImages: Out of Memory");
                }
            }
        }
        return list;
    }

    /*========================================================================*/
    /**
     * Concatenate the array of {@link ImagePlus} into an hyperStack.
     * @param title title of the hyperStack.
     * @param imps images to concatenate.
     * @return an hyperStack.
     */
    public static ImagePlus getConcatenatedImages(String title, ImagePlus[] imps) {
        return getConcatenatedImages(title, imps, 0);
    }

    /**
     * Concatenate the array of {@link ImagePlus} into an hyperStack.<br>
     * @param title title of the hyperStack.
     * @param imps images to concatenate.
     * @param order 1 to add the slices, 2 to add the frames, otherwise the
     * larger of both.
     * @return an hyperStack.
     */
    public static ImagePlus getConcatenatedImages(String title,
            ImagePlus[] imps, int order) {
        // Null or empty input gives null, and a single image is returned itself, not copied.
        if (imps == null || imps.length == 0) {
            return null;
        } else if (imps.length == 1) {
            return imps[0];
        }
        int[] nSlice = new int[5];
        int[] iSlice = new int[5];
        int[] fSlice = new int[5];
        int nImp = 0;
        ImagePlus prevImp = null;
        Arrays.fill(iSlice, Integer.MAX_VALUE);
        Arrays.fill(fSlice, 0);
        Calibration cal = null;
        ArrayList<String> infoList = new ArrayList<String>();
        for (ImagePlus imp : imps) {
            if (imp != null) {
                nImp += 1;
                int[] dim = imp.getDimensions();
                // dim holds width, height, channels, slices and frames. iSlice keeps the minimum
                // of each, fSlice the maximum and nSlice the sum.
                for (int i = 0; i < dim.length; i++) {
                    iSlice[i] = Math.min(iSlice[i], dim[i]);
                    fSlice[i] = Math.max(fSlice[i], dim[i]);
                    nSlice[i] += dim[i];
                }
                // Calibration comes from the first non-null image, while the LUTs, mode, file info
                // and properties come from the last one.
                cal = cal != null ? cal : imp.getCalibration();
                infoList.add(Im.getPath(imp));
                prevImp = imp;
            }
        }
        if (nImp == 0) {
            RJ.showError("Images could not be opened");
            return null;
        }
        if (iSlice[0] != fSlice[0] || iSlice[1] != fSlice[1]) {
            RJ.showError("Images must have the same dimensions (width/height)");
            return null;
        }
        if (iSlice[2] != fSlice[2]) {
            RJ.showError("Images must have the same number of channels");
            return null;
        }
        // Slices and frames are rejected only when both vary across the images, so one of them may
        // differ. Width, height and channel count must match exactly. For example, a 3-slice image
        // and a 5-slice image with one frame each are accepted.
        if (iSlice[3] != fSlice[3] && iSlice[4] != fSlice[4]) {
            if (iSlice[3] != fSlice[3]) {
                RJ.showError("Images must have the same number of slices");
            } else if (iSlice[4] != fSlice[4]) {
                RJ.showError("Images must have the same number of frames");
            }
            return null;
        }
        // add every plane of each image in frame, slice, channel order
        ImageStack stack = new ImageStack(iSlice[0], iSlice[1]);
        for (ImagePlus imp : imps) {
            if (imp != null) {
                ImageStack s = imp.getImageStack();
                int nc = imp.getNChannels();
                int nz = imp.getNSlices();
                int nt = imp.getNFrames();
                // Planes are copied frame by frame, then slice by slice, with the channel varying
                // fastest; this is the order setDimensions uses below.
                for (int t = 0; t < nt; t++) {
                    for (int z = 0; z < nz; z++) {
                        for (int c = 0; c < nc; c++) {
                            int j = imp.getStackIndex(c + 1, z + 1, t + 1);
                            String l = s.getSliceLabel(j);
                            stack.addSlice(l, s.getProcessor(j));
                        }
                    }
                }
            }
        }
        int newNChannels = iSlice[2];
        int newNSlices;
        int newNFrames;
        switch (order) {
        case 1:
            newNSlices = nSlice[3];
            newNFrames = fSlice[4];
            break;
        case 2:
            newNSlices = fSlice[3];
            newNFrames = nSlice[4];
            break;
        default:
            // With order 0 the axis with the larger summed count is concatenated and the other
            // keeps its maximum; ties go to slices. Two images of 1 slice and 10 frames give
            // nSlice[3]=2 and nSlice[4]=20, so the result has 20 frames and 1 slice. Two images of
            // 5 slices and 1 frame give 10 slices and 1 frame.
            newNFrames = (nSlice[4] > nSlice[3]) ? 1 : 0;
            newNSlices = (newNFrames == 0) ? nSlice[3] : fSlice[3];
            newNFrames = (newNFrames != 0) ? nSlice[4] : fSlice[4];
        }
        if (stack.getSize() > 0) {
            String nTitle;
            if (title != null && !title.isEmpty()) {
                nTitle = title;
            } else {
                // Without a title, the longest common prefix of the input titles is used.
                nTitle = getLongestCommonPrefix(getTitles(imps));
            }
            ImagePlus imp = new ImagePlus(nTitle, stack);
            imp.setDimensions(newNChannels, newNSlices, newNFrames);
            imp.setOpenAsHyperStack(true);
            imp.setCalibration(cal);
            // Set the composite display mode (default = 2)
            int mode = CompositeImage.COLOR;
            if (prevImp != null && prevImp instanceof CompositeImage) {
                mode = ((CompositeImage) prevImp).getMode();
            }
            CompositeImage impCon = new CompositeImage(imp, mode);
            if (prevImp != null) {
                LUT[] luts = prevImp.getLuts();
                if (luts != null) {
                    impCon.setLuts(luts);
                }
                impCon.setFileInfo(prevImp.getOriginalFileInfo());
                impCon.setProperty("Info", prevImp.getProperty("Info"));
                impCon.setProperties(prevImp.getPropertiesAsArray());
            }
            // Set after setProperties so that the copied properties cannot replace the list of
            // source paths.
            impCon.setProperty("paths", infoList.toArray(new String[0]));
            return impCon;
        } else {
            RJ.showError("Stack Empty");
            return null;
        }
    }
}
