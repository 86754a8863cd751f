package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.ImageWindow;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.StackProcessor;
import ij.util.StringSorter;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import loci.formats.FormatException;
import loci.formats.IFormatReader;
import loci.formats.ImageReader;

/**
 * Image made of one or several channels, with its overlays and Bio-Formats
 * parameters.
 */
public class ImPlus implements Serializable, OverlayListener {

    /**
     * Image width.
     */
    protected int width;
    /**
     * Image height.
     */
    protected int height;

    /**
     * Main channel used by default for processing.
     */
    protected int defaultChannel = 0;

    /**
     * Image title.
     */
    protected String title;
    /**
     * True when the image is a virtual stack, e.g. is not loaded in RAM.
     */
    private boolean virtual;
    /**
     * True when it is the current image.
     */
    private boolean current;
    /**
     * Allows to know when it is a hyperstack.
     */
    protected boolean isHyperstack;
    /**
     * Allows to know when it is a "time stack".
     */
    protected boolean isFrameStack;

    /*
     * ===== Overlay section ======
     */
    /**
     * Key of the active ImOverlay.
     */
    private transient String activeOverlayKey;
    /**
     * Current active ImOverlay.
     */
    private transient Overlay activeOverlay;
    /**
     * Overlay for Roi in selected spot.
     */
    private transient Overlay selectedOverlay;
    /**
     * True when the overlay is visible.
     */
    private transient boolean overlayVisible;
    /**
     * Map of ImOverlay.
     */
    private transient Map<String, ImOverlay> mapOverlay;

    /**
     * Bio-Formats parameters, shared with every Im of this image.
     */
    private BioformatsParameters bioformatParameters;

    /**
     * Get the image files contained in a folder.
     */
    public static ArrayList<File> getImages(File thumbFile){
        ArrayList<File> imageFileArray = new ArrayList<>();
        // A path that is not a directory gives an empty list.
        if(thumbFile.isDirectory()){
            for (File file : thumbFile.listFiles()){
                if(isAnImage(file))
                    imageFileArray.add(file);
            }
        }
        return imageFileArray;
    }

    /**
     * Get the names of the image files contained in a folder.
     */
    public static ArrayList<String> getImagesNames(File thumbFile){
        ArrayList<String> imagesNames = new ArrayList<>();
        for(File file : getImages(thumbFile)){
            imagesNames.add(file.getName());
        }
        return imagesNames;
    }

    /**
     * Return true when the file is an image (known extension or readable by Bio-Formats).
     */
    public static boolean isAnImage(File file){
        if (file == null || !file.exists())
            return false;
        String path = file.getName();
        // The name decides alone, without the isFile check below. endsWith is case-sensitive, so
        // ".TIF" goes on to the Bio-Formats probe.
        if(path.endsWith(".tif") || path.endsWith(".nd2") || path.endsWith(".zvi"))
            return true;
        else if(path.endsWith(".res") || path.endsWith(".graph") || path.endsWith(".exp") || path.endsWith(".ini") || path.endsWith(".properties") || path.endsWith(".xml") || path.endsWith(".p"))
            return false;
        // The probe is allowed to open the file, so this call can do file I/O.
        ImageReader r = new ImageReader();
        return file.isFile() && r.isThisType(file.getAbsolutePath(),true);
    }

    /**
     * Return true when every path of the array is an image file.
     */
    public static boolean isSetOfImages(String filePaths[]){
        if(filePaths == null || filePaths.length <= 0) return false;
        for(String filePath : filePaths)
            if(!isAnImage(new File(filePath)))
                return false;
        return true;
    }

    /**
     * Split the paths into image files (first array) and other files (second array).
     */
    public static String[][] sortImages(String filePaths[]){
        ArrayList<String> fileImagePaths = new ArrayList<>();
        ArrayList<String> fileOtherPaths = new ArrayList<>();
        if(filePaths != null && filePaths.length > 0) {
            for(String filePath : filePaths){
                if(isAnImage(new File(filePath)))
                    fileImagePaths.add(filePath);
                else
                    fileOtherPaths.add(filePath);
            }
        }
        // Both arrays are always present; null or empty input gives two empty arrays.
        String[][] filePathsResult = new String[2][];
        filePathsResult[0] = fileImagePaths.toArray(new String[0]);
        filePathsResult[1] = fileOtherPaths.toArray(new String[0]);
        return filePathsResult;
    }

