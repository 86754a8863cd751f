/*
 * Segments images with Cellpose or Omnipose models, which run as external command-line tools in a
 * conda environment, and also prepares training data and starts model training. For segmentation,
 * an image or stack is split into processors. Each processor is written as a temporary TIFF into a
 * per-call folder and processed by the tool, and the label masks it writes are read back, resized
 * to the input size when scaled, and stacked into a "_mask" image. The static dialog entry points
 * read and store their settings in ImageJ Prefs under keys built from the tool name. They then
 * build a thresholder and run it on the given image, or on every matching file in a folder when no
 * image is given. Training cuts matching source and mask tiles, saves them as numbered "_img" and
 * "_masks" TIFFs, runs the tool in training mode and reads its log to find the saved model path.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.plugin.ChannelSplitter;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.swing.JFrame;

/**
 * The model and the extra command-line options are fixed at construction. The channel, scale and
 * img fields can change and feed the Runnable path.
 */
public class CellposeThresholder extends CondaInterface implements Thresholder, Runnable {
    /**
     * Built-in model names; getModelNames returns this array for the cellpose backend.
     */
    public static final String[] CELLPOSE_MODEL_NAME = {"cyto", "cyto2", "cyto3", "nuclei", "cpsam"};
    public static final String CELLPOSE_NAME = "cellpose";
    public static final String CELLPOSE_MODEL_USER = "user-specified";
    public static final String[] CHANNEL_RGB = {"All", "Red", "Green", "Blue"};
    /**
     * The index of each label is the mode value that getTiling switches on: 0 keeps whole slices,
     * 1 cuts random tiles, and 2 crops RoiManager ROIs.
     */
    public static final String[] MODE_TILING = {"None", "Auto", "RoiManager"};
    /**
     * Index 1 makes train register the new model through the cellpose "--add_model" call.
     */
    public static final String[] MODE_OUTPUT = {"Save", "Save & Add Model"};
    /**
     * Marker searched for in the training log; the text after it is taken as the saved model path.
     */
    public static final String MODEL_SAVED = "model trained and saved to ";
    /**
     * Column width of the text fields in the training dialog.
     */
    public static final int GD_COLUMN = 40;
    public final String model;
    public final String options;
    /**
     * Channel index used by threshold: a negative value keeps the whole image, a value below the
     * channel count picks that channel, and a value equal to the count requests the RGB composite.
     */
    public int channel;
    /**
     * Only run() applies this field; the threshold overloads that take no scale use 1.0.
     */
    public double scale;

    /**
     * Transient fields are left out of Java serialization; img is set by setImagePlus, and output
     * holds the last result of run().
     */
    public transient ImagePlus img;
    public transient ImagePlus output;
    public transient JFrame frame;

    /**
     * Uses the "cellpose" environment name and a null envPath.
     */
    public CellposeThresholder(String model, String options) {
        this(CELLPOSE_NAME, model, options, null);
    }

    /**
     * name is passed to CondaInterface and later picks the Python environment and command used in
     * threshold; envPath is passed on unchanged.
     */
    public CellposeThresholder(String name, String model, String options, String envPath) {
        super(name, envPath);
        this.model = model;
        this.options = options;
        this.scale = 1.0;
    }

    /**
     * Does nothing; each threshold call does its own setup.
     */
    @Override
    public void init(ImagePlus imp) {
    }

    public String getModel() {
        return model;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return this.scale;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channelChoose) {
        this.channel = channelChoose;
    }

    /**
     * Lists the local models folder under the user's ".cellpose" directory with a shell listing
     * command and filters the entries for the given backend name.
     */
    public static String[] getLocalModelNames(String name) {
        String userDir = getUserPath(".cellpose");
        File dir = new File(userDir, "models");
        String n = name.toLowerCase();
        ArrayList<String> command = new ArrayList<>();
        // On Windows, "dir /b /a-d" prints bare file names and leaves out directories; on macOS
        // and Linux a plain "ls" is used.
        if (IJ.isWindows()) {
            command.add("dir");
            command.add(dir.getAbsolutePath());
            command.add("/b");
            command.add("/a-d");
        } else if (IJ.isMacOSX() || IJ.isLinux()) {
            command.add("ls");
            command.add(dir.getAbsolutePath());
        }
        String[] files = runCommands(command);
        ArrayList<String> modelNames = new ArrayList<>();

        // Only entries without a dot are kept, so files with extensions are skipped. The
        // bact_fluor and bact_phase models are kept only for the matching backend: names
        // containing "omni" for omnipose and "cp" for cellpose. Any other name is kept. "torch_0"
        // is removed, so "cyto2torch_0" is listed as "cyto2".
        for (String file : files) {
            if (!file.contains(".")) {
                if (file.startsWith("bact_fluor") || file.startsWith("bact_phase")) {
                    if ("omnipose".equals(n) && file.contains("omni"))
                        modelNames.add(file.replace("torch_0", ""));
                    else if ("cellpose".equals(n) && file.contains("cp"))
                        modelNames.add(file.replace("torch_0", ""));
                } else modelNames.add(file.replace("torch_0", ""));
            }
        }
        return modelNames.toArray(new String[0]);
    }

