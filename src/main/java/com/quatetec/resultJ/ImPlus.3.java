package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.plugin.frame.RoiManager;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.LUT;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import loci.formats.FormatException;
import loci.plugins.in.DisplayHandler;
import loci.plugins.in.ImagePlusReader;
import loci.plugins.in.ImportProcess;
import loci.plugins.in.ImporterOptions;

import ome.xml.model.OME;

public class ImPlus implements Serializable, OverlayListener {

	protected int width;
	protected int height;
	protected String title;
	private Im[] channels;
	private boolean current;
	protected boolean isHyperstack;
	protected boolean isFrameStack;
	protected boolean isFrameSliceStack;
	protected boolean isChannelStack;
	protected ImPlus mask;
	protected int defaultChannel = 0;
	protected int defaultSerie = 0;
	private transient ImProcessor[] processors;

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

	/** Returns a composite image with one channel per processor. */
	public static ImagePlus getHyperStack(String title, ImageProcessor[] pixels, int channels, int slices, int frames) {
		return getHyperStack(title, pixels, null, pixels.length, 1, 1);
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

}
