package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ImNameValue;
import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.ImageWindow;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.measure.Calibration;
import ij.measure.CurveFitter;
import ij.plugin.ChannelSplitter;
import ij.plugin.Duplicator;
import ij.plugin.LutLoader;
import ij.plugin.RGBStackMerge;
import ij.plugin.Straightener;
import ij.plugin.ZProjector;
import ij.plugin.frame.RoiManager;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ColorBlitter;
import ij.process.ColorProcessor;
import ij.process.FloatPolygon;
import ij.process.FloatProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.LUT;
import ij.process.ShortProcessor;
import ij.process.StackProcessor;
import ij.process.StackStatistics;
import ij.util.StringSorter;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import loci.formats.ChannelSeparator;
import loci.formats.FormatException;
import loci.formats.IFormatReader;
import loci.formats.ImageReader;
import loci.plugins.in.DisplayHandler;
import loci.plugins.in.ImagePlusReader;
import loci.plugins.in.ImportProcess;
import loci.plugins.in.ImporterOptions;
import loci.plugins.util.ImageProcessorReader;
import loci.plugins.util.LociPrefs;
import ome.xml.model.OME;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

/**
 * An image supporting single or multi channel with optional mask stack. Managing Im to
 * support Bio-Formats image and video
 */
public class ImPlus implements Serializable, OverlayListener {

    /**
     * These are placeholder counts until setDimension replaces them from the channels.
     */
    protected int nbSlice = 1;
    /**
     * Number of channels; getRGBStackMerge reads at most seven of them.
     */
    protected int nbChannel = 1;
    protected int nbFrame = 1;
    protected int nbSerie = 1;
    protected int nbPosition = 0;
    protected int nbImage = 0;
    protected int width, height;
    protected String title; // Title of ImPlus
    protected String folder;
    protected boolean fromFolder;
    private Im[] channels; // Array of Im, one for each channel
    /**
     * True when the image is a virtual stack, e.g. is not loaded in RAM.
     */
    private boolean virtual;
    private boolean current;
    protected boolean showAsHyperstack;
    protected boolean isHyperstack, isFrameStack, isFrameSliceStack, isChannelStack;
    protected ImPlus mask; // Mask of the image (stack)
    /**
     * Main channel used by default for processing.
     */
    protected int defaultChannel = 0;
    protected int defaultFrame = 0;
    protected int defaultSlice = 0;
    protected int defaultSerie = 0;
    private transient ImProcessor[] processors;
    private transient ImProcessor[] zProcessors;
    public static final int DEFAULT_CHANNEL = 0;
    public static final int DEFAULT_NB_CHANNEL = 5;
    /**
     * These are sentinel channel values: ALL_CHANNEL selects the default channel and MASK_CHANNEL
     * selects the mask.
     */
    public static final int ALL_CHANNEL = Integer.MAX_VALUE;
    public static final int MASK_CHANNEL = -1;
    public static final int MONTAGE_AUTO = 0;
    public static final int MONTAGE_VERTICAL = 1;
    public static final int MONTAGE_HORIZONTAL = 2;
    public static final int MONTAGE_CONCENTRIC = 3;
    public static final int HYPERSTACK_DEFAULT = 0;
    public static final int HYPERSTACK_SLICE = 1;
    public static final int HYPERSTACK_FRAME = 2;

    /* Overlay Management */
    public transient Overlay overlayTotal;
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
    private final Color colorSelection = new Color(178, 30, 59);

    /* Bioformat Management */
    private BioformatsParameters bioformatParameters;

    private static final long serialVersionUID = 1L;

    /* Processor types */
    public static final int BYTE_PROCESSOR = 0;
    public static final int SHORT_PROCESSOR = 1;
    public static final int FLOAT_PROCESSOR = 2;
    public static final int COLOR_PROCESSOR = 3;

    /**
     * Create an empty image
     */
    public ImPlus() {
        // A new image starts with DEFAULT_NB_CHANNEL (5) empty slots, and set() grows the array
        // when a higher channel is given.
        channels = channels == null ? new Im[DEFAULT_NB_CHANNEL] : channels;
        fromFolder = false;
    }

    /**
     * @param path Specify the path of the multi-format image
     */
    public ImPlus(String path) {
        this();
        set(DEFAULT_CHANNEL, path);
    }

    /**
     * @param paths Specify the path for the channels of the image
     */
    public ImPlus(String[] paths) {
        this();
        for (int c = 0; c < paths.length; c++) {
            set(c, paths[c]);
        }
    }

    /**
     * @param channel Specify the channel for the image
     * @param path    Specify the path of the multi-format image
     */
    public ImPlus(int channel, String path) {
        this();
        set(channel, path);
    }

    /**
     * @param folder   Specify the folder of the image
     * @param filename Specify the filename of the image
     */
    public ImPlus(String folder, String filename) {
        this();
        set(DEFAULT_CHANNEL, new Im(folder, filename));
        // fromFolder is set after set(), and it makes every channel count as active.
        fromFolder = true;
    }

    /**
     * @param folder    Specify the folder of the images
     * @param filenames Specify the filenames of the image
     */
    public ImPlus(String folder, String[] filenames) {
        this();
        set(DEFAULT_CHANNEL, new Im(folder, filenames));
        fromFolder = true;
    }

    /**
     * @param channel  Specify the channel for the image
     * @param folder   Specify the folder of the image
     * @param filename Specify the filename of the image
     */
    public ImPlus(int channel, String folder, String filename) {
        this();
        set(channel, folder, filename);
        fromFolder = true;
    }

    /**
     * @param imP Specify the ImagePlus of the image
     */
    public ImPlus(ImagePlus imP) {
        this();
        set(DEFAULT_CHANNEL, imP);
    }

    /**
     * @param channel Specify the channel for the image
     * @param imP     Specify the ImagePlus of the image
     */
    public ImPlus(int channel, ImagePlus imP) {
        this();
        set(channel, imP);
    }

    /**
     * @param imPs ImagePlus separated by channel
     */
    public ImPlus(ImagePlus[] imPs) {
        this(imPs, false);
    }

    /**
     * @param imPs  ImagePlus separated by channel
     * @param merge If true merge into stack
     */
    public ImPlus(ImagePlus[] imPs, boolean merge) {
        this();
        // With merge, every ImagePlus goes into a single Im at the default channel instead of one
        // slot each.
        if (merge) {
            set(DEFAULT_CHANNEL, new Im(imPs));
        } else {
            for (int c = 0; c < imPs.length; c++) {
                set(c, imPs[c]);
            }
        }
    }

    /**
     * @param channel Specify the channel for the image
     * @param im      Specify the Im of the image
     */
    public ImPlus(int channel, Im im) {
        this();
        set(channel, im);
    }

    /**
     * @param channel Specify the channel for the image
     * @param imP     Specify the ImPlus of the image
     */
    public ImPlus(int channel, ImPlus imP) {
        this();
        set(channel, imP);
    }

    /*****************************
     * MANAGE CHANNELS
     ***************************/
    /**
     * Add a new ImPlus at the specified channel
     *
     * @param channel Specify the channel for the image
     * @param imP     Specify the ImPlus of the image
     * @return this image
     */
    public final ImPlus set(int channel, ImPlus imP) {
        // Copying from itself, or to or from a hyperstack, is skipped. The source mask is taken
        // only when this image has none, so an existing mask is kept.
        if ((imP != null) && !this.equals(imP) && !isHyperstack && !imP.isHyperstack) {
            set(channel, imP.getIm());
            mask = mask == null ? imP.mask : mask;
        }
        return this;
    }

    /**
     * Add a new ImagePlus at the specified channel
     *
     * @param channel Specify the channel for the image
     * @param imP     Specify the ImagePlus of the channel image
     * @return this image
     */
    public final ImPlus set(int channel, ImagePlus imP) {
        // A null ImagePlus leaves the image unchanged.
        return imP != null ? set(channel, new Im(imP)) : this;
    }

    /**
     * Add a new Im at the specified channel
     *
     * @param channel Specify the channel for the image
     * @param path    Specify the path of the channel image
     * @return this image
     */
    public final ImPlus set(int channel, String path) {
        // A null or empty path leaves the image unchanged.
        if ((path != null) && (path.length() > 0)) {
            set(channel, new Im(path));
        }
        return this;
    }

    /**
     * Add a new Im at the specified channel
     *
     * @param channel       Specify the channel for the image
     * @param folder        Specify the path of the channel image
     * @param imageFilename Specify the filename of the channel image
     * @return this image
     */
    public final ImPlus set(int channel, String folder, String imageFilename) {
        // A null or empty filename leaves the image unchanged.
        if ((imageFilename != null) && (imageFilename.length() > 0)) {
            set(channel, new Im(folder, imageFilename));
        }
        return this;
    }

    /**
     * Add a new Im at the specified channel. A negative channel sets the mask.
     *
     * @param channel Specify the channel for the image
     * @param im      Specify the Im of the image channel
     * @return this image
     */
    public final ImPlus set(int channel, Im im) {
        if (im != null) {
            if (channel >= channels.length) {
                // The array grows to exactly channel + 1 slots. For example, channel 7 with 5
                // slots gives 8, and the old entries stay at their indices.
                channels = Arrays.copyOf(channels, channel + 1);
            }
            // A negative channel wraps the Im as the mask at channel 0 and leaves the dimensions
            // and title of this image unchanged.
            if (channel < 0) {
                mask = new ImPlus(DEFAULT_CHANNEL, im);
            } else {
                channels[channel] = im;
                // Dimensions and title are recomputed on every set. The title always comes from
                // the first filled slot, not from the channel just set.
                setDimension();
                setTitle();
            }
        }
        return this;
    }

    /**
     * Create a clone of this image
     *
     * @return the ImPlus corresponding as a clone of this image
     */
    public ImPlus duplicate() {
        ImPlus duplicate = new ImPlus();
        for (int c = 0; c < channels.length; c++) {
            if (channels[c] != null) {
                duplicate.set(c, channels[c].duplicate());
            }
        }
        // These fields are copied after the channels because each set() call overwrites the title
        // from the first channel.
        duplicate.title = title;
        duplicate.folder = folder;
        duplicate.defaultChannel = defaultChannel;
        duplicate.isHyperstack = isHyperstack;
        duplicate.isFrameStack = isFrameStack;
        duplicate.isFrameSliceStack = isFrameSliceStack;
        // The mask is duplicated rather than shared, so changes to the copy's mask do not reach
        // this image.
        duplicate.mask = mask != null ? mask.duplicate() : null;
        duplicate.current = current;
        duplicate.setVirtual(virtual);
        return duplicate;
    }

    /**
     * Change the relative folder of the image. This folder will be prepended to the
     * filename of the image
     *
     * @param folder of the image
     */
    public void setFolder(String folder) {
        // The folder must not be null. A trailing separator is added once so that filenames can be
        // appended directly.
        this.folder = folder.endsWith(File.separator) ? folder : folder + File.separator;
        for (Im im : toArray()) {
            im.setFolder(this.folder);
        }
        if (mask != null) {
            mask.setFolder(this.folder);
        }
    }

    /**
     * @return The relative folder of the image
     */
    public String getFolder() {
        // A missing folder is reported as an empty string, never null.
        return folder != null ? folder : "";
    }

    /**
     * Check whether position of the multi-dimensional image is active
     *
     * @param position Check the availability of this position in the image
     * @return true or false
     */
    public boolean isPositionActive(int position) {
        return true;
    }

    /**
     * Check whether the channel of the multi-channel image is active
     *
     * @param channel Check the availability of this channel in the image
     * @return true or false
     */
    public boolean isChannelActive(int channel) {
        // RGB, folder-based or current images treat every channel as active. Otherwise a negative
        // channel asks about the mask, a hyperstack checks the index against nbChannel, and other
        // images need a filled slot.
        return isRGB() || fromFolder || current ? true
            : channel >= 0 ? isHyperstack ? channel >= 0 && channel < nbChannel : getIm(channel) != null : mask != null;
    }

    /**
     * Get the width of the image, which is the largest width of the channels
     *
     * @return the width of the image
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of the image, which is the largest height of the channels
     *
     * @return the height of the image
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the number of channels of the image
     *
     * @return the number of channels of the image
     */
    public int getNChannels() {
        return nbChannel;
    }

    /**
     * Get the number of slices of the image
     *
     * @return the number of slices of the image
     */
    public int getNSlices() {
        return nbSlice;
    }

    /**
     * @return the number of frames of the image
     */
    public int getNFrames() {
        return nbFrame;
    }

    /**
     * @return the number of positions of the image
     */
    public int getNPositions() {
        return nbPosition;
    }

    /**
     * @return the number of slices if the image is a frame-slice stack, otherwise 1
     */
    public int getNFields() {
        // Fields are the slices, but only when the image has both slices and frames.
        return isFrameSliceStack ? nbSlice : 1;
    }

    /*****************************
     * MANAGE IMAGE
     ***************************/
    /**
     * @return If available the path of the default channel corresponding to the Im
     * of the ImPlus
     */
    public String getPath() {
        Im im = getIm();
        return im != null ? im.getPath() : "";
    }

    /**
     * @return The default channel corresponding to the Im of ImPlus
     */
    private Im getIm() {
        return getIm(defaultChannel);
    }

    /**
     * @param channel The index of the channel of the image if it is multi-channel
     * @return if the image is multi-channel return the Im corresponding to the
     * channel
     */
    private Im getIm(int channel) {
        // In a hyperstack every channel sits in the default Im, so the requested index is replaced
        // by defaultChannel before the lookup.
        channel = isHyperstack ? defaultChannel : channel;
        // An index outside the array returns null instead of throwing.
        return channels != null && channel >= 0 && channel < channels.length
            ? channels[channel]
            : null;
    }

    /**
     * Get dimension meta-data of the different images
     */
    public void setDimension() {
        // Every count is reset to 0 first, so an image with no channel ends with zero width,
        // height, slices, frames and channels.
        width = 0;
        height = 0;
        nbSlice = 0;
        nbFrame = 0;
        nbChannel = 0;
        nbPosition = 0;
        nbImage = 0;
        isHyperstack = false;
        virtual = false;
        int channelMax = 0;

        for (int c = 0; c < channels.length; c++) {
            if (channels[c] != null) {
                // Width and height are the largest over all channels, and the image count is the
                // sum over them.
                width = Math.max(channels[c].width, width);
                height = Math.max(channels[c].height, height);
                nbSlice = Math.max(channels[c].nbSlice, nbSlice);
                nbFrame = Math.max(channels[c].nbFrame, nbFrame);
                nbPosition = Math.max(channels[c].nbPosition, nbPosition);
                nbChannel = Math.max(channels[c].nbChannel, nbChannel);
                nbImage += channels[c].nbImage;
                // The image is virtual as soon as one channel is virtual.
                virtual = virtual || channels[c].virtual;
                // channelMax tracks the last filled slot, not how many slots are filled.
                channelMax = c + 1;
            }
        }

        // The image counts as a hyperstack only when slot 0 is the sole filled slot and that Im
        // itself reports more than one channel. All channels then live inside that one Im.
        isHyperstack = channelMax == 1 && nbChannel > 1;
        // The image is a channel stack when there is one image per channel, for example 3 channels
        // from 3 single images.
        isChannelStack = nbChannel > 1 && nbChannel == nbImage;

        if (isHyperstack) {
            Im dim = getIm(defaultChannel);
            if (dim != null) {
                isFrameStack = dim.isFrameStack;
                isFrameSliceStack = dim.isFrameSliceStack;
            }
        } else {
            // Outside a hyperstack the channel count is the highest filled slot plus one, so empty
            // gaps count. Channels filled at 0 and 2 give nbChannel 3, and loops over nbChannel
            // must accept null slots.
            nbChannel = channelMax;
            // The image is a frame stack when frames outnumber slices, and a frame-slice stack
            // when both exceed 1.
            isFrameStack = nbSlice < nbFrame;
            isFrameSliceStack = nbSlice > 1 && nbFrame > 1;
        }
    }

    /**
     * @return All the actives Im of the image converted in an array of Im
     */
    public Im[] toArray() {
        // Filled slots are packed in their original order, so positions in the result no longer
        // match channel indices.
        Im[] dims = new Im[channels.length];
        int n = 0;
        for (Im im : channels) {
            if (im != null) {
                dims[n++] = im;
            }
        }
        return Arrays.copyOf(dims, n);
    }

    /**
     * Load images and getting dimension of multi-dimensional image
     */
    public void load() {
        Im[] dims = toArray();
        for (Im dim : dims) {
            dim.load();
        }
        // Dimensions are read only after every channel has loaded. The mask loads on its own and
        // keeps its own dimensions.
        setDimension();
        setTitle();
        if (mask != null) {
            mask.load();
        }
    }

    /**
     * Store a reference of the corresponding image to properly manage the memory
     */
    public void store() {
        for (Im im : toArray()) {
            if (im != null) {
                im.store();
            }
        }
    }

    /**
     * Show the images associate to the multi-dimensional image
     */
    public void show() {
        show(virtual);
    }

    /**
     * Show the images associate to the multi-dimensional image
     *
     * @param virtual if the image is displayed in virtual mode
     */
    public void show(boolean virtual) {
        show(virtual, null);
    }

    /**
     * Show the images associate to the multi-dimensional image
     *
     * @param virtual if the image is displayed in virtual mode
     * @param dir     if the image cannot be shown it is rescued using this
     *                location
     */
    public void show(boolean virtual, File dir) {
        Im[] arrayIm = toArray();
        for (Im im : arrayIm) {
            if (im != null && !im.isShowing()) {
                // The title is passed on only when there is exactly one Im, so several channel
                // windows keep their own titles.
                if (!title.isEmpty() && arrayIm.length == 1) {
                    im.setTitleDefault(title);
                }
                im.setVirtual(virtual);
                im.setBioformatsParameters(bioformatParameters);
                // When show returns no image and a directory is given, the Im is reloaded from
                // that directory.
                if (im.show() == null && dir != null) {
                    im.rescue(virtual, dir);
                }
            }
        }
        // Dimensions and title are refreshed after showing because loading may change them.
        setDimension();
        setTitle();
    }

    /**
     * Create a new window for the image corresponding to the mask
     */
    public void showMask() {
        if (mask != null) {
            mask.show();
        }
    }

    /**
     * Flush all images associate with the multi-dimensional image
     */
    public void flush() {
        Im[] dims = toArray();
        for (Im dim : dims) {
            dim.flush();
        }
        // Cached processors are dropped so that they are rebuilt from the flushed images.
        processors = null;
    }

    /**
     * Close all open images associate with the multi-dimensional image
     */
    public void close() {
        Im[] dims = toArray();
        for (Im dim : dims) {
            dim.close();
        }
    }

    /**
     * Create a log entry to display the information about the image
     */
    public void log() {
        IJ.log(">" + getTitle() + " [" + width + "x" + height + "," + nbChannel + "," + nbSlice + "," + nbFrame + "]");
        for (int c = 0; c < channels.length; c++) {
            if (channels[c] != null) {
                // Channels are logged one-based.
                IJ.log("c" + (c + 1) + ">" + channels[c] + " (" + channels[c].virtual + ") " + channels[c].getMode());
            }
        }
        if (mask != null) {
            mask.log();
        }
    }

    /**
     * @return The array of titles of all channel images
     */
    public String[] getTitles() {
        String[] titles = new String[channels.length];
        for (int c = 0; c < channels.length; c++) {
            // Empty slots give an empty title, so each title keeps the index of its channel.
            titles[c] = channels[c] != null ? channels[c].getTitle() : "";
        }
        return titles;
    }

    /**
     * @param imPs The array of imagePlus
     * @return The array of titles corresponding to the imagePlus
     */
    public static String[] getTitles(ImagePlus[] imPs) {
        if (imPs != null) {
            String[] titles = new String[imPs.length];
            int count = 0;
            for (ImagePlus imP : imPs) {
                if (imP != null) {
                    titles[count++] = imP.getTitle();
                }
            }
            // Null entries are dropped, so the titles no longer line up with the input array.
            return Arrays.copyOf(titles, count);
        }
        return new String[0];
    }

    /**
     * Get the labels of all channels of the default image
     *
     * @return the labels corresponding to the channels
     */
    public String[] getChannelLabels() {
        return getChannelLabels(getImagePlus());
    }

    /**
     * Get the labels of all channels of the image
     *
     * @param imP the image
     * @return the labels corresponding to the channels
     */
    public static String[] getChannelLabels(ImagePlus imP) {
        if (imP != null) {
            int nbChannels = imP.getNChannels();
            String[] labels = new String[nbChannels];
            for (int c = 0; c < nbChannels; c++) {
                labels[c] = getChannelLabel(imP, c);
            }
            return labels;
        }
        return new String[0];
    }