    /**
     * Return true when the folder contains images files.
     */
    public static boolean containsImages(File imageFolder){
        if(imageFolder.isDirectory()){
            for(File file : imageFolder.listFiles()){
                if(isAnImage(file))
                    return true;
            }
        }
        return false;
    }

    public static String getLongestCommonPrefix(String[] imageName) {
        if (imageName.length == 0)
            return "";
        // For every character index in first string (prefix candidate)
        for (int i = 0; i < imageName[0].length(); i++) {
            char c = imageName[0].charAt(i);
            // Check all subsequent strings
            for (int j = 1; j < imageName.length; j++) {
                if (i >= imageName[j].length() || imageName[j].charAt(i) != c)
                    // If i'th character doesn't match, finished (trailing '-' or '_' dropped)
                    if (imageName[j].substring(0, i).endsWith("-") || imageName[j].substring(0, i).endsWith("_"))
                        return imageName[j].substring(0, i).substring(0, imageName[j].substring(0, i).length() - 1);
                    else
                        return imageName[j].substring(0, i);
            }
        }
        return imageName[0];
    }

    /**
     * Counts the dimensions larger than 1, with a minimum of 1, e.g. (5, 1, 3) gives 2 and (1, 1,
     * 1) gives 1.
     */
    public static int getNbDimension(int nSlice, int nFrame, int nChannel){
        int nDimension = 0;
        nDimension += nSlice > 1 ? 1 : 0;
        nDimension += nFrame > 1 ? 1 : 0;
        nDimension += nChannel > 1 ? 1 : 0;
        return nDimension == 0 ? 1 : nDimension;
    }

    /**
     * Apply a thresholding method to the channel c.
     * @param method : (e.g. Otsu, Default, ...)
     */
    public void setThreshold(int c, boolean correction, String method, int corr, boolean isDarkBackground){
        if(isChannelActive(c)){
            if(isHyperstack){
                ImagePlus imp = getImagePlus();
                if(imp != null){
                    ImageStack stack = imp.getStack();
                    // When the stack holds one plane per channel, the current processor is
                    // thresholded directly.
                    if(imp.getNChannels() == stack.getSize()){
                        setThreshold(imp.getProcessor(), correction, method, corr, isDarkBackground);
                        imp.updateAndDraw();
                    }else if(imp.isComposite()){
                        CompositeImage comp = (CompositeImage)imp;
                        switch(comp.getMode()){
                            case CompositeImage.COMPOSITE:
                                // In composite mode the first channel is selected and the
                                // processor of channel c+1 (1-based) is thresholded.
                                comp.setC(1);
                                setThreshold(comp.getProcessor(c+1), correction, method, corr, isDarkBackground);
                                comp.updateChannelAndDraw();
                                break;
                            default:
                                comp.setC(c+1);
                                // The threshold is set only if the switch to channel c+1 actually
                                // took effect.
                                if(imp.getC() == c+1){
                                    setThreshold(comp.getChannelProcessor(), correction, method, corr, isDarkBackground);
                                    imp.updateAndDraw();
                                }
                                break;
                        }
                    }
                }
            }else{
                // Outside a hyperstack each channel is its own ImagePlus.
                ImagePlus imp = getImagePlus(c);
                if(imp != null){
                    setThreshold(imp.getProcessor(), correction, method, corr, isDarkBackground);
                    imp.updateAndDraw();
                }
            }
        }
    }
    
