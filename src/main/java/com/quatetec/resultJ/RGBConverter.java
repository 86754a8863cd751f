package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.plugin.ChannelSplitter;
import ij.plugin.RGBStackConverter;
import ij.process.ImageConverter;
import ij.process.StackConverter;

/**
 * Converts images to RGB with ImageJ's converters, as they are displayed: channels through their
 * LUTs, merged when the image has several channels. The source image is left unchanged.
 */
public class RGBConverter {

    /** An RGB copy of imp, with every slice and frame; an RGB image is copied as it is. */
    public static ImagePlus convertToRGB(ImagePlus imp) {
        if (imp == null) return imp;
        // Working on a duplicate leaves the source image unchanged. The copy keeps the source's
        // title.
        ImagePlus rgb = imp.duplicate();
        rgb.setTitle(imp.getTitle());
        // An RGB source still comes back as a copy, never as the source itself.
        if (imp.getType() == ImagePlus.COLOR_RGB) return rgb;
        // Several channels are wrapped as a composite so they are merged through their LUTs.
        if (rgb.getNChannels() > 1 && !rgb.isComposite()) rgb = new CompositeImage(rgb, IJ.COMPOSITE);
        if (rgb.isComposite()) {
            RGBStackConverter.convertToRGB(rgb);
        } else if (rgb.getStackSize() > 1) {
            // A single-channel stack is converted slice by slice.
            new StackConverter(rgb).convertToRGB();
        } else {
            new ImageConverter(rgb).convertToRGB();
        }
        return rgb;
    }

    /**
     * imp in RGB: one image with the channels merged when composite is true, otherwise one image
     * per channel, each in its own colours.
     */
    public static ImagePlus[] toRGB(ImagePlus imp, boolean composite) {
        // imp must not be null here, unlike in convertToRGB. A single-channel image always gives
        // one image.
        if (composite || imp.getNChannels() == 1) return new ImagePlus[]{convertToRGB(imp)};
        ImagePlus[] channels = ChannelSplitter.split(imp);
        for (int i = 0; i < channels.length; i++) channels[i] = convertToRGB(channels[i]);
        return channels;
    }
}