    /**
     * If a metadata with the name Name #channelNumber is specified for the
     * channel it is returned
     *
     * @param channelNumber the channel number
     * @return the metadata corresponding to the channel
     */
    public static String getChannelLabel(ImagePlus imP, int channelNumber) {
        // Metadata keys are one-based, so channel 0 reads "Name #1".
        String label = imP != null ? imP.getStringProperty("Name #" + (channelNumber + 1)) : null;
        return label != null ? label : "";
    }

    /**
     * If an image label is specified for the corresponding channel it is returned
     *
     * @param slice the channel number
     * @return the label corresponding to the channel
     */
    public String getSliceLabel(int slice) {
        return getSliceLabel(slice, 0, 0);
    }

    /**
     * If an image label is specified for the corresponding slice it is returned
     *
     * @param channel the channel of the image
     * @param slice   the slice of the image
     * @param frame   the frame of the image
     * @return the label corresponding to the slice
     */
    public String getSliceLabel(int channel, int slice, int frame) {
        if (virtual) {
            Im im = getIm(channel);
            ImageStack stack = im != null ? im.getImageStack() : null;

            return stack != null
                ? stack.getShortSliceLabel((isHyperstack ? getIndexProcessor(channel, slice, frame) : frame * nbSlice + slice) + 1)
                : "";
        } else {
            ImProcessor imProcessor = getImProcessor(channel, slice, frame);
            // Without a processor the image title serves as the label.
            return imProcessor != null ? imProcessor.getTitle() : title;
        }
    }

    /**
     * If metadata is specified for the corresponding slice it is returned
     *
     * @param channel the channel of the image
     * @param slice   the slice of the image
     * @param frame   the frame of the image
     * @return the metadata corresponding to the slice
     */
    public String getSliceMeta(int channel, int slice, int frame) {
        if (virtual) {
            Im im = getIm(channel);
            ImageStack stack = im != null ? im.getImageStack() : null;
            return stack != null
                ? stack.getSliceLabel((isHyperstack ? getIndexProcessor(channel, slice, frame) : frame * nbSlice + slice) + 1)
                : "";
        } else {
            ImProcessor imProcessor = getImProcessor(channel, slice, frame);
            return imProcessor != null ? imProcessor.getMetaData() : "";
        }
    }

    /**
     * @return the value corresponding to the image
     */
    public StringValue getValue() {
        StringValue nameValue = new StringValue(getTitle());
        return nameValue;
    }

    /**
     * @param position Indicate the position where to get value information
     * @return the value corresponding to image
     */
    public StringValue getValue(int channel, int position) {
        int slice = getSliceFromPosition(position);
        int frame = getFrameFromPosition(position);
        return getValue(channel, slice, frame);
    }

    /**
     * @param position Indicate the position where to get value information
     * @return the value corresponding to image
     */
    public StringValue getValue(ImPosition position) {
        return getValue(position.getChannel(), position.getSlice(), position.getFrame());
    }

    /**
     * @param channel the channel of the image
     * @param slice   the slice of the image
     * @param frame   the frame of the image
     * @return the value corresponding to image
     */
    public StringValue getValue(int channel, int slice, int frame) {
        ImNameValue nameValue = new ImNameValue(getTitle());
        String label = getSliceLabel(channel, slice, frame);
        // Null label and metadata are skipped, so the value keeps its defaults.
        if (label != null) {
            nameValue.setLabel(label);
        }
        String meta = getSliceMeta(channel, slice, frame);
        if (meta != null) {
            nameValue.setMeta(meta);
        }
        return nameValue;
    }

    /**
     * @return The icon to display the image in tables or trees
     */
    public ImageIcon getIcon() {
        return RJ.getIcon("image");
    }

    /**
     * @return The title of the image
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Store the title of the first image channel to the ImPlus
     */
    public void setTitle() {
        for (Im dim : channels) {
            if (dim != null) {
                title = dim.getTitle();
                break;
            }
        }
    }

    /**
     * @return the title of the mask if available
     */
    public String getMaskTitle() {
        return mask != null ? mask.getTitle() : "";
    }

    /**
     * @param imO an image as an object
     * @return the corresponding image as an ImPlus
     */
    public static ImPlus getImPlus(Object imO) {
        // An ImagePlus is wrapped in a new ImPlus, while an ImPlus is returned as the same object.
        // Any other input gives null.
        if (imO instanceof ImagePlus) {
            return new ImPlus((ImagePlus) imO);
        } else if (imO instanceof ImPlus) {
            return (ImPlus) imO;
        }
        return null;
    }

