package com.quatetec.resultJ;

import com.quatetec.resultJ.value.ImNameValue;
import com.quatetec.resultJ.value.StringValue;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.plugin.ChannelSplitter;
import ij.process.ImageProcessor;
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * An image supporting single or multi channel with optional mask stack. Managing Im to
 * support Bio-Formats image and video
 */
public class ImPlus implements Serializable, OverlayListener {

    /**
     * These are placeholder counts until setDimension replaces them from the channels.
     */
    protected int nbSlice = 1;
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
    private boolean virtual;
    private boolean current;
    protected boolean showAsHyperstack;
    protected boolean isHyperstack, isFrameStack, isFrameSliceStack, isChannelStack;
    protected ImPlus mask; // Mask of the image (stack)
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
    private transient String activeOverlayKey;
    private transient Overlay activeOverlay;
    private transient Overlay selectedOverlay;
    private transient boolean overlayVisible;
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
        for (int c = 0; c < nbChannel; c++) {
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
}