    /**
     * The model is the name itself unless the name is "user-specified", in which case the model
     * argument is used. A new CellposeThresholder is built when none is given or when the given
     * one is a CellposeThresholder with a different model. Otherwise the given thresholder is
     * returned as is, including one that is not a CellposeThresholder.
     */
    public static Thresholder getThresholder(String name, String model, String options, Thresholder thresholder) {
        String m = "user-specified".equals(name) ? model : name;
        return thresholder == null || (thresholder instanceof CellposeThresholder && !m.equals(((CellposeThresholder) thresholder).getModel())) ? new CellposeThresholder(m, options) : thresholder;
    }

    public static String[] getModelNames() {
        return CELLPOSE_MODEL_NAME;
    }

    public static String[] getModelNames(String name) {
        // The comparison ignores case: "Cellpose" gives the built-in list, and any other name
        // gives the Omnipose list.
        return CELLPOSE_NAME.equals(name.toLowerCase()) ? CELLPOSE_MODEL_NAME : OmniposeThresholder.OMNIPOSE_MODEL_NAME;
    }

    public static String[] getModelNames(String name, String pre, String post) {
        return merge(pre, getModelNames(name), post);
    }

    public static String[] getModelNames(String pre, String post) {
        return merge(pre, CELLPOSE_MODEL_NAME, post);
    }

    /**
     * pre and post are added only when they are non-null and non-empty. For example, merge("None",
     * {"cyto", "nuclei"}, "User-defined") gives ["None", "cyto", "nuclei", "User-defined"], and
     * merge(null, values, "") returns just the values.
     */
    public static String[] merge(String pre, String[] values, String post) {
        ArrayList<String> list = new ArrayList<>();
        if (pre != null && !pre.isEmpty())
            list.add(pre);
        list.addAll(Arrays.asList(values));
        if (post != null && !post.isEmpty())
            list.add(post);
        return list.toArray(new String[0]);
    }

    public ImagePlus threshold(ImagePlus source) {
        // Uses the channel field with scale 1.0.
        return threshold(this.channel, source);
    }

    public ImagePlus threshold(int channelSelect, ImagePlus source) {
        return threshold(channelSelect, source, 1.0);
    }

    /**
     * Picks the channel or composite to segment and sends its processors through the batch
     * threshold. The non-null masks are stacked into an image titled after the source. Returns
     * null when the tool fails or no mask comes back.
     */
    public ImagePlus threshold(int channelSelect, ImagePlus source, double scale) {
        String sourceTitle = source.getTitle();

        // preparing the target
        ImagePlus target = source;

        // selecting a single channel, or the RGB composite when the index equals the channel count
        if (channelSelect >= 0) {
            int channels = target.getNChannels();
            if (channelSelect < channels) {
                // Splits the source into one single-channel image per channel, so the selected
                // index picks a channel image.
                ImagePlus[] channel = ChannelSplitter.split(source);
                if (channelSelect <= channel.length)
                    target = channel[channelSelect];
            } else if (channelSelect == channels) {
                target = RGBConverter.convertToRGB(source);
            }
        }

        // ImPlus.getProcessors supplies the processors in stack order, and the masks come back in
        // that same order.
        ImageProcessor[] ips = threshold(ImPlus.getProcessors(target), scale);
        if (ips != null) {

            // The first non-null mask only sets the stack size. target's processor is a fallback
            // for when every mask is null, and in that case the empty stack makes the method
            // return null.
            ImageProcessor mask = target.getProcessor();
            for (ImageProcessor ip : ips)
                if (ip != null) {
                    mask = ip;
                    break;
                }
            ImageStack stack = new ImageStack(mask.getWidth(), mask.getHeight());

            for (ImageProcessor ip : ips)
                if (ip != null)
                    stack.addSlice(ip);

            // Only the last extension is removed: "cells.ome.tif" gives "cells.ome_mask", and a
            // title without a dot keeps its full name.
            String imageName = sourceTitle.contains(".") ? sourceTitle.substring(0, sourceTitle.lastIndexOf(".")) : sourceTitle;

            return stack.getSize() > 0 ? new ImagePlus(imageName + "_mask", stack) : null;
        }
        return null;
    }

    public File[] threshold(String folder, String folderFilter, boolean folderRecursive) {
        return threshold(this.channel, folder, folderFilter, folderRecursive);
    }

    public File[] threshold(int channelSelect, String folder, String folderFilter, boolean folderRecursive) {
        return threshold(channelSelect, folder, folderFilter, folderRecursive, 1.0);
    }

