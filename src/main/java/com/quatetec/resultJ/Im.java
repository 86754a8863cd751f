/*
 * Describes one image either as a live ImageJ ImagePlus or as the recipe to reload it: one file
 * (directory plus fileName), one or more file paths, a folder plus name filter, or one file per
 * channel merged into a hyperstack. setIm copies size, bit depth, title and C/Z/T layout from the
 * current ImagePlus into plain fields, so the description survives serialization (the image, ROIs,
 * LUTs and listeners are transient) and the XML round trip through getElement and the Element
 * constructor. getImagePlus resolves the image lazily: first an open window with the same title
 * that passes isIdentical, then, only when asked, a reload chosen by mode. show displays the
 * resolved image and reapplies the ROI, LUTs and RoiManager ROIs read from XML plus the cached
 * mouse listeners, while rescue falls back to other open images or a file chooser. Most other
 * methods forward position, overlay, calibration and listener calls to the image once it is loaded
 * or showing.
 */
package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.YesNoCancelDialog;
import ij.io.FileInfo;
import ij.io.FileSaver;
import ij.measure.Calibration;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Image object representation
 * 
 */

public class Im implements Serializable, Xmlable {

	/**
	 * ImageJ image ID copied by setIm; isIdentical accepts an open image on a matching ID before
	 * comparing anything else.
	 */
	public int id;
	/**
	 * Text of img.toString() at the last setIm; equals matches an ImagePlus against it and
	 * toString returns it.
	 */
	public String stamp;
	public String title;
	/**
	 * Folder searched with filter in MODE_FILTER; also exposed to loaded images through the
	 * "folder" property.
	 */
	private String folder;
	/**
	 * Directory and fileName come from the image's original FileInfo; MODE_IMAGEPLUS reloads from
	 * their concatenation.
	 */
	private String directory;
	private String fileName;

	/**
	 * Counts are overwritten from getDimension by setIm; these defaults only hold for an Im that
	 * has never had an image.
	 */
	public int nbSlice = 1; // Z
	public int nbChannel = 0; // C
	public int nbFrame = 1; // T
	/**
	 * Number of C/Z/T axes longer than 1 (getDimension index 5), e.g. 2 for a Z-stack with several
	 * channels.
	 */
	public int nbDimension = 1; // # of dimension C/Z/T
	/**
	 * Position count from getDimension index 6, the length of the axis that drives navigation.
	 */
	public int nbPosition = 0; // # Stack position C/Z/T/S
	public int nbImage = 0; // Stack size
	/**
	 * Zero means unknown: isEqual then accepts any bit depth.
	 */
	public int bitDepth = 0;
	/**
	 * Series index handed to every loader in the private getImagePlus.
	 */
	private int defaultSerie = 0;
	public int width;
	public int height;
	/**
	 * Taken from the stack's isVirtual and handed to the single-file and filter loaders.
	 */
	public boolean virtual;
	/**
	 * One source path per channel in MODE_CHANNELS, built by getPath; stored in XML joined with
	 * ';'.
	 */
	private String[] channelPath;
	/**
	 * Holds either a String or a String[]; every reader of this field checks both types and
	 * ignores anything else.
	 */
	private Object filePath;
	/**
	 * Same String or String[] convention as filePath; an array gives one filter per entry.
	 */
	private Object filter;

	/**
	 * These three flags are derived in setIm and select how setOverlay positions ROIs and how
	 * getPosition and setS pick an axis.
	 */
	public boolean isFrameStack = false;
	public boolean isFrameSliceStack = false; // true 4D
	public boolean isHyperstack = false;

	/**
	 * ROI, RoiManager ROIs, LUTs and composite mode read from XML; they are applied only by show,
	 * once an image is displayed.
	 */
	private transient Roi roiTemp;
	private transient Roi[] roiManagerTemp;
	private transient LUT[] lutTemp;
	private transient int compositeModeTemp;
	/**
	 * Cached image; transient, so after deserialization it is null and getImagePlus resolves it
	 * again.
	 */
	private transient ImagePlus img;

	/**
	 * Listeners kept here survive new windows because show reattaches them; being transient, the
	 * list is null after deserialization, hence the null checks below.
	 */
	private transient ArrayList<MouseListener> aMouseListener = new ArrayList<MouseListener>();
	private transient ArrayList<KeyListener> aKeyListener;

	/**
	 * One of the MODE_ constants; it decides which reload branch the private getImagePlus takes.
	 */
	private int mode;

	public static final int MODE_EMPTY = 0;
	public static final int MODE_IMAGEPLUS = 1;
	public static final int MODE_FILEPATH = 2;
	public static final int MODE_FILTER = 3;
	public static final int MODE_CHANNELS = 4;

	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_NAME = "Hyperstack";

	/**
	 * Only used by the MODE_FILEPATH loads.
	 */
	private BioformatsParameters bioformatParameters;

	/** Im empty constructor */
	public Im() {
		// String fields start empty so that equality and isEmpty checks on them work; directory is
		// left null here. With no image, setIm only records the mode.
		stamp = "";
		title = "";
		fileName = "";
		folder = "";
		setIm(MODE_EMPTY);
	}

	/**
	 * Creates a new Im object using an ImagePlus
	 * 
	 * @param img
	 */
	public Im(ImagePlus img) {
		this(MODE_IMAGEPLUS, img);
	}

	/**
	 * Creates a new Im object using an ImagePlus
	 * 
	 * @param img
	 */
	public Im(int mode, ImagePlus img) {
		// Runs the defaults first; setImagePlus may then replace the requested mode with one taken
		// from the image's properties.
		this();
		setImagePlus(mode, img);
	}

	/**
	 * Creates a new Im object using a filePath
	 * 
	 * @param filePath
	 */
	public Im(String filePath) {
		this();
		// No image exists yet, so setIm only records the mode; the file is read later by
		// getImagePlus with loading enabled.
		setIm(MODE_FILEPATH);
		this.filePath = filePath;
	}

	/**
	 * Creates a new Im object using a filePath
	 * 
	 * @param filePath
	 */
	public Im(String[] filePath) {
		this();
		setIm(MODE_FILEPATH);
		this.filePath = filePath;
	}

