/*
 * Measures each channel's signal and background for one masked object. getChannels fetches and
 * caches the channel processors at the mask's image position. getBackgroundStatistics inverts the
 * object mask, closing it first if asked, so only pixels outside the object are measured. It wraps
 * each channel's signal in an ImBackground and, when enabled, attaches a local background map
 * built by the static getLocalBackground from a coarse grid of masked cell statistics. The channel
 * and background arrays are transient and are rebuilt lazily after deserialization.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImBackground;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImStatistics;
import com.quatetec.resultJ.value.Signal;

import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.io.Serializable;
import java.util.Arrays;

public class ImSignal implements Serializable {
  private final ImMask mask;
  private transient ImageProcessor[] channels;
  /**
   * One entry per channel, built on the first getBackgroundStatistics call and reused afterwards.
   */
  private transient ImBackground[] background;

  // local background
  public static final String[] LOCAL_BACKGROUND_MODE_LABEL = new String[] {"default", "mean", "median", "min", "max"};
  
/** Measurement options used for the local background statistics */
  public static final int OPTIONS_BACKGROUND = 131090;
  private static final long serialVersionUID = 1L;


  /** Constructor */
  public ImSignal(ImMask mask) { this.mask = mask; }

  /** Gets the native ImPlus */
  public ImPlus getImPlus() { return mask.getImPlus(); }
    
  /** Gets the associated mask */
  public ImMask getMask() { return mask; }

  /** Gets an array of all channels */
  public ImageProcessor[] getChannels() {
    ImPlus imPlus = getImPlus();
    // Returns null while no ImPlus is attached; a later call tries again because the cache is
    // still null.
    if (channels == null && imPlus != null) channels = imPlus.getChannelProcessors(mask.getImPosition()); 
    return channels;
  }

  /** Gets an array of the local background for each channel */
  public ImageProcessor[] getLocalBackground(SignalParameter p) {
    ImageProcessor mask2 = mask.getBinaryMask();
    mask2.setRoi((Roi)null);
    mask2.threshold(1);
    // A single dilation widens the object, so after inversion a rim around it is left out of the
    // background.
    mask2.dilate();
    // The binary mask may be stored at another scale; resizing aligns it pixel for pixel with the
    // channel processors.
    mask2 = mask2.resize(getImPlus().getWidth(), getImPlus().getHeight());
    mask2.invert();
    ImageProcessor[] ip = getChannels();
    ImageProcessor[] ip2 = new ImageProcessor[ip.length];
    for (int i=0; i<ip.length; i++) {
      // The grid is square: the same size is used for columns and rows.
      ip2[i] = ImSignal.getLocalBackground(ip[i], mask2, p.localBackgroundGridSize, p.localBackgroundGridSize, p.localBackgroundMode);
    }
    return ip2;
  }
  
  
  /** Gets the ImBackground (for a specific channel) */
  public ImBackground getBackgroundStatistics(int channel, SignalParameter p) {
    ImPlus imPlus = getImPlus();
    if (background == null && imPlus != null) {
      ImageProcessor mask2 = mask.getBinaryMask();
      if (mask2 != null) {
        mask2.setRoi((Roi)null);
        mask2.threshold(1); 
        // Dilating and then eroding the same number of cycles closes gaps and notches in the
        // object before it is inverted.
        if (p.backgroundTreatment && p.backgroundTreatmentCloseCycle > 0) {
          for (int i=0; i<p.backgroundTreatmentCloseCycle; i++) mask2.dilate();
          for (int i=0; i<p.backgroundTreatmentCloseCycle; i++) mask2.erode();
        }
        mask2 = mask2.resize(imPlus.getWidth(), imPlus.getHeight());
        mask2.invert();
        if (p.backgroundTreatment && p.backgroundTreatmentDebug) ImProcessor.show("m2>", mask2);
      }
      ImageProcessor[] ip = getChannels();      
      // One Signal per channel, measured only where the inverted mask is set.
      Signal[] ij = ImStatistics.getSignals(ip, mask2);

      background = new ImBackground[ij.length];
     
      for (int i=0; i<ij.length; i++) {
        background[i] = new ImBackground(ip[i], ij[i]);
        // get local background
        if (p.isLocalBackgroundActive()) {
          // Reuses the closed, inverted mask from the global statistics, whereas the instance
          // getLocalBackground dilates once instead.
          ImageProcessor mask3 = getLocalBackground(ip[i], mask2,p.localBackgroundGridSize, p.localBackgroundGridSize, p.localBackgroundMode);
          background[i].setLocalProcessor(mask3);
          if (p.localBackgroundDebug) ImProcessor.show("Local bg ch"+(i+1), mask3);
        }
      }
    }
    // channel is a zero-based index into the cached array; because the cache is filled once, later
    // calls return the first results whatever p holds.
    return background != null ? background[channel] : null;
  }

  
  /**
   * Generates an image of the local background.
   * 
   * @param imageProcessor The image
   * @param mask The background mask
   * @param width The number of grid columns
   * @param height The number of grid rows
   * @param arg The local background mode
   * @return The local background ImageProcessor, the same size as the input image
   */
  public static ImageProcessor getLocalBackground(ImageProcessor imageProcessor, ImageProcessor mask, int width, int height, int arg) {
    if (imageProcessor == null || mask == null) return null;
    
    int iw = imageProcessor.getWidth();
    int ih = imageProcessor.getHeight();
    // Cell size is rounded, e.g. 512 px over 10 columns gives 51 px cells covering 510 px, so the
    // last 2 columns fall outside every cell.
    int rw = Math.round((float)iw / width);
    int rh = Math.round((float)ih / height);

    Calibration cal = new Calibration();
    double[][] data = new double[width][height];
    for (int x=0; x<width; x++) {
      for (int y=0; y<height; y++) {
        imageProcessor.setRoi(x*rw, y*rh, rw, rh);
        ImageProcessor ip2 = imageProcessor.crop();
        mask.setRoi(x*rw, y*rh, rw, rh);
        ImageProcessor mask2 = mask.crop();
        // Cropping image and mask with the same rectangle keeps them aligned, so each cell's
        // statistics count only its background pixels.
        ip2.setMask(mask2);
        ImageStatistics imageStatistics = ImageStatistics.getStatistics(ip2, OPTIONS_BACKGROUND, cal);
        // A cell with no background pixels gives a NaN mean and is marked NaN, to be filled in the
        // second pass.
        if (!Double.isNaN(imageStatistics.mean)) {
          switch (arg) {
          case 1: // mean
            data[x][y] = (float)imageStatistics.mean;
            break;
          case 2: // median
            data[x][y] = (float)imageStatistics.median;
            break;
          case 3: // min
            data[x][y] = (float)imageStatistics.min;
            break;
          case 4: // max
            data[x][y] = (float)imageStatistics.max;
            break;
          default:
            data[x][y] = (float)imageStatistics.median;
          }
        } else  data[x][y] = Double.NaN;
      }  
    }
    ImageProcessor bkg = imageProcessor.createProcessor(width, height);
    double[] neighbor = new double[4];
    for (int x=0; x<width; x++) {
      for (int y=0; y<height; y++) {
        float value;
        // An empty cell takes the mean of the nearest valid cell in each of the four directions;
        // lookups read the original grid, so filled values never feed other fills.
        if (Double.isNaN(data[x][y])) {
          java.util.Arrays.fill(neighbor, Double.NaN);
          if (x > 0) {
            for (int i=x-1; i>=0; i--) if (!Double.isNaN(data[i][y])) { neighbor[0] = data[i][y]; break; }
          }
          if (x < width-1) {
            for (int i=x+1; i<width; i++) if (!Double.isNaN(data[i][y])) { neighbor[1] = data[i][y]; break; }
          }
          if (y > 0) {
            for (int i=y-1; i>=0; i--) if (!Double.isNaN(data[x][i])) { neighbor[2] = data[x][i]; break; }
          }
          if (y < height-1) {
            for (int i=y+1; i<height; i++) if (!Double.isNaN(data[x][i])) { neighbor[3] = data[x][i]; break; }
          }
          value = (float)Geometry.mean(neighbor);
        } else  {
          value = (float)data[x][y];
        }
        bkg.setf(x, y, value); 
      }
    }
    // Smoothing before the bicubic upscaling softens the steps between neighbouring cells.
    bkg.smooth();
    bkg.setInterpolationMethod(ImageProcessor.BICUBIC);
    return bkg.resize(iw, ih, true);
  }
}
