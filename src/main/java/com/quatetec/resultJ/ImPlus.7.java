package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.measure.Calibration;
import ij.plugin.ChannelSplitter;
import ij.plugin.Duplicator;
import ij.plugin.Straightener;
import ij.process.Blitter;
import ij.process.ColorBlitter;
import ij.process.ColorProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.StackProcessor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

/**
 * Holds an image size and a transient set of ImProcessor objects, which are left out when the
 * object is serialized; most helpers here are static and work on ImageJ images directly.
 */
public class ImPlus implements Serializable, OverlayListener {

    protected int width;
    protected int height;
    transient private ImProcessor[] processors;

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
                        float[] line = ip.getLine(x, 0, x, h - 1);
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
            ImageStack stack = straightener.straightenStack(dup, roi, (int) roi.getStrokeWidth());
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

}