    /**
     * Set the threshold range of an image processor.
     */
    public static void setThreshold(ImageProcessor ip, boolean correction, String method, int corr, boolean isDarkBackground){
        if (ip != null) {
            // Without correction, or for "Local" and "Roi Manager" methods, any threshold is
            // cleared and no level is computed. The method name is only read when correction is
            // true.
            if(!correction || method.contains("Local") || method.contains("Roi Manager")){
                ip.resetThreshold();
            }else{
                // These colours are static in ImageProcessor, so they apply to every processor
                // drawn with the over/under LUT, not only this one.
                ImageProcessor.setUnderColor(255, 192, 1);
                ImageProcessor.setOverColor(255, 192, 1);
                // The display range is reset before the level is computed, so any earlier contrast
                // setting does not shift it.
                ip.resetMinAndMax();
                int threshold = ImProcessor.getThreshold(ip, method, 0, isDarkBackground);
                // The offset is added and the result clamped at 0, e.g. 120 with corr -30 gives
                // 90, and with corr -150 gives 0.
                threshold = (threshold + corr > 0 ? threshold + corr : 0);
                // With a dark background the range runs from the minimum up to the level;
                // otherwise it runs from the level up to the maximum.
                if(!isDarkBackground)
                    ip.setThreshold(threshold, ip.getMax(), ImageProcessor.OVER_UNDER_LUT);
                else
                    ip.setThreshold(ip.getMin(), threshold, ImageProcessor.OVER_UNDER_LUT);
            }
        }
    }

    public double getLengthCalibration(){
        Calibration cal = getCalibration();
        // This is the size of one pixel in the calibration unit; it falls back to 1.
        return cal != null ? cal.getX(1) : 1;
    }

    public String getLengthUnit(){
        Calibration cal = getCalibration();
        return cal != null ? cal.getUnit() : "pixel";
    }

    public String getShortLengthUnit(){
        String unit = getLengthUnit();
        if("micron".equals(unit))
            return "µm";
        else if("micron".equals(unit))
            return "p";
        return unit.length() > 1 ? unit.substring(0,1) : unit;
    }

    public String getTimeUnit(){
        Calibration cal = getCalibration();
        return cal != null ? cal.getTimeUnit() : "sec";
    }

    public ImCalibration getImCalibration(){
        ImCalibration calibration = new ImCalibration(getCalibration());
        calibration.setDimension(getWidth(), getHeight());
        return calibration;
    }

    public Calibration getCalibration(){
        return getCalibration(defaultChannel);
    }

    public Calibration getCalibration(int c){
        Im im = getIm(c);
        // A channel without an Im gets a new default Calibration instead of null.
        return im != null ? im.getCalibration() : new Calibration();
    }
    
    /**
     * Try to sort the files, with auto. prepending of zero to the file name.
     */
    public static String[] sortFileList(String[] fileNames){
        // fileNames must hold at least one name. When all names have the same length they are
        // sorted as they are, in place, and the same array is returned.
        boolean equalLength = true;
        int nbSlice = fileNames.length;
        int len = fileNames[0].length();
        for(int i=0; i<nbSlice; i++){
            if(fileNames[i].length() != len){
                equalLength = false;
                break;
            }
        }
        if(equalLength){
            StringSorter.sort(fileNames);
            return fileNames;
        }else{
            int maxLength = 15;
            String[] newNames = null;
            // Names of different lengths are sorted by a numeric key put in front of them. All
            // digits of a name are joined, so "t1_z10.tif" gets the key 110. The key is
            // left-padded with zeros to 15 characters, e.g. "img2.tif" becomes
            // "000000000000002img2.tif", which sorts before the key of "img10.tif".
            for(int i=0; i<nbSlice; i++){
                StringBuilder number = new StringBuilder();
                len = fileNames[i].length();
                for(int j =0; j<len; j++){
                    char c = fileNames[i].charAt(j);
                    if(c >= '0' && c <= '9')
                        number.append(c);
                }
                if(newNames == null)
                    newNames = new String[nbSlice];
                // A name without digits gets a letter key. It sorts after every name whose digits
                // fit in six places.
                if(number.length() == 0)
                    number = new StringBuilder("aaaaaa");
                String zero = "000000000000000" + number;
                // The last 15 characters are kept, so a key of more than 15 digits loses its
                // leading digits.
                zero = zero.substring(zero.length()-maxLength);
                newNames[i] = zero + fileNames[i];
            }
            if(newNames != null){
                StringSorter.sort(newNames);
                for(int i=0; i<nbSlice; i++){
                    // The 15-character key is cut off again, so the returned names are the
                    // original ones in sorted order.
                    newNames[i] = newNames[i].substring(maxLength);
                }
                return newNames;
            }else{
                StringSorter.sort(fileNames);
                return fileNames;
            }
        }
    }
    