    /**
     * @param imO An image as an object
     * @return true if the image are equal otherwise false
     */
    @Override
    public boolean equals(Object imO) {
        if (imO instanceof ImPlus) {
            ImPlus im = (ImPlus) imO;
            // Object.equals is identity, so an image always equals itself.
            if (super.equals(imO)) {
                return true;
            } else if ((channels != null) && (im.channels != null) && (channels.length == im.channels.length)) {
                for (int c = 0; c < channels.length; c++) {
                    // Only the slots filled in this image are compared, so a channel the other
                    // image has in a slot that is empty here is not checked.
                    if (channels[c] != null && !channels[c].equals(im.channels[c])) {
                        return false;
                    }
                }
                // Matching channels are enough only when both images come from a folder. Then the
                // masks must be both absent or equal; every other case returns false.
                if (fromFolder && im.fromFolder) {
                    if ((mask != null) && (im.mask != null)) {
                        return mask.equals(im.mask);
                    } else if ((mask == null) && (im.mask == null)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*****************************
     * MANAGE MASK
     ***************************/
    /**
     * @param imP mask image, or null to remove the mask
     */
    public void setMask(ImagePlus imP) {
        if (imP != null) {
            mask = new ImPlus(imP);
        } else {
            mask = null;
        }
    }

    /**
     * @param imP mask image single or multi-channel
     */
    public void setMask(ImPlus imP) {
        mask = imP;
    }

    /**
     * @return the mask of the image if it exists
     */
    public ImPlus getMask() {
        return mask;
    }

    /**
     * @return true if mask image exists
     */
    public boolean isMaskActive() {
        return mask != null;
    }

    /**
     * True if mask image exists for the particular channel
     *
     * @param channel Channel to test
     * @return true if mask exists
     */
    public boolean isMaskActive(int channel) {
        // With no mask every channel reports false.
        return mask != null && mask.isChannelActive(channel);
    }

    /*****************************
     * MANAGE IMAGEPLUS
     ***************************/
    /**
     * @return Get the ImagePlus of the default channel
     */
    public ImagePlus getImagePlus() {
        return getImagePlus(ALL_CHANNEL);
    }

    /**
     * @return Get the ImagePlus of the default channel
     */
    public ImagePlus getImagePlus(boolean transform) {
        return getImagePlus(ALL_CHANNEL, transform);
    }

    /**
     * @return Get the ImagePlus of the specified channel
     */
    public ImagePlus getImagePlus(int channel) {
        return getImagePlus(channel, false);
    }

    /**
     * @return Get the Image of the default channel
     */
    public Image getImage() {
        return getImage(ALL_CHANNEL);
    }

    /**
     * @return Get the Image of the specified channel
     */
    public Image getImage(int channel) {
        return getImagePlus(channel).getImage();
    }

    /**
     * Get the ImagePlus of the specified channel
     *
     * @param channel Indicate the channel of the image, ALL_CHANNEL for the default
     *                channel or MASK_CHANNEL for the mask
     * @return The ImagePlus corresponding to the channel
     */
    public ImagePlus getImagePlus(int channel, boolean transform) {
        if (channel != MASK_CHANNEL) {
            // For a hyperstack a specific channel is split out of the default Im, which gives a
            // separate ImagePlus. An index outside the split result returns null.
            if (isHyperstack && channel != ALL_CHANNEL) {
                ImagePlus imP = getIm(defaultChannel).getImagePlus(transform);
                if (imP != null) {
                    ImagePlus[] dims = ChannelSplitter.split(imP);
                    if (channel >= 0 && channel < dims.length) {
                        return dims[channel];
                    }
                }
            } else {
                // ALL_CHANNEL maps to the default channel rather than to a merged view.
                Im dim = getIm(channel != ALL_CHANNEL ? channel : defaultChannel);
                if (dim != null) {
                    return dim.getImagePlus(transform);
                }
            }
        } else {
            return mask != null ? mask.getImagePlus(transform) : null;
        }
        return null;
    }

    /**
     * @return Get a list of ImagePlus corresponding to the images of the different
     * channels
     */
    private ImagePlus[] getArrayImagePlus(boolean transform) {
        return getArrayImagePlus(transform, false);
    }

    /**
     * @return Get a list of ImagePlus corresponding to the images of the different
     * channels
     */
    private ImagePlus[] getArrayImagePlus(boolean transform, boolean copy) {
        // The result has one entry per channel, and empty slots stay null.
        ImagePlus[] imPs = new ImagePlus[nbChannel];
        for (int c = 0; c < nbChannel; c++) {
            if (channels[c] != null) {
                if (copy) {
                    ImagePlus d = channels[c].getImagePlus(transform);
                    // With copy set, each channel is duplicated so that callers can modify it
                    // without touching the stored image.
                    imPs[c] = d != null ? d.duplicate() : d;
                } else {
                    imPs[c] = channels[c].getImagePlus(transform);
                }
            }
        }
        return imPs;
    }

    /**
     * @return all the files who are linked with the ImPlus
     */
    public ArrayList<File> getLoadingFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int c = 0; c < channels.length; c++) {
            if (channels[c] != null) {
                files.addAll(channels[c].getImagesFiles());
            }
        }
        return files;
    }

    /**
     * The number of series in the multi-image file
     *
     * @return The number of series
     */
    public int getLoadingSeriesCount() {
        ArrayList<File> files = getLoadingFiles();
        // The series count is read only when exactly one file backs the image; otherwise it is 1.
        return files.size() == 1 && files.get(0) != null ? getSeriesCount((files.get(0)).getPath()) : 1;
    }

    /**
     * Update the directory of the image channels
     */
    public void updateDirectory(String oldDirectory, String newDirectory) {
        for (Im channel : toArray()) {
            channel.updateDirectory(oldDirectory, newDirectory);
        }
    }

    /*****************************
     * MANAGE ImProcessor
     ***************************/
    /**
     * Get the current index associate with the specfic channel, slice, frame
     *
     * @param channel of the image to consider
     * @param slice   of the image to consider
     * @param frame   of the image to consider
     * @return The corresponding index
     */
    private int getIndexProcessor(int channel, int slice, int frame) {
        channel = channel >= 0 ? channel : 0;
        frame = frame >= 0 ? frame : 0;
        slice = slice >= 0 ? slice : 0;
        // The flat index runs channel fastest, then slice, then frame, and negative parts count as
        // 0. For example, with nbChannel 2 and nbSlice 3, channel 1, slice 2, frame 1 gives 1*6 +
        // 2*2 + 1 = 11.
        return frame * nbChannel * nbSlice + slice * nbChannel + channel;
    }

    /**
     * Convert an index of the stack into a triplet (channel, slice, frame)
     *
     * @param index index in the stack
     * @return the channel, slice and frame of the index
     */
    private int[] convertIndexToPosition(int index) {
        int position[] = new int[3];
        // This is the inverse of getIndexProcessor. With nbChannel 2 and nbSlice 3, index 11 gives
        // channel 11 % 2 = 1, slice (11 / 2) % 3 = 2 and frame (11 / 6) % nbFrame = 1. The counts
        // must be non-zero or the modulo throws ArithmeticException.
        position[0] = index % nbChannel;
        position[1] = (index / nbChannel) % nbSlice;
        position[2] = (index / (nbChannel * nbSlice)) % nbFrame;
        return position;
    }

    /**
     * Commun process to access the different couples of ImageProcessor and Roi
     *
     * @param channel The channel of the image
     * @param slice   The position in the stack
     * @return The ImChannel corresponding to the specified channel and position
     */
    public ImChannel getImChannel(int channel, int slice) {
        // Here slice is a position and is split into slice and frame by getChannelProcessors. The
        // mask is read at the same position.
        ImageProcessor[] imPMask = mask != null ? mask.getChannelProcessors(slice) : null;
        ImageProcessor[] imPs = getChannelProcessors(slice);
        return new ImChannel(channel, imPs, imPMask);
    }

    /**
     * Commun process to access the different couples of ImageProcessor and Roi
     */
    public ImChannel getImChannel(ImPosition position) {
        ImChannel imChannel = getImChannel(position.getChannel(), position.getSlice(), position.getFrame());
        imChannel.setImPosition(position);
        return imChannel;
    }

    /**
     * Commun process to access the different couples of ImageProcessor and Roi
     *
     * @param channel The channel of the image
     * @param slice   The slice of the image
     * @param frame   The frame of the image
     * @return The ImChannel corresponding to the specified channel, slice, frame
     */
    public ImChannel getImChannel(int channel, int slice, int frame) {
        // The mask processors are taken at the same slice and frame as the image, one per mask
        // channel.
        ImageProcessor[] imPMask = mask != null ? mask.getChannelProcessors(slice, frame) : null;
        ImageProcessor[] imPs = getChannelProcessors(slice, frame);
        return new ImChannel(channel, imPs, imPMask);
    }

    /*****************************
     * MANAGE ImageProcessor
     ***************************/

    /**
     * Get a list of ImageProcess which correspond to a specific position
     *
     * @param position position in the stack
     * @return A list of ImageProcess associates with each channel
     */
    public ImageProcessor[] getChannelProcessors(int position) {
        return getChannelProcessors(getSliceFromPosition(position), getFrameFromPosition(position));
    }

    /**
     * @return A list of ImageProcess corresponding to the each channel
     */
    public ImageProcessor[] getChannelProcessors(ImPosition position) {
        return getChannelProcessors(position.getSlice(), position.getFrame());
    }

    /**
     * @return A list of ImageProcess corresponding to the each channel
     */
    public ImageProcessor[] getChannelProcessors(int slice, int frame) {
        // There is one processor per channel at the given slice and frame, in channel order.
        ImageProcessor[] imPs = new ImageProcessor[nbChannel];
        for (int channel = 0; channel < nbChannel; channel++) {
            imPs[channel] = getProcessor(channel, slice, frame);
        }
        return imPs;
    }

    /**
     * Get a list of ImageProcess which correspond to a specific channel
     *
     * @param channel the number of the channel where to get the image
     * @return A list of ImageProcess corresponding to each slice and frame in the channel
     */
    public ImageProcessor[] getProcessors(int channel) {
        // Frames are the outer loop, so entry n is frame * nbSlice + slice, the same layout used
        // for non-hyperstack labels.
        ImageProcessor[] imPs = new ImageProcessor[nbSlice * nbFrame];
        int n = 0;
        for (int frame = 0; frame < nbFrame; frame++) {
            for (int slice = 0; slice < nbSlice; slice++) {
                imPs[n++] = getProcessor(channel, slice, frame);
            }
        }
        return imPs;
    }

    /**
     * Get a list of ImageProcess which correspond to a specific slice
     *
     * @param channel the number of the channel where to get the image
     * @param frame   the number of the frame where to get the image
     * @return A list of ImageProcess corresponding to the each slice in the channel
     */
    public ImageProcessor[] getSliceProcessors(int channel, int frame) {
        ImageProcessor[] imPs = new ImageProcessor[nbSlice];
        for (int slice = 0; slice < nbSlice; slice++) {
            imPs[slice] = getProcessor(channel, slice, frame);
        }
        return imPs;
    }

    /**
     * Get a list of ImageProcess which correspond to a specific frame
     *
     * @param channel the number of the channel where to get the image
     * @param slice   the number of the slice where to get the image
     * @return A list of ImageProcess corresponding to the each frame in the channel
     */
    public ImageProcessor[] getFrameProcessors(int channel, int slice) {
        ImageProcessor[] imPs = new ImageProcessor[nbFrame];
        for (int frame = 0; frame < nbFrame; frame++) {
            imPs[frame] = getProcessor(channel, slice, frame);
        }
        return imPs;
    }

    /**
     * Get an ImProcess based on a certain z projection
     *
     * @param channel          The channel of the image
     * @param frame            The frame of the image
     * @param zProjectionParam The z projection of the image @see ImProcessor
     *                         constants
     * @return The imProcessor with the corresponding z projection
     */
    public ImProcessor getZImProcessor(int channel, int frame, int zProjectionParam) {
        if (zProcessors == null) {
            // The projection cache has nbChannel * nbFrame entries and is sized on first use.
            // Entries are keyed only by channel and frame (index frame * nbChannel + channel), so
            // once an entry is filled it is returned whatever zProjectionParam is passed later.
            zProcessors = new ImProcessor[nbChannel * nbFrame];
        }
        int index = frame * (nbChannel) + channel;
        if (zProcessors[index] == null) {
            ImageProcessor imP = ImProcessor.getProjection(zProjectionParam, getSliceProcessors(channel, frame));
            zProcessors[index] = new ImProcessor(imP);
        }
        return zProcessors[index];
    }

    /**
     * @return the histogram of the channel within the current roi
     */
    public int[] getHistogram(int channel) {
        return getHistogram(channel, getRoi());
    }

    /**
     * @return the histogram of the channel within the specified roi
     */
    public int[] getHistogram(int channel, Roi roi) {
        return getHistogram(channel, 0, 0, roi);
    }
	
	/**
	 * Returns the histogram summed over the processors of a channel
	 * @param channel
	 * @param frame
	 * @param option 1: slice processors, 2: frame processors, other: all processors of the channel
	 * @param roi area to compute the histogram (null = all pixels)
	 * @return 
	 */
	public int[] getHistogram(final int channel, final int frame, final int option, final Roi roi) {
		ImageProcessor[] iProcessors;
		switch (option) {
			case 1: iProcessors = getSliceProcessors(channel, frame); break;
			case 2: iProcessors = getFrameProcessors(channel, frame); break;
			default: iProcessors = getProcessors(channel); break;
		}
		int nPixel[] = null;
		for (ImageProcessor iProcessor : iProcessors) {
			if (iProcessor!=null) {
				// The Roi stays set on each processor after this returns.
				iProcessor.setRoi(roi);
				int[] myArray = iProcessor.getHistogram();
				// The first histogram is copied so the sums never write into a processor's own
				// array. Bins past its length are dropped from later histograms.
				if (nPixel==null) nPixel = Arrays.copyOf(myArray, myArray.length);
				else {
					for (int i=0; i<nPixel.length; i++) {
						if (i<myArray.length) { nPixel[i]+=myArray[i]; }
					}
				}
			}
		}
		return (nPixel!=null) ? nPixel : new int[65636];
	}

	public void setField(int slice) {
		// Only frame-slice stacks change slice here; other stacks ignore the call.
		if (isFrameSliceStack) setDefaultSlice(slice);
	}

	public void setDefaultSlice(int slice) {
		this.defaultSlice = (slice>=0)?slice:0;
	}
	
	public void setDefaultFrame(int frame) {
		this.defaultFrame = (frame>=0)?frame:0;
	}
	
	public int getSliceFromPosition(int position) {
		// A frame stack uses the flat position as the frame and keeps the default slice. Otherwise
		// the position is the slice.
		return (isFrameStack) ? defaultSlice : position;
	}
	
	public int getFrameFromPosition(int position) {
		return (isFrameStack) ? position : defaultFrame;
	}
	
	public ImProcessor getImProcessor(int channel, ImPosition position) {
		// Hyperstacks and frame-slice stacks need both coordinates; others use the flat position.
		if (isHyperstack || isFrameSliceStack) return getImProcessor(channel, position.getSlice(), position.getFrame());
		return getImProcessorP(channel, position.getPosition());
	}

	public ImProcessor getImProcessorP(int channel, int position) {
		return getImProcessor(channel, getSliceFromPosition(position), getFrameFromPosition(position));
	}
	
	public ImProcessor getImProcessor(ImPosition position) {
		return getImProcessor(position.getChannel(), position.getSlice(), position.getFrame());
	}
	
	/**
	 * Returns a processor for a given channel, slice (z) and frame (time)
	 * @param channel
	 * @param slice
	 * @param frame
	 * @return 
	 */
	public ImProcessor getImProcessor(final int channel, final int slice, final int frame) {
		if (channel>=0) {
			// An RGB image keeps all colours in channel 0. The requested channel only picks which
			// colour is extracted below.
			int c = (isRGB()) ? 0 : channel;
			int i = getIndexProcessor(c, slice, frame);
			// Index into the channel's own stack. Hyperstacks reuse the global index; otherwise it
			// is frame-major, e.g. nbSlice=5, slice=2, frame=3 gives 17.
			int index = (isHyperstack) ? i : frame*nbSlice+slice;
			if (virtual) {
				Im im = getIm(c);
				return (im!=null) ? im.getImProcessor(index) :  null;
			} else {
				ImProcessor[] iProcessors = getProcessors();
				if (i>=0 && i<iProcessors.length) {
					// The cache fills lazily: a slot stays null until first requested, then holds
					// the channel's processor.
					if (iProcessors[i]==null) {
						Im im = getIm(c);
						if (im!=null) iProcessors[i] = im.getImProcessor(index);
					}
					if (isRGB() && channel<3 && iProcessors[i]!=null) {
						ImageProcessor iProcessor = iProcessors[i].getProcessor();
						if (iProcessor instanceof ColorProcessor && channel<3) {
							ColorProcessor cp = (ColorProcessor) iProcessor;
							// ColorProcessor colour channels are 1-based, so channel 0..2 maps to
							// 1..3. The result is a new ImProcessor on every call and is not
							// cached; the cache keeps the colour processor.
							ByteProcessor bp = cp.getChannel(channel+1, null);
							ImProcessor imp = new ImProcessor(bp);
							imp.setTitle(iProcessors[i].getTitle());
							imp.setMetaData(iProcessors[i].getMetaData());
							return imp;
						}
					}
					return iProcessors[i];
				} else return null;
			}
		} else {
			// A negative channel selects the mask, always its channel 0.
			return (mask!=null) ? mask.getImProcessor(0, slice, frame) : null;
		}
	}
	
	/**
	 * Returns an imageProcessor for a given channel, slice (z) and frame (time)
	 * @param channel
	 * @param slice
	 * @param frame
	 * @return 
	 */
	public ImageProcessor getProcessor(int channel, int slice, final int frame) {
		if (virtual) {
			// Virtual images bypass the cache. A hyperstack keeps every channel in the Im of
			// defaultChannel, so the index must include the channel.
			if (isHyperstack) {
				Im im = getIm(defaultChannel);
				return (im!=null) ? im.getProcessor(getIndexProcessor(channel, slice, frame)) :  null;
			} else {
				Im im = getIm(channel);
				return (im!=null) ? im.getProcessor(frame*nbSlice+slice) :  null;
			}
		} else {
			ImProcessor iProcessor = getImProcessor(channel, slice, frame);
			return (iProcessor!=null) ? iProcessor.getProcessor() : null;
		}
	}

	public ImageProcessor getCurrentProcessor(int channel) {
		// getSlice and getFrame are 1-based; processors here take zero-based positions.
		return getProcessor(channel, getSlice()-1, getFrame()-1);
	}
	
	public void setProcessors() {
		if (!virtual) processors = getImProcessors();
	}
	
	public ImProcessor[] getProcessors() {
		// Allocated on first use with one null slot per channel/slice/frame combination.
		if (processors==null) processors = new ImProcessor[nbChannel * nbSlice * nbFrame];
		return processors;
	}
		
	private ImProcessor[] getImProcessors() {
		ImProcessor[] iProcessors = new ImProcessor[nbSlice * nbChannel * nbFrame];
		if (isHyperstack) {
			Im im = getIm();
			if (im!=null) {
				ImProcessor[] processors = getImProcessors(im.getImagePlus(true));
				iProcessors = processors;
			}
		} else {
			for (int channel=0; channel<nbChannel; channel++) {
				if (channels[channel]!=null) {
					ImProcessor[] processors = getImProcessors(channels[channel].getImagePlus(true));
					for (int frame=0; frame<processors.length; frame++) {
						// Slots are interleaved by channel, e.g. nbChannel=2, channel 1, plane 3
						// goes to slot 7.
						iProcessors[channel+frame*nbChannel] = processors[frame];
					}
				}
			}
		}
		return iProcessors;
	}
	
	/**
	 * return an ImProcessor from the imageStack with zero-based slice index
	 * @param index
	 * @param imageStack
	 * @return 
	 */
	public static ImProcessor getImProcessor(int index, ImageStack imageStack) {
		if (imageStack!=null && index>=0 && index < imageStack.getSize()) {
			// ImageStack indices are 1-based, so the zero-based index is shifted by one.
			ImageProcessor iProcessor = imageStack.getProcessor(index + 1);
			ImProcessor imProcessor = new ImProcessor(iProcessor);
			imProcessor.setTitle(imageStack.getShortSliceLabel(index + 1));
			imProcessor.setMetaData(imageStack.getSliceLabel(index + 1));
			return imProcessor;
		}
		return null;
	}

	/**
	 * Returns an array of ImProcessors from an ImagePlus
	 * @param imp
	 * @return 
	 */
	public static ImProcessor[] getImProcessors(ImagePlus imp) {
		if (imp!=null) {
			ImageStack is = imp.getStack();
			int size = is.getSize();
			ImProcessor[] ipList = new ImProcessor[size];
			for (int i=0; i<size; i++) {
				ipList[i] = getImProcessor(i, is);
			}
			return ipList;
		}
		return new ImProcessor[0];
	}
	
	/**
	 * Returns an array of imageProcessors for a given channel
	 * @param imp
	 * @param channel
	 * @return 
	 */
	public static ImageProcessor[] getProcessors(ImagePlus imp, int channel) {
		ImageProcessor iProcessor;
		ImageStack iStack = imp.getImageStack();
		List<ImageProcessor> processors = new ArrayList<ImageProcessor>();
		// A single-channel image ignores the channel argument and reads channel 1.
		int c = (imp.getNChannels()>1) ? channel + 1 : 1;
		for (int t=1; t<=imp.getNFrames(); t++) {
			for (int z=1; z<=imp.getNSlices(); z++) {
				iProcessor = iStack.getProcessor(imp.getStackIndex(c, z, t));
				processors.add(iProcessor);
			}
		}
		return processors.toArray(new ImageProcessor[0]);
	}

	public static ImageProcessor[] getProcessors(ImagePlus imp) {
		ImageStack is = imp.getImageStack();
		int size = is.getSize();
		ImageProcessor[] iProcessor = new ImageProcessor[size];
	
		for (int i=0; i<iProcessor.length; i++) {
			iProcessor[i] = is.getProcessor(i + 1);
		}
		return iProcessor;
	}

	/**
	 * Returns whether an image has multiple channels
	 * @param imp
	 * @return 
	 */
	public static boolean isMultiChannel(ImagePlus imp) {
		if (imp!=null) {
			int[] dimensions = imp.getDimensions();
			// getDimensions gives width, height, channels, slices, frames; index 2 is the channel
			// count.
			return dimensions[2]>1;
		}
		return false;
	}
	
	public boolean contains(ImagePlus other) {
		if (other!=null) {
			for (Im im : toArray()) {
				if (im.equals(other)) return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a binary ImageProcessor from a given ImPlus at the corresponding position
	 * @param channel
	 * @param position
	 * @return 
	 */
	public ImageProcessor getMaskProcessor(int channel, ImPosition position) {
		if (mask!=null) {
			ImProcessor iProcessor = mask.getImProcessor(channel, position);
			return (iProcessor!=null) ? iProcessor.getProcessor() : null;
		}
		return null;
	}
		
	/**
	 * Sets pixel calibration of the image
	 * @param calibration 
	 */
	public void setCalibration(ImCalibration calibration) {
		for (Im im : toArray()) {
			im.setCalibration(calibration);
		}
		if (mask!=null) mask.setCalibration(calibration);
	}
	
	public void resetOverlay() {
		setOverlay(new Overlay());
		mapOverlay = null;
		activeOverlay = null;
		selectedOverlay = null;
	}
	
	public void setOverlay(Overlay overlay) {
		setOverlay(overlay, true);
	}
	
	public void setOverlay(Overlay overlay, boolean saveInROI) {
		// A null overlay becomes one empty Overlay, and that same instance goes to every channel
		// and to the mask.
		Overlay o = (overlay!=null) ? overlay : new Overlay();
		for (Im im : toArray()) {
			im.setOverlay(o, saveInROI);
		}
		if (mask!=null) mask.setOverlay(o, saveInROI);
	}
	
	public void setOverlay(int channel, Overlay overlay) {
		if (channel>=0) {
			Im im = getIm(channel);
			if (im!=null) im.setOverlay(overlay);
		} else {
			if (mask!=null) mask.setOverlay(overlay);
		}
	}
	
	/**
	 * Applies a treatment to a given channel
	 * @param channel
	 * @param treatment: a macro string or path to a macro file
	 */
	public void applyTreatment(int channel, String treatment) {
		if (getIm(channel)!=null) getIm(channel).applyTreatment(treatment);
	}
	
	public void applyTreatment(String treatment) {
		for (Im im : toArray()) {
			im.applyTreatment(treatment);
		}
	}
	
	public static ImagePlus applyTreatment(ImagePlus imp, String treatment){
		return ImPlus.applyTreatment(imp, treatment, 1);
	}
	
	public static ImagePlus applyTreatment(ImagePlus imp, String treatment, int ch){
		// treatment must not be null. An empty string returns imp unchanged.
		if (treatment.length()>0){
			// Makes the macro commands act on imp rather than on the active window.
			WindowManager.setTempCurrentImage(imp);
			// Any text containing ".ijm" is taken as a file path. If no such file exists, nothing
			// runs.
			if (treatment.contains(".ijm")) {
				File file = new File(treatment);
				if (file.isFile()) {
					IJ.runMacroFile(treatment);
				}
			} else {
				// Each ';'-separated command runs on its own. Commented commands and the Close
				// command are skipped, so the image stays open.
				for (String s : treatment.split(";")) {
					if (!s.startsWith("//") && !s.equals("run(\"Close\")")) {
						if (s.contains("LoG")) {
							// LoG commands are run directly. The text between the first '(' and
							// last ')' is split on commas. Each value lies between '=' and the
							// last quote, e.g. ` "sigma=3"` yields "3". The sigma must be an
							// integer, and the kernel is shown only for the exact value "true".
							s = s.substring(s.indexOf("(")+1, s.lastIndexOf(")"));
							String[] macroArgs = s.split(",");
							String gaussianSigma = "";
							String displayKernel = "";
							for (String arg : macroArgs) {
								String value = arg.substring(arg.indexOf("=")+1, arg.lastIndexOf("\""));
								// "sigma" and "size" both set the filter size
								if (arg.contains("sigma")) gaussianSigma = value;
								else if (arg.contains("size")) gaussianSigma = value;
								else if (arg.contains("kernel")) displayKernel = value;
							}
							LoG_Filter lf = new LoG_Filter();
							lf.run(imp, Property.toInt(gaussianSigma), false, displayKernel.equals("true"));
						} else IJ.runMacro(s);
					}
				}
			}
			return imp;
		}
		return imp;
	}

	public ImPlus getAutoThresholdedMask(int method, int particleSize, boolean noWatershed) {
		return getAutoThresholdedMask(defaultChannel, method, particleSize, noWatershed);
	}
	
	/**
	 * Returns an auto thresholded mask (binary image) 
	 * @param method
	 * @return 
	 */
	public ImPlus getAutoThresholdedMask(int channel, int method, int particleSize, boolean noWatershed) {
		// The first plane decides the branch for every plane. If it is binary, all planes are
		// copied without thresholding.
		ImageProcessor iProcessor = getProcessor(channel, 0, 0);
		if (iProcessor!=null) {
			ImageStack isAutoT = new ImageStack(iProcessor.getWidth(),iProcessor.getHeight());
			for (int t=0; t<nbFrame; t++) {
				for (int z=0; z<nbSlice; z++) {
					if (iProcessor instanceof ByteProcessor && ((ByteProcessor)iProcessor).isBinary()) {
						isAutoT.addSlice(getProcessor(channel, z, t));
					} else {
						isAutoT.addSlice(getImProcessor(channel, z, t).getAutoThresholdedMask(method, particleSize, noWatershed).getProcessor());
					}
				}
			}
			ImagePlus impAutoT = new ImagePlus("", isAutoT);
			// The mask has a single channel with this image's slice and frame counts.
			impAutoT.setDimensions(1, nbSlice, nbFrame);
			impAutoT.setOpenAsHyperStack(true);
			return new ImPlus(impAutoT);
		} else {
			return new ImPlus();
		}
	}

	/**
	 * Returns a pixel table profile at given z slice (and/or time frame)
	 * @param mask to compute the pixels (null = all pixels)
	 * @param channel
	 * @param slice
	 * @param frame
	 * @return 
	 */
	public double[] getPixelList(Roi mask, int channel, int slice, int frame) {
		double[][] pixelLists = getPixelList(this, null, mask, channel, slice, frame, 0, 0);
		return (pixelLists.length>0 && pixelLists[0].length>0) ? pixelLists[0] : new double[0];
	}
	
	/**
	 * Returns a double table of two pixel list from two imageProcessors
	 * at given slice and time frame
	 * @param other
	 * @param mask
	 * @param channel
	 * @param slice
	 * @param frame
	 * @return a double table where the first table row is this image and the second is other 
	 */
	public double[][] getPixelList(ImPlus other, Roi mask, int channel, int slice, int frame) {
		return getPixelList(this, other, mask, channel, slice, frame, 0, 0);
	}

	/**
	 * 
	 * Returns a double table of two pixel list from two imageProcessors
	 * at given slice and time frame*
	 * @param imp1
	 * @param imp2
	 * @param mask
	 * @param channel
	 * @param slice
	 * @param frame
	 * @param offsetX
	 * @param offsetY
	 * @return 
	 */
	
	public static double[][] getPixelList(
			ImPlus imp1, ImPlus imp2, Roi mask,
			int channel, int slice, int frame,
			int offsetX, int offsetY){
		return getPixelList(
				(imp1!=null) ? imp1.getProcessor(channel, slice, frame) : null,
				(imp2!=null) ? imp2.getProcessor(channel, slice, frame) : null,
				mask, offsetX, offsetY);
	}

	
	/**
	 * Returns a double table of two pixel list from two imageProcessors at one frame
	 * @param p1
	 * @param p2
	 * @param roi
	 * @param offsetX
	 * @param offsetY
	 * @return a double table where the first table row is p1 and the second is p2 
	 */
	public static double[][] getPixelList(
			ImageProcessor p1, ImageProcessor p2,
			Roi roi, int offsetX, int offsetY) {

		if (p1!=null) {
			ImageProcessor mp = null;
			ImageProcessor mp2 = null;
			Rectangle r;
			if (roi!=null) {
				// Bounds and mask come from a copy, so the caller's Roi is left as is.
				Roi rr = (Roi) roi.clone();
				r = rr.getBounds();
				mp = rr.getMask();
			} else {
				// Without a Roi, the processors' own masks filter pixels; the second mask applies
				// only in this case.
				r = new Rectangle(0, 0, p1.getWidth(), p1.getHeight());
				mp = p1.getMask();
				mp2 = (p2!=null) ? p2.getMask() : null;
			}
			// Sized for the whole bounding box, then trimmed to the n kept pixels. col2 holds NaN
			// when there is no second processor.
			double col1[] = new double[r.height*r.width];
			double col2[] = new double[r.height*r.width];
			int n = 0;
			for (int y=0; y<r.height; y++) {
				for (int x=0; x<r.width; x++) {
					if (mp==null || mp!=null && mp.getPixel(x, y)!=0) {
						if (mp2==null || mp2!=null && mp2.getPixel(x, y)!=0) {
							col1[n] = p1.getPixelValue(x+r.x, y+r.y);
							col2[n] = (p2!=null) ?
								p2.getPixelValue(x+r.x+offsetX, y+r.y+offsetY) : Double.NaN;
							n++;
						}
					}
				}
			}
			col1 = Arrays.copyOf(col1, n);
			col2 = Arrays.copyOf(col2, n);
			return new double[][]{col1, col2};
		}
		// A null first processor yields zero rows, which callers must check before indexing.
		return new double[0][0];
	}

	public double getPearsonCoefficient(ImPlus other, Roi roi,
			int defaultChannel, int slice, int frame) {
		return getPearsonCoefficient(other, roi, defaultChannel, slice, frame, 0);
	}
	
	/**
	 * Returns the pearson coefficient between two image (optionnaly above the mask) at one z slice
	 * @param other
	 * @param roi
	 * @param defaultChannel
	 * @param slice
	 * @param frame
	 * @param shiftMax maximum shift tested in x and y; the highest coefficient is returned
	 * @return 
	 */
	public double getPearsonCoefficient(ImPlus other, Roi roi,
			int defaultChannel, int slice, int frame, int shiftMax) {
		if (shiftMax>0) {
			// The search starts at 0, so a run of only negative coefficients reports 0. shiftMax=2
			// tests 25 shifts.
			double max = 0;
			for (int x=-shiftMax; x<=shiftMax; x++) {
				for (int y=-shiftMax; y<=shiftMax; y++) {
					double[][] pl = getPixelList(this, other, roi, defaultChannel, slice, frame, x, y);
					max = Math.max(Geometry.getPearsonCoefficient(pl), max);
				}
			}
			return max;
		} else {
			double[][] pl = getPixelList(other, roi, defaultChannel, slice, frame);
			return Geometry.getPearsonCoefficient(pl);
		}
	}

	/**
	 * Returns a montage of the ImPlus
	 * @return 
	 */
	public ImPlus getMontage() {
		return getMontage(0);
	}

	public ImPlus getMontage(int direction) {
		return getMontage(direction, false);
	}

	/* 
	 * return a new ImPlus containing a stack montage of the original image
	 */
	public ImPlus getMontage(int direction, boolean interpolate) {
		ImagePlus imp = getMontage(getImagePlus(), direction, interpolate);
		return (imp!=null) ? new ImPlus(imp) : null;
	}

	/**
	 * Returns a montage ImagePlus
	 * @param imp an ImagePlus
	 * @param direction 1: vertical montage, 2: horizontal montage,
	 * 3: concentric, other: vertical if the image is wider than high, else horizontal;
	 * imp is returned if it has 1 plane (except for the concentric montage)
	 * @return the montage ImagePlus
	 */
	public static ImagePlus getMontage(ImagePlus imp, int direction) {
		return getMontage(imp, direction, false);
	}

	public static ImagePlus getMontage(ImagePlus imp, int direction, boolean interpolate) {
		if (imp!=null) {
			ImagePlus montageImage = null;
			int frames = imp.getNFrames();
			int slices = imp.getNSlices();
			int channels = imp.getNChannels();
			int nSlices = slices * frames;
			// A single plane returns the input itself, not a copy, except for the concentric
			// montage, which always redraws.
			if (nSlices<=1 && direction!=3) return imp;

			int width = imp.getWidth();
			int height = imp.getHeight();
			int montageHeight = height;
			int montageWidth = width * nSlices;
			boolean swap = false;
			Point center = null;
			int maskSize = 20;

			switch(direction) {
			case 1:
				swap = true;
				montageHeight = height * nSlices;
				montageWidth = width;
				break;
			case 2:
				montageHeight = height;
				montageWidth = width * nSlices;
				break;
			case 3:
				// The square canvas fits every ring. E.g. height=10 and 4 planes give
				// (20+40+100)*2=320, centred at (160,160).
				montageWidth = (maskSize + height * nSlices + 100) * 2;
				montageHeight = (maskSize + height * nSlices + 100) * 2;
				center = new Point(montageWidth/2, montageHeight/2);
				break;
			default:
				if (width>height) {
					swap = true;
					montageHeight = height * nSlices;
					montageWidth = width;
				} else {
					montageHeight = height;
					montageWidth = width * nSlices;
				}
				break;
			}

			// The montage type follows the current processor; types other than byte, colour and
			// float become 16-bit.
			ImageProcessor ip1, ip2, ip = imp.getProcessor();
			ImagePlus[] imArray = new ImagePlus[channels];
			ImageStack is1 = imp.getImageStack();
			Calibration cal = imp.getCalibration();
			LUT[] luts = imp.getLuts();

			for (int c=0; c<channels; c++) {
				// create a montage imageProcessor
				if (ip instanceof ByteProcessor) {
					ip1 = new ByteProcessor(montageWidth, montageHeight);
				} else if (ip instanceof ColorProcessor) {
					ip1 = new ColorProcessor(montageWidth, montageHeight);
				} else if (ip instanceof FloatProcessor) {
					ip1 = new FloatProcessor(montageWidth, montageHeight);
				} else {
					ip1 = new ShortProcessor(montageWidth, montageHeight);
				}

				int n = 0;
				// z is outer and t inner, so all frames of one slice are placed before the next
				// slice.
				for (int z=0; z<slices; z++) {
					for (int t=0; t<frames; t++) {
						int index = imp.getStackIndex(c + 1, z + 1, t + 1);
						ip2 = is1.getProcessor(index);  
						// A missing plane does not advance n, so later planes close the gap.
						if (ip2==null) continue;
						if (center==null) {
							if (swap) {
								ip1.insert(ip2, 0, n * height);
							} else {
								ip1.insert(ip2, n * width, 0);
							}
						} else {
							RJ.showStatus("Concentric Montage>"+(n+1)+"/"+nSlices);
							// Plane n is drawn as a ring starting at radius maskSize+n*height, one
							// pixel ring per row.
							drawCircleData(ip1, ip2, center, maskSize+n*height, true);
						}
						n++;
					}
				}
				if (interpolate) ip1.smooth();
				imArray[c] = new ImagePlus(imp.getTitle(), ip1);
				// Only channels with a matching LUT receive one.
				if (c<luts.length) imArray[c].setLut(luts[c]);
			}
			RJ.showStatus("");
			if (channels>1) {
				montageImage = getHyperStack(imp.getTitle(), imArray, true);
			} else {
				montageImage = imArray[0];
			}

			// Concentric montages remap pixel geometry, so the source calibration is not applied
			// to them.
			if (montageImage!=null && direction!=3) montageImage.setCalibration(cal);
			return montageImage;
		}
		return imp;
	}

	/**
	 * project a stack to an image
	 * @param projectionType the projection method passed to the ZProjector
	 * @return 
	 */
	public ImagePlus getProjection(int projectionType) {
		return getProjection(projectionType, getImagePlus());
	}

	public ImagePlus getProjection(int projectionType, ImagePlus imp) {
		ZProjector sp = new ZProjector(imp);
		sp.setMethod(projectionType);
		sp.doProjection();
		return sp.getProjection();
	}
	
	public static void drawCircleData(
			ImageProcessor ip, ImageProcessor orig,
			Point center, int startR, boolean flip){
		orig.setInterpolationMethod(ImageProcessor.BILINEAR);
		// Trimming drops the empty columns at both ends before the plane is wrapped around the
		// circle.
		if (flip) orig = trim(orig);
		int height = orig.getHeight();
		
		for (int j=0; j<height; j++) {
			int r = startR + j;
			// Sample count for this ring, e.g. r=30 gives 2827 samples, evenly spaced in angle.
			int c = (int)Math.round(Math.PI*r*r);
			ImageProcessor resized = orig.resize(c, height);
			double angle = 0;
			double angIncrement = 2*Math.PI/c;
			for (int i=0; i<c; i++) {
				int x = (int)(center.x+Math.cos(angle)*r);
				int y = (int)(center.y+Math.sin(angle)*r);
				ip.putPixelValue(x, y, resized.getPixelValue(i, j));
				angle += angIncrement;
			}
		}
	}
	
	public static ImageProcessor trim(ImageProcessor orig) {
		int width = orig.getWidth();
		int height = orig.getHeight();
		int x0 = 0; // first pixel
		for (int x=0; x<width; x++) {
			if (orig.getPixel(x, 0)>0) {
				x0 = x;
				break;
			}
		}
		int x1 = width-1; // last pixel
		for (int x=width-1; x>=0; x--) {
			if (orig.getPixel(x, 0)>0) {
				x1 = x;
				break;
			}
		}
		// Crops only when a border column was dropped. An all-zero top row leaves x0=0 and
		// x1=width-1, so nothing is cut.
		if (x0>0 || x1<width-1) {
			orig.setRoi(x0, 0, x1-x0+1, height);
			orig = orig.crop();
		}
		return orig;
	}
	
	public static void setPosition(ImagePlus imp, int t){
		// A single-axis stack stores planes as frames or as slices; t is applied to whichever axis
		// holds them.
		if (isFrameStack(imp)) imp.setT(t);
		else imp.setZ(t);
	}
	
	public void setPosition(int channel, int slice, int frame) {
		setPosition(channel, slice, frame, -1, -1);
	}
	
	public void setPosition(int channel, int slice, int frame, int nChannels, int nFrames) {
		if (isHyperstack) {
			Im im = getIm();
			if (im!=null) im.setPosition(channel, slice, frame, nChannels, nFrames);
		} else {
			for (Im im : channels) {
				// Outside hyperstacks each Im holds one channel, so its own channel is always 1.
				if (im!=null) im.setPosition(1, slice, frame, nChannels, nFrames);
			}
		}
	}

	/**
	 * Moves the view to the overlay's first ROI. Channel, slice and frame are each clamped into
	 * that ROI's position range, and the view is centred on the middle of its bounds. A null or
	 * empty overlay leaves the position as it is.
	 */
	public void setPosition(Overlay overlay) {
		if (overlay == null || overlay.size() <= 0) return;
		int praevSlice = getZ();
		int praevFrame = getT();
		int praevChannel = getC();
		int currSlice, currFrame, currChannel;
		int minSlice = Integer.MAX_VALUE;
		int maxSlice = 0;
		int minFrame = Integer.MAX_VALUE;
		int maxFrame = 0;
		int minChannel = Integer.MAX_VALUE;
		int maxChannel = 0;
		int minX = Integer.MAX_VALUE, maxX = 0, minY = Integer.MAX_VALUE, maxY = 0;
		Roi[] rois = overlay.toArray();
		if (rois.length > 0) {
			Roi roi = rois[0];
			currSlice = roi.getZPosition();
			minSlice = Math.min(currSlice, minSlice);
			maxSlice = Math.max(currSlice, maxSlice);
			currFrame = roi.getTPosition();
			minFrame = Math.min(currFrame, minFrame);
			maxFrame = Math.max(currFrame, maxFrame);
			currChannel = roi.getCPosition();
			minChannel = Math.min(currChannel, minChannel);
			maxChannel = Math.max(currChannel, maxChannel);
			Rectangle r = roi.getBounds();
			minX = Math.min(r.x, minX);
			minY = Math.min(r.y, minY);
			maxX = Math.max(r.x + r.width, maxX);
			maxY = Math.max(r.y + r.height, maxY);
			int newSlice = praevSlice;
			int newFrame = praevFrame;
			int newChannel = praevChannel;
			// A previous value inside [min, max] is kept. For example, with min 3 and max 5, a
			// previous value of 1 becomes 3, 4 stays 4, and 9 becomes 5.
			if (praevSlice <= minSlice) newSlice = minSlice; else
			if (praevSlice >= maxSlice) newSlice = maxSlice;
			if (praevFrame <= minFrame) newFrame = minFrame; else
			if (praevFrame >= maxFrame) newFrame = maxFrame;
			if (praevChannel <= minChannel) newChannel = minChannel; else
			if (praevChannel >= maxChannel) newChannel = maxChannel;
			// The centre is the midpoint of the bounds. For example, x 10 with width 20 gives minX
			// 10, maxX 30 and centre x 20.
			this.setPosition(newChannel, newSlice, newFrame, (minX + maxX)/2, (minY + maxY)/2);
		}
	}

	public void setDefaultSerie(int defaultSerie) {
		this.defaultSerie = defaultSerie;
		// Every channel gets the same series so that all Im objects read the same data.
		for (Im im: toArray()) im.setDefaultSerie(defaultSerie);
	}

	/** Returns the current channel position (indexing starts at 1). */
	public int getC() {
		// Non-hyperstacks report channel 0 rather than a 1-based channel.
		if (isHyperstack) {
			return getIm().getC();
		} else {
			return 0;
		}
	}

	/** Sets the current channel position (indexing starts at 1). */
	public void setC(int channel) {
		// A hyperstack holds all channels in channels[0], so the channel is set there. Otherwise
		// each channel is its own Im, and the 1-based channel activates channels[channel-1].
		// Out-of-range indices and null entries are ignored.
		if (isHyperstack && channels[0] != null) {
			channels[0].setC(channel);
		} else {
			int index = channel - 1;
			if (channels != null && index >= 0 && index < channels.length && channels[index] != null)
				channels[index].setActive();
		}
	}

	/** Returns the current z-slice position (indexing starts at 1). */
	public int getZ() {
		return getZ(defaultChannel);
	}

	/** Returns the current z-slice position (indexing starts at 1). */
	public int getZ(int channel) {
		Im im = getIm(channel);
		// A missing Im reports position 0.
		return im!=null ? im.getZ(): 0;
	}

	/** Returns the current time-frame position (indexing starts at 1). */
	public int getT() {
		return getT(defaultChannel);
	}

	/** Returns the current time-frame position (indexing starts at 1). */
	public int getT(int channel) {
		Im im = getIm(channel);
		return im!=null ? im.getT(): 0;
	}

	/** Returns the current z-slice position (indexing starts at 1). */
	public int getSlice() {
		return getSlice(defaultChannel);
	}

	/** Returns the current z-slice position (indexing starts at 1). */
	public int getSlice(int channel) {
		return getZ(channel);
	}

	/** Returns the current time-frame position (indexing starts at 1). */
	public int getFrame() {
		return getFrame(defaultChannel);
	}

	/** Returns the current time-frame position (indexing starts at 1). */
	public int getFrame(int channel) {
		return getT(channel);
	}

	/** Returns the current position (indexing starts at 1). */
	public int getPosition() {
		return getPosition(defaultChannel);
	}

	/** Returns the current position (indexing starts at 1). */
	public int getPosition(int channel) {
		Im im = getIm(channel);
		return im!=null ? im.getPosition(): 0;
	}

	/** Returns the current position (indexing starts at 1). */
	public static int getPosition(ImagePlus imagePlus) {
		// Frame stacks report the T position and all others the Z position. A null image gives 1.
		return imagePlus != null ?
				isFrameStack(imagePlus) ? imagePlus.getT(): imagePlus.getZ(): 1;
	}

	/** Returns the current position of the specified image. */
	public static ImPosition getImPosition(ImagePlus imagePlus) {
		// A null image gives a default ImPosition.
		return imagePlus != null ? new ImPosition(imagePlus.getC(),
				getPosition(imagePlus), imagePlus.getZ(), imagePlus.getT()): new ImPosition();
	}

	/** Sets the position (indexing starts at 1). */
	public void setPosition(int position) {
		for (Im im: toArray()) im.setPosition(position);
	}

	/** Returns true if this is a channel stack. */
	public boolean isChannelStack() {
		return isChannelStack;
	}

	/** Returns true if this is a frame stack. */
	public boolean isFrameStack() {
		return isFrameStack;
	}

	/** Returns true if this is not a frame stack. */
	public boolean isSliceStack() {
		return !isFrameStack;
	}

	/** Returns true if this is a frame and slice stack. */
	public boolean isFrameSliceStack() {
		return isFrameSliceStack;
	}

	/** Returns true if the image has more frames than slices. */
	public static boolean isFrameStack(ImagePlus imagePlus) {
		int dims[] = imagePlus.getDimensions();
		// getDimensions is {width, height, channels, slices, frames}. For example, 1 slice and 50
		// frames makes a frame stack, while equal counts make a slice stack.
		return dims[3] < dims[4];
	}

	public ImStatistics getImStatistics(ImPosition pos, ImageProcessor mask) {
		return new ImStatistics(this, pos, mask);
	}

	/** Returns statistics for the current position. */
	public ImageStatistics getStatistics(int channel) {
		ImagePlus imagePlus = getImagePlus(channel);
		// A null image gives an empty ImageStatistics rather than null.
		ImageStatistics stats = imagePlus != null ?
				imagePlus.getStatistics(): new ImageStatistics();
		if (imagePlus != null && isHyperstack) {
		}
		return stats;
	}

	// ============================================================================
	// >                                     GUI
	// ============================================================================

	/** Load the mouse listener to the canvas. */
	public void loadMouseListener() {
		for (Im im: toArray()) im.loadMouseListener();
	}

	/** Load the mouse listener on a specific channel. */
	public void loadMouseListener(int c) {
		if (getIm(c) != null) getIm(c).loadMouseListener();
	}

	/** Update and draw the image in all channels. */
	public void updateAndDraw() {
		for (Im im: toArray()) im.updateAndDraw();
	}

	/** Update and draw the image in a specific channel. */
	public void updateAndDraw(int channel) {
		if (getIm(channel) != null) getIm(channel).updateAndDraw();
	}

	/** Returns true if the ImagePlus window is being displayed. */
	public boolean isShowing() {
		return isShowing(defaultChannel);
	}

	/** Returns true if the ImagePlus window is being displayed. */
	public boolean isShowing(int channel) {
		// When current is set, this returns whether any ImageJ image is open, not whether this
		// channel is shown.
		if(current) return WindowManager.getImageCount() > 0;
		if (getIm(channel) != null) return getIm(channel).isShowing();
		return false;
	}

	/** Brings the ImagePlus window to the front. */
	public void toFront() {
		for (Im im: toArray()) im.toFront();
	}

	public void setMouseListener(MouseListener ml) {
		for (Im im: toArray()) im.setMouseListener(ml);
	}

	/**
	 * mode selects the channel Im, and a missing Im is ignored. The same applies to the other
	 * listener overloads taking mode.
	 */
	public void setMouseListener(int mode, MouseListener ml) {
		Im im = getIm(mode);
		if (im != null) im.setMouseListener(ml);
	}

	public void addMouseListener(MouseListener ml) {
		for (Im im: toArray()) im.addMouseListener(ml);
	}

	public void addMouseListener(int mode, MouseListener ml) {
		Im im = getIm(mode);
		if (im != null) im.addMouseListener(ml);
	}

	public void removeMouseListener(MouseListener ml) {
		for (Im im: toArray()) im.removeMouseListener(ml);
	}

	public void removeMouseListener(int mode, MouseListener ml) {
		Im im = getIm(mode);
		if (im != null) im.removeMouseListener(ml);
	}

	public boolean containsMouseListener(MouseListener ml) {
		for (Im im: toArray()) {
			if(im.containsMouseListener(ml)) return true;
		}
		return false;
	}

	public void setKeyListener(KeyListener kl) {
		for (Im im: toArray()) im.setKeyListener(kl);
	}

	public void setKeyListener(int mode, KeyListener kl) {
		Im im = getIm(mode);
		if (im != null) im.setKeyListener(kl);
	}

	public void addKeyListener(KeyListener kl) {
		for (Im im: toArray()) im.addKeyListener(kl);
	}

	public void addKeyListener(int mode, KeyListener kl) {
		Im im = getIm(mode);
		if (im != null) im.addKeyListener(kl);
	}

	public void removeKeyListener(KeyListener kl) {
		for (Im im: toArray()) im.removeKeyListener(kl);
	}

	public void removeKeyListener(int mode, KeyListener kl) {
		Im im = getIm(mode);
		if (im != null) im.removeKeyListener(kl);
	}

	// ============================================================================
	// >                                   Overlay
	// ============================================================================

	public ImPlus flattenOverlay(double scale, double strokeWidth) {
		return this.flattenOverlay(defaultChannel, scale, strokeWidth);
	}

	public ImPlus flattenOverlay(int channel, double scale, double strokeWidth) {
		Im im = getIm(channel);
		if (im != null) {
			ImagePlus imagePlus = im.getImagePlus(true);
			if (imagePlus != null) {
				// Flattening works on a duplicate, so the image of this channel keeps its pixels
				// and overlay.
				ImagePlus result = ImPlus.flattenOverlay(imagePlus.duplicate(), scale, strokeWidth);
				if (result != null) return new ImPlus(result);
			}
		}
		// Failure gives an empty ImPlus rather than null.
		return new ImPlus();
	}

	/** Returns a scaled RGB copy of the image with its overlay burned into each slice. */
	public static ImagePlus flattenOverlay(ImagePlus imagePlus, double scale, double strokeWidth) {
		if (imagePlus != null) {
			String title = imagePlus.getTitle();
			ImageStack stack = imagePlus.getImageStack();
			int nSlices = stack.getSize();
			Overlay overlay = imagePlus.getOverlay();
			// Each slice gets its own overlay so that positioned ROIs are drawn only on their
			// slice.
			Overlay[] stackOverlay = new Overlay[nSlices];
			for (int i=0; i<nSlices; i++) stackOverlay[i] = new Overlay();

			if (overlay != null && stackOverlay.length > 0) {
				for (Roi roi: overlay.toArray()) {
					Roi clone = null;
					switch (roi.getType()) {
						case Roi.OVAL:
							Rectangle2D.Double roiRect2 = roi.getFloatBounds();
							DoublePolygon polygon = new DoublePolygon(roi);
							// The oval is rebuilt from its first polygon point, with scaled width
							// and height. For example, point x 4, width 10 and scale 2 give left
							// (4+5)*2-10 = 8 and width 20.
							clone = new OvalRoi((polygon.xpoints[0]+roiRect2.width/2.0)*scale-roiRect2.width*scale/2.0,
									(polygon.ypoints[0]+roiRect2.height/2.0)*scale-roiRect2.height*scale/2.0, roiRect2.width*scale, roiRect2.height*scale);
							break;
						case Roi.POLYGON:
						case Roi.TRACED_ROI:
						case Roi.POLYLINE:
							// Rebuild the polygon from scaled coordinates
							FloatPolygon fpc = new FloatPolygon();
							DoublePolygon dp2 = new DoublePolygon(roi);
							// Each vertex is scaled so that the outline follows the resized
							// pixels.
							for (int i = 0; i < dp2.npoints; i++) fpc.addPoint(dp2.xpoints[i]*scale, dp2.ypoints[i]*scale);
							clone = new PolygonRoi(fpc, roi.getType());
							break;
						default:
							// Text is rebuilt so that the font size scales too, using the default
							// font name and style. The size is truncated, so 12 at scale 1.5 gives
							// 18.
							if(roi instanceof TextRoi) clone = new TextRoi(roi.getBounds().x*scale, roi.getBounds().y*scale,
									((TextRoi) roi).getText(), new Font(TextRoi.getDefaultFontName(), TextRoi.getDefaultFontStyle(),
									(int) (((TextRoi) roi).getCurrentFont().getSize()*scale)));
							else clone = (Roi) roi.clone();
							break;

					}
					if (clone != null) {
						clone.setStrokeColor(roi.getStrokeColor());
						clone.setName(roi.getName());
						// Every clone gets the same stroke width, whatever the original had.
						clone.setStrokeWidth(strokeWidth);
						// Position 0 means the ROI belongs to all slices, so the one clone is
						// added to every slice overlay. Positions outside 1..nSlices are dropped.
						if (roi.getPosition() == 0) {
							for (int i=0; i<nSlices; i++) stackOverlay[i].addElement(clone);
						} else if (roi.getPosition()-1 >= 0 && roi.getPosition()-1 < nSlices) {
							stackOverlay[roi.getPosition()-1].addElement(clone);
						}
					}
				}
			}
			// Scaled sizes are truncated. For example, width 101 at scale 0.5 gives 50.
			ImageStack stackNew = new ImageStack((int) (imagePlus.getWidth()*scale), (int) (imagePlus.getHeight()*scale));
			for (int i=1; i<=nSlices; i++) {
				ImageProcessor ip = stack.getProcessor(i);
				// Nearest-neighbour resizing keeps original pixel values rather than blending
				// them.
				ip.setInterpolationMethod(ImageProcessor.NEAREST_NEIGHBOR);
				ip = ip.resize((int) (ip.getWidth()*scale), (int) (ip.getHeight()*scale));
				// The slice is converted to RGB so that the coloured overlay can be burned into
				// the pixels.
				ip = ip.convertToRGB();
				ImagePlus tmp = new ImagePlus("temp", ip);
				tmp.setOverlay(stackOverlay[i-1]);
				ImagePlus imp2 = tmp.flatten();
				stack.getShortSliceLabel(i);
				// The flattened pixels are copied into the new stack, which keeps the slice labels
				// of the source.
				stackNew.addSlice(stack.getShortSliceLabel(i), imp2.getProcessor().duplicate());
			}
			ImagePlus impNew = new ImagePlus(imagePlus.getShortTitle(), stackNew);
			// The source C/Z/T counts are kept, since the slice count is unchanged.
			impNew.setDimensions(imagePlus.getNChannels(), imagePlus.getNSlices(), imagePlus.getNFrames());
			impNew.setOpenAsHyperStack(true);
			impNew.setTitle(title);
			return impNew;
		}
		return null;
	}

	// ============================================================================
	// >                                 Loading images
	// ============================================================================

	/** Returns a single image or concatenated image series stored at the given path. */
	public static ImagePlus loadImagePlus(String dirPath) {
		return loadImagePlus(dirPath, 0);
	}

	/** Returns a single image or concatenated image series stored at the given path. */
	public static ImagePlus loadImagePlus(String dirPath, int seriesIndex) {
		return loadImagePlus(dirPath, seriesIndex, false);
	}

	/** Load a single image or concatenated image series stored at the given path. */
	public static ImagePlus loadImagePlus(String dirPath, int seriesIndex, boolean virtual) {
		return loadImagePlus(dirPath, seriesIndex, virtual, null);
	}

	/** Load a single image or concatenated image series stored at the given path. */
	public static ImagePlus loadImagePlus(String dirPath, int seriesIndex, boolean virtual, BioformatsParameters bioOptions) {
		if (dirPath != null && !dirPath.isEmpty()) {
			File dir = new File(dirPath);
			if (dir.exists()) {
				// A directory is loaded through the filter-based loader with no filter.
				if (dir.isDirectory()) return loadImagePlus(dir.getAbsolutePath(), null, seriesIndex, virtual);
				try {
					ImporterOptions options = new ImporterOptions();
					options.setId(dirPath);
					options.setVirtual(virtual);
					// A positive index turns every series off and then turns on only the requested
					// one. An index of 0 does not select series 0 alone: it uses the bioOptions
					// choices, or opens and concatenates all series.
					if (seriesIndex > 0) {
						int nSerie = getSeriesCount(dirPath);
						for (int i=0; i<nSerie; i++) options.setSeriesOn(i, false);
						options.setSeriesOn(seriesIndex, true);
					} else if (bioOptions != null) {
						options.setOpenAllSeries(bioOptions.openAllSeries());
						options.setConcatenate(bioOptions.isConcatenate());
					} else {
						options.setOpenAllSeries(true);
						options.setConcatenate(true);
					}
					// ROI import settings apply whichever series choice was made.
					if (bioOptions != null) {
						options.setShowROIs(bioOptions.isImportRoi());
						options.setROIsMode(bioOptions.getImportRoiMode());
					}
					ImportProcess process = new ImportProcess(options);
					DisplayHandler displayHandler = new DisplayHandler(process);
					// A failed or declined import returns null.
					if (!process.execute()) return null;
					//
					// Force OME ROI Count
					int roiCount = -1;
					if (options.showROIs() == true && "ROI manager".equals(options.getROIsMode())) {
						roiCount = ((OME) process.getOMEMetadata().getRoot()).sizeOfROIList();
						if (roiCount > 0) {
							RoiManager roiManager = RoiManager.getRoiManager();
							// Existing manager entries are cleared only when override is requested
							// and the file holds ROIs.
							if (bioOptions != null && bioOptions.isRoiOverride() && roiManager != null) {
								roiManager.reset();
							}
						}
					}
					//
					ImagePlusReader reader = new ImagePlusReader(process);
					ImagePlus[] imps = reader.openImagePlus();
					displayHandler.displayROIs(imps);
					RJ.clearStatus();
					// Only the first opened image is returned.
					ImagePlus imp = imps.length>0 ? imps[0]: null;
					if (imp != null) imp.setProp("omeRoiCount", roiCount);
					return imp;
				} catch (FormatException e) {
		    		RJ.showError("ImPlus.load:"+e, e);
				} catch (IOException e) {
		    		RJ.showError("ImPlus.load:"+e, e);
				}
			}
		}
		return null;
	}

	/** Returns a concatenated Im series specified by the array of String paths. */
	public static ImagePlus loadImagePlus(String[] dirPath) {
		return loadImagePlus(dirPath, 0);
	}

	/** Returns a concatenated Im series specified by the array of String paths. */
	public static ImagePlus loadImagePlus(String[] dirPath, int seriesIndex) {
		return loadImagePlus(dirPath, seriesIndex, null);
	}

	/** Returns a concatenated Im series specified by the array of String paths. */
	public static ImagePlus loadImagePlus(String[] dirPath, int seriesIndex, BioformatsParameters bioOptions) {
		if (dirPath != null) {
			ImagePlus[] result = new ImagePlus[dirPath.length];
			for (int i=0; i<dirPath.length; i++) {
				// Every path uses the same series and options and is never virtual. A failed path
				// leaves a null entry before concatenation.
				result[i] = loadImagePlus(dirPath[i], seriesIndex, false, bioOptions);
			}
			return getConcatenatedImages("", result);
		}
		return null;
	}

	/** Returns a concatenated Im series. */
	public static ImagePlus loadImagePlus(String dirPath, StringFilter filter) {
		return loadImagePlus(dirPath, filter, 0);
	}

	/** Returns a concatenated Im series. */
	public static ImagePlus loadImagePlus(String dirPath, StringFilter filter, int seriesIndex) {
		return loadImagePlus(dirPath, filter, seriesIndex, false);
	}

	/** Returns a concatenated Im series. */
	public static ImagePlus loadImagePlus(String dirPath, StringFilter filter, int seriesIndex, boolean virtual) {
		return loadImagePlus(dirPath, filter, seriesIndex, virtual, Integer.MAX_VALUE);
	}

	/** Returns a concatenated Im series. */
	public static ImagePlus loadImagePlus(String dirPath, StringFilter filter, int seriesIndex, boolean virtual, int nMax) {
		if (dirPath != null) {
			ImagePlus[] imps = getImages(dirPath, filter, nMax, seriesIndex, virtual);
			// The title is the longest prefix shared by all loaded titles.
			String title = getLongestCommonPrefix(getTitles(imps));
			// An empty path gives null.
			if (dirPath.length()>0) return getConcatenatedImages(title, imps);
		}
		return null;
	}

	/** Load and return an image made by the composition of several channels of images. */
	public static ImagePlus loadImagePlus(String dirPath, String[] channels) {
		return loadImagePlus(dirPath, channels, 0);
	}

	/** Load and return an image made by the composition of several channels of images. */
	public static ImagePlus loadImagePlus(String dirPath, String[] channels, int seriesIndex) {
		boolean virtual = false;
		File dir = new File(dirPath);
		if (dir.exists() && channels != null) {
			// With no non-empty channel filter, the whole directory is loaded as one concatenated
			// series.
			if (isFilterEmpty(channels)) {
				return loadImagePlus(dirPath, null, seriesIndex, virtual, Integer.MAX_VALUE);
			} else {
				ImagePlus[] imps = new ImagePlus[channels.length];
				// Each non-empty filter loads at most one matching image as channel c. Empty
				// filters leave a null at that channel.
				for (int c=0; c<channels.length; c++) {
					if (channels[c] != null && channels[c].length() > 0)
						imps[c] = loadImagePlus(dirPath, new StringFilter(channels[c]), seriesIndex, virtual, 1);
				}
				return getHyperStack(dir.getName(), imps);
			}
		}
		return null;
	}

	/**
	 * Returns true when every entry is null or empty, including for a zero-length array.
	 */
	public static boolean isFilterEmpty(String[] filter) {
		for (String string: filter) {
			if (string != null && string.length() > 0) return false;
		}
		return true;
	}

	/** Returns this image as a hyperstack, building a new one from its images if needed. */
	public ImPlus getHyperStack(boolean c) {
		// A hyperstack returns itself, not a copy. Otherwise a new hyperstack is built that shares
		// this mask.
		if (isHyperstack) return this;
		ImagePlus[] imps = getArrayImagePlus(false);
		ImPlus im = new ImPlus(imps, true);
		im.setMask(mask);
		return im;
	}

	/** Returns a composite image with one channel per processor. */
	public static ImagePlus getChannelHyperStack(String title, ImageProcessor[] pixels) {
		return getHyperStack(title, pixels, pixels.length, 1, 1);
	}

	/** Returns a grayscale composite image made of the given processors with the given dimensions. */
	public static ImagePlus getHyperStack(String title, ImageProcessor[] pixels, int channels, int slices, int frames) {
		return getHyperStack(title, pixels, null, channels, slices, frames);
	}

	/** Returns a composite image made of the given processors with the given dimensions. */
	public static ImagePlus getHyperStack(String title, ImageProcessor[] pixels, LUT[] luts, int channels, int slices, int frames) {
		// Null or empty input gives null. Stack width and height come from the first processor.
		if (pixels != null && pixels.length>0) {
			int nSize = pixels.length;
			int width = pixels[0].getWidth();
			int height = pixels[0].getHeight();
			ImageStack stack = new ImageStack(width, height);
			for (int i=0; i<nSize; i++) stack.addSlice(pixels[i]);
			ImagePlus imp = new ImagePlus(title, stack);
			// channels × slices × frames is expected to equal pixels.length. For example, 3
			// processors make 3×1×1.
			imp.setDimensions(channels, slices, frames);
			// Given LUTs switch to colour mode and are applied. Otherwise the composite is
			// grayscale.
			int cMode = luts != null ? CompositeImage.COLOR : CompositeImage.GRAYSCALE;
			CompositeImage impComp = new CompositeImage(imp, cMode);
			if (luts != null) impComp.setLuts(luts);
			return (ImagePlus) impComp;
		} else return null;
	}

	/** Returns a hyperstack made of the given images. */
	public static ImagePlus getHyperStack(String title, ImagePlus[] imps) {
		return getHyperStack(title, imps, false);
	}

	/** Returns a hyperstack made of the given images. */
	public static ImagePlus getHyperStack(String title, ImagePlus[] imps, boolean isFrameSlice) {
		return getHyperStack(title, imps, false, 0);
	}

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
            list.add(getConcatenatedImages(title, dimensionMap.get(key).toArray(new ImagePlus[0]), 0));
        }
        for (ImagePlus imp : imps) {
            if (imp != null && !imp.isVisible() && !list.contains(imp)) {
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
            // CompositeImage takes no RGB stack: RGB images (saved charts) stay an RGB stack.
            if (imp.getType() == ImagePlus.COLOR_RGB) {
                imp.setProperty("paths", infoList.toArray(new String[0]));
                return imp;
            }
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
            File[] files = imageFolder.listFiles();
            for(File file : files != null ? files : new File[0]){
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
        Straightener straightener = new Straightener();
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

    public static void convertToGray16(ImagePlus image, boolean scale) {
        int type = image.getType();
        int w = image.getWidth();
        int h = image.getHeight();
        if (type == ImagePlus.GRAY16) {
            return;
        } else if (type != ImagePlus.GRAY8 && type != ImagePlus.GRAY32) {
            throw new IllegalArgumentException("Unsupported conversion");
        }
        if (image.getNChannels() == 1 && type == ImagePlus.GRAY32) {
            convertAndCalibrate(image, "16-bit");
        } else {
            // 8-bit or multi-channel image, converted slice by slice
            ImageProcessor ip = image.getProcessor();
            double min = ip.getMin();
            double max = ip.getMax();
            ImageStack stack = image.getStack();
            int n = stack.getSize();
            ImageStack stack2 = new ImageStack(w, h);
            int nc = image.getNChannels();
            LUT[] luts = nc > 1 ? image.getLuts() : null;
            if (luts != null && luts.length != nc) luts = null;
            ImageProcessor ip2;
            for (int i = 1; i <= n; i++) {
                // The source stack is consumed from the front: slice 1 is read and then deleted
                // each pass. This keeps at most one extra slice in memory, and after the loop the
                // source stack is empty.
                String label = stack.getSliceLabel(1);
                ip2 = stack.getProcessor(1);
                if (luts != null) {
                    // Channels are assumed to vary fastest in the stack, so slice i takes its
                    // range from LUT (i - 1) % nc. For example, with 3 channels slice 5 uses LUT
                    // 1.
                    int index = (i - 1) % luts.length;
                    min = luts[index].min;
                    max = luts[index].max;
                }
                ip2.setMinAndMax(min, max);
                ip2 = ip2.convertToShort(scale);
                stack.deleteSlice(1);
                stack2.addSlice(label, ip2);
            }
            image.setStack(null, stack2);
            if (image.isComposite() && luts != null) {
                if (scale) {
                    for (int i = 0; i < luts.length; i++) {
                        luts[i].min = 0;
                        luts[i].max = 65535;
                    }
                }
                ((CompositeImage) image).setLuts(luts);
                image.updateAndDraw();
            } else if (scale)
                image.setDisplayRange(0, 65535);
        }
    }

    public static void convertAndCalibrate(ImagePlus imp, String conversion) {
        // Sets ImageJ's global scaling flag, which stays on after this method returns.
        ImageConverter.setDoScaling(true);
        Calibration cal = imp.getCalibration();
        ImageProcessor ip2, ip = imp.getProcessor();
        int stackSize = imp.getStackSize();
        double min = ip.getMin();
        double max = ip.getMax();
        // The range is reset so min1/max1 are the actual pixel extremes. The saved min/max are
        // kept for restoring the display range.
        ip.resetMinAndMax();
        double min1 = ip.getMin();
        double max1 = ip.getMax();
        boolean to8Bit = conversion.equals("8-bit");
        if (stackSize > 1) {
            // Density calibration is dropped first so that the stack statistics are raw values,
            // which is what the fit needs.
            cal.disableDensityCalibration();
            StackStatistics stats = new StackStatistics(imp);
            min1 = stats.min;
            max1 = stats.max;
            convertStack(imp, to8Bit, min1, max1);
        } else if (to8Bit)
            imp.setProcessor(null, ip2 = ip.convertToByte(true));
        else
            imp.setProcessor(null, ip2 = ip.convertToShort(true));
        int maxOut = to8Bit ? 255 : 65535;
        double[] a = new double[]{0, maxOut};
        double[] b = new double[]{min1, max1};
        // Fits raw = 0 maps to min1 and raw = maxOut maps to max1, so calibrated values give back
        // the original intensities. For example, min1 = -10, max1 = 500 and 16-bit give value =
        // -10 + raw * 510 / 65535.
        CurveFitter cf = new CurveFitter(a, b);
        cf.doFit(CurveFitter.STRAIGHT_LINE, false);
        int n = cf.getNumParams();
        double[] p = cf.getParams();
        // Only the first n entries, the two line coefficients, are copied into the calibration
        // table.
        double[] cTable = new double[n];
        for (int i = 0; i < n; i++)
            cTable[i] = p[i];
        cal.setFunction(Calibration.STRAIGHT_LINE, cTable, conversion + " converted");
        // Plage d'affichage d'origine exprimée en valeurs brutes
        double min2 = cal.getRawValue(min);
        double max2 = cal.getRawValue(max);
        if (IJ.debugMode) IJ.log("convertAndCalibrate: " + min2 + " " + max2);
        imp.setDisplayRange(min2, max2);
        imp.updateAndDraw();
    }

    private static void convertStack(ImagePlus imp, boolean to8Bit, double min, double max) {
        int stackSize = imp.getStackSize();
        int w = imp.getWidth();
        int h = imp.getHeight();
        ImageStack stack1 = imp.getStack();
        ImageStack stack2 = new ImageStack(w, h);
        for (int i = 1; i <= stackSize; i++) {
            String label = stack1.getSliceLabel(1);
            ImageProcessor ip1 = stack1.getProcessor(1);
            // Every slice shares one min/max, so intensities stay comparable across the stack.
            ip1.setMinAndMax(min, max);
            ImageProcessor ip2;
            if (to8Bit) {
                ip2 = ip1.convertToByte(true);
            } else
                ip2 = ip1.convertToShort(true);
            stack1.deleteSlice(1);
            stack2.addSlice(label, ip2);
        }
        imp.setStack(null, stack2);
    }

    public static ImageStack getStraightenStackFromRoiManager(ImagePlus image) {
        ImageStack stack = image.getImageStack();
        int nChannels = image.getNChannels();
        int nFrames = image.getNFrames();
        int nSlices = image.getNSlices();
        // Liste des ROIs issu du gestionnaire, stockage en T et Z
        Roi[][] rois = new Roi[nFrames + 1][nSlices + 1];
        // Roi d'intéret
        Roi roi = null;
        // Largeur de ligne maximale des Rois
        int lineWidth = 0;
        RoiManager manager = RoiManager.getInstance();
        if (manager != null) {
            for (Roi r : manager.getRoisAsArray()) {
                if (r != null) {
                    int t = r.getTPosition();
                    int z = r.getZPosition();
                    // ROIs without a T or Z position land in row or column 0, which the assembly
                    // loops, starting at 1, never read. Their stroke width still counts toward
                    // lineWidth.
                    if (t >= 0 && t <= nFrames && z >= 0 && z <= nSlices)
                        rois[t][z] = r;
                    int w = (int) r.getStrokeWidth();
                    lineWidth = w > lineWidth ? w : lineWidth;
                }
            }
        }
        lineWidth = lineWidth <= 0 ? 1 : lineWidth;
        // Liste de tous les slices (canal, z, t) complétés par des Rois
        ArrayList<ImageProcessor> processors = new ArrayList();
        // Largeur et Hauteur pour redimansionner
        Range r1 = new Range();
        Range r2 = new Range();
        // Assemble les différents Rois vers les slices
        for (int c = 1; c <= nChannels; c++) {
            for (int z = 1; z <= nSlices; z++) {
                for (int t = 1; t <= nFrames; t++) {
                    // The last ROI found is carried forward to later frames, slices and channels
                    // until another ROI replaces it. Loop order is channel, then Z, then T.
                    roi = rois[t][z] != null ? rois[t][z] : roi;
                    if (roi != null) {
                        // Retourne le slice redressé
                        ImageProcessor processor = ImProcessor.straightenLine(stack.getProcessor(image.getStackIndex(c, z, t)), roi, lineWidth);
                        if (processor != null) {
                            // Rotation du l'image de manière à placer l'axe de la
                            // droite vers le bas pour un empilement
                            processor = processor.rotateRight();
                            processors.add(processor);
                            r1.update(processor.getWidth());
                            r2.update(processor.getHeight());
                        }

                    }
                }
            }
        }
        if (processors.size() > 0) {
            int w = (int) r1.max;
            int h = (int) r2.min;
            ImageStack res = new ImageStack(w, h);
            for (ImageProcessor p : processors) {
                if (p != null) {
                    ImageProcessor q = p.createProcessor(w, h);
                    Blitter b = ImProcessor.getBlitter(q);
                    // Each slice is centred on a w x h canvas at offset ((w - width) / 2, (h -
                    // height) / 2). For example, w = 40 and width 30 give x = 5. The offset is
                    // negative when a slice is larger than the canvas, so its excess is clipped on
                    // both sides.
                    b.copyBits(p, (w - p.getWidth()) / 2, (h - p.getHeight()) / 2, Blitter.ADD);
                    res.addSlice(q);
                }
            }
            return res;
        }
        // Returns null when no ROI produced a straightened slice, including when there is no ROI
        // Manager.
        return null;
    }

    public static Roi getProfileRoi(Roi roi) {
        if (roi != null) {
            switch (roi.getType()) {
                case Roi.OVAL:
                    // Oval ROIs are replaced by DoublePolygon's polygon ROI; other types are
                    // returned unchanged. A null ROI returns null.
                    return new DoublePolygon(roi, 6).getRoi();
                default:
                    return roi;
            }
        }
        return null;
    }

    public static ImagePlus getCombinedStack(ImagePlus imp, boolean[][] zPosition, int hvStack, int montage, int frameRate, Range f, int Bcorr) {
        Roi roi = imp.getRoi();
        Straightener s = new Straightener();
        ImagePlus[] impSplitted = ChannelSplitter.split(imp);
        ImagePlus[] impStack = new ImagePlus[impSplitted.length];
        int lw = roi != null ? (int) roi.getStrokeWidth() : 0;
        lw = lw <= 0 ? 1 : lw;
        for (int i = 0; i < impSplitted.length; i++) {
            // The display range is captured before straightening or cropping and reapplied
            // afterwards, because the new image does not keep it.
            Range r = new Range(impSplitted[i].getDisplayRangeMin(), impSplitted[i].getDisplayRangeMax());
            impSplitted[i].setRoi(roi);
            // Line ROIs are straightened with width lw (at least 1) and rotated right; any other
            // ROI, or none, is cropped.
            if (roi != null && roi.isLine()) {
                ImageStack stack = s.straightenStack(impSplitted[i], roi, lw);
                StackProcessor sp = new StackProcessor(stack);
                impStack[i] = new ImagePlus(imp.getTitle(), sp.rotateRight());
            } else {
                impStack[i] = impSplitted[i].crop();
            }
            impStack[i].setDisplayRange(r.min, r.max);
            correctBleach(Bcorr, impStack[i]);
        }
        return getOverlayChannel(imp.getTitle(), impStack, zPosition, hvStack, montage, frameRate, f);
    }

    public static ImagePlus getOverlayChannel(String title, ImagePlus[] images, boolean[][] zPosition, int hvStack, int montage, int frameRate, Range f) {
        // Dimensions de référence : dernière image valide de la liste
        int width = 0;
        int height = 0;
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                width = images[i].getWidth();
                height = images[i].getHeight();
            }
        }
        // Cas où la liste des Canaux seuls est nulle
        if (zPosition == null) {
            zPosition = new boolean[images.length][images.length];
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null)
                    zPosition[i][i] = true;
            }
        }
        int nZ = 0;
        int nZMin = 0;
        int frames = 0;
        // Assemblage des images par canal en empilement rgb
        ArrayList<ImageStack> stacks = new ArrayList();
        for (int i = 0; i < zPosition.length; i++) {
            nZ = Math.min(images.length, zPosition[i].length);
            // Sélection des canaux
            ImagePlus[] impTmp = new ImagePlus[nZ];
            int m = 0;
            for (int j = 0; j < nZ; j++) {
                if (zPosition[i][j] && images[j] != null)
                    impTmp[m++] = (images[j]).duplicate();
            }
            // Rows that select no image are skipped, so the number of tiles can be smaller than
            // zPosition.length.
            if (m > 0) {
                // Assemblage des différents canaux en Hyperstack
                ImagePlus montageImp = getHyperStack("", Arrays.copyOf(impTmp, m));
                // Conversion des hyperstack en rvb
                montageImp = RGBConverter.convertToRGB(montageImp);
                ImageStack stack2 = montageImp.getStack();
                frames = Math.max(stack2.getSize(), frames);
                stacks.add(stack2);
                nZMin += 1;
            }
        }
        // Mise en place selon axe XY du montage
        int nW = 0;
        int nH = 0;
        boolean isVertical = false;
        // Value 1 places rows side by side; any other value stacks them vertically.
        switch (hvStack) {
            case 1:
                nW = stacks.size();
                nH = 1;
                break;
            default:
                nW = 1;
                nH = stacks.size();
                isVertical = true;
        }
        // Création du Stack
        ImageStack newStack = new ImageStack(nW * width, nH * height);
        // f is 1-based and inclusive and is turned into 0-based indices clamped to the frame
        // count. For example, f = [3, 10] with 8 frames gives 2..7.
        int frameStart = f != null ? (int) Math.max(0, f.min - 1) : 0;
        int frameEnd = f != null ? (int) Math.min(frames - 1, f.max - 1) : frames - 1;

        // frameRate is the step between kept frames and must be positive, or the loop never
        // advances.
        for (int i = frameStart; i <= frameEnd; i += frameRate) {
            ColorProcessor rgp = new ColorProcessor(nW * width, nH * height);
            ColorBlitter cb = new ColorBlitter(rgp);
            int c = 0;
            for (ImageStack s : stacks) {
                ImageProcessor p2 = s.getProcessor(i + 1);
                switch (hvStack) {
                    case 1:
                        // Tiles never overlap on a black canvas, so ADD acts as a plain copy.
                        cb.copyBits(p2, c * width, 0, Blitter.ADD);
                        break;
                    default:
                        cb.copyBits(p2, 0, c * height, Blitter.ADD);
                }
                c++;
            }
            newStack.addSlice(rgp);
        }
        ImagePlus newImp = new ImagePlus(title, newStack);
        switch (montage) {
            case 1:
                return getMontage(newImp, isVertical);
            default:
                return newImp;
        }
    }

    public static ImagePlus[] getComposite(ImagePlus[] images, boolean[][] zPosition, int arithmetic) {
        int slices = 0;
        ImageStack[] stacks = new ImageStack[images.length];
        int width = 0;
        int height = 0;
        // Conversion des images en ColorProcessor et récupération des dimensions max
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                ImagePlus p1 = images[i];
                ImagePlus p2 = RGBConverter.convertToRGB(p1);
                stacks[i] = p2.getStack();
                slices = Math.max(stacks[i].size(), slices);
                width = Math.max(stacks[i].getWidth(), width);
                height = Math.max(stacks[i].getHeight(), height);
            }
        }
        // Cas où la liste des Canaux seuls est nulle
        if (zPosition == null) {
            zPosition = new boolean[images.length][images.length];
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null)
                    zPosition[i][i] = true;
            }
        }
        int nZ = 0;
        ArrayList<ImagePlus> result = new ArrayList();
        // Assemblage des images par canal en empilement rgb
        for (int i = 0; i < zPosition.length; i++) {
            nZ = Math.min(stacks.length, zPosition[i].length);
            // Création du Stack
            ImageStack stack = new ImageStack(width, height);
            int m = 0;
            for (int j = 0; j < slices; j++) {
                ColorProcessor rgp = new ColorProcessor(width, height);
                ColorBlitter cb = new ColorBlitter(rgp);
                int l = 0;
                for (int k = 0; k < nZ; k++) {
                    if (zPosition[i][k] && stacks[k] != null) {
                        ImageProcessor p2 = stacks[k].getProcessor(j + 1);
                        if (p2 != null) {
                            // All selected channels are drawn at the origin and blended with the
                            // Blitter mode given by arithmetic.
                            cb.copyBits(p2, 0, 0, arithmetic);
                            l++;
                        }
                    }
                }
                // Ajout du slice au stack si au moins un stack présent
                if (l > 0) {
                    stack.addSlice(rgp);
                    m++;
                }
            }
            if (m > 0)
                result.add(new ImagePlus("", stack));
        }
        ImagePlus[] r = new ImagePlus[0];
        return result.toArray(r);
    }