	/**
	 * Creates a new Im object from an array of ImagePlus
	 * 
	 * @param pluss
	 */
	public Im(ImagePlus[] pluss) {
		this();
		// A null entry gets an empty title and an empty path, keeping the array positions aligned
		// with the channels.
		channelPath = new String[pluss.length];
		String[] titles = new String[pluss.length];
		for (int i = 0; i < pluss.length; i++) {
			titles[i] = (pluss[i] != null) ? pluss[i].getTitle() : "";
			channelPath[i] = getPath(pluss[i]);
		}
		// The common title prefix names the stack, e.g. "cell_C1" and "cell_C2" give "cell_C";
		// with no common prefix DEFAULT_NAME is used.
		String lcp = ImPlus.getLongestCommonPrefix(titles);
		title = lcp.isEmpty() ? Im.DEFAULT_NAME : lcp;
		img = ImPlus.getHyperStack(title, pluss, true);
		// Storing the channel paths as "sources" lets a later setImagePlus on this hyperstack
		// recognise it as MODE_CHANNELS.
		img.setProperty("sources", Arrays.copyOf(channelPath, channelPath.length));
		// Called last so the counts are read from the merged hyperstack.
		setIm(MODE_CHANNELS);
	}

	/**
	 * Creates a new Im object using a filter
	 * 
	 * @param folder
	 * @param filter
	 */
	public Im(String folder, String filter) {
		this();
		setIm(MODE_FILTER);
		this.folder = folder;
		this.filter = filter;
	}

	/**
	 * Creates a new Im object using a filter
	 * 
	 * @param folder
	 * @param filter
	 */
	public Im(String folder, String[] filter) {
		this();
		setIm(MODE_FILTER);
		this.folder = folder;
		this.filter = filter;
	}