    public void switchCompositeMode(){
        if(isHyperstack)
            switchCompositeMode(getImagePlus());
    }
    
    /**
     * Toggle composite mode: COLOR and GRAYSCALE switch to COMPOSITE, COMPOSITE
     * switches to COLOR.
     */
    public static void switchCompositeMode(ImagePlus imp) {
        if (imp != null && imp.isComposite()) {
            CompositeImage ci = (CompositeImage)imp;
            // The LUTs are read before setMode and set back after it, so the channel colours
            // survive the mode change. GRAYSCALE goes to COMPOSITE; other modes are set back
            // unchanged.
            LUT[] LUTs = ci.getLuts();
            int mode = ci.getMode();
            if (mode == CompositeImage.COLOR) {
                mode = CompositeImage.COMPOSITE;
            } else if (mode == CompositeImage.COMPOSITE) {
                mode = CompositeImage.COLOR;
            } else if (mode == CompositeImage.GRAYSCALE) {
                mode = CompositeImage.COMPOSITE;
            }
            ci.setMode(mode);
            ci.setLuts(LUTs);
            ci.updateAndDraw();
        }
    }

    /**
     * Set the ImagePlus as the current selected image.
     */
    public void setActive(){
        setActive(getImagePlus());
    }

    /**
     * Set the ImagePlus as the selected one.
     */
    public static void setActive(ImagePlus imp){
        if (imp != null) {
            ImageWindow win = imp.getWindow();
            WindowManager.setCurrentWindow(win);
            WindowManager.toFront(win);
        }
    }

    /* === Overlay section === */

    /**
     * Set the overlay as the active one.
     */
    public void setActiveOverlay(String key){
        this.activeOverlayKey = key;
        overlayChanged();
    }

    /**
     * Get the image overlay.
     */
    public Overlay getOverlay(){
        ImagePlus imp = getImagePlus();
        return imp != null ? imp.getOverlay() : new Overlay();
    }

    /**
     * Get the overlay ImOverlay (which is a kind of overlay) specific to the key.
     */
    public Overlay getOverlay(String key) {
        return getOverlay(key, false);
    }

    /**
     * Create or get an overlay ImOverlay which is associated to the key.
     */
    public Overlay getOverlay(String key, boolean isSilent){
        // The map is transient, so it is null after deserialization and is rebuilt here when
        // needed.
        mapOverlay = (mapOverlay != null) ? mapOverlay : new HashMap<>();
        ImOverlay overlay;
        if(mapOverlay.containsKey(key)){
            overlay = mapOverlay.get(key);
        }else{
            overlay = new ImOverlay();
            // A new overlay registers this image as a listener, so its changes rebuild the
            // combined overlay through overlayChanged.
            overlay.addOverlayListener(this);
            mapOverlay.put(key, overlay);
        }
        // The silent flag is applied on every call, also to an existing overlay, so the last
        // caller's flag stays in effect.
        overlay.setSilent(isSilent);
        return overlay;
    }
    
    /**
     * Set the selected overlay, e.g. the overlay attached to a region of interest.
     */
    public void setOverlaySelected(Overlay overlay, boolean center){
        selectedOverlay = overlay;
        updateOverlay(center);
    }

    /**
     * Create the overlay which can take into account the different ImOverlay.
     */
    public void setActiveOverlay(){
        // The combined overlay is rebuilt from scratch on every change. When an active key is set,
        // that overlay is copied as is and the others are copied with the value 100. Without an
        // active key all are copied as is.
        activeOverlay = new Overlay();
        boolean hasActiveOverlay = activeOverlayKey != null && activeOverlayKey.length() > 0;
        if(mapOverlay != null){
            for (Map.Entry<String, ImOverlay> entry : mapOverlay.entrySet()) {
                ImOverlay ol = entry.getValue();
                if(hasActiveOverlay){
                    if(activeOverlayKey.equals(entry.getKey())){
                        ol.copyToOverlay(activeOverlay);
                    }else{
                        ol.copyToOverlay(activeOverlay, 100);
                    }
                }else{
                    ol.copyToOverlay(activeOverlay);
                }
            }
        }
    }