    /**
     * Segments every image file that ImPlus.getImagesFiles finds under folder with the given
     * filter. Each mask is saved as a TIFF next to its source, and only the files that were
     * written are returned.
     */
    public File[] threshold(int channelSelect, String folder, String folderFilter, boolean folderRecursive, double scale) {
        ArrayList<File> files = ImPlus.getImagesFiles(folder, new StringFilter(folderFilter), folderRecursive);
        ArrayList<File> maskSave = new ArrayList<>();
        for (File imgFile : files) {
            ImagePlus imp = ImPlus.loadImagePlus(imgFile.getAbsolutePath());
            // Files that fail to load are skipped without any message.
            if (imp != null) {
                RJ.cellPose_log("Mask from " + imgFile.getAbsolutePath());
                ImagePlus mask = threshold(channelSelect, imp, scale);
                if (mask != null) {
                    // The mask path is built by RJ.addSuffix with the "_m" suffix and the "tif"
                    // extension.
                    File maskFile = RJ.addSuffix(imgFile, "_m", "tif");
                    FileSaver fileSaver = new FileSaver(mask);
                    fileSaver.saveAsTiff(maskFile.getAbsolutePath());
                    // Closing the saved mask frees it before the next file is loaded.
                    mask.close();
                    maskSave.add(new File(maskFile.getAbsolutePath()));
                    RJ.cellPose_log("Save to " + maskFile.getAbsolutePath());
                }
            }
        }
        return maskSave.toArray(new File[0]);
    }

    public ImageProcessor[] threshold(ImageProcessor[] ips) {
        return threshold(ips, 1.0);
    }

    /**
     * Core batch call. Returns an array the same length and order as ips, where an entry is null
     * if that mask could not be read. Returns null if no Python path is set up for this
     * environment or if the tool run fails. The caller's processors themselves are not replaced;
     * scaling works on resized copies.
     */
    public ImageProcessor[] threshold(ImageProcessor[] ips, double scale) {

        String pythonPath = getPythonPath(name);
        if (pythonPath != null && !pythonPath.isEmpty()) {
            String tmp = getEnvTempPath(name);
            File tmpFile = new File(tmp);
            if(!tmpFile.exists())
                tmpFile.mkdir();

            // Each call gets its own UUID subfolder inside the environment's temp folder, so the
            // tool's --dir scan sees only this call's files.
            File dir = new File(tmp + File.separator + UUID.randomUUID().toString());
            if (!dir.exists())
                dir.mkdir();

            File[] inputs = new File[ips.length];
            String[] names = new String[ips.length];
            for (int i = 0; i < ips.length; i++) {
                // The random name is kept so the matching "_cp_masks.tif" output can be found
                // again after the run.
                names[i] = UUID.randomUUID().toString();
                ImageProcessor scaledIp = ips[i];
                if(scale != 1.0) {
                    ips[i].setInterpolationMethod(ImageProcessor.BILINEAR);
                    // The size is truncated by the int cast, e.g. 513x300 at scale 0.5 gives
                    // 256x150. The masks read back are resized to the original size.
                    scaledIp = ips[i].resize((int) (ips[i].getWidth() * scale), (int) (ips[i].getHeight() * scale));
                }
                ImagePlus im = new ImagePlus(names[i], scaledIp);
                inputs[i] = new File(dir.getAbsolutePath() + File.separator + names[i] + ".tif");
                IJ.saveAsTiff(im, inputs[i].getAbsolutePath());
            }
            // The tool processes every TIFF in the folder with the chosen model, saves masks as
            // TIFF ("--save_tif") and is passed "--no_npy". The options string is given to run
            // separately.
            List<String> args = Arrays.asList("--dir", dir.getAbsolutePath(), "--pretrained_model", model, "--save_tif", "--no_npy");
            // A null result from run counts as failure, and the method then returns null.
            if (null != run(name, args, options, true, true)) {
                File[] outputs = new File[ips.length];
                ImageProcessor[] outIps = new ImageProcessor[ips.length];
                for (int i = 0; i < ips.length; i++) {
                    // Looks for the mask file named after the input plus "_cp_masks.tif" in the
                    // same folder.
                    outputs[i] = new File(dir.getAbsolutePath() + File.separator + names[i] + "_cp_masks.tif");
                    ImagePlus out = ImPlus.loadImagePlus(outputs[i].getAbsolutePath());
                    outIps[i] = out != null ? out.getProcessor() : null;
                    if (outIps[i] != null && scale != 1.0) {
                        // Nearest-neighbour resizing keeps label values intact, whereas bilinear
                        // would create label numbers in between along cell borders. For example, a
                        // 256x150 mask is scaled back to the 513x300 input.
                        outIps[i].setInterpolationMethod(ImageProcessor.NONE);
                        outIps[i] = outIps[i].resize(ips[i].getWidth(), ips[i].getHeight());
                    }
                    // Input and output TIFFs are removed once read, so the UUID folder is empty
                    // before it is deleted.
                    inputs[i].delete();
                    outputs[i].delete();
                }
                dir.delete();
                return outIps;
            }
        }
        return null;
    }

