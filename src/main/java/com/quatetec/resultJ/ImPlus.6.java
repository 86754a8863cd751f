package com.quatetec.resultJ;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.measure.CurveFitter;
import ij.plugin.ChannelSplitter;
import ij.plugin.Straightener;
import ij.plugin.frame.RoiManager;
import ij.process.Blitter;
import ij.process.ColorBlitter;
import ij.process.ColorProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.LUT;
import ij.process.StackProcessor;
import ij.process.StackStatistics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ImPlus implements Serializable, OverlayListener {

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

}