    @Override
    public void overlayChanged() {
        setActiveOverlay();
        updateOverlay();
    }

    /**
     * Update the overlay.
     */
    public void updateOverlay(){
        updateOverlay(false);
    }

    /**
     * Update the overlay, optionally moving to the position of the selected overlay.
     */
    public void updateOverlay(boolean moveToPos){
        overlayVisible = true;
        if(selectedOverlay != null && selectedOverlay.size() != 0){
            // The selected ROIs are added to a copy, so activeOverlay itself is never changed by a
            // selection.
            Overlay newOverlay = ImOverlay.copy(activeOverlay);
            ImOverlay.copyOverlay(newOverlay, selectedOverlay, null, 1);
            setOverlay(newOverlay);
            if(moveToPos)
                setPosition(selectedOverlay);
        }else{
            setOverlay(activeOverlay);
        }
    }

    /**
     * Toggle overlay.
     */
    public void toggleOverlay(){
        if(overlayVisible){
            overlayVisible = false;
            // Hiding sets an empty overlay instead of removing it. Showing again goes through
            // updateOverlay, which sets overlayVisible back to true.
            setOverlay(new Overlay());
        }else{
            updateOverlay();
        }
    }

    /* === Bioformats section === */

    /**
     * Number of series available in the current file, e.g. the image has to be on
     * the hard drive for this method to work.
     */
    public static int getSeriesCount(String filepath){
        try{
            IFormatReader r = new ImageReader();
            r.setId(filepath);
            return r.getSeriesCount();
        } catch(FormatException ex){
            // On any reader error the message is shown and 1 is returned, as for a single-series
            // file.
            RJ.showError("ImPlus.getSeriesCount: "+ex, ex);
        } catch(IOException ex) {
            RJ.showError("ImPlus.getSeriesCount: "+ex, ex);
        }
        return 1;
    }


    /**
     * Set bioformat parameters.
     */
    public void setBioformatsParameters(BioformatsParameters parameters){
        bioformatParameters = parameters;
        // The same parameters object is handed to every Im, so a change to it affects all
        // channels.
        for (Im im : toArray()) {
            im.setBioformatsParameters(bioformatParameters);
        }
    }

    public void setBioformatsParameters(Property param){
        setBioformatsParameters(new BioformatsParameters(param));
    }
    /**
     * Get bioformat parameters.
     */
    public BioformatsParameters getBioformatsParameters(){
        return bioformatParameters;
    }
    
    /* === Virtual section === */

    /**
     * Set the virtual option. When the image is a virtual stack, slices are not
     * available in RAM and thus is not available for processing unless these slices
     * are open and close for each processing.
     */
    public void setVirtual(boolean isVirtual){
        virtual = isVirtual;
        for (Im im : toArray()) {
            im.setVirtual(isVirtual);
        }
    }

    /**
     * True when the current image is a virtual stack.
     */
    public boolean isVirtual(){
        return virtual;
    }

    /**
     * Return true when it is the current image.
     */
    public boolean isCurrent() {
        return current;
    }

    /**
     * Set the current option.
     */
    public void setCurrent(boolean current) {
        this.current = current;
    }

    /* ================ */

    @Override
    public String toString(){
        // The word "Current" takes the place of the title for the current image.
        return (current ? "Current" : title) + " [" + RJ.getSimplifiedClassName(super.toString()) + "]";
    }