    @Override
    public ImageProcessor threshold(ImageProcessor ip, double scale) {
        ImageProcessor[] ips = new ImageProcessor[1];
        ips[0] = ip;
        ips = threshold(ips, scale);
        return ips != null && ips.length > 0 ? ips[0] : null;
    }

    /**
     * Sets the image and channel that run() will use; call it, and setScale if needed, before
     * starting run() on a thread.
     */
    public void setImagePlus(ImagePlus img, int channelChoose) {
        this.img = img;
        this.channel = channelChoose;
    }

    public ImagePlus getOutput() {
        return output;
    }

    @Override
    public void run() {
        this.output = threshold(this.channel, img, this.scale);
        if (output != null)
            output.show();
    }

    /**
     * Starts the process, collects every line it prints, and returns the lines after the process
     * ends. A null builder returns an empty list.
     */
    public static ArrayList<String> run3(ProcessBuilder p, boolean quiet) throws IOException, InterruptedException {

        ArrayList<String> output = new ArrayList<>();

        if (p != null) {
            // stderr is merged into stdout, so a single reader sees error messages in order with
            // the normal output.
            Process process = p.redirectErrorStream(true).start();

            // The output is read on a separate thread while this one waits on the process. When
            // quiet is false, each line is also logged and shown in the status bar.
            Thread t = new Thread(Thread.currentThread().getName() + "-" + process.hashCode()) {
                @Override
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    try {
                        for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                            output.add(s);

                            if (!quiet) {
                                RJ.l(s);
                                RJ.showStatus(s);
                            }
                        }
                    } catch (IOException e) {
                        RJ.showError("CellPoseThresholder.IOException:" + e.getMessage());
                    }
                }
            };
            // As a daemon thread, the reader cannot keep the JVM alive if the process hangs.
            t.setDaemon(true);
            t.start();

            process.waitFor();
            // Joining after waitFor makes sure the reader has added every line before the list is
            // returned.
            t.join();

