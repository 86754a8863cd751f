// Stand-in for the outside cellpose and omnipose tools (no registry serves them): plain ImageJ
// thresholding and labelling behind the stand-in environments' bin/python, see the class comment.
import ij.IJ;
import ij.ImagePlus;
import ij.process.AutoThresholder;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside cellpose and omnipose tools, which no registry serves: what the stand-in
 * environments' bin/python run for "-m cellpose" and "-m omnipose". It is not a neural network:
 * "--dir" segments each image of the folder with ImageJ's automatic threshold (Otsu, or the method
 * of a model file that "--train" wrote) and gives each connected object its own label in
 * NAME_cp_masks.tif; "--train" picks the threshold method that best matches the masks of the
 * training folder and writes it as the model; "--add_model" copies a model to ~/.cellpose/models.
 */
public class CellposeStandin {

    static final String[] METHODS = {"Otsu", "Default", "Huang", "Li", "Triangle", "Mean"};

    public static void main(String[] args) throws IOException {
        if (args.length < 2 || !"-m".equals(args[0]) || !("cellpose".equals(args[1]) || "omnipose".equals(args[1]))) {
            System.out.println("This stand-in python only runs -m cellpose and -m omnipose");
            System.exit(1);
        }
        String tool = args[1];
        Map<String, String> options = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                boolean value = i + 1 < args.length && !args[i + 1].startsWith("--");
                options.put(args[i].substring(2), value ? args[++i] : "");
            }
        }
        // Only a note is printed here, and the run stays on the CPU; cellpose runs its network on
        // the GPU when one is available.
        if (options.containsKey("use_gpu")) {
            System.out.println("no GPU in the stand-in, running on the CPU");
        }
        if (options.containsKey("add_model")) {
            File model = new File(options.get("add_model"));
            File models = new File(System.getProperty("user.home"), ".cellpose" + File.separator + "models");
            models.mkdirs();
            Files.copy(model.toPath(), new File(models, model.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("model " + model.getName() + " added to " + models);
            return;
        }
        File dir = new File(options.getOrDefault("dir", ""));
        if (!dir.isDirectory()) {
            System.out.println("ERROR: --dir " + dir + " is not a folder");
            System.exit(1);
        }
        if (options.containsKey("train")) {
            train(tool, dir, options);
        } else {
            segment(dir, method(options.getOrDefault("pretrained_model", "")), Integer.parseInt(options.getOrDefault("min_size", "15")));
        }
    }

    /** The threshold method of a model file written by train; Otsu for a built-in model name. */
    static String method(String model) throws IOException {
        File file = new File(model);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath())).trim() : METHODS[0];
    }

    static void segment(File dir, String method, int minSize) {
        File[] files = dir.listFiles((d, n) -> n.matches("(?i).*\\.(tif|tiff|png|jpg)") && !n.matches("(?i).*_(cp_)?masks\\..*"));
        Arrays.sort(files);
        System.out.println("segmenting " + files.length + " image(s) in " + dir + " with the " + method + " threshold");
        for (File file : files) {
            ImagePlus imp = IJ.openImage(file.getPath());
            if (imp == null) {
                System.out.println("cannot read " + file);
                continue;
            }
            ShortProcessor labels = label(imp.getProcessor(), method, minSize);
            String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
            IJ.saveAsTiff(new ImagePlus(name + "_cp_masks", labels), new File(dir, name + "_cp_masks.tif").getPath());
            System.out.println(name + ": " + (int) labels.getStatistics().max + " objects");
        }
    }

    /**
     * The objects of the image, the side of the threshold that holds fewer pixels, each labelled
     * 1..n in scan order; objects under minSize pixels are left out.
     */
    static ShortProcessor label(ImageProcessor ip, String method, int minSize) {
        ImageProcessor gray = ip.convertToByte(true);
        int[] histogram = gray.getHistogram();
        int level = new AutoThresholder().getThreshold(method, histogram);
        int above = 0;
        for (int i = level + 1; i < 256; i++) {
            above += histogram[i];
        }
        boolean bright = above <= gray.getPixelCount() / 2;
        int w = gray.getWidth();
        int h = gray.getHeight();
        ByteProcessor mask = new ByteProcessor(w, h);
        for (int i = 0; i < w * h; i++) {
            mask.set(i, (gray.get(i) > level) == bright ? 255 : 0);
        }
        mask.setThreshold(255, 255, ImageProcessor.NO_LUT_UPDATE);
        // ImageJ's count masks: each object kept takes its number, in scan order
        ParticleAnalyzer analyzer = new ParticleAnalyzer(ParticleAnalyzer.SHOW_ROI_MASKS, 0, new ResultsTable(), minSize, Double.POSITIVE_INFINITY);
        analyzer.setHideOutputImage(true);
        analyzer.analyze(new ImagePlus("", mask), mask);
        ShortProcessor labels = (ShortProcessor) analyzer.getOutputImage().getProcessor();
        labels.resetMinAndMax();
        return labels;
    }

    /**
     * Scores each threshold method by the overlap of its objects with the masks of the NAME_img /
     * NAME_masks pairs in dir, and saves the best one in dir/models.
     */
    static void train(String tool, File dir, Map<String, String> options) throws IOException {
        String imgFilter = options.getOrDefault("img_filter", "_img");
        String maskFilter = options.getOrDefault("mask_filter", "_masks");
        File[] images = dir.listFiles((d, n) -> n.matches(".*" + imgFilter + "\\.tif"));
        double[] score = new double[METHODS.length];
        int pairs = 0;
        for (File file : images) {
            File maskFile = new File(dir, file.getName().replace(imgFilter + ".tif", maskFilter + ".tif"));
            ImagePlus imp = IJ.openImage(file.getPath());
            ImagePlus mask = maskFile.isFile() ? IJ.openImage(maskFile.getPath()) : null;
            if (imp == null || mask == null) {
                continue;
            }
            pairs++;
            for (int m = 0; m < METHODS.length; m++) {
                ImageProcessor labels = label(imp.getProcessor(), METHODS[m], 1);
                int both = 0;
                int either = 0;
                for (int i = 0; i < labels.getPixelCount(); i++) {
                    boolean a = labels.get(i) > 0;
                    boolean b = mask.getProcessor().getf(i) > 0;
                    both += a && b ? 1 : 0;
                    either += a || b ? 1 : 0;
                }
                score[m] += either > 0 ? both / (double) either : 1;
            }
        }
        if (pairs == 0) {
            System.out.println("ERROR: no " + imgFilter + " image with a " + maskFilter + " mask in " + dir);
            System.exit(1);
        }
        int best = 0;
        for (int m = 1; m < METHODS.length; m++) {
            best = score[m] > score[best] ? m : best;
        }
        // n_epochs is only echoed here; cellpose trains its network for that many epochs.
        System.out.println(pairs + " training pair(s), " + options.getOrDefault("n_epochs", "?") + " epochs: " + METHODS[best]
                + " threshold, mean overlap " + IJ.d2s(score[best] / pairs, 3));
        File models = new File(dir, "models");
        models.mkdirs();
        File model = new File(models, options.getOrDefault("model_name_out", tool + "_" + System.currentTimeMillis()));
        Files.write(model.toPath(), METHODS[best].getBytes());
        System.out.println(">>>> model trained and saved to " + model.getAbsolutePath());
    }
}