    public static ImagePlus combine(String title, ImagePlus[] images, int hvStack) {
        int slices = 0;
        int width = 0;
        int height = 0;
        ImageStack[] stacks = new ImageStack[images.length];
        Overlay[] overlays = new Overlay[images.length];

        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                stacks[i] = images[i].getStack();
                overlays[i] = images[i].getOverlay();
                slices = Math.max(stacks[i].size(), slices);
                width = Math.max(images[i].getWidth(), width);
                height = Math.max(images[i].getHeight(), height);
            }
        }
        int nW = 0;
        int nH = 0;
        // Here value 2 selects horizontal placement and any other value vertical, unlike
        // getOverlayChannel where 1 is horizontal.
        switch (hvStack) {
            case 2:
                // Null images still reserve a cell, since the grid size uses images.length.
                nW = images.length;
                nH = 1;
                break;
            default:
                nW = 1;
                nH = images.length;
        }
        // Création du Stack
        ImageStack newStack = new ImageStack(nW * width, nH * height);
        for (int j = 0; j < slices; j++) {
            ColorProcessor rgp = new ColorProcessor(nW * width, nH * height);
            ColorBlitter cb = new ColorBlitter(rgp);
            for (int k = 0; k < stacks.length; k++) {
                if (stacks[k] == null)
                    continue;
                ImageProcessor p2 = stacks[k].getProcessor(j + 1);
                switch (hvStack) {
                    case 2:
                        cb.copyBits(p2, k * width, 0, Blitter.ADD);
                        break;
                    default:
                        cb.copyBits(p2, 0, k * height, Blitter.ADD);
                }
            }
            newStack.addSlice(rgp);
        }
        ImagePlus newImp = new ImagePlus(title, newStack);
        // Assemblage des overlay
        Overlay newOverlay = new Overlay();
        for (int k = 0; k < overlays.length; k++) {
            if (overlays[k] != null) {
                for (Roi roi : overlays[k].toArray()) {
                    Roi r = (Roi) roi.clone();
                    Rectangle2D.Double bounds = roi.getFloatBounds();
                    switch (hvStack) {
                        case 2:
                            // Overlay ROIs are shifted by the same cell offset as their image.
                            // Their stack position is kept.
                            r.setLocation(bounds.x + k * width, bounds.y);
                            break;
                        default:
                            r.setLocation(bounds.x, bounds.y + k * height);
                    }
                    newOverlay.add(r);
                }
            }
        }
        newImp.setOverlay(newOverlay);
        return newImp;
    }

    /**
     * Same assembly as getOverlayChannel.
     */
    public static ImagePlus getOverlay(String title, ImagePlus[] images, boolean[][] zPosition, int hvStack, int montage, int frameRate, Range f) {
        // Dimensions de référence : dernière image valide de la liste
        int width = 0;
        int height = 0;
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                width = images[i].getWidth();
                height = images[i].getHeight();
            }
        }
        // Cas où la liste des Canaux seuls est nulle
        if (zPosition == null) {
            zPosition = new boolean[images.length][images.length];
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null)
                    zPosition[i][i] = true;
            }
        }
        int nZ = 0;
        int nZMin = 0;
        int frames = 0;
        // Assemblage des images par canal en empilement rgb
        ArrayList<ImageStack> stacks = new ArrayList();
        for (int i = 0; i < zPosition.length; i++) {
            nZ = Math.min(images.length, zPosition[i].length);
            // Sélection des canaux
            ImagePlus[] impTmp = new ImagePlus[nZ];
            int m = 0;
            for (int j = 0; j < nZ; j++) {
                if (zPosition[i][j] && images[j] != null)
                    impTmp[m++] = (images[j]).duplicate();
            }
            if (m > 0) {
                // Assemblage des différents canaux en Hyperstack
                ImagePlus montageImp = getHyperStack("", Arrays.copyOf(impTmp, m));
                // Conversion des hyperstack en rvb
                montageImp = RGBConverter.convertToRGB(montageImp);
                ImageStack stack2 = montageImp.getStack();
                frames = Math.max(stack2.getSize(), frames);
                stacks.add(stack2);
                nZMin += 1;
            }
        }
        // Mise en place selon axe XY du montage
        int nW = 0;
        int nH = 0;
        boolean isVertical = false;
        switch (hvStack) {
            case 1:
                nW = stacks.size();
                nH = 1;
                break;
            default:
                nW = 1;
                nH = stacks.size();
                isVertical = true;
        }
        // Création du Stack
        ImageStack newStack = new ImageStack(nW * width, nH * height);
        int frameStart = f != null ? (int) Math.max(0, f.min - 1) : 0;
        int frameEnd = f != null ? (int) Math.min(frames - 1, f.max - 1) : frames - 1;

        for (int i = frameStart; i <= frameEnd; i += frameRate) {
            ColorProcessor rgp = new ColorProcessor(nW * width, nH * height);
            ColorBlitter cb = new ColorBlitter(rgp);
            int c = 0;
            for (ImageStack s : stacks) {
                ImageProcessor p2 = s.getProcessor(i + 1);
                switch (hvStack) {
                    case 1:
                        cb.copyBits(p2, c * width, 0, Blitter.ADD);
                        break;
                    default:
                        cb.copyBits(p2, 0, c * height, Blitter.ADD);
                }
                c++;
            }
            newStack.addSlice(rgp);
        }
        ImagePlus newImp = new ImagePlus(title, newStack);
        switch (montage) {
            case 1:
                return getMontage(newImp, isVertical);
            default:
                return newImp;
        }
    }

    public static ImagePlus getStackMontage(ImagePlus image, int stackPosition) {
        ImageStack imageStack = image.getStack();
        int size = imageStack.size();
        int width = imageStack.getWidth();
        int height = imageStack.getHeight();
        int nW = 0;
        int nH = 0;
        boolean v = false;
        // Value 2 stacks the slices vertically; any other value places them side by side.
        switch (stackPosition) {
            case 2:
                nW = 1;
                nH = size;
                v = true;
                break;
            default:
                nW = size;
                nH = 1;
        }
        // createImagePlus carries over the source settings. If slice 1 has no processor, no pixels
        // are set.
        ImagePlus montage = image.createImagePlus();
        ImageProcessor ipOne = imageStack.getProcessor(1);
        if (ipOne != null) {
            ImageProcessor ip = ipOne.createProcessor(nW * width, nH * height);
            Blitter b = ImProcessor.getBlitter(ip);
            for (int i = 0; i < size; i++) {
                ImageProcessor ip1 = imageStack.getProcessor(i + 1);
                if (v)
                    b.copyBits(ip1, 0, i * height, Blitter.ADD);
                else
                    b.copyBits(ip1, i * width, 0, Blitter.ADD);
            }
            montage.setProcessor(ip);
        }
        // Modification des rois
        Overlay overlay = image.getOverlay();
        if (overlay != null && overlay.size() > 0) {
            Overlay newOverlay = new Overlay();
            for (Roi roi : overlay.toArray()) {
                Roi r = (Roi) roi.clone();
                Rectangle2D.Double bounds = roi.getFloatBounds();
                // ROIs are moved into the cell of their stack position and set to position 0,
                // because the montage is a single plane.
                double d = roi.getPosition() - 1;
                if (v)
                    r.setLocation(bounds.x, bounds.y + d * height);
                else
                    r.setLocation(bounds.x + d * width, bounds.y);
                r.setPosition(0);
                newOverlay.add(r);
            }
            montage.setOverlay(newOverlay);
        }
        return montage;
    }