            int exit = process.exitValue();
            // A non-zero exit code only shows an error; the lines collected so far are still
            // returned.
            if (exit != 0) {
                RJ.showError("Runner exited with value " + exit + ". Please check output above for indications " + "of the problem.");
            }
        }
        return output;
    }

    public static String getCellPoseEnvDirectory() {
        return getEnvDirectoryFromName("cellpose");
    }

    /**
     * Dialog entry point for segmentation. With an image it segments that image and shows the
     * mask; with a null image it asks for a folder and batch-processes it. All settings are saved
     * under "MicrobeJ.<name>." keys.
     */
    public static void threshold(ImagePlus img, String name) {

        String model = Prefs.get("MicrobeJ." + name + ".model", "");
        String userModel = Prefs.get("MicrobeJ." + name + ".usermodel", "");
        String pathModel = Prefs.get("MicrobeJ." + name + ".pathmodel", "");
        // The stored channel defaults to 1.
        int channel = (int) Prefs.get("MicrobeJ." + name + ".channel", 1);
        String options = Prefs.get("MicrobeJ." + name + ".options", "");
        boolean useGPU = Prefs.get("MicrobeJ." + name + ".gpu", true);
        String folder = Prefs.get("MicrobeJ." + name + ".folder", "");
        String folderFilter = Prefs.get("MicrobeJ." + name + ".folder_filter", "");
        boolean folderRecursive = Prefs.get("MicrobeJ." + name + ".folder_recursive", false);

        // Without an image, a count of 6 makes sure the channel choice is shown.
        int channels = img != null ? img.getNChannels() : 6;

        String version = CondaInterface.getCondaVersion();
        // The Conda version, when known, appears in the dialog title.
        GenericDialog gd = new GenericDialog(name + (version.isEmpty() ? "" : " [Conda v" + version + "]"));

        String[] channelLabels = ImPlus.getChannelLabelsArray(img, null, "Composite");
        // A stored channel outside the label range falls back to the first label.
        String channelLabel = channel >= 0 && channel < channelLabels.length ? channelLabels[channel] : channelLabels[0];

        // GenericDialog returns values in the order fields were added, so every condition used
        // here must be repeated, in the same order, when reading the values back below.
        if (img == null) {
            gd.addDirectoryField("Folder:", folder);
            gd.addStringField("Filter:", folderFilter);
            gd.addCheckbox("Recursive:", folderRecursive);
        }
        if (channels > 1 || ImPlus.isRGB(img)) {
            gd.addChoice("Channel:", channelLabels, channelLabel);
        }

        String[] models = OmniposeThresholder.getModelNames(name, null, "User-defined");

        gd.addChoice("Model:", models, model);
        // These name checks are case-sensitive, so only "Cellpose" and "Omnipose" get the extra
        // field.
        if ("Cellpose".equals(name))
            gd.addStringField("User Model:", userModel, 30);
        else if ("Omnipose".equals(name))
            gd.addStringField("Path Model:", pathModel, 30);

        gd.addStringField("Options:", options, 30);

        if (version.isEmpty())
            gd.addMessage("Conda is not set up correctly. Please configure it using CondaConfig before proceeding.", gd.getFont(), COLOR_RED);

        gd.addCheckbox("use gpu", useGPU);
        gd.showDialog();
        if (!gd.wasCanceled()) {

            if (img == null) {
                folder = gd.getNextString();
                folderFilter = gd.getNextString();
                folderRecursive = gd.getNextBoolean();
            }
            // Same condition as when the field was added, so the next choice read is the channel
            // and not the model.
            if (channels > 1 || ImPlus.isRGB(img))
                channel = Geometry.findIndex(channelLabels, gd.getNextChoice());
            model = gd.getNextChoice();
            if ("Cellpose".equals(name))
                userModel = gd.getNextString();
            else if ("Omnipose".equals(name))
                pathModel = gd.getNextString();
            options = gd.getNextString();
            useGPU = gd.getNextBoolean();

            Prefs.set("MicrobeJ." + name + ".model", model);
            Prefs.set("MicrobeJ." + name + ".usermodel", userModel);
            Prefs.set("MicrobeJ." + name + ".pathmodel", pathModel);
            Prefs.set("MicrobeJ." + name + ".channel", channel);
            Prefs.set("MicrobeJ." + name + ".options", options);
            Prefs.set("MicrobeJ." + name + ".gpu", useGPU);
            Prefs.set("MicrobeJ." + name + ".folder", folder);
            Prefs.set("MicrobeJ." + name + ".folder_filter", folderFilter);
            Prefs.set("MicrobeJ." + name + ".folder_recursive", folderRecursive);

            // The text field that goes with the backend (user model for Cellpose, path model
            // otherwise) is used when "User-defined" is chosen.
            CellposeThresholder thresholder = getThresholder(name, model, "Cellpose".equals(name) ? userModel : pathModel, options, useGPU);

            // Wall-clock time of the whole segmentation, written to the log in seconds.
            double start = System.currentTimeMillis();
            if (img != null) {
                ImagePlus mask = thresholder.threshold(channel, img);
                if (mask != null)
                    mask.show();
            } else
                thresholder.threshold(channel, folder, folderFilter, folderRecursive);

            double end = System.currentTimeMillis();
            double time = (end - start) / 1000.0;
            RJ.cellPose_log("Done in " + time + " s");
        }
    }

    /**
     * Appends the GPU flag to the options, resolves a "User-defined" choice (ignoring case) to the
     * typed model, and builds an OmniposeThresholder for "omnipose" (ignoring case) or a
     * CellposeThresholder otherwise.
     */
    public static CellposeThresholder getThresholder(String name, String model, String userDefinedModel, String options, boolean useGPU) {
        if (useGPU)
            options = options.isEmpty() ? "--use_gpu" : options + " --use_gpu";
        String chosenModel = "user-defined".equals(model.toLowerCase()) ? userDefinedModel : model;
        return "omnipose".equals(name.toLowerCase()) ? new OmniposeThresholder(chosenModel, options) : new CellposeThresholder(chosenModel, options);
    }

    /**
     * Training dialog. It picks a source image and a mask image from the open windows, tiles them
     * into a folder, and starts training on that folder.
     */
    public static void train(String name) {
        GenericDialog gd = new GenericDialog("Train " + name);
        // The key has no dot between the name and "Train", for example
        // "MicrobeJ.CellposeTrain.count".
        String key = "MicrobeJ." + name + "Train";
        ArrayList<String> list = new ArrayList<>();
        // getIDList gives null when no images are open, which leaves the choice lists empty.
        int[] ids = WindowManager.getIDList();
        if (ids != null)
            for (int i = 0; i < ids.length; i++)
                list.add(WindowManager.getImage(ids[i]).getTitle());
        String[] images = list.toArray(new String[0]);
        String source = Prefs.get(key + ".source", "");
        String target = Prefs.get(key + ".target", "");
        // If nothing is stored, the source defaults to the first open image and the mask to the
        // second.
        gd.addChoice("Source:", images, source.isEmpty() ? images.length > 0 ? images[0] : "" : source);
        gd.addChoice("Mask:", images, target.isEmpty() ? images.length > 1 ? images[1] : "" : target);
        // The tiling mode is stored as an index into MODE_TILING.
        gd.addChoice("Mode:", MODE_TILING, MODE_TILING[(int) Prefs.get(key + ".tilingMode", 0)]);
        gd.addNumericField("count/frame:", (int) Prefs.get(key + ".count", 10), 0, 42, "");
        gd.addNumericField("width:", (int) Prefs.get(key + ".width", 256), 0, 42, "pixels");
        gd.addNumericField("height:", (int) Prefs.get(key + ".height", 256), 0, 42, "pixels");

        String pretrainedModel = Prefs.get(key + ".pretrainedModel", "");
        String[] models = getModelNames(name, "None", "User-defined");

        gd.addChoice("Pretrained model:", models, pretrainedModel.isEmpty() ? models.length > 0 ? models[0] : "" : pretrainedModel);
        gd.addStringField("Model Source:", Prefs.get(key + ".modelSource", ""), GD_COLUMN);
        gd.addStringField("Model Dest.:", Prefs.get(key + ".modelName", "myModel"), GD_COLUMN);
        // The class and channel fields exist only for omnipose and are read back under the same
        // condition.
        if ("omnipose".equalsIgnoreCase(name)) {
            gd.addNumericField("nClasses:", Prefs.get(key + ".nClasses", 2), 2, 42, "");
            gd.addNumericField("nChannels:", Prefs.get(key + ".nChannels", 1), 2, 42, "");
        }
        gd.addNumericField("Learning Rate:", Prefs.get(key + ".learningRate", 0.1), 2, 42, "");
        gd.addNumericField("Weight Decay:", Prefs.get(key + ".weightDecay", 0.0001), 4, 42, "");
        gd.addNumericField("Epochs:", Prefs.get(key + ".epochs", 1000), 0, 42, "");
        gd.addStringField("Options:", Prefs.get(key + ".options", ""), GD_COLUMN);
        gd.addDirectoryField("Folder:", Prefs.get(key + ".folder", ""), GD_COLUMN);
        gd.addChoice("Output:", MODE_OUTPUT, MODE_OUTPUT[(int) Prefs.get(key + ".outputMode", 0)]);
        gd.showDialog();
        if (gd.wasCanceled())
            return;
        source = gd.getNextChoice();
        target = gd.getNextChoice();
        int tilingChoice = gd.getNextChoiceIndex();
        int count = (int) gd.getNextNumber();
        int width = (int) gd.getNextNumber();
        int height = (int) gd.getNextNumber();
        String model = gd.getNextChoice();
        String user = gd.getNextString();
        // The typed model source replaces the choice only when "User-defined" is selected.
        String firstModel = "User-defined".equals(model) ? user : model;

        String modelName = gd.getNextString();
        // For other backends, nClasses is 2 and nChannels is 0. A value of 0 later means using the
        // source image's own channel count.
        int nClasses = "omnipose".equalsIgnoreCase(name) ? (int) gd.getNextNumber() : 2;
        int nChannels = "omnipose".equalsIgnoreCase(name) ? (int) gd.getNextNumber() : 0;
        double learningRate = gd.getNextNumber();
        double wd = gd.getNextNumber();
        int epochs = (int) gd.getNextNumber();
        String options = gd.getNextString();
        String directory = gd.getNextString();

        // Index 1 ("Save & Add Model") turns on model registration in train.
        int outputChoice = gd.getNextChoiceIndex();
        Prefs.set(key + ".count", count);
        Prefs.set(key + ".width", width);
        Prefs.set(key + ".height", height);
        Prefs.set(key + ".source", source);
        Prefs.set(key + ".target", target);
        Prefs.set(key + ".tilingMode", tilingChoice);
        Prefs.set(key + ".pretrainedModel", model);
        Prefs.set(key + ".modelSource", user);
        Prefs.set(key + ".modelName", modelName);
        if ("omnipose".equalsIgnoreCase(name)) {
            Prefs.set(key + ".nClasses", nClasses);
            Prefs.set(key + ".nChannels", nChannels);
        }
        Prefs.set(key + ".learningRate", learningRate);
        Prefs.set(key + ".weightDecay", wd);
        Prefs.set(key + ".epochs", epochs);
        Prefs.set(key + ".options", options);
        Prefs.set(key + ".folder", directory);
        Prefs.set(key + ".outputMode", outputChoice);

        // Images are looked up by the window titles chosen in the dialog.
        ImagePlus ipSource = WindowManager.getImage(source);
        ImagePlus ipTarget = WindowManager.getImage(target);
        // Tiles are shown (debug on) and saved into the chosen folder. Training runs only if tiles
        // were written.
        File dataDir = getTiling(ipSource, ipTarget, tilingChoice, count, width, height, new File(directory), true, "");
        if (dataDir != null) {
            train(name, dataDir, firstModel, modelName, nChannels == 0 ? ipSource.getNChannels() : nChannels, nClasses, learningRate, wd, epochs, options, outputChoice == 1, null);
        }
    }

    /**
     * Cuts matching tiles from the source and target stacks using the given mode, optionally shows
     * them, and saves them into directory. Returns directory only when both tile stacks are
     * non-empty and were saved. Returns null on a size mismatch, a missing RoiManager in ROI mode,
     * no tiles, or a null directory.
     */
    public static File getTiling(ImagePlus source, ImagePlus target, int mode, int count, int width, int height, File directory, boolean debug, String title) {

        if (source.getWidth() != target.getWidth() || source.getHeight() != target.getHeight()) {
            IJ.error("Source & Target Image dimension must be equal");
            return null;
        }

        int w = source.getWidth();
        int h = source.getHeight();

        ImageStack sourceStack = source.getStack();
        ImageStack targetStack = target.getStack();

        // ImageStack slices are counted from 1, which is why the loops below run from 1 to size.
        int size = sourceStack.getSize();
        if (size != targetStack.getSize()) {
            IJ.error("Source & Target stack size must be equal");
            return null;
        }

        ImageStack outSource = null;
        ImageStack outTarget = null;
        int targetCount, inc;
        switch (mode) {
            // RoiManager
            case 2:
                // Without an open RoiManager both stacks stay null, and the method returns null.
                RoiManager manager = RoiManager.getInstance();
                if (manager != null) {
                    int rw = 0;
                    int rh = 0;
                    // The tile stacks are sized by the largest ROI bounding width and height over
                    // all ROIs.
                    for (Roi roi : manager.getRoisAsArray()) {
                        if (roi != null) {
                            Rectangle bounds = roi.getBounds();
                            if (bounds.width > rw)
                                rw = bounds.width;
                            if (bounds.height > rh)
                                rh = bounds.height;
                        }
                    }
                    outSource = new ImageStack(rw, rh);
                    outTarget = new ImageStack(rw, rh);

                    inc = 1;
                    for (int i = 1; i <= size; i++) {
                        ImageProcessor ipSource = sourceStack.getProcessor(i);
                        ImageProcessor ipTarget = targetStack.getProcessor(i);
                        for (Roi roi : manager.getRoisAsArray()) {
                            int pos = roi.getPosition();
                            // Position 0 applies the ROI to every slice; otherwise it is cropped
                            // only from its own slice.
                            if (pos == 0 || pos == i) {
                                ipSource.setRoi(roi);
                                ImageProcessor cropSource = ipSource.crop();
                                ipTarget.setRoi(roi);
                                ImageProcessor cropTarget = ipTarget.crop();

                                // Source and mask slices share the same number, so "3_img" pairs
                                // with "3_masks" when saved.
                                outSource.addSlice(inc + "_img", cropSource);
                                outTarget.addSlice(inc + "_masks", cropTarget);
                                inc += 1;
                            }
                        }
                    }
                }
                break;
            // Auto
            case 1:
                outSource = new ImageStack(width, height);
                outTarget = new ImageStack(width, height);
                // Twice the wanted count is tried per slice. For example, count 10 allows up to 20
                // random tiles, so a slice with few labelled pixels can give fewer than 10.
                targetCount = count * 2;

                inc = 1;
                for (int i = 1; i <= size; i++) {
                    ImageProcessor ipSource = sourceStack.getProcessor(i);
                    ImageProcessor ipTarget = targetStack.getProcessor(i);

                    int countPosition = 0;
                    for (int j = 0; j < targetCount; j++) {
                        // The offsets lie in [0, w - width) and [0, h - height), so each tile
                        // stays inside the slice. A tile larger than the slice starts at 0 and
                        // is padded to the tile size by the stack.
                        int x = Math.max(0, (int) (Math.random() * (w - width)));
                        int y = Math.max(0, (int) (Math.random() * (h - height)));
                        ipSource.setRoi(x, y, width, height);
                        ipTarget.setRoi(x, y, width, height);
                        ImageProcessor cropSource = ipSource.crop();
                        ImageProcessor cropTarget = ipTarget.crop();
                        // Only tiles whose mask has at least one positive pixel are kept, so empty
                        // background tiles are dropped.
                        if (Geometry.max(cropTarget.getFloatArray()) > 0) {
                            // Tile labels run on across slices.
                            outSource.addSlice(inc + "_img", cropSource);
                            outTarget.addSlice(inc + "_masks", cropTarget);
                            countPosition += 1;
                            inc += 1;
                        }
                        if (countPosition >= count)
                            break;
                    }
                }
                break;
            // None
            default:
                // Mode 0, and any other value, keeps whole slices with labels taken from their
                // slice numbers.
                outSource = new ImageStack(w, h);
                outTarget = new ImageStack(w, h);
                for (int i = 1; i <= size; i++) {
                    outSource.addSlice(i + "_img", sourceStack.getProcessor(i));
                    outTarget.addSlice(i + "_masks", targetStack.getProcessor(i));
                }
        }

        if (debug && outSource != null && outSource.getSize() > 0)
            new ImagePlus(title == null || title.isEmpty() ? "Source" : title + "_source", outSource).show();

        if (debug && outTarget != null && outTarget.getSize() > 0)
            new ImagePlus(title == null || title.isEmpty() ? "Mask" : title + "_mask", outTarget).show();

        if (directory != null) {
            if (!directory.exists())
                directory.mkdir();
            if (outSource != null && outSource.getSize() > 0 && outTarget != null && outTarget.getSize() > 0) {
                File outDir = new File(directory.getAbsolutePath() + File.separator);
                // Both stacks go into the same folder as "<n>_img.tif" and "<n>_masks.tif",
                // matching the "_img" and "_masks" filters that train passes.
                saveStackAsSequence(outSource, outDir);
                saveStackAsSequence(outTarget, outDir);
                return directory;
            }
        }
        return null;
    }

    /**
     * Builds the training command for the backend, runs it in the conda environment, and finds the
     * saved model path in the log. For omnipose it copies the model to the given file name, and
     * for cellpose it can register the model.
     */
    public static void train(String name, File dir, String model, String filename, int nChannels, int nClass, double learningRate, double weightDecay, int epochs, String options, boolean addModel, String envPath) {
        String n = name.toLowerCase();

        ArrayList<String> exec = new ArrayList<>();

        exec.add("--train");
        exec.add("--dir");
        exec.add(dir.getAbsolutePath());
        exec.add("--img_filter");
        exec.add("_img");
        exec.add("--mask_filter");
        exec.add("_masks");
        exec.add("--pretrained_model");
        exec.add(model);
        // Cellpose takes an output model name and a weight decay; any other backend instead gets
        // channel and class counts.
        if (CELLPOSE_NAME.equals(n)) {
            exec.add("--model_name_out");
            exec.add(filename);
            exec.add("--weight_decay");
            // Property.toString formats the weight decay with 5 as its precision argument; the
            // learning rate below uses the same form.
            exec.add(Property.toString(weightDecay, 5));
        } else {
            exec.add("--nchan");
            exec.add(Property.toString(nChannels));
            exec.add("--nclasses");
            exec.add(Property.toString(nClass));
        }
        exec.add("--learning_rate");
        exec.add(Property.toString(learningRate, 5));
        exec.add("--n_epochs");
        exec.add(Property.toString(epochs));
        exec.add("--verbose");
        // "--verbose" is added once above and removed from the user options, so the log that holds
        // the save line is printed without the flag being passed twice.
        ArrayList<String> output = run(n, exec, options.replace("--verbose", ""), false, true, envPath);

        File modelFile = null;
        if (output != null)
            for (String line : output) {
                // The marker must come after at least one character (pos > 0) to count. If several
                // lines match, the last one decides modelFile.
                int pos = line.lastIndexOf(MODEL_SAVED);
                if (pos > 0) {
                    String outputFilename = line.substring(pos + MODEL_SAVED.length());
                    modelFile = new File(outputFilename);
                    if ("omnipose".equals(n)) {
                        // The omnipose model is copied under the given file name in the same
                        // folder as the saved model; a copy failure shows an error and the loop
                        // continues.
                        File file = new File(modelFile.getParent(), filename);
                        try {
                            copyFile(modelFile, file);
                        } catch (Exception ex) {
                            RJ.showError(ex.getMessage());
                        }
                    }
                }
            }

        // Registration runs only for cellpose and only when the model file found exists.
        if (addModel && modelFile != null && modelFile.exists()) {
            if (CELLPOSE_NAME.equals(n)) {
                run(n, Arrays.asList("--add_model", modelFile.getAbsolutePath()), "", false, true, null);
            }
        }
    }


    /**
     * Copies the bytes of in to out, creating or overwriting out. Both streams are closed in
     * finally even when the copy throws.
     */
    private static void copyFile(File in, File out) throws Exception {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which stops the loop.
            while ((length = is.read(buffer)) > 0)
                os.write(buffer, 0, length);
        } finally {
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        }
    }

    /**
     * Writes each slice as "<label>.tif" in folder; slices with the same label write the same
     * file, and the later one replaces the earlier.
     */
    public static void saveStackAsSequence(ImageStack stack, File folder) {
        int size = stack.getSize();
        for (int i = 0; i < size; i++) {
            // Stack slices are 1-based, so index i maps to slice i + 1.
            String label = stack.getSliceLabel(i + 1);
            IJ.saveAsTiff(new ImagePlus(label, stack.getProcessor(i + 1)), folder.getAbsolutePath() + File.separator + label + ".tif");
        }
    }

}