	/**
	 * Creates a new Im object using a XML element
	 * 
	 * @param element
	 */
	public Im(Element element) {
		this();
		// A null element or one not named "im" leaves the empty defaults. A missing numeric
		// attribute reads as an empty string, and parseInt then throws NumberFormatException.
		if (element != null && element.getNodeName().equals("im")) {
			// Assigned directly rather than through setIm, because there is no image to read yet.
			mode = Integer.parseInt(element.getAttribute("mode"));
			title = element.getAttribute("title");
			id = Integer.parseInt(element.getAttribute("id"));
			stamp = element.getAttribute("stamp");
			folder = element.getAttribute("folder");
			directory = element.getAttribute("directory");
			fileName = element.getAttribute("fileName");
			width = Integer.parseInt(element.getAttribute("width"));
			height = Integer.parseInt(element.getAttribute("height"));
			nbChannel = Integer.parseInt(element.getAttribute("nbChannel"));
			nbFrame = Integer.parseInt(element.getAttribute("nbFrame"));
			nbSlice = Integer.parseInt(element.getAttribute("nbSlice"));
			nbDimension = Integer.parseInt(element.getAttribute("nbDimension"));
			nbPosition = Integer.parseInt(element.getAttribute("nbPosition"));
			bitDepth = Integer.parseInt(element.getAttribute("bitDepth"));

			// Lists are split on ';', so filePath and filter always come back as String[], even
			// when they were saved from a single String.
			if (element.hasAttribute("channelPath")) {
				channelPath = element.getAttribute("channelPath").split(";");
			}
			if (element.hasAttribute("filePath")) {
				filePath = element.getAttribute("filePath").split(";");
			}
			if (element.hasAttribute("filter")) {
				filter = element.getAttribute("filter").split(";");
			}

			// Reset so only values found in this element are applied by the next show.
			roiTemp = null;
			lutTemp = null;

			if (element.hasChildNodes()) {
				NodeList childs = element.getChildNodes();
				int n = childs.getLength();
				for (int i = 0; i < n; i++) {
					Node child = childs.item(i);
					if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) child;
						if ("roi".equals(child.getNodeName())) {
							// If several "roi" children exist, the last one wins.
							roiTemp = new SafeRoi(childElement).getRoi();
						} else if ("lut".equals(childElement.getNodeName())) {
							// The "mode" attribute is the composite display mode; each element
							// child then holds one LUT.
							compositeModeTemp = Integer.parseInt(childElement.getAttribute("mode"));

							NodeList luts = childElement.getChildNodes();
							// Sized by all child nodes, so slots matching non-element children
							// such as whitespace text remain null.
							lutTemp = new LUT[luts.getLength()];
							for (int j = 0; j < lutTemp.length; j++) {
								Node lut = luts.item(j);
								if (lut != null && lut.getNodeType() == Node.ELEMENT_NODE) {
									Element lutElement = (Element) lut;
									lutTemp[j] = new SafeLUT(lutElement).getLUT();
								}
							}
						} else if ("roiManager".equals(childElement.getNodeName())) {
							NodeList roiManager = childElement.getChildNodes();
							// Same sizing as the LUT array: one slot per child node, with null
							// where the child is not an element.
							roiManagerTemp = new Roi[roiManager.getLength()];
							for (int j = 0; j < roiManagerTemp.length; j++) {
								Node lut = roiManager.item(j);
								if (lut != null && lut.getNodeType() == Node.ELEMENT_NODE) {
									Element roiElement = (Element) lut;
									roiManagerTemp[j] = new SafeRoi(roiElement).getRoi();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Set the Im ImagePlus object
	 * 
	 * @param img
	 *            Reference ImagePlus
	 */
	public final void setImagePlus(ImagePlus img) {
		setImagePlus(MODE_IMAGEPLUS, img);
	}

	/**
	 * Set the Im ImagePlus object
	 * 
	 * @param img
	 *            Reference ImagePlus
	 */
	public final void setImagePlus(int mode, ImagePlus img) {
		// The image is stored before setIm because setIm reads its dimensions from this field.
		this.img = img;
		if (this.img != null) {
			// Properties written by this class's loaders take precedence over the given mode,
			// checked in order: "sources" gives MODE_CHANNELS, "paths" gives MODE_FILEPATH,
			// "filters" gives MODE_FILTER; only then is the argument used.
			Object sources = this.img.getProperty("sources");
			Object paths = this.img.getProperty("paths");
			Object filters = this.img.getProperty("filters");
			if (sources instanceof String[]) {
				setIm(MODE_CHANNELS);
				channelPath = ((String[]) sources);
			} else if (paths != null) {
				setIm(MODE_FILEPATH);
				filePath = paths;
			} else if (filters != null) {
				// The folder comes from the "folder" property set next to "filters" when the image
				// was loaded.
				folder = (String) this.img.getProperty("folder");
				filter = (Object) filters;
				setIm(MODE_FILTER);
			} else {
				setIm(mode);
			}
		} else {
			// A null image turns this Im empty, but the previously copied fields are not cleared.
			setIm(MODE_EMPTY);
		}
	}

	public static String getFootPrint(ImagePlus img) {
		StringBuilder footPrint = new StringBuilder();

		return footPrint.toString();

	}

	/**
	 * Re-reads every field from the current image while keeping the mode.
	 */
	public void updateIm() {
		setIm(mode);
	}

	/**
	 * Set the mode and update the properties from the current ImagePlus
	 * 
	 * @param mode
	 *            Im mode
	 */
	public final void setIm(int mode) {
		// With no image only the mode changes and every other field keeps its last value.
		this.mode = mode;
		if (img != null) {
			ij.io.FileInfo info = img.getOriginalFileInfo();
			// The file name and directory are only refreshed when the image still has its original
			// file info; otherwise the old values stay.
			if (info != null) {
				fileName = (info.fileName != null) ? info.fileName : "";
				directory = (info.directory != null) ? info.directory : "";
			}
			id = img.getID();
			width = img.getWidth();
			height = img.getHeight();
			stamp = img.toString();
			title = img.getTitle();
			bitDepth = img.getBitDepth();

			// Index 2..4 of the result are C, Z, T, index 5 counts axes longer than 1 and index 6
			// the position count.
			int[] d = getDimension(img);
			nbChannel = d[2];
			nbSlice = d[3];
			nbFrame = d[4];
			nbPosition = d[6];
			nbImage = img.getStackSize();
			// Counts as a hyperstack with two long axes or with several channels, e.g. C=2,Z=1,T=1
			// gives true through nbChannel while C=1,Z=1,T=30 gives false.
			isHyperstack = (d[5] > 1 || nbChannel > 1);
			// A frame stack has more frames than slices, e.g. Z=1,T=20; this flag decides whether
			// positions follow T or Z.
			isFrameStack = (nbFrame > nbSlice);
			// True only when channels, slices and frames are all above 1.
			isFrameSliceStack = (nbSlice > 1 && nbFrame > 1 && nbChannel > 1);
			nbDimension = d[5];
			virtual = img.getImageStack().isVirtual();
		}
	}

	public static String getPath(ImagePlus img) {
		// Joins directory and file name as they are, without adding a separator; gives "" for a
		// null image or missing file info.
		if (img != null) {
			ij.io.FileInfo info = img.getOriginalFileInfo();
			if (info != null) {
				String fileName = (info.fileName != null) ? info.fileName : "";
				String directory = (info.directory != null) ? info.directory : "";
				return directory + fileName;
			}
		}
		return "";
	}

	/**
	 * Returns a copy of this Im
	 * 
	 * @return the new Im object
	 */
	public Im duplicate() {
		// The image is copied with ImagePlus.duplicate, so the copy owns separate pixel data. The
		// transient ROI, LUT and listener caches and bioformatParameters are not copied; the new
		// Im starts with an empty listener list from the field initializer.
		Im im = new Im();
		im.mode = mode;
		im.img = (img != null) ? img.duplicate() : null;
		im.id = id;
		im.fileName = fileName;
		im.directory = directory;
		im.width = width;
		im.height = height;
		im.stamp = stamp;
		im.title = title;
		im.bitDepth = bitDepth;
		im.folder = folder;
		im.defaultSerie = defaultSerie;
		im.nbChannel = nbChannel;
		im.nbSlice = nbSlice;
		im.nbFrame = nbFrame;
		im.nbPosition = nbPosition;
		im.nbImage = nbImage;
		im.isHyperstack = isHyperstack;
		im.isFrameStack = isFrameStack;
		im.isFrameSliceStack = isFrameSliceStack;
		im.nbDimension = nbDimension;
		im.virtual = virtual;

		im.channelPath = (channelPath != null) ? Arrays.copyOf(channelPath, channelPath.length) : null;
		im.filePath = duplicateObject(filePath);
		im.filter = duplicateObject(filter);

		return im;
	}

	/**
	 * Strings are immutable and shared; arrays are copied so the two Im objects can change them
	 * independently; any other value, null included, becomes null.
	 */
	private Object duplicateObject(Object object) {
		if (object instanceof String) {
			return (String) object;
		} else if (object instanceof String[]) {
			return Arrays.copyOf((String[]) object, ((String[]) object).length);
		} else {
			return null;
		}
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void store() {
		// Resolves without loading, so only a cached or already open matching image is written.
		ImagePlus img = getImagePlus();
		if (img != null && directory != null && fileName != null) {
			// Inserts a separator only when directory lacks one, e.g. "/data" and "a.tif" give
			// "/data/a.tif".
			String path = (directory.endsWith(File.separator)) ? directory + fileName : directory + File.separator + fileName;
			File file = new File(path);
			// Overwrites only an existing plain TIFF file; OME-TIFF names and other formats are
			// left untouched.
			if (file.exists() && (file.getName().endsWith(".tif") || file.getName().endsWith(".tiff"))
					&& !(file.getName().endsWith(".ome.tif") || file.getName().endsWith(".ome.tiff"))) {
				new ij.io.FileSaver(img).saveAsTiff(path);
			}
		}
	}

	public void load() {
		// Loading is enabled here, so a missing image is read from its source according to mode.
		img = getImagePlus(true);
	}

	public ImagePlus show() {
		return show(false);
	}

	public ImagePlus show(boolean onlyIdentical) {
		// The flag reaches the private loader as its status argument, where in MODE_IMAGEPLUS a
		// true value lets isEqual ignore a title mismatch.
		img = getImagePlus(true, onlyIdentical);
		if (img != null) {
			img.show();
			// Without a canvas the cache is cleared first, so the second lookup really resolves
			// again instead of returning the same image, this time requiring a matching title.
			if (img.getCanvas() == null) {
				img = null;
				img = getImagePlus(true, false);
				if (img != null) {
					img.show();
				} else {
					return null;
				}
			}
			// A new window has a new canvas, so the cached mouse listeners are attached again.
			loadMouseListener();
			if (roiTemp != null) {
				img.setRoi(roiTemp);
			}
			if (lutTemp != null && lutTemp.length > 0) {
				// A composite image takes every LUT plus the saved composite mode; any other image
				// takes only the first LUT.
				if (img.isComposite()) {
					((CompositeImage) img).setLuts(lutTemp);
					((CompositeImage) img).setMode(compositeModeTemp);
					img.updateAndRepaintWindow();
				} else {
					img.setLut(lutTemp[0]);
				}
			}
			if (roiManagerTemp != null && roiManagerTemp.length > 0) {
				RoiManager rm = RoiManager.getRoiManager();
				if (rm != null) {
					// With entries already present the user is asked; answering No or Cancel keeps
					// the old entries, and the saved ROIs are appended in every case.
					if (rm.getCount() > 0) {
						YesNoCancelDialog d = new YesNoCancelDialog(IJ.getInstance(), "RoiManager", "Do you want to replace the actual Roi(s) in the RoiManager");
						if (d.yesPressed()) {
							rm.reset();
						}
					}
					for (Roi roi : roiManagerTemp) {
						rm.add(roi, -1);
					}
				}
			}
		}
		return img;
	}

	/**
	 * Try to rescue unable to load images
	 * 
	 * @return
	 */
	public ImagePlus rescue(boolean onlyIdentical, File file) {
		// Tries three fallbacks in order and stops at the first one that yields an image: the
		// given location, a matching open image, then a file chooser.
		ImagePlus img = null;

		if (file != null) {
			// setDirectory returns the previous directory, which is put back if showing from the
			// new location fails.
			String oldDir = setDirectory(file.getPath());
			img = show();
			if (img == null) {
				setDirectory(oldDir);
			}
		}

		if (img == null) {
			ImagePlus[] availableImages = ImPlus.getOpenedImagePlus();
			for (ImagePlus availableImg : availableImages) {
				// The null check on img stops the scan after the first accepted image; Cancel or
				// closing the dialog aborts the whole rescue with null, No moves to the next
				// candidate.
				if (availableImg != null && img == null) {
					if (isEqual(availableImg, true)) {
						String msg = "Unabled to load [" + title + "] from the specified folder " + "\n"
								+ "but the dimensions match with the opened Image [" + availableImg.getTitle() + "]." + "\n" + "Would you like to use this image instead ?";
						switch (JOptionPane.showConfirmDialog(IJ.getInstance(), msg, "Reload Images", JOptionPane.YES_NO_CANCEL_OPTION)) {
						case JOptionPane.YES_OPTION:
							// After setImagePlus caches the chosen image, show finds it in the
							// cache and displays it.
							setImagePlus(availableImg);
							img = show(true);
							break;
						case JOptionPane.NO_OPTION:
							break;
						default:
							return null;
						}
					}
				}
			}
		}
		if (img == null) {
			switch (mode) {
			case Im.MODE_CHANNELS:
				if (channelPath != null) {

				}
				break;
			case Im.MODE_FILEPATH:
			case Im.MODE_IMAGEPLUS:
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Please Select the Image corresponding to " + fileName);
				chooser.setCurrentDirectory(new File((file != null) ? file.getPath() : directory));
				if (chooser.showOpenDialog(IJ.getInstance()) == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					String oldDirectory = directory;
					String oldFilename = fileName;
					int oldMode = mode;
					// Switched to MODE_IMAGEPLUS so the reload uses the chosen directory and
					// fileName; choosing a folder keeps the old fileName. All three values are
					// restored if showing fails.
					mode = Im.MODE_IMAGEPLUS;
					if (f.isDirectory()) {
						directory = f.getPath();
					} else {
						directory = f.getParent() + File.separator;
						fileName = f.getName();
					}
					img = show(true);
					if (img == null) {
						directory = oldDirectory;
						fileName = oldFilename;
						mode = oldMode;
					}
				}
				break;
			}
		}
		return img;
	}

	/**
	 * Reset the RoiManager if the omeRoiCount property of the ImagePlus is not
	 * negative
	 * 
	 * @param img
	 *            Reference ImagePlus
	 */
	public static void flushRoiManager(ImagePlus img) {
		if (img != null) {
			// A missing "omeRoiCount" property maps to -1 and leaves the manager alone; a value
			// that is not an integer throws NumberFormatException.
			String count = img.getProp("omeRoiCount");
			int origin = (count != null) ? Integer.parseInt(count) : -1;
			if (origin >= 0) {
				RoiManager rm = RoiManager.getRoiManager();
				if (rm != null) {
					rm.reset();
				}
			}
		}
	}

	public void flush() {
		// Closes the window, releases the pixel data and clears the cache, so the next
		// getImagePlus has to resolve or reload the image.
		if (img != null) {
			Im.flushRoiManager(img);
			img.close();
			img.flush();
			img = null;
		}
	}

	public void close() {
		// Only the window is closed; the cached reference stays, unlike flush.
		if (img != null) {
			img.close();
		}
	}

	public void log() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleDefault(String title) {
		// Only an empty title or the DEFAULT_NAME placeholder is replaced, e.g. "Hyperstack"
		// becomes the given title while "cell_C" is kept; the open image is renamed too.
		if (this.title.isEmpty() || Im.DEFAULT_NAME.equals(this.title)) {
			this.title = title;
			if (img != null) {
				img.setTitle(title);
			}
		}
	}

	public static boolean isMultiChannel(ImagePlus img) {
		if (img != null) {
			// Index 2 of ImagePlus.getDimensions is the channel count.
			return ((img.getDimensions()[2] > 1) ? true : false);
		} else {
			return false;
		}
	}

	public static int[] getDimension(ImagePlus img) {
		if (img != null) {
			// getDimensions returns width, height, C, Z, T; copyOf pads it with zeros to seven
			// entries so indexes 5 and 6 can hold the computed values.
			int[] d = Arrays.copyOf(img.getDimensions(), 7);// ch/z/t/#/s - nb / ignore
			int max = 0;
			d[5] = 0; // nb dim
			// Counts C/Z/T axes longer than 1 and records the largest axis length.
			for (int i = 2; i <= 4; i++) {
				max = Math.max(max, d[i]);
				if (d[i] > 1) {
					d[5]++;
				}
			}
			// Examples: C=3,Z=5,T=10 gives 3 axes and 10 positions; C=3,Z=5,T=1 gives 2 axes and
			// 5; C=3 alone gives 1; C=1,Z=1,T=8 gives 1 axis and 8; a single plane gives 0 axes
			// and 1.
			if (d[5] == 3) {
				d[6] = d[4]; // C/Z/T: frames
			} else if (d[5] == 2) {
				d[6] = (Math.max(d[3], d[4])); // C/Z/T = dim of 2
			} else if (d[2] > 1) {
				d[6] = 1; // C only
			} else {
				d[6] = max; // s = max(cz,t)
			}
			return d;
		} else {
			return new int[6];
		}
	}

	/**
	 * Test if two Im are equal by comparing the reference ImagePlus
	 * 
	 * @param object
	 *            The Im object
	 * @return boolean true if equal
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof Im) {
			Im im = (Im) object;
			// Object.equals here is identity. The getImagePlus lookups can cache an image on
			// either Im as a side effect.
			if (super.equals(object)) {
				return true;
			} else if (im.getImagePlus() != null) {
				if (im.getImagePlus().equals(getImagePlus())) {
					return true;
				}
			}
		} else if (object instanceof ImagePlus) {
			// An ImagePlus is equal when it is the cached image or its toString matches the stored
			// stamp.
			return (object.equals(getImagePlus()) || object.toString().equals(stamp));
		}
		return false;
	}

	/**
	 * Get the ImageProcessor
	 * 
	 * @param channel
	 *            The ImageProcessor Index
	 * @return ImageProcessor
	 */
	public ImageProcessor getProcessor(int channel) {
		// The argument is 0-based while ImageStack is 1-based, so 0 reads stack index 1; the image
		// is loaded if needed.
		return getImageStack().getProcessor(channel + 1);
	}

	/**
	 * Get an ImProcessor
	 * 
	 * @param channel
	 *            The processor Index
	 * @return ImProcessor
	 */
	public ImProcessor getImProcessor(int channel) {
		return ImPlus.getImProcessor(channel, getImageStack());
	}

	public ImageStack getImageStack() {
		ImagePlus img = getImagePlus(true);
		return (img != null) ? img.getImageStack() : null;
	}

	public ImagePlus getImagePlus() {
		return getImagePlus(false);
	}

	public Image getImage() {
		ImagePlus imp = getImagePlus();
		return (imp != null) ? imp.getImage() : null;
	}

	public ImagePlus getImagePlus(boolean onlyIdentical) {
		return getImagePlus(onlyIdentical, false);
	}

	public ImagePlus getImagePlus(boolean onlyIdentical, boolean status) {
		// A cached image is returned as is; a newly resolved one refreshes the fields through
		// setIm while the mode is kept.
		if (img == null) {
			img = getImagePlus(onlyIdentical, status, defaultSerie);
			if (img != null) {
				setIm(mode);
			}
		}
		return img;
	}

	public boolean isIdentical(ImagePlus img) {
		// Matches on ID alone, or else on title, bit depth, width, height and C/Z/T counts all
		// equal; null never matches.
		return (img != null && (img.getID() == id
				|| (img.getTitle().equals(title) && (img.getBitDepth() == bitDepth) && img.getWidth() == width && img.getHeight() == height && img.getNChannels() == nbChannel
						&& img.getNSlices() == nbSlice && img.getNFrames() == nbFrame)));
	}

	public static boolean areIdentical(ImagePlus img1, ImagePlus img2) {
		// Same rule as isIdentical, applied to two images; false if either is null.
		return (img1 != null && img2 != null && (img1.getID() == img2.getID()
				|| (img1.getTitle().equals(img2.getTitle()) && (img1.getBitDepth() == img2.getBitDepth()) && img1.getWidth() == img2.getWidth() && img1.getHeight() == img2.getHeight()
						&& img1.getNChannels() == img2.getNChannels() && img1.getNSlices() == img2.getNSlices() && img1.getNFrames() == img2.getNFrames())));
	}

	private ImagePlus getImagePlus(boolean onlyIdentical, boolean status, int serie) {
		// An open window with this title is reused when it passes isIdentical; otherwise nothing
		// is loaded unless the flag is true.
		ImagePlus img = WindowManager.getImage(title);
		if (isIdentical(img)) { // opened image
			return img;
		} else if (onlyIdentical) {
			switch (mode) {
			case MODE_IMAGEPLUS:
				// Adds a separator to directory only when missing before appending fileName.
				String path = directory.endsWith(File.separator) ? directory : directory + File.separator;
				img = ImPlus.loadImagePlus(path + fileName, serie, virtual);
				// When the plane count fits but the layout differs, the stack is reshaped, e.g. 24
				// planes read as Z=24 become C=2,Z=3,T=4.
				if (img != null && img.getStackSize() == nbChannel * nbSlice * nbFrame) {
					if (img.getNChannels() != nbChannel || img.getNSlices() != nbSlice || img.getNFrames() != nbFrame) {
						img.setDimensions(nbChannel, nbSlice, nbFrame);
					}
				}
				// A loaded image whose size or layout differs from the stored description is
				// released; status true skips the title comparison.
				if (img != null && !isEqual(img, status)) {
					img.flush();
					img = null;
				}
				break;
			case MODE_FILEPATH:
				if (filePath instanceof String) {
					img = ImPlus.loadImagePlus((String) filePath, serie, virtual, bioformatParameters);
				} else if (filePath instanceof String[]) {
					img = ImPlus.loadImagePlus((String[]) filePath, serie, bioformatParameters);
				}
				if (img != null) {
					// The "paths" property lets setImagePlus put a later Im back into
					// MODE_FILEPATH.
					img.setProperty("paths", (Object) filePath);
				}
				break;
			case MODE_FILTER:
				if (filter instanceof String) {
					// A single filter goes through StringFilter; an array also records "filters"
					// so setImagePlus can detect MODE_FILTER.
					img = ImPlus.loadImagePlus(folder, new StringFilter((String) filter), serie, virtual);
				} else if (filter instanceof String[]) {
					img = ImPlus.loadImagePlus(folder, (String[]) filter, serie);
					if (img != null) {
						img.setProperty("filters", (String[]) filter);
					}
				}
				if (img != null) {
					img.setProperty("folder", folder);
					img.setProperty("filter", filter);
				}
				break;
			case MODE_CHANNELS:
				if (channelPath != null) {
					// Each channel file is loaded separately and merged under the stored title;
					// "sources" is set again for setImagePlus.
					ImagePlus[] imgs = new ImagePlus[channelPath.length];
					for (int i = 0; i < imgs.length; i++) {
						imgs[i] = ImPlus.loadImagePlus(channelPath[i], serie);
					}
					img = ImPlus.getHyperStack(title, imgs, true);
					if (img != null) {
						img.setProperty("sources", Arrays.copyOf(channelPath, channelPath.length));
					}
				}
				break;
			}
			return img;
		} else {
			return null;
		}
	}

	/**
	 * Test if the ImagePlus given contains the image corresponding to this Im
	 * object
	 * 
	 * @param img
	 *            ImagePlus
	 * @return boolean true if it contains it, otherwise false
	 */
	public boolean isEqual(ImagePlus img, boolean title) {
		// The boolean skips the title test when true; a stored bitDepth of 0 accepts any depth,
		// and all remaining sizes and C/Z/T counts must match.
		return ((this.title.equals(img.getTitle()) || title) && (this.bitDepth == 0 || this.bitDepth == img.getBitDepth()) && (this.width == img.getWidth())
				&& (this.height == img.getHeight()) && (this.nbChannel == img.getNChannels()) && (this.nbSlice == img.getNSlices())
				&& (this.nbFrame == img.getNFrames()));
	}

	public ArrayList<File> getImagesFiles() {
		return getImagesFiles(this);
	}

	/**
	 * Lists the files behind the image for its mode; MODE_CHANNELS, MODE_EMPTY and a null Im give
	 * an empty list.
	 */
	public static ArrayList<File> getImagesFiles(Im im) {
		ArrayList<File> files = new ArrayList<File>();
		if (im != null) {
			switch (im.getMode()) {
			case Im.MODE_IMAGEPLUS:
				files.add(new File(im.directory + im.fileName));
				break;
			case Im.MODE_FILEPATH:
				Object filePath = im.filePath;
				if (filePath instanceof String) {
					files.add(new File((String) filePath));
				} else if (filePath instanceof String[]) {
					for (String s : (String[]) filePath) {
						files.add(new File(s));
					}
				}
				break;
			case Im.MODE_FILTER:
				Object filter = im.filter;
				String folder = im.folder;
				if (filter instanceof String) {
					files.addAll(ImPlus.getImagesFiles(folder, new StringFilter((String) filter)));
				} else if (filter instanceof String[]) {
					String[] filters = (String[]) filter;
					// A filter array with no usable entry lists the whole folder through a null
					// filter instead of matching nothing.
					if (ImPlus.isFilterEmpty(filters)) {
						files.addAll(ImPlus.getImagesFiles(folder, null));
					} else {
						for (String s : filters) {
							files.addAll(ImPlus.getImagesFiles(folder, new StringFilter(s)));
						}
					}
				}
				break;
			}
		}
		return files;
	}

	public String getDirectory() {
		return directory;
	}

	public String setDirectory(String directory) {
		String oldDirectory = this.directory;
		if (directory != null) {
			// A null argument is ignored; otherwise a separator is appended when missing, e.g.
			// "/data/exp" becomes "/data/exp/". The previous value is returned so callers can
			// restore it.
			this.directory = (directory.endsWith(File.separator) ? directory : directory + File.separator);
		}
		return oldDirectory;
	}

	public void updateDirectory(String oldDirectory, String newDirectory) {
		boolean updateDirectory = false;
		// Relocates only when the directory no longer exists or, without a filter, the named file
		// inside it is missing.
		if (directory != null && !directory.isEmpty()) {
			if (!new File(directory).exists()) {
				updateDirectory = true;
			} else if (filter == null && !fileName.isEmpty() && !new File(directory + fileName).exists()) {
				updateDirectory = true;
			}
		}
		if (updateDirectory) {
			// A matching part is swapped, e.g. old "/old/", new "/new/" turn "/old/exp1/" into
			// "/new/exp1/"; otherwise the whole directory is replaced by the new one.
			if (directory.contains(oldDirectory)) {
				directory = directory.replace(oldDirectory, newDirectory);
			} else {
				directory = newDirectory;
			}
		}
	}

	public void setOverlay(Overlay overlay) {
		setOverlay(overlay, true);
	}

	/**
	 * Display the given ROI(s) to the ImagePlus. This method has to be used
	 * when setting Roi(s) to an ImagePlus. Properly display the ROI regarding
	 * the hyperstack composition
	 * 
	 * @param overlay
	 *            ROI to display
	 * @param isShowing
	 *            only apply when the image is showing
	 */
	public void setOverlay(Overlay overlay, boolean isShowing) {
		// Runs when isShowing is false, or when the image is actually showing; the image is
		// resolved without loading.
		if ((isShowing && isShowing()) || !isShowing) { // reduce event
			ImagePlus img = getImagePlus(false);
			if (img != null) {
				if (overlay != null) {
					// Images with C, Z and T all above 1 take the overlay unchanged.
					if (isFrameSliceStack) {
						img.setOverlay(overlay);
					} else {
						Overlay clonedOverlay = new Overlay();
						Roi[] rois = overlay.toArray();
						for (Roi roi : rois) {
							// ROIs are cloned so the caller's overlay keeps its own positions.
							roi = (Roi) roi.clone();
							// With two long axes the ROI keeps its channel and, for a frame stack,
							// its T position with Z set to 0, otherwise its Z position with T set
							// to 0.
							if (nbDimension > 1) { // 3D
								if (isFrameStack) { // T/S
									roi.setPosition(roi.getCPosition(), 0, roi.getTPosition());
								} else {
									roi.setPosition(roi.getCPosition(), roi.getZPosition(), 0);
								}
							} else if (nbSlice == 1 && nbFrame == 1) { // S
								// A single-plane image gets position 0, which ImageJ shows on
								// every slice.
								roi.setPosition(0);
							} else if (isFrameStack) { // T
								// A plain frame stack positions by T, a plain slice stack by Z.
								roi.setPosition(roi.getTPosition());
							} else { // Z
								roi.setPosition(roi.getZPosition());
							}
							clonedOverlay.add(roi);
						}
						img.setOverlay(clonedOverlay);
					}
				} else {
					// A null overlay clears the display by setting an empty overlay.
					img.setOverlay(new Overlay());
				}
			}
		}
	}

	public void setDefaultSerie(int defaultSerie) {
		this.defaultSerie = defaultSerie;
	}

	public void applyTreatment(String treatment) {
		// Loads the image if needed and replaces the cache with the result; the fields are not
		// refreshed until setIm or updateIm.
		img = ImPlus.applyTreatment(getImagePlus(true), treatment);
	}

	/**
	 * Load MouseListener from cache
	 */
	public void loadMouseListener() {
		// Null after deserialization, since the list is transient.
		if (aMouseListener != null) {
			for (MouseListener listener : aMouseListener) {
				setMouseListener(listener);
			}
		}
	}

	public void updateAndDraw() {
		if (isShowing()) {
			ImagePlus img = getImagePlus();
			if (img != null) {
				img.updateAndDraw();
			}
		}
	}

	public boolean isShowing() {
		return isShowing(getImagePlus());
	}

	public static boolean isShowing(ImagePlus img) {
		return (img != null && img.getWindow() != null && img.getCanvas() != null);
	}

	/**
	 * Set the MouseListener to the canvas of the ImagePlus
	 * 
	 * @param listener
	 *            the listener to set
	 */
	public void setMouseListener(MouseListener listener) {
		if (listener != null && isShowing()) {
			ImageCanvas canvas = getCanvas(false);
			if (canvas != null) {
				// Removing first ensures the listener is attached once even when called
				// repeatedly.
				canvas.removeMouseListener(listener);// avoid duplication
				canvas.addMouseListener(listener);
			}
		}
	}

	public void addMouseListener(MouseListener listener) {
		// The listener is cached before attaching, so show can reattach it to later windows;
		// duplicates are ignored.
		aMouseListener = (aMouseListener == null) ? new ArrayList<MouseListener>() : aMouseListener;
		if (!aMouseListener.contains(listener)) {
			aMouseListener.add(listener);
			setMouseListener(listener);
		}
	}

	public void cleanMouseListener() {
		ImageCanvas canvas = getCanvas(false);
		if (canvas != null) {
			MouseListener[] listeners = canvas.getMouseListeners();
			for (MouseListener listener : listeners) {
				canvas.removeMouseListener(listener);
			}
			// Every listener is removed, including the canvas's own, and the canvas is then
			// re-added as its own listener; the cache is left as is.
			canvas.addMouseListener(canvas);
		}
	}

	public void logMouseListener() {
		ImageCanvas canvas = getCanvas(false);
		if (canvas != null) {
			MouseListener[] listeners = canvas.getMouseListeners();
			for (MouseListener listener : listeners) {
				RJ.l("Im.setMouseListener>" + listener);
			}
		}
	}

	/**
	 * Remove the MouseListener from the cache and from the canvas of the
	 * ImagePlus
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeMouseListener(MouseListener listener) {
		aMouseListener = (aMouseListener == null) ? new ArrayList<MouseListener>() : aMouseListener;
		// Dropped from the cache even when no window is showing, so later windows will not get it.
		aMouseListener.remove(listener);
		if (listener != null && isShowing()) {
			ImageCanvas canvas = getCanvas(false);
			if (canvas != null) {
				canvas.removeMouseListener(listener);
			}
		}
	}

	/**
	 * Test if the listener hab been registered
	 * 
	 * @param listener
	 *            the active listener
	 * @return
	 */
	public boolean containsMouseListener(MouseListener listener) {
		return aMouseListener.contains(listener);
	}

	/**
	 * Set the KeyListener to the window and canvas of the ImagePlus
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addKeyListener(KeyListener listener) {
		if (listener != null && this.isShowing()) {
			ImageWindow window = getWindow(false);
			ImageCanvas canvas = getCanvas(false);
			if (window != null && canvas != null) {
				// ImageJ's own key listener is detached from window and canvas so key events reach
				// only the given listener.
				window.removeKeyListener(IJ.getInstance());
				canvas.removeKeyListener(IJ.getInstance());
				window.addKeyListener(listener);
				canvas.addKeyListener(listener);
			}
		}
	}

	public void setKeyListener(KeyListener listener) {
		if (listener != null && isShowing()) {
			ImageWindow window = getWindow(false);
			ImageCanvas canvas = getCanvas(false);
			if (window != null && canvas != null) {
				// Same sequence as addKeyListener: ImageJ's listener is removed and the given one
				// added to window and canvas.
				window.removeKeyListener(IJ.getInstance());
				canvas.removeKeyListener(IJ.getInstance());
				window.addKeyListener(listener);
				canvas.addKeyListener(listener);
			}
		}
	}

	/**
	 * Remove the KeyListener from the window and canvas of the ImagePlus and
	 * restore the ImageJ key listener
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeKeyListener(KeyListener listener) {
		if (listener != null && isShowing()) {
			ImageWindow window = getWindow(false);
			ImageCanvas canvas = getCanvas(false);
			if (window != null && canvas != null) {
				window.removeKeyListener(listener);
				canvas.removeKeyListener(listener);
				// ImageJ's listener is removed before being added so it ends up attached once.
				window.removeKeyListener(IJ.getInstance());
				canvas.removeKeyListener(IJ.getInstance());
				window.addKeyListener(IJ.getInstance());
				canvas.addKeyListener(IJ.getInstance());
			}
		}
	}

	/**
	 * Test if the listener is contained in the given listeners
	 * 
	 * @param listener
	 *            the active listener
	 * @return
	 */
	public static boolean containsKeyListener(KeyListener[] listeners, KeyListener listener) {
		for (KeyListener l : listeners) {
			if (l.equals(listener)) {
				return true;
			}
		}
		return false;
	}

	public void resetKeyListener() {
		ImageWindow window = getWindow(false);
		ImageCanvas canvas = getCanvas(false);
		if (window != null && canvas != null) {
			// Clears every key listener on window and canvas, then restores only ImageJ's.
			KeyListener[] listeners = window.getKeyListeners();
			for (KeyListener listener : listeners) {
				window.removeKeyListener(listener);
			}
			listeners = canvas.getKeyListeners();
			for (KeyListener listener : listeners) {
				canvas.removeKeyListener(listener);
			}
			window.addKeyListener(IJ.getInstance());
			canvas.addKeyListener(IJ.getInstance());
		}
	}

	public ImageWindow getWindow(boolean load) {
		ImagePlus img = getImagePlus(load);
		return (img != null) ? img.getWindow() : null;
	}

	public ImageCanvas getCanvas(boolean load) {
		ImagePlus img = getImagePlus(load);
		return (img != null) ? img.getCanvas() : null;
	}

	public int getPosition() {
		// Frame stacks navigate along T, everything else along Z.
		return (isFrameStack ? getT() : getZ());
	}

	public void setPosition(int position) {
		if (isFrameStack) {
			setT(position);
		} else {
			setZ(position);
		}
	}

	public int getC() {
		// These read the cached image only and report 1 when none is cached.
		return img != null ? img.getC() : 1;
	}

	public int getZ() {
		return img != null ? img.getZ() : 1;
	}

	public int getT() {
		return img != null ? img.getT() : 1;
	}

	public void setC(int c) {
		if (img != null) {
			img.setC(c);
		}
	}

	public void setZ(int z) {
		if (img != null) {
			img.setZ(z);
		}
	}

	public void setT(int t) {
		if (img != null) {
			img.setT(t);
		}
	}

	public void setS(int s) {
		if (img != null) {
			// Sets the navigation position on T for frame stacks and on Z otherwise.
			if (isFrameStack) {
				img.setT(s);
			} else {
				img.setZ(s);
			}
		}
	}

	public void setActive() {
		ImPlus.setActive(getImagePlus());
	}

	public void setPosition(int c, int z, int t) {
		setPosition(c, z, t, -1, -1);
	}

	public void setPosition(int c, int z, int t, int x, int y) {
		if (img != null) {
			img.setPosition(c, z, t);
			// Negative coordinates skip the viewport move.
			if (x >= 0 && y >= 0) {
				setZoomPosition(img, x, y);
			}
		}
	}

	/**
	 * Move the viewport to matches the x,y coordinates
	 * 
	 * @param img
	 * @param x
	 * @param y
	 */
	public void setZoomPosition(ImagePlus img, int x, int y) {
		ImageCanvas canvas = img.getCanvas();
		Rectangle viewPort = canvas.getSrcRect();
		int width = img.getWidth();
		int height = img.getHeight();
		// Only acts when zoomed in and the point lies outside the current view; the view is then
		// centred on the point and clamped to the image.
		if ((viewPort.x != 0 || viewPort.y != 0 || viewPort.width < width || viewPort.height < height)) {
			if ((x < viewPort.x || x > viewPort.x + viewPort.width || y < viewPort.y || y > viewPort.y + viewPort.height)) {
				// E.g. width 1000, view width 200 and x=950 give 950-100=850, clamped to
				// 1000-200=800.
				int xView = x - viewPort.width / 2;
				int yView = y - viewPort.height / 2;
				xView = (xView < 0) ? 0 : xView;
				xView = (xView > width - viewPort.width) ? width - viewPort.width : xView;
				yView = (yView < 0) ? 0 : yView;
				yView = (yView > height - viewPort.height) ? height - viewPort.height : yView;
				canvas.setSourceRect(new Rectangle(xView, yView, viewPort.width, viewPort.height));
				canvas.repaint();
			}
		}
	}

	public LUT[] getLuts() {
		// Uses the cached image only; nothing is loaded.
		return ImPlus.getLuts(img);
	}

	public boolean isBinary() {
		return (this.getImagePlus() != null) ? ImProcessor.isBinary(this.getImagePlus().getProcessor()) : false;
	}

	public Calibration getCalibration() {
		ImagePlus img = getImagePlus(false);
		// Returns a default Calibration when no image can be resolved without loading.
		return (img != null) ? img.getCalibration() : new Calibration();
	}

	public Roi getRoi() {
		ImagePlus img = getImagePlus(false);
		return (img != null) ? img.getRoi() : null;
	}

	public void setRoi(Roi roi) {
		ImagePlus img = getImagePlus(false);
		if (img != null) {
			img.setRoi(roi);
		}
	}

	public void setCalibration(ImCalibration calibration) {
		if (calibration != null) {
			calibration.setTo(getImagePlus(false));
		}
	}

	/**
	 * Returns an ImCalibration using the same scale in X/Y
	 * 
	 * @param scale
	 * @param unit
	 * @return
	 */
	public static ImCalibration getImCalibration(double scale, String unit) {
		return new ImCalibration(getCalibration(scale, unit));
	}

	public static Calibration getCalibration(double scale, String unit) {
		Calibration calibration = new Calibration();
		calibration.pixelWidth = scale;
		calibration.pixelHeight = scale;
		// A new Calibration has pixelDepth 1, so depth follows the scale, e.g. scale 0.5 gives 0.5
		// for width, height and depth.
		if (calibration.pixelDepth == 1) {
			calibration.pixelDepth = calibration.pixelWidth;
		}
		calibration.setUnit(unit);
		return calibration;
	}

	public String getSliceLabel(int idx) {
		return getSliceLabel(idx, 0);
	}

	public String getSliceLabel(int idx, int t) {
		return "";
	}

	@Override
	public String toString() {
		// Falls back to Object.toString when stamp is null.
		return (stamp != null) ? stamp : super.toString();
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public String getPath() {
		// Joined without adding a separator, unlike store and the private loader.
		return directory + fileName;
	}

	public void toFront() {
		if (img != null) {
			ImageWindow window = img.getWindow();
			if (window != null) {
				// Raises the window and requests focus for keyboard input.
				window.toFront();
				window.requestFocus();
			}
		}
	}

	@Override
	public Element getElement(Document document) {
		// Attributes mirror what the Element constructor reads; nbImage, defaultSerie and virtual
		// are not written and come back at their defaults.
		Element element = document.createElement("im");
		element.setAttribute("mode", Integer.toString(mode));
		element.setAttribute("title", title);
		element.setAttribute("id", Integer.toString(id));
		element.setAttribute("stamp", stamp);
		element.setAttribute("folder", folder);

		element.setAttribute("directory", directory);
		element.setAttribute("fileName", fileName);
		element.setAttribute("width", Integer.toString(width));
		element.setAttribute("height", Integer.toString(height));
		element.setAttribute("nbChannel", Integer.toString(nbChannel));
		element.setAttribute("nbFrame", Integer.toString(nbFrame));
		element.setAttribute("nbSlice", Integer.toString(nbSlice));
		element.setAttribute("bitDepth", Integer.toString(bitDepth));
		element.setAttribute("nbDimension", Integer.toString(nbDimension));
		element.setAttribute("nbPosition", Integer.toString(nbPosition));

		if (channelPath != null) {
			// Arrays are joined with ';' and read back by split(";").
			element.setAttribute("channelPath", Geometry.implode(channelPath, ";"));
		}

		if (filePath instanceof String) {
			element.setAttribute("filePath", (String) filePath);
		} else if (filePath instanceof String[]) {
			element.setAttribute("filePath", Geometry.implode((String[]) filePath, ";"));
		}

		if (filter instanceof String) {
			element.setAttribute("filter", (String) filter);
		} else if (filter instanceof String[]) {
			element.setAttribute("filter", Geometry.implode((String[]) filter, ";"));
		}

		// The ROI comes from the image resolved without loading.
		Roi roi = getRoi();
		if (roi != null) {
			element.appendChild(new SafeRoi(roi).getElement(document));
		}

		// RoiManager contents are saved only when the image's "roiManager" property is "1", and
		// then every ROI in the manager is written.
		if (img != null && "1".equals(img.getProp("roiManager"))) {
			RoiManager roiManager = RoiManager.getInstance();
			if (roiManager != null) {
				Element rm = document.createElement("roiManager");
				Roi[] rois = roiManager.getRoisAsArray();
				for (Roi r : rois) {
					if (r != null) {
						rm.appendChild(new SafeRoi(r).getElement(document));
					}
				}
				element.appendChild(rm);
			}
		}

		LUT[] luts = (img != null) ? img.getLuts() : null;
		if (luts != null && luts.length > 0) {
			Element lutsElement = document.createElement("lut");
			// Composite images record their composite mode; other images record 0.
			lutsElement.setAttribute("mode", Integer.toString((img.isComposite() ? ((CompositeImage) img).getCompositeMode() : 0)));
			for (LUT lut : luts) {
				lutsElement.appendChild(new SafeLUT(lut).getElement(document));
			}
			element.appendChild(lutsElement);
		}
		return element;
	}

	@Override
	public Object getObject(Element element) {
		// Builds a new Im from the element, as the Xmlable counterpart of getElement.
		return new Im(element);
	}

	public static String toXml(ImagePlus img) {
		// Wraps the image in a MODE_IMAGEPLUS Im, though its properties may select another mode.
		return new Im(img).toXml();
	}

	public String toXml() {
		// Stays "" when the document builder cannot be configured; the error is reported through
		// RJ.showError.
		String xml = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			Document doc = factory.newDocumentBuilder().newDocument();
			Element elem = getElement(doc);
			doc.appendChild(elem);
			xml = XmlParser.toString(doc);
		} catch (ParserConfigurationException e) {
			RJ.showError("XmlParser: " + e, e);
		}
		return xml;
	}

	public static boolean hasSource(ImagePlus src) {
		if (src != null) {
			// A non-empty "source" property counts as a source; showSource parses it as an "im"
			// element.
			String source = src.getProp("source");
			return source != null && !source.isEmpty();
		}
		return false;
	}

	public static void showSource(ImagePlus src) {
		if (src != null) {
			String source = src.getProp("source");
			if (source != null && !source.isEmpty()) {
				Element element = XmlParser.readFromString(source);
				// Rebuilds the Im from the XML, then shows it and brings its window forward.
				Im im = new Im(element);
				im.show();
				im.toFront();
			}
		}
	}

	public void setBioformatsParameters(BioformatsParameters bioformatsParameters) {
		// Stored for the file-path loads in the private getImagePlus only.
		this.bioformatParameters = bioformatsParameters;
	}
}
