package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ImBackground;

import ij.gui.Roi;
import ij.process.ImageStatistics;

import java.io.Serializable;

/**
 * Intensity statistics of one channel inside an object, with the values corrected for the
 * background once it is set.
 */
public class Signal extends Statistics implements Serializable {

    /**
     * Mean corrected for the local background, mean corrected for the image background,
     * signal-to-noise ratio, mean of the cytoplasm, corrected coefficient of variation and
     * proportion of the total signal.
     */
    public double mean_l = Double.NaN;
    public double mean_c = Double.NaN;
    public double snr = Double.NaN;
    public double cyto = Double.NaN;
    public double variation_c = Double.NaN;
    public double proportion = Double.NaN;
    /**
     * True when the mean stands out of the background by more than the z-score threshold.
     */
    public boolean signal;
    public int channel;
    /**
     * Transient: the outline is not serialized and is null once the object is read back.
     */
    public transient Roi roi;

    public static final String[] LABELS = {"mean", "stdev", "max", "min", "mode", "median", "skewness",
            "kurtosis", "signal", "mean_c", "snr", "count", "sum"};
    private static final long serialVersionUID = 1L;

    public Signal() {
    }

    /**
     * Only the fields copied here are filled; the corrected values stay NaN until setBackground.
     */
    public Signal(ImageStatistics stat) {
        mean = stat.mean;
        stdDev = stat.stdDev;
        min = stat.min;
        max = stat.max;
        median = stat.median;
        mode = stat.dmode;
        skewness = stat.skewness;
        kurtosis = stat.kurtosis;
        count = stat.pixelCount;
        // The sum is derived, e.g. a mean of 200 over 50 pixels gives 10000.
        sum = stat.mean * stat.pixelCount;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setRoi(Roi roi) {
        this.roi = roi;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    /**
     * Corrects the mean for the image background: mean_c is the mean minus the background mean,
     * snr that difference in background standard deviations, and signal tells whether snr is above
     * the z-score threshold. Without a background, nothing changes.
     */
    public void setBackground(ImBackground background, double zscore) {
        // Both the background and its signal are needed; otherwise mean_c and snr stay NaN and
        // signal keeps its previous value.
        if (background != null && background.signal != null) {
            mean_c = mean - background.signal.mean;
            // Example: a mean of 300 over a background of mean 100 and deviation 50 gives mean_c
            // 200 and snr 4, above a zscore of 3.
            snr = mean_c / background.signal.stdDev;
            signal = snr > zscore;
        }
    }

    /**
     * Reads a statistic by its label; unknown labels give null.
     */
    public Object get(String label) {
        // Only LABELS are readable; mean_l, cyto, variation_c and proportion have no label here.
        // Numbers come back as float.
        switch (label) {
            case "mean": return (float) mean;
            case "stdev": return (float) stdDev;
            case "max": return (float) max;
            case "min": return (float) min;
            case "mode": return (float) mode;
            case "median": return (float) median;
            case "skewness": return (float) skewness;
            case "kurtosis": return (float) kurtosis;
            case "signal": return signal;
            case "mean_c": return (float) mean_c;
            case "snr": return (float) snr;
            case "count": return (float) count;
            case "sum": return (float) sum;
            default: return null;
        }
    }
}