/*----------------------------------Kymograph-----------------------------------------------------*/

    public static ImageProcessor getStackKymograph(ImageStack stack, int imageCalculator,
                                                   boolean horizontal, double aspectRatio) {
        // Horizontal puts one column per slice (width n, height h); vertical puts one row per
        // slice (width w, height n).
        int w = stack.getWidth();
        int h = stack.getHeight();
        int n = stack.getSize();
        int width = horizontal ? n : w;
        int height = horizontal ? h : n;
        float[] pixels = new float[horizontal ? w : h];
        ImageProcessor kymograph = null;
        ImageProcessor ip0 = stack.getProcessor(1);
        // Returns null when the first slice has no processor.
        if (ip0 != null) {
            kymograph = ip0.createProcessor(width, height);
            for (int i = 0; i < n; i++) {
                ImageProcessor ip = stack.getProcessor(i + 1);
                if (horizontal) {
                    for (int y = 0; y < h; y++) {
                        pixels = ip.getRow(0, y, pixels, pixels.length);
                        // Each pixel is the statistic chosen by imageCalculator over one full
                        // image row of the slice.
                        kymograph.putPixelValue(i, y, Geometry.getStat(imageCalculator, pixels));
                    }
                } else {
                    for (int x = 0; x < w; x++) {
                        double[] line = ip.getLine(x, 0, x, h - 1);
                        kymograph.putPixelValue(x, i, Geometry.getStat(imageCalculator, line));
                    }
                }
            }
            // Stretching only the width by aspectRatio, smoothed before and after, e.g. 20 slices
            // at ratio 3 give 60 columns.
            if (aspectRatio != 1.0d) {
                kymograph.smooth();
                kymograph = kymograph.resize((int) (width * aspectRatio), height, true);
                kymograph.smooth();
            }
        }
        return kymograph;
    }

    static public ImagePlus getCombinedStack(ImagePlus plus, boolean visible[], boolean measurable[],
                                             boolean horizontal, boolean montage, int interpolation, Range range, int correctBleach) {
        Roi roi = plus.getRoi();
        Straightener straightener = new Straightener();
        ImagePlus[] splitedChannels = ChannelSplitter.split(plus);

        ImagePlus[] tmpViewedImp = new ImagePlus[splitedChannels.length];
        ImagePlus[] tmpMeasuredImp = new ImagePlus[splitedChannels.length];

        // Padding to the channel count turns missing flags into false, so shorter arrays are
        // accepted.
        visible = Arrays.copyOf(visible, splitedChannels.length);
        measurable = Arrays.copyOf(measurable, splitedChannels.length);
        int nMeasured = 0;
        int nViewed = 0;
        int lineWidth = roi != null ? (int) roi.getStrokeWidth() : 0;
        // A line ROI with no stroke width is straightened with a width of 1.
        lineWidth = lineWidth <= 0 ? 1 : lineWidth;
        int width = plus.getWidth();
        int height = plus.getHeight();
        for (int i = 0; i < splitedChannels.length; i++) {
            if (visible[i] || measurable[i]) {
                Range inputRange = new Range(splitedChannels[i].getDisplayRangeMin(),
                        splitedChannels[i].getDisplayRangeMax());
                splitedChannels[i].setRoi(roi);
                ImagePlus imp;
                if (roi != null && roi.isLine()) {
                    ImageStack is = straightener.straightenStack(splitedChannels[i], roi, lineWidth);
                    StackProcessor sp = new StackProcessor(is);
                    // Rotating right makes the straightened line run vertically in every panel.
                    imp = new ImagePlus(plus.getTitle(), sp.rotateRight());
                } else {
                    imp = splitedChannels[i].crop();
                }
                imp.setDisplayRange(inputRange.min, inputRange.max);
                correctBleach(correctBleach, imp);
                if (imp != null) {
                    // All panels share one tile size, taken from the last kept channel.
                    width = imp.getWidth();
                    height = imp.getHeight();
                    if (visible[i])
                        tmpViewedImp[nViewed++] = imp;
                    if (measurable[i])
                        tmpMeasuredImp[nMeasured++] = imp.duplicate();
                }
            }
        }
        Rectangle size = new Rectangle(0, 0, width, height);
        ImagePlus[] viewedImp = Arrays.copyOf(tmpViewedImp, nViewed);
        ImagePlus[] measuredImp = Arrays.copyOf(tmpMeasuredImp, nMeasured);

        boolean measure = measuredImp.length > 0;
        int nMax = 0;
        ImageStack[] stacks = new ImageStack[measure ? viewedImp.length + 1 : viewedImp.length];
        for (int i = 0; i < viewedImp.length; i++) {
            new ImageConverter(viewedImp[i]).convertToRGB();
            stacks[i] = viewedImp[i].getStack();
            nMax = Math.max(stacks[i].getSize(), nMax);
        }
        if (measure) {
            // All measured channels are merged into one hyperstack and shown as a single extra RGB
            // panel after the viewed ones.
            ImagePlus measumentImp = RGBConverter.convertToRGB(getHyperStack("", measuredImp));
            stacks[stacks.length - 1] = measumentImp.getStack();
        }

        int nx = horizontal ? stacks.length : 1;
        int ny = horizontal ? 1 : stacks.length;
        ImageStack combinedStack = new ImageStack(nx * size.width, ny * size.height);

        // Range is 1-based and inclusive; it is shifted to 0-based and clamped, e.g. range 3..10
        // with nMax 8 keeps z 2..7.
        int zMin = range != null ? (int) Math.max(0, range.min - 1) : 0;
        int zMax = range != null ? (int) Math.min(nMax - 1, range.max - 1) : nMax - 1;

        // interpolation is the step between kept slices and has to be at least 1 for the loop to
        // advance.
        for (int z = zMin; z <= zMax; z += interpolation) {
            ColorProcessor cp = new ColorProcessor(nx * size.width, ny * size.height);
            ColorBlitter blitter = new ColorBlitter(cp);
            for (int i = 0; i < stacks.length; i++) {
                ImageProcessor ip = stacks[i].getProcessor(z + 1);
                if (horizontal) {
                    // ADD onto the blank black canvas acts as a plain copy of each panel.
                    blitter.copyBits(ip, i * size.width, 0, Blitter.ADD);
                } else {
                    blitter.copyBits(ip, 0, i * size.height, Blitter.ADD);
                }
            }
            combinedStack.addSlice(cp);
        }
        ImagePlus imp = new ImagePlus(plus.getTitle(), combinedStack);

        if (montage) {
            // The montage runs across the other axis so that panels and time points form a grid.
            return getMontage(imp, !horizontal);
        } else {
            return imp;
        }
    }

    public static ImagePlus getMontage(ImagePlus plus, boolean horizontal) {
        // A null input is returned as is; otherwise all slices are tiled in one row or column.
        if (plus != null) {
            ImageStack is = plus.getImageStack();
            int size = is.getSize();
            int ww = plus.getWidth();
            int hh = plus.getHeight();
            int width = horizontal ? ww * size : ww;
            int height = horizontal ? hh : hh * size;
            ColorProcessor cp = new ColorProcessor(width, height);
            ColorBlitter blitter = new ColorBlitter(cp);
            for (int i = 0; i < size; i++) {
                if (horizontal) {
                    blitter.copyBits(is.getProcessor(i + 1), i * ww, 0, Blitter.ADD);
                } else {
                    blitter.copyBits(is.getProcessor(i + 1), 0, i * hh, Blitter.ADD);
                }
            }
            return new ImagePlus(plus.getTitle(), cp);
        }
        return plus;
    }

    public static ImagePlus getSnapshot(ImagePlus plus, String nFrames, int montage, boolean seleMark,
                                        String seleFrame) {
        Roi roi = plus.getRoi();
        int[] n = plus.getDimensions();
        int f = plus.getFrame();
        int s = plus.getSlice();
        Range frameRange = new Range(nFrames);
        // The seleFrame range uses 1-based tile numbers and picks the slices that are also summed
        // into the extra tile when seleMark is set.
        Range seleRange = new Range(seleFrame);
        ImagePlus imp = null;
        if (roi != null && roi.isLine()) {
            Straightener straightener = new Straightener();
            // Duplicator.run takes channel, slice, frame bounds in that order, and n[2] is the
            // channel count, so the nFrames range limits channels (clamped to 1..nChannels) at the
            // current slice and frame.
            ImagePlus dup = new Duplicator().run(plus, (int) Math.max(frameRange.min, 1),
                    (int) Math.min(frameRange.max, n[2]), s, s, f, f);
            dup.setRoi(roi);
            ImageStack stack = straightener.straightenStack(dup, roi, Math.max(1, (int) roi.getStrokeWidth()));
            // The straightened slices lie along x; each one is rotated right, so the new stack
            // swaps width and height.
            ImageStack rotStack = new ImageStack(stack.getHeight(), stack.getWidth());
            int nStack = stack.getSize();
            for (int i = 1; i <= nStack; i++) {
                rotStack.addSlice(stack.getProcessor(i).rotateRight());
            }
            imp = new ImagePlus(plus.getTitle(), rotStack);
            if (plus.isComposite()) {
                imp = new CompositeImage(imp, 0);
                ((CompositeImage) imp).copyLuts(plus);
            }
            if (plus.isHyperStack())
                imp.setOpenAsHyperStack(true);
        } else {
            imp = new Duplicator().run(plus, (int) Math.max(frameRange.min, 1),
                    (int) Math.min(frameRange.max, n[2]), s, s, f, f);
        }
        imp = RGBConverter.convertToRGB(imp);
        // montage 2 lays the tiles out in one row; any other positive value stacks them in one
        // column.
        if (montage > 0) {
            ImageStack stack = imp.getStack();
            int nStack = stack.getSize();
            // With seleMark one extra tile is added at the end, where every slice inside seleRange
            // is added on top of the others with Blitter.ADD.
            nStack = seleMark ? nStack + 1 : nStack;
            int nx = montage == 2 ? nStack : 1;
            int ny = montage == 2 ? 1 : nStack;
            int width = imp.getWidth();
            int height = imp.getHeight();
            ColorProcessor cp = new ColorProcessor(nx * width, ny * height);
            ColorBlitter blitter = new ColorBlitter(cp);
            for (int i = 0; i < nStack - (seleMark ? 1 : 0); i++) {
                ImageProcessor ip = stack.getProcessor(i + 1);
                if (seleMark && (i + 1 >= seleRange.min && i + 1 <= seleRange.max)) {
                    if (montage == 2) {
                        blitter.copyBits(ip, i * width, 0, Blitter.ADD);
                        blitter.copyBits(ip, (nStack - 1) * width, 0, Blitter.ADD);
                    } else {
                        blitter.copyBits(ip, 0, i * height, Blitter.ADD);
                        blitter.copyBits(ip, 0, (nStack - 1) * height, Blitter.ADD);
                    }
                } else {
                    if (montage == 2) {
                        blitter.copyBits(ip, i * width, 0, Blitter.ADD);
                    } else {
                        blitter.copyBits(ip, 0, i * height, Blitter.ADD);
                    }
                }
            }
            return new ImagePlus(plus.getTitle(), cp);
        } else {
            return imp;
        }
    }

    public static File[] toFile(String[] path) {
        // One File per path, in the same order.
        File[] file = new File[path.length];
        for (int i = 0; i < path.length; i++) {
            file[i] = new File(path[i]);
        }
        return file;
    }

    public static void saveOverlayToSvg(ImagePlus imp) {
        FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Save Overlay to Svg", FileDialog.SAVE);
        fileDialog.setVisible(true);
        if (fileDialog.getFile() != null) {
            String path = fileDialog.getDirectory() + fileDialog.getFile();
            // A dot anywhere in the full path, directory included, stops ".svg" from being added.
            if (!path.contains("."))
                path += ".svg";
            saveOverlayToSvg(imp, path);
        }
    }

    public static void saveOverlayToSvg(ImagePlus imp, String path) {

        File svgFile = new File(path);
        ImageProcessor ip = imp.getProcessor();
        int width = ip.getWidth();
        int height = ip.getHeight();
        Overlay overlay = imp.getOverlay();

        int binMax = 0;
        int binMin = Integer.MAX_VALUE;
        Overlay[] collect = new Overlay[10];

        if (overlay != null) {
            Roi[] rois = overlay.toArray();
            for (Roi roi : rois) {
                if (roi != null) {
                    int slice = roi.getPosition();
                    // The per-position table grows by 10 past the largest position seen so far.
                    if (slice >= collect.length)
                        collect = Arrays.copyOf(collect, slice + 10);
                    if (collect[slice] == null)
                        collect[slice] = new Overlay();
                    binMax = slice > binMax ? slice : binMax;
                    binMin = slice < binMin ? slice : binMin;
                    collect[slice].add(roi);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = binMin; i <= binMax; i++) {
            SVGGraphics2D sg = new SVGGraphics2D(width, height);
            if (collect[i] != null) {
                Roi[] rois = collect[i].toArray();
                for (Roi roi : rois) {
                    drawRoi(sg, roi);
                }
            }

            // When every ROI sits at position 0 (shown on all slices) the single group is labelled
            // "Position 1"; otherwise the group uses the ROI position as is.
            int position = binMax > 0 ? i : i + 1;

            String svgElement = sg.getSVGElement();
            // The header up to the end of the defs block (7 is the length of "</defs>") is written
            // once from the first group; each group only adds its body wrapped in a g element.
            int startElement = svgElement.indexOf("</defs>") + 7;
            int endElement = svgElement.indexOf("</svg>");
            if (i == binMin)
                sb.append(svgElement.substring(0, startElement));
            sb.append("<g id=\"");
            sb.append("Position ");
            sb.append(position);
            sb.append("\">");
            sb.append(svgElement.substring(startElement, endElement));
            sb.append("</g>");

        }
        sb.append("</svg>");

        try {
            SVGUtils.writeToSVG(svgFile, sb.toString());
        } catch (IOException e) {
            RJ.showError("ImPlus.SaveOverlayToSvg:" + e, e);
        }

    }

    public static void drawRoi(Graphics g, Roi roi) {

        switch (roi.getType()) {
            case Roi.POLYGON:
            case Roi.FREEROI:
            case Roi.TRACED_ROI:
            case Roi.LINE:
            case Roi.POLYLINE:
                // Outline shapes and plain rectangles are drawn as polygons; text and other types
                // draw themselves with drawOverlay.
                DoublePolygon dp = new DoublePolygon(roi);
                dp.draw(g);
                break;
            // A POINT type that is not a PointRoi draws nothing.
            case Roi.POINT:
                if (roi instanceof PointRoi) {
                    PointRoi pointRoi = (PointRoi) roi;
                    FloatPolygon poly_ = pointRoi.getFloatPolygon();
                    for (int i = 0; i < poly_.npoints; i++) {
                        drawPoint(g, poly_.xpoints[i], poly_.ypoints[i], pointRoi.getPointType(),
                                pointRoi.getSize(), pointRoi.getStrokeColor());
                    }
                }
                break;
            case Roi.RECTANGLE:
                if (roi instanceof TextRoi) {
                    roi.drawOverlay(g);
                } else {
                    dp = new DoublePolygon(roi);
                    dp.draw(g);
                }
                break;
            default:
                roi.drawOverlay(g);
        }
    }

    public static void drawPoint(Graphics g, float x, float y, int type, int size, Color color) {
        float sizeH = size / 2f;
        Graphics2D g2d = (Graphics2D) g;
        // Types 0 and 1 draw a cross whose arms reach size+2 from the centre; type 0 uses white,
        // type 1 the stroke colour and no circle.
        if (type == 0 || type == 1) {
            if (type == 0) {
                g.setColor(Color.white);
            } else {
                g.setColor(color);
            }
            if (size > 7) {
                g2d.setStroke(new BasicStroke(3.0f));
            }
            g2d.draw(new Line2D.Float(x - (size + 2), y, x + size + 2f, y));
            g2d.draw(new Line2D.Float(x, y - (size + 2), x, y + size + 2f));
        }

        if (type != 1) {
            g2d.setStroke(new BasicStroke(1.0f));
            float w;
            // Circle diameter: type 0 with size 9 gives 6, with size 5 gives 4; other types use
            // size/2+1, e.g. size 5 gives 3.5.
            if ((size > 7) && (type == 0)) {
                w = size - 3;
            } else if ((size > 3) && (type == 0)) {
                w = size - 1;
            } else {
                w = sizeH + 1f;
            }
            g.setColor(color);
            // Type 3 draws only the outline in the point colour; other types fill in that colour
            // and then add a thin black outline.
            if (type != 3) {
                g2d.fill(new Ellipse2D.Float(x - w / 2f, y - w / 2f, w, w));
                g.setColor(Color.black);
            }
            g2d.setStroke(new BasicStroke(0.3f));
            g2d.draw(new Ellipse2D.Float(x - w / 2f, y - w / 2f, w, w));
        }
    }

    public static File[] getImageFiles(File input, boolean recursive) {
        ArrayList<File> fileList = new ArrayList<File>();

        if (input.isDirectory()) {
            File[] files = input.listFiles();
            for (File file : files) {
                // Hidden entries are skipped, and once the thread is interrupted no further
                // entries are added or searched.
                if (!file.isHidden() && !Thread.currentThread().isInterrupted()) {
                    if (file.isDirectory() && recursive) {
                        File[] toAdd = getImageFiles(file, recursive);
                        fileList.addAll(Arrays.asList(toAdd));
                    } else if (file.isFile() && isAnImage(file)) {
                        fileList.add(file);
                    }
                }
            }
        }
        return fileList.toArray(new File[0]);
    }

    public static ImagePlus getChannelProjection(ImagePlus imp, int method, double[] alpha, boolean oneStack) {
        Roi roi = imp.getRoi();
        int nChannels = imp.getNChannels();
        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        ImagePlus[] channels = ChannelSplitter.split(imp);
        // One extra slot holds the LUT of the projection channel.
        LUT[] luts = new LUT[nChannels + 1];
        ImageProcessor[][] tmpFrames = new ImageProcessor[nChannels][];
        ImageProcessor[][] frames;

        Calibration calibration = null;
        int nFramesMax = 0;
        for (int c = 0; c < nChannels; c++) {
            tmpFrames[c] = getProcessors(channels[c]);
            nFramesMax = Math.max(nFramesMax, tmpFrames[c].length);
            luts[c] = getLut(channels[c]);
            // The first channel with a scaled calibration is kept; if none is scaled, the last
            // channel's calibration is used.
            if (calibration == null || !calibration.scaled()) {
                calibration = channels[c].getCalibration();
            }
        }
        frames = new ImageProcessor[nFramesMax][nChannels + 1];

        for (int c = 0; c < tmpFrames.length; c++) {
            for (int f = 0; f < tmpFrames[c].length; f++) {
                if (roi != null) {
                    tmpFrames[c][f].setRoi(roi);
                    frames[f][c] = tmpFrames[c][f].crop();
                } else {
                    frames[f][c] = tmpFrames[c][f].duplicate();
                }
            }
        }

        // Missing weights are padded with 0 up to the channel count.
        alpha = Arrays.copyOf(alpha, nChannels);
        final ImageProcessor[] tmpFrames2 = new ImageProcessor[nFramesMax];
        Range typeRange = new Range();
        for (int f = 0; f < frames.length; f++) {
            // The projection is stored after the channels in each row, at index nChannels.
            tmpFrames2[f] = frames[f][nChannels] = ImProcessor.getProjection(method, frames[f], alpha, Double.NaN);
            typeRange.update(tmpFrames2[f].getMax());
            typeRange.update(tmpFrames2[f].getMin());

        }
        ImagePlus result;
        if (oneStack) {
            // Order is row by row with channels fastest, so each row ends with its projection as
            // channel nChannels+1.
            ImageProcessor[] sortedFrames = new ImageProcessor[tmpFrames2.length * (nChannels + 1)];
            int index = 0;
            for (int f = 0; f < frames.length; f++) {
                for (int c = 0; c < frames[f].length; c++) {

                    sortedFrames[index++] = frames[f][c];
                }
            }
            luts[nChannels] = LUT.createLutFromColor(Color.WHITE);
            // The projection LUT spans the min and max found over all projections.
            luts[nChannels].min = typeRange.min;
            luts[nChannels].max = typeRange.max;
            result = ImPlus.getHyperStack("", sortedFrames, luts, nChannels + 1, nSlices, nFrames);
        } else {
            // Only the projections are returned, as a one-channel hyperstack.
            result = getHyperStack("", tmpFrames2, 1, nSlices, nFrames);
        }

        if (calibration != null) {
            result.setCalibration(calibration);
        }
        return result;
    }

    public static void correctBleach(int correctBleach, ImagePlus plus) {
        correctBleach(correctBleach, plus, -1, true);
    }

    public static void correctBleach(int correctBleach, ImagePlus plus, int slectedChannel, boolean silent) {
        int nChannels = plus.getNChannels();
        int nFrames = plus.getNFrames();
        int nSlices = plus.getNSlices();
        Roi roi = plus.getRoi();
        // Without a ROI the whole image is used to measure intensity.
        roi = roi == null ? new Roi(0, 0, plus.getWidth(), plus.getHeight()) : roi;
        // slectedChannel is 1-based; a negative value corrects every channel.
        int cMin = slectedChannel >= 0 ? slectedChannel - 1 : 0;
        int cMax = slectedChannel >= 0 ? slectedChannel : nChannels;
        ImageStack ims = plus.getImageStack();
        plus.getType();
        StringBuilder sb = new StringBuilder();
        // Only values at or above the display minimum count; there is no upper limit.
        Range typeRange = new Range(plus.getDisplayRangeMin(), Double.MAX_VALUE);
        // Zero or negative correctBleach leaves the image untouched.
        if (correctBleach > 0) {
            for (int c = cMin; c < cMax; c++) {
                for (int s = 0; s < nSlices; s++) {
                    ImageProcessor[] ips = new ImageProcessor[nFrames];

                    for (int f = 0; f < nFrames; f++) {
                        ips[f] = ims.getProcessor(plus.getStackIndex(c + 1, s + 1, f + 1));
                    }

                    // Rows used below: row 1 holds the mean intensity per frame, row 2 the factor
                    // applied to that frame.
                    double[][] bleachRatio = getCorrectBleachRatio(correctBleach, ips, roi, typeRange);

                    for (int f = 0; f < nFrames; f++) {
                        // A NaN factor leaves that frame as it is.
                        if (ips[f] != null && !Double.isNaN(bleachRatio[2][f])) {
                            // Multiplies the stack processor in place, so the caller's image is
                            // changed.
                            ips[f].multiply(bleachRatio[2][f]);

                            if (!silent) {
                                sb.setLength(0);
                                sb.append("Bleach correction");
                                if (nChannels > 1) {
                                    sb.append(" c:");
                                    sb.append(Integer.toString(c + 1));
                                }
                                if (nSlices > 1) {
                                    sb.append(" s:");
                                    sb.append(Integer.toString(s + 1));
                                }
                                sb.append(" f:");
                                sb.append(Integer.toString(f + 1));
                                sb.append(" mean int=");
                                sb.append(bleachRatio[1][f]);
                                sb.append(" ratio=");
                                sb.append(bleachRatio[2][f]);
                                IJ.showStatus(sb.toString());
                                IJ.log(sb.toString());
                            }
                        }
                    }
                }
            }
        }
        if (!silent) {
            IJ.showStatus("Done!");
        }
    }


    /**
     * Calculates a correction factor for each imageProcessor according to
     * its mean intensity inside the roi. This method can be used to
     * correct fluorescence bleaching.
     *
     * @param model          the method used to calculate correction factors :
     *                       1 linear, 2 exponential, any other value none
     * @param imageProcessor an array of images
     * @param roi            the roi used to calculate mean intensities
     * @param range          range of acceptable values
     * @return the image indices, the mean intensities and the correction factors
     */
    public static double[][] getCorrectBleachRatio(int model, ImageProcessor[] imageProcessor, Roi roi, Range range) {
        // Row 0 holds image indices, row 1 mean intensities, row 2 factors. A null processor
        // leaves all three entries at 0, including its factor.
        double[][] result = new double[3][imageProcessor.length];
        for (int i = 0; i < imageProcessor.length; i++) {
            if (imageProcessor[i] != null) {
                imageProcessor[i].setRoi(roi);
                float[] values = ImProcessor.getFloatPixels(imageProcessor[i]);
                result[0][i] = i;
                result[1][i] = Geometry.mean(values, range, Float.NaN);
                result[2][i] = 1.0;
            }
        }

        switch (model) {
            case 1:
                if (imageProcessor.length > 1) {
                    for (int i = 1; i < imageProcessor.length; i++) {
                        // For example, a first mean of 200 and a mean of 160 at i give a factor of
                        // 1.25. A zero mean yields an infinite or NaN factor.
                        result[2][i] = result[1][0] / result[1][i];
                    }
                }
                break;
            case 2:
                CurveFitter exponential = new CurveFitter(result[0], result[1]);
                double a = result[1][0];
                double d = result[1][imageProcessor.length - 1];
                double b = a - d;
                // If the mean did not drop from the first to the last image, no fit is attempted
                // and every factor stays 1.0.
                if (b <= 0) {
                    return result;
                }
                double c = -0.0001;
                double w = 2.0;
                double x0 = 2000.0;
                double[] params = new double[]{-b, c, d, x0, w, 10.0d};
                exponential.setInitialParameters(params);
                exponential.doFit(CurveFitter.EXP_WITH_OFFSET);
                params = exponential.getParams();
                a = params[0];
                b = params[1];
                d = params[2];
                for (int i = 0; i < imageProcessor.length; i++) {
                    // Each factor is the fitted curve at 0 divided by the curve at i, so the first
                    // factor is always 1.
                    result[2][i] = Geometry.calcExponentialOffset(a, b, d, 0) / Geometry.calcExponentialOffset(a, b, d, i);
                }
                break;
        }
        return result;
    }

    /**
     * Creates a Kymograph from a line roi : this method split time stack to
     * two dimensional images and profiles data are combined in to a time
     * dimension. The result is a new image where time is the y axis and
     * pixel values represent different measures along the line
     *
     * @param imageIn        the time stacks
     * @param roi            the line roi
     * @param strokeWidth    line thickness
     * @param graphType      pixel statistic (MEAN, MAX, MIN, SUM)
     * @param smooth         Apply a (3x3) mean filer to the kymograph
     * @param rotate         Rotate the kymograph
     * @param alongType      Defines axis used for profiles: Z time stack, T time lapse
     * @param equalizeScales Correct kymograph proportions if not isotropic
     * @param resize         scale factor applied along the time axis
     * @return A new image where time is the y axis and pixel values represent
     *         different measures along the line
     */
    public static ImagePlus getKymograph(ImagePlus imageIn, Roi roi, int strokeWidth, int graphType, boolean smooth,
                                         boolean rotate, int alongType, boolean equalizeScales, double resize) {
        return getKymograph(imageIn, new Roi[]{roi}, strokeWidth, graphType, smooth,
                rotate, alongType, equalizeScales, resize);
    }

    /**
     * Creates a Kymograph from a set of lines' roi : this method split time
     * stacks to two dimensional images and profiles data are combined in
     * to a time dimension. The result is a new image where time is the y axis
     * and pixel values represent different measures along the line.
     *
     * @param imageIn        the time stacks
     * @param rois           the line roi
     * @param strokeWidth    line thickness
     * @param graphType      pixel statistic (MEAN, MAX, MIN, SUM)
     * @param smooth         Apply a (3x3) mean filer to the kymograph
     * @param rotate         Rotate the kymograph
     * @param alongType      Defines axis used for profiles: Z time stack, T time lapse
     * @param equalizeScales Correct kymograph proportions if not isotropic
     * @param resize         scale factor applied along the time axis
     * @return A new image where time is the y axis and pixel values represent
     *         different measures along the line
     */
    public static ImagePlus getKymograph(ImagePlus imageIn, Roi[] rois, int strokeWidth,
                                         int graphType, boolean smooth, boolean rotate,
                                         int alongType, boolean equalizeScales, double resize) {
        // The other axis is held at its last index: along Z the frame is fixed at nFrames, along T
        // the slice at nSlices. Channel is always 1 because each split image holds a single
        // channel.
        int nSlices = imageIn.getZ();
        int nFrames = imageIn.getT();
        LUT[] luts = imageIn.getLuts();
        ImagePlus[] channels = ChannelSplitter.split(imageIn);
        ImagePlus[] plus = new ImagePlus[channels.length];
        Calibration cal = imageIn.getCalibration();
        double pixelWidth = cal.pixelWidth;
        double pixelDepth = cal.pixelDepth;
        // For example, pixelDepth 2 over pixelWidth 0.5 makes each time step 4 pixels tall.
        double depthRatio = equalizeScales ? pixelDepth / pixelWidth : 1d;

        Range[] chRanges = new Range[channels.length];
        for (int c = 0; c < channels.length; c++) { // loop overall channels
            ImageStack stack = channels[c].getImageStack();
            chRanges[c] = new Range(channels[c].getDisplayRangeMin(),
                    channels[c].getDisplayRangeMax());
            int size;
            switch (alongType) {
                case 1: // Z
                    size = channels[c].getNSlices();
                    break;
                case 2: // T
                    size = channels[c].getNFrames();
                    break;
                default: // Stack
                    size = stack.getSize();
            }
            int nStats = 0;
            ImageProcessor[] finalProcessors = new ImageProcessor[rois.length];
            int maxSize = 0;
            int minSize = Integer.MAX_VALUE;
            int maxLength = 0;
            int minLength = Integer.MAX_VALUE;
            for (int i = 0; i < rois.length; i++) { // for each rois
                double[] stats = new double[0];
                // A non-positive strokeWidth means each ROI's own stroke width is used.
                int lineWidth = (strokeWidth <= 0) ? (int) rois[i].getStrokeWidth() : strokeWidth;
                for (int t = 1; t <= size; t++) { // loop over all slices
                    int index;
                    switch (alongType) {
                        case 1: // Z
                            index = channels[c].getStackIndex(1, t, nFrames);
                            break;
                        case 2: // T
                            index = channels[c].getStackIndex(1, nSlices, t);
                            break;
                        default: // Stacks
                            index = t;
                    }
                    ImageProcessor processor = stack.getProcessor(index);
                    double[] profile = getProfile(processor, rois[i], lineWidth, graphType);
                    // The profile length is fixed by the first time point. Every later profile
                    // must be at least that long: extra values are dropped, and a shorter one
                    // overruns the loop below.
                    if (t == 1) {
                        nStats = profile.length;
                        stats = new double[size * nStats];
                    }
                    for (int j = 0; j < nStats; j++) {
                        stats[(t - 1) * nStats + j] = profile[j];
                    }
                }

                int length = nStats;
                ImageProcessor ip = new FloatProcessor(length, size, stats);
                ip.setInterpolate(true);
                ip.setInterpolationMethod(ImageProcessor.BILINEAR);

                // The time axis is stretched by depthRatio and resize. For example, 50 time
                // points, a ratio of 1 and resize 2 give a height of 98. A single time point gives
                // a height of 0.
                int height = (int) Math.round((size - 1) * depthRatio * resize);
                // The maxSize/minSize pair tracks the profile length (the width), while the
                // maxLength/minLength pair tracks the time-axis height.
                maxSize = Math.max(maxSize, length);
                minSize = Math.min(minSize, length);
                maxLength = Math.max(maxLength, height);
                minLength = Math.min(minLength, height);
                // Smoothing runs before resizing, on the raw one-row-per-time-point data.
                if (smooth) ip.smooth();

                finalProcessors[i] = ip.resize(length, height);
            }

            // Kymographs from several ROIs differ in size, so each is cropped around its centre to
            // the smallest common size before stacking. For example, widths 120 and 100 give x =
            // 60 - 50 = 10.
            if (finalProcessors.length > 1) {
                // rotateLeft swaps width and height, so the stack dimensions are swapped to match.
                ImageStack finalStack = (rotate) ? new ImageStack(minLength, minSize) :
                        new ImageStack(minSize, minLength);
                for (int i = 0; i < finalProcessors.length; i++) {
                    int x = (finalProcessors[i].getWidth() / 2) - (minSize / 2);
                    int y = (finalProcessors[i].getHeight() / 2) - (minLength / 2);
                    finalProcessors[i].setRoi(x, y, minSize, minLength);
                    ImageProcessor ip = finalProcessors[i].crop();
                    finalStack.addSlice((rotate) ? ip.rotateLeft() : ip);
                }
                plus[c] = new ImagePlus(channels[c].getTitle(), finalStack);
            } else if (finalProcessors.length == 1) {
                ImageProcessor ip = (rotate) ? finalProcessors[0].rotateLeft() : finalProcessors[0];
                plus[c] = new ImagePlus(channels[c].getTitle(), ip);
            }
            // When there are fewer LUTs than channels, the remaining channels keep the default
            // LUT. An empty rois array leaves plus[c] null here.
            if (c < luts.length) {
                plus[c].setLut(luts[c]);
            }
            // The source display range is reapplied so the kymograph keeps the channel's contrast.
            plus[c].setDisplayRange(chRanges[c].min, chRanges[c].max);
        }
        return getHyperStack(imageIn.getTitle(), plus, true);
    }

    /**
     * Computes a profile plot according to the specified statistical method
     * inside a rectangular ROI over the width of a line ROI.
     * If the width is 1 or less, the profile obtained with
     * ij.gui.ProfilePlot is returned.
     *
     * @param ip     the image
     * @param roi    the ROI used to straighten imageProcessor (may be a line or a rectangular ROI)
     * @param width  line width. If 1 returns the same profile than ij.gui.ProfilePlot
     * @param method pixel statistic used across the line width (1 if not positive)
     * @return the profile
     */
    public static double[] getProfile(ImageProcessor ip, Roi roi, int width, int method) {
        // Working on a duplicate keeps the caller's processor and ROI untouched.
        ImagePlus impTMP = new ImagePlus("", ip.duplicate());

        // A non-positive method falls back to 1.
        method = (method > 0) ? method : 1;
        double[] result;
        if (width > 1) {
            impTMP.setRoi(roi);
            // The straightened image runs along the line horizontally and across its width
            // vertically. Each column is then reduced to one statistic.
            ImageProcessor ipTMP = new Straightener().straighten(impTMP, roi, width);
            int w = ipTMP.getWidth();
            int h = ipTMP.getHeight();
            result = new double[w];
            for (int x = 0; x < w; x++) {
                double[] values = new double[h];
                for (int y = 0; y < h; y++) {
                    values[y] = ipTMP.getPixelValue(x, y);
                }
                result[x] = Geometry.getStat(method, values);
            }
        } else {
            impTMP.setRoi(roi);
            result = (new ij.gui.ProfilePlot(impTMP)).getProfile();
        }
        impTMP.flush();
        return result;
    }


    /**
     * Resizes all slices of the image.
     * Calibration scale factors are adjusted to preserve spatial calibration
     * consistency and the resized image is returned. The overlay, if any,
     * is scaled accordingly.
     *
     * @param imp           the image
     * @param xScale        scale factor in the X direction
     * @param yScale        scale factor in the Y direction
     * @param interpolation "bicubic", "bilinear", or anything else for none
     * @return The resized image
     */
    public static ImagePlus resize(ImagePlus imp, double xScale, double yScale, String interpolation) {
        int method;
        // interpolation must not be null, and matching ignores case.
        String method2 = interpolation.toLowerCase();
        if ("bicubic".equals(method2)) method = ImageProcessor.BICUBIC;
        else if ("bilinear".equals(method2)) method = ImageProcessor.BILINEAR;
        else method = ImageProcessor.NONE;
        return resize(imp, xScale, yScale, method);
    }

    /**
     * Resizes all slices of the image.
     * Calibration scale factors are adjusted to preserve spatial calibration
     * consistency and the resized image is returned. The overlay, if any,
     * is scaled accordingly.
     *
     * @param imp           the image
     * @param xScale        scale factor in the X direction
     * @param yScale        scale factor in the Y direction
     * @param interpolation Constants may be ImageProcessor.NONE,
     *                      ImageProcessor.BILINEAR, or ImageProcessor.BICUBIC.
     * @return The resized image
     */
    public static ImagePlus resize(ImagePlus imp, double xScale, double yScale, int interpolation) {
        int z = imp.getStackSize();
        int w = imp.getWidth();
        int h = imp.getHeight();
        // For example, a width of 512 with xScale 0.5 gives 256.
        int w2 = (int) Math.round(xScale * w);
        int h2 = (int) Math.round(yScale * h);
        String title = imp.getTitle();
        ImagePlus imp2 = imp.createImagePlus();
        ImageStack stack = imp.getStack();
        ImageStack stack2 = new ImageStack(w2, h2);
        boolean virtualStack = stack.isVirtual();
        // the display range is restored only for virtual stacks
        double min = imp.getDisplayRangeMin();
        double max = imp.getDisplayRangeMax();

        // use nearest-neighbor interpolation if image is 1 pixel high or wide
        if (w == 1 || h == 1) interpolation = ImageProcessor.NONE;

        for (int i = 1; i <= z; i++) {
            ImageProcessor ip = stack.getProcessor(i);
            String label = stack.getSliceLabel(i);
            ip.setInterpolationMethod(interpolation);
            // The third argument asks for averaging when the image is reduced.
            ImageProcessor ip2 = ip.resize(w2, h2, true);
            // A slice whose resize returns null is skipped, so stack2 can hold fewer slices than
            // the source.
            if (ip2 != null) stack2.addSlice(label, ip2);
        }
        imp2.setStack(title, stack2);
        if (virtualStack) imp2.setDisplayRange(min, max);
        Calibration cal = imp2.getCalibration();
        if (cal.scaled()) {
            // The calibration is only adjusted when it is spatially scaled. For example,
            // pixelWidth 0.2 with xScale 2 becomes 0.1.
            cal.pixelWidth *= 1d / xScale;
            cal.pixelHeight *= 1d / yScale;
        }
        Overlay overlay = imp.getOverlay();
        // A hidden overlay is not carried over to the result.
        if (overlay != null && !imp.getHideOverlay()) { // scale the ROIs in the overlay
            Overlay overlay2 = new Overlay();
            Roi[] rois = overlay.toArray();
            for (Roi anRois : rois) overlay2.add(ListOfRoi.scale(anRois, xScale, yScale));
            imp2.setOverlay(overlay2);
        }
        int[] dim = imp.getDimensions();
        // setStack loses the hyperstack layout, so channels, slices and frames are restored from
        // the source.
        imp2.setDimensions(dim[2], dim[3], dim[4]);

        if (imp.isComposite()) {
            // Composite images are rewrapped to keep their display mode and per-channel LUTs.
            imp2 = new CompositeImage(imp2, ((CompositeImage) imp).getMode());
            ((CompositeImage) imp2).copyLuts(imp);
        }
        if (imp.isHyperStack()) imp2.setOpenAsHyperStack(true);
        return imp2;
    }

    public static ImagePlus[] getFlattenImage(ImagePlus imp, int resize, int strokeWidth, int interpolation,
                                              int color, boolean showLabels) {
        ArrayList<ImagePlus> result = new ArrayList<ImagePlus>();
        Overlay overlay = imp.getOverlay();

        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        // There is one overlay bucket per (slice, frame) pair, indexed frame-major. For example,
        // frame 3 and slice 2 with nSlices 5 give (3-1)*5+(2-1) = 11.
        Overlay[] overlays = new Overlay[nSlices * nFrames];
        boolean hasSlices = nSlices > 1;
        boolean hasFrames = nFrames > 1;
        boolean has2Dims = hasSlices && hasFrames;

        // A color of 3 or more skips the overlay entirely, so the output is flattened without any
        // ROIs. 1 forces black, 2 forces white, and 0 keeps each ROI's own color.
        if (overlay != null && overlay.size() > 0 && color < 3) {
            for (Roi roi : overlay.toArray()) {
                if (roi != null) {
                    Roi roi2 = ListOfRoi.getRoi(roi, 0d, 0d, resize);
                    if (roi2 != null) {
                        Color clr;
                        switch (color) {
                            case 1:
                                clr = Color.BLACK;
                                break;
                            case 2:
                                clr = Color.WHITE;
                                break;
                            default:
                                clr = roi.getStrokeColor();
                        }
                        roi2.setStrokeColor(clr);
                        roi2.setName(roi.getName());
                        float width = roi.getStrokeWidth();
                        // A zero ROI width falls back to the strokeWidth argument, unscaled.
                        // Otherwise the width is multiplied by resize, e.g. 1.5 * 3 = 4.5.
                        float scaledWidth = (width == 0) ? strokeWidth : width * resize;
                        BasicStroke oldStroke = roi.getStroke();
                        // Rebuilding the stroke keeps the cap, join and dash pattern, and only the
                        // width changes.
                        if (oldStroke != null) {
                            BasicStroke stroke = new BasicStroke(scaledWidth, oldStroke.getEndCap(),
                                    oldStroke.getLineJoin(), oldStroke.getMiterLimit(),
                                    oldStroke.getDashArray(), oldStroke.getDashPhase());
                            roi2.setStroke(stroke);
                        } else {
                            roi2.setStrokeWidth(scaledWidth);
                        }
                        int position = roi.getPosition();
                        int slice = roi.getZPosition();
                        int frame = roi.getTPosition();
                        int index;
                        if (has2Dims) {
                            // A position of 0 means the ROI is not tied to that axis, so it falls
                            // into the first bucket rather than being dropped.
                            index = (frame > 0) ? frame - 1 : 0;
                            index *= nSlices;
                            index += (slice > 0) ? slice - 1 : 0;
                        } else if (hasSlices) {
                            // With only one non-singleton axis, the generic position is accepted
                            // as well as the axis-specific one, whichever is larger.
                            index = Math.max(slice, position);
                            index = (index > 0) ? index - 1 : 0;
                        } else if (hasFrames) {
                            index = Math.max(frame, position);
                            index = (index > 0) ? index - 1 : 0;
                        } else {
                            index = 0;
                        }
                        // ROIs whose position lies beyond the stack are discarded silently.
                        if (index >= 0 && index < overlays.length) {
                            if (overlays[index] == null) {
                                overlays[index] = new Overlay();
                            }
                            overlays[index].addElement(roi2);
                        }
                    }
                }
            }
        }
        for (ImagePlus plus : RGBConverter.toRGB(imp, showLabels)) {
            if (plus != null) {
                // resize is an integer factor, and both overlays and pixels are scaled by it.
                int w = plus.getWidth() * resize;
                int h = plus.getHeight() * resize;
                ImageStack stack2 = new ImageStack(w, h);
                ImageStack stack = plus.getStack();
                int nChannels = plus.getNChannels();
                int plusSlices = plus.getNSlices();
                int plusFrames = plus.getNFrames();
                Object property = plus.getProperty("slice");
                int sliceIndex = (property != null) ? Property.toInt(property) : -1;

                for (int t = 0; t < plusFrames; t++) {
                    for (int z = 0; z < plusSlices; z++) {
                        for (int ch = 0; ch < nChannels; ch++) {

                            int index = plus.getStackIndex(ch + 1, z + 1, t + 1);
                            ImageProcessor ip = null;
                            // 0 scales the real pixels with nearest neighbour. 1 draws the ROIs on
                            // a white background, since an inverted blank byte image is all 255. 2
                            // uses a black background. Any other value adds no slices at all.
                            switch (interpolation) {
                                case 0:
                                    ip = stack.getProcessor(index).duplicate();
                                    ip.setInterpolationMethod(ImageProcessor.NONE);
                                    ip = ip.resize(w, h);
                                    break;
                                case 1:
                                    ip = new ByteProcessor(w, h);
                                    ip.invert();
                                    break;
                                case 2:
                                    ip = new ByteProcessor(w, h);
                                    break;
                            }
                            if (ip != null) {
                                ImagePlus p = new ImagePlus("", ip);
                                // Overlays are looked up with the source image's nSlices, and the
                                // channel is ignored, so every channel of a (slice, frame) gets
                                // the same overlay. A "slice" property pins the lookup to that
                                // single slice for every frame.
                                index = (sliceIndex >= 0) ? t * nSlices + sliceIndex : t * nSlices + z;
                                if (index >= 0 && index < overlays.length && overlays[index] != null) {
                                    p.setOverlay(overlays[index]);
                                }
                                // flatten() burns the overlay into an RGB copy, and that copy is
                                // what is stacked.
                                ImageProcessor ip3 = p.flatten().getProcessor();
                                stack2.addSlice(ip3.duplicate());
                                p.flush();
                            }
                        }
                    }
                }
                String title = plus.getShortTitle();
                ImagePlus p = plus.createImagePlus();
                p.setStack(stack2, plus.getNChannels(), plus.getNSlices(), plus.getNFrames());
                p.setTitle(title);
                // Each converted image is closed and flushed once its slices have been copied into
                // stack2.
                plus.close();
                plus.flush();
                result.add(p);
            }
        }
        return result.toArray(new ImagePlus[0]);
    }

    public static String getTitleWithSuffix(String title, String suffix) {
        int index = title.lastIndexOf(".");
        if (index != -1) {
            // The suffix goes before the last dot, e.g. "cell.tif" with "_k" gives "cell_k.tif".
            // Without a dot the suffix is appended.
            return title.substring(0, index) + suffix + title.substring(index);
        } else {
            return title + suffix;
        }
    }

    public static Calibration getCalibration(Calibration cal, double rX, double rY) {
        // With no scaling the same instance is returned, otherwise a modified clone. For example,
        // pixelWidth 0.1 with rX 2 gives 0.05.
        if (rX == 1 && rY == 1) return cal;
        Calibration outCal = (Calibration) cal.clone();
        outCal.pixelWidth /= rX;
        outCal.pixelHeight /= rY;
        return outCal;
    }

    public static String[] getChannelLabelsArray(ImagePlus plus, String first, String last) {
        ArrayList<String> result = new ArrayList<String>();
        if (first != null) result.add(first);
        if (isRGB(plus)) {
            result.add("Red");
            result.add("Green");
            result.add("Blue");
        } else {
            // A null plus that isRGB does not report as RGB yields six generic channel labels.
            int channels = (plus != null) ? plus.getNChannels() : 6;
            for (int i = 0; i < channels; i++) {
                result.add("Channel " + (i + 1));
            }
        }
        if (last != null) result.add(last);
        return result.toArray(new String[0]);
    }

    public static String[] getChannelLabelsArray(int channels, String first, String last) {
        ArrayList<String> result = new ArrayList<String>();
        if (first != null) result.add(first);
        for (int i = 0; i < channels; i++) {
            result.add("Channel " + (i + 1));
        }
        if (last != null) result.add(last);
        return result.toArray(new String[0]);
    }

    public static File getImageWithExtension(File srcDir, String identifier) {
        // Only a file argument is searched. A sibling image whose base name equals this base name
        // plus identifier is matched with any extension. The first match in listing order wins,
        // and null is returned if none matches.
        if (srcDir.isFile()) {
            String name = RJ.removeExtension(srcDir.getName());
            name += identifier;
            File[] files = getImageFiles(srcDir.getParentFile(), false);
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    String fileName = RJ.removeExtension(file.getName());
                    if (name.equals(fileName)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }


    public static void ConvertColor(ImagePlus plus, Color from, Color to) {
        ImageStack stack = plus.getImageStack();
        int nStack = stack.size();
        int i, k;
        for (i = 1; i <= nStack; i++) {
            ImageProcessor ip = stack.getProcessor(i);
            if (ip instanceof ColorProcessor) {
                ColorProcessor cp = (ColorProcessor) ip;
                byte[] ch1 = cp.getChannel(1);
                byte[] ch2 = cp.getChannel(2);
                byte[] ch3 = cp.getChannel(3);
                byte rf = (byte) from.getRed();
                byte gf = (byte) from.getGreen();
                byte bf = (byte) from.getBlue();
                for (k = 0; k < ch1.length; k++) {
                    // Only pixels that exactly match all three components are replaced, and
                    // non-RGB slices are left unchanged.
                    if (ch1[k] == rf && ch2[k] == gf && ch3[k] == bf) {
                        ch1[k] = (byte) to.getRed();
                        ch2[k] = (byte) to.getGreen();
                        ch3[k] = (byte) to.getBlue();
                    }
                }
                // The edited channel arrays are written back into the processor.
                cp.setRGB(ch1, ch2, ch3);
            }
        }
        plus.updateAndDraw();
    }

    public static ImagePlus getSliderStack(ImagePlus plus, int nSlice, Color clr, boolean vertical) {
        ImageStack stack = plus.createEmptyStack();
        ImageProcessor ip = plus.getProcessor();

        Roi roi = plus.getRoi();
        Rectangle r = (roi != null) ? roi.getBounds() : new Rectangle(0, 0, plus.getWidth(), plus.getHeight());
        // The line steps evenly across the ROI bounds. For example, a width of 100 with nSlice 5
        // places it at offsets 0, 25, 50, 75 and 100.
        double nSlides = nSlice - 1d;
        for (int i = 0; i < nSlice; i++) {
            ImageProcessor ipTmp = ip.duplicate();
            ipTmp.setColor(clr);
            int x1, x2, y1, y2;
            if (vertical) {
                x1 = x2 = (int) Math.round(r.getMinX() + i * (r.getWidth() / nSlides));
                y1 = (int) r.getMinY();
                y2 = (int) r.getMaxY();
            } else {
                x1 = (int) r.getMinX();
                x2 = (int) r.getMaxX();
                y1 = y2 = (int) Math.round(r.getMinY() + i * (r.getHeight() / nSlides));
            }
            ipTmp.drawLine(x1, y1, x2, y2);
            stack.addSlice(ipTmp);
        }
        return new ImagePlus("Slider", stack);
    }
}