    /**
     * Get the stack of one slice over all channels and frames.
     */
    public static ImagePlus getSStack(ImagePlus imp, int time){
        if(imp != null){
            int nSlice = imp.getNSlices();
            int nTime = imp.getNFrames();
            int nChannel = imp.getNChannels();
            if(nSlice > 0 && nTime > 0){
                ImageStack oldStack = imp.getImageStack();
                ImageStack newStack = imp.createEmptyStack();
                for (int t = 1; t <= nTime; t++) {
                    for (int c = 1; c <= nChannel; c++) {
                        // The time argument is used as the slice position. Every channel of every
                        // frame at that slice is kept, channel first, e.g. 2 channels and 3 frames
                        // give 6 planes.
                        int index = imp.getStackIndex(c, time, t);
                        newStack.addSlice(oldStack.getShortSliceLabel(index), oldStack.getProcessor(index));
                    }
                }
                ImagePlus newImp = new ImagePlus(imp.getTitle(), newStack);
                // The result has a single slice, so it is laid out as nChannel x 1 x nTime.
                newImp.setDimensions(nChannel, 1, nTime);
                newImp.setOpenAsHyperStack(true);
                return(newImp);
            }
        }
        return imp;
    }

    /**
     * Get the channel display range.
     */
    public static Range[] getDisplayRange(ImagePlus imp) {
        if (imp != null) {
            int channels = imp.getNChannels();
            int slice = imp.getSlice();
            int frame = imp.getFrame();
            int channel = imp.getChannel();
            Range[] ranges = new Range[channels];
            for (int i = 0; i < ranges.length; i++) {
                // The position is moved through every channel to read each range. It is then set
                // back to the original channel, slice and frame.
                imp.setPosition(i + 1, slice, frame);
                ranges[i] = new Range(imp.getDisplayRangeMin(), imp.getDisplayRangeMax());
            }
            imp.setPosition(channel, slice, frame);
            return ranges;
        }
        return new Range[0];
    }

    /**
     * Split a multichannel ImagePlus (eager: keep only the current slice and frame).
     */
    public static ImagePlus[] splitChannels(ImagePlus imp, boolean eager){
        if(imp != null){
            int slices = imp.getNSlices();
            int frames = imp.getNFrames();
            int channels = imp.getNChannels();
            int beginSlice, endSlice;
            // In eager mode only the current slice and frame are kept; otherwise all of them are.
            if(!eager || slices <= 0){
                beginSlice = 1;
                endSlice = slices;
            }else{
                beginSlice = imp.getSlice();
                endSlice = imp.getSlice();
            }
            int beginFrame, endFrame;
            if(!eager || frames <= 0){
                beginFrame = 1;
                endFrame = frames;
            }else{
                beginFrame = imp.getFrame();
                endFrame = imp.getFrame();
            }
            Range[] ranges = getDisplayRange(imp);
            LUT[] LUTs = imp.getLuts();

            ImagePlus[] impArray = new ImagePlus[channels];
            String title = imp.getTitle();
            String name = RJ.removeExtension(title);
            String extension = RJ.getExtension(title);
            ImageStack oldStack = imp.getImageStack();
            for(int c=0; c<channels; c++) {
                ImageStack newStack = imp.createEmptyStack();
                for (int z = beginSlice; z <= endSlice; z++) {
                    for (int t = beginFrame; t <= endFrame; t++) {
                        int index = imp.getStackIndex(c+1, z, t);
                        ImageProcessor oldProcessor = oldStack.getProcessor(index);
                        // Each plane is duplicated, so the split images do not share pixels with
                        // the source.
                        ImageProcessor newProcessor = oldProcessor.duplicate();
                        newStack.addSlice(oldStack.getShortSliceLabel(index), newProcessor);
                    }
                }
                // Titles take the form name_c1.ext, with channels counted from 1.
                impArray[c] = new ImagePlus(name+"_c"+(c+1)+extension, newStack);
                impArray[c].setCalibration(imp.getCalibration());
                impArray[c].setDimensions(1, endSlice-beginSlice+1, endFrame-beginFrame+1);
                // The hyperstack flag is set only when more than 3 dimensions remain.
                if(impArray[c].getNDimensions() > 3) impArray[c].setOpenAsHyperStack(true);
                impArray[c].setLut(LUTs[c]);
                impArray[c].setDisplayRange(ranges[c].min, ranges[c].max);
            }
            return impArray;
        }
        return new ImagePlus[0];
    }


