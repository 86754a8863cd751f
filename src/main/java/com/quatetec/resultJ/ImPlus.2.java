package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.ShortProcessor;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * ImPlus.java: handles the channels of image stacks
 * 
 */
public class ImPlus implements Serializable, OverlayListener {
	protected int nbSlice = 1;
	protected int nbChannel = 1;
	protected int nbFrame = 1;
	protected int defaultChannel = 0;
	protected int defaultSlice = 0;
	protected int defaultFrame = 0;
	protected int width;
	protected int height;
	protected boolean isHyperstack;
	protected boolean isFrameStack;
	protected boolean isFrameSliceStack;
	private Im[] channels;
	protected ImPlus mask;
	
	private transient ImProcessor[] processors;
	private boolean virtual;
	private transient Overlay activeOverlay;
	private transient Overlay selectedOverlay;
	private transient Map<String, ImOverlay> mapOverlay;
	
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
	 * @param projectionType the projection method passed to the StackProjector
	 * @return 
	 */
	public ImagePlus getProjection(int projectionType) {
		return getProjection(projectionType, getImagePlus());
	}

	public ImagePlus getProjection(int projectionType, ImagePlus imp) {
		StackProjector sp = new StackProjector(imp);
		sp.setMethod(projectionType);
		sp.run();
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
	
}