    /**
     * Get an ImagePlus segmented by channel.
     */
    public static ImagePlus[] getChannelStack(ImagePlus imp) {
        return getChannelStack(imp, new Range(0, Double.MAX_VALUE), 1, null, 0, 0);
    }

    /**
     * Get an ImagePlus segmented by channel.
     */
    public static ImagePlus[] getChannelStack(ImagePlus imp, Range range, int slide_frame, Rectangle crop, int bleachCorr, int roiMode) {
        Roi roi = imp.getRoi();
        StraightenerPlus straightener = new StraightenerPlus();
        // With no range the channels are split eagerly, i.e. only the current slice and frame are
        // kept.
        ImagePlus[] imps = splitChannels(imp, range==null);
        ImagePlus[] impsReturn = new ImagePlus[imps.length];
        // The stroke width of the ROI sets the straightening width, with a minimum of 1.
        int linewidth = (roi != null) ? (int) roi.getStrokeWidth() : 0;
        if (linewidth <= 0) linewidth = 1;
        Roi roiProfile = getProfileRoi(roi);

        for(int i=0; i<imps.length; i++){
            Range displayRange = new Range(imps[i].getDisplayRangeMin(), imps[i].getDisplayRangeMax());
            ImageStack stack;
            if(roiMode == 1) {
                stack = getStraightenStackFromRoiManager(imps[i]);
            } else {
                imps[i].setRoi(roiProfile);

                if (roiProfile != null) {
                    if (roiProfile.isLine()) {
                        // A line ROI is straightened along the line and the result is rotated
                        // right; any other ROI crops to its bounding box.
                        stack = straightener.straightenStack(imps[i], roiProfile, linewidth);
                        stack = new StackProcessor(stack).rotateRight();
                    } else {
                        stack = imps[i].getStack();
                        StackProcessor processor = new StackProcessor(stack);
                        Rectangle r = roiProfile.getBounds();
                        stack = processor.crop((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
                    }
                } else {
                    stack = imps[i].getStack();
                }
            }
            if((range != null && (range.min > 1 || range.max < stack.size())) || slide_frame > 1 || crop != null){
                int x = 0;
                int y = 0;
                int width = stack.getWidth();
                int height = stack.getHeight();
                if(crop != null){
                    if(crop.width > 0 && crop.width < width){
                        int delta = width-crop.width;
                        // The crop is centred: delta/2 uses integer division, e.g. width 100 and
                        // crop 60 give x = 20. A crop of 0 or not smaller than the stack leaves
                        // that axis whole.
                        x = (int)Math.floor(delta/2);
                        width = crop.width;
                    }
                    if(crop.height > 0 && crop.height < height){
                        int delta = height-crop.height;
                        y = (int)Math.floor(delta/2);
                        height = crop.height;
                    }
                }
                ImageStack newStack = new ImageStack(width,height);
                // The range is clamped to 1..stack size, and planes are taken every slide_frame
                // steps, e.g. range 1..10 with step 3 keeps 1, 4, 7 and 10.
                int mn = (range != null) ? (int)Math.max(1, range.min) : 1;
                int mx =(range != null) ? (int)Math.min(range.max, stack.size()) : stack.size();
                for(int j=mn; j<=mx; j+=slide_frame) {
                    ImageProcessor ip = stack.getProcessor(j);
                    ip.setRoi(x,y,width,height);
                    newStack.addSlice(ip.crop());
                }
                stack = newStack;
            }
            int nslices = stack.size();

            impsReturn[i] = new ImagePlus(imp.getTitle(), stack);

            // 32-bit results are converted to 16-bit; other types keep the display range of their
            // channel.
            if(impsReturn[i].getType() == ImagePlus.GRAY32){
                convertToGray16(impsReturn[i], true);
            }else{
                impsReturn[i].setDisplayRange(displayRange.min, displayRange.max);
            }

            // The planes are laid out as frames when the source is a time stack, and as slices
            // otherwise.
            if(isFrameStack(imp))
                impsReturn[i].setDimensions(1,1,nslices);
            else
                impsReturn[i].setDimensions(1,nslices,1);
            
            correctBleach(bleachCorr, impsReturn[i]);
        }
        return impsReturn;
    }
}
