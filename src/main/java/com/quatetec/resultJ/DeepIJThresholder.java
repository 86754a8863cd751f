/*
 * Wraps a DeepImageJ model as a Thresholder that turns an image into a binary mask. The
 * constructor builds the library status text in loadInfo and cudaVersion. init settles a patch
 * size, either the one given or one computed by getOptimalPatch, and calls
 * arrangeParametersAndRunModel. That method sets up processing, checks the patch and loads the
 * model on the single-thread executor kept in service. threshold then goes through calculateImage,
 * which preprocesses, runs the model on that same executor, postprocesses, and hands back a
 * processor that threshold rescales and binarizes. Static helpers scan, look up and install models
 * in the models folder.
 */
package com.quatetec.resultJ;

import deepimagej.DeepImageJ;
import deepimagej.DeepLearningModel;
import deepimagej.RunnerProgress;
import deepimagej.RunnerPt;
import deepimagej.processing.ProcessingBridge;
import deepimagej.tools.ArrayOperations;
import deepimagej.tools.DijTensor;
import deepimagej.tools.FileTools;
import deepimagej.tools.Log;
import deepimagej.tools.ModelLoader;
import deepimagej.tools.StartTensorflowService;
import deepimagej.tools.SystemUsage;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeepIJThresholder implements Thresholder {
    /**
     * Folder named "models" under the ImageJ directory; it already ends with a separator, and
     * every model lookup and install is resolved against it.
     */
    private static final String MODEL_PATH = IJ.getDirectory("imagej") + "models" + File.separator;
    private final DeepImageJ dp;
    /**
     * Status text built by loadTfAndPytorch; whether it contains "GPU" decides the GPU flag given
     * to ModelLoader.
     */
    private String loadInfo = "ImageJ";
    private String cudaVersion = "noCUDA";
    /**
     * Single-thread executor created by arrangeParametersAndRunModel and shared by loading and
     * inference; calculateImage returns null while it is still null.
     */
    private ExecutorService service;
    /**
     * Set to null before loading and passed unchanged to the loader and runners.
     */
    private RunnerProgress rp;
    private final boolean batch = true;
    private final Log log = new Log();
    /**
     * Set by init so the model is set up and loaded only once per instance.
     */
    private boolean initialized = false;
    /**
     * Index 0 holds the preprocessing name and index 1 the postprocessing name; both must be
     * non-null, because arrangeParametersAndRunModel calls isEmpty on them.
     */
    private final String[] processingFile;
    /**
     * Comma-separated patch sizes; null or empty makes init compute one instead.
     */
    private String patch;
    /**
     * Cut-off handed to the binarization of the model output in threshold.
     */
    private double threshold;

    public DeepIJThresholder(String modelName, String preprocessing, String postprocessing, String patch, double threshold) {
        // Resolves modelName as a folder under MODEL_PATH, without checking validity; init checks
        // dp.getValid() later.
        this( new DeepImageJ(MODEL_PATH + File.separator, modelName, false),
                preprocessing, postprocessing, patch, threshold);
    }

    public DeepIJThresholder(DeepImageJ dp, String preprocessing, String postprocessing, String patch, double threshold) {
        // Load the Tensorflow library
        this.loadTfAndPytorch(true, false);
        this.dp = dp;
        processingFile = new String[2];
        processingFile[0] = preprocessing;
        processingFile[1] = postprocessing;
        this.patch = patch;
        this.threshold = threshold;
    }

    @Override
    public void init(ImagePlus imp) {
        // Loads only on the first call and only for a valid model; a caller must invoke init
        // before threshold can produce anything.
        if (!initialized && dp.getValid()) {
            // A non-empty patch is used as given; otherwise getOptimalPatch derives one from the
            // image and the first input tensor.
            String p = (this.patch != null && !this.patch.isEmpty()) ? this.patch : DeepIJThresholder.getOptimalPatch(dp, imp);
            this.arrangeParametersAndRunModel(processingFile, p);
            // Set once arrangeParametersAndRunModel returns, so later calls do not load the model
            // again.
            initialized = true;
        } else {
            RJ.showError("DeepIJ name not valid" + dp.getName());
        }
    }

    public void closeService() {
        if (service != null) service.shutdown();
    }

    @Override
    public ImageProcessor threshold(ImageProcessor ip, double scale) {
        ImageProcessor ipThresholded = null;
        ImageProcessor ipBin = calculateImage(ip);
        if (ipBin != null) {
            // Resizes the raw model output before binarizing; for example, scale 0.5 turns a
            // 200x100 output into 100x50 with bilinear interpolation.
            if (scale != 1.0) {
                ipBin.setInterpolationMethod(ImageProcessor.BILINEAR);
                ipBin = ipBin.resize((int) (ipBin.getWidth() * scale), (int) (ipBin.getHeight() * scale));
            }
            // The threshold field is narrowed to float and passed with 1f to
            // ImProcessor.createBinary; a null model output makes this method return null.
            ipThresholded = ImProcessor.createBinary(ipBin, (float) threshold, 1f);
        }
        return ipThresholded;
    }

    public ImageProcessor calculateImage(ImageProcessor ip) {
        // Uses the shared fields, so it depends on init having created service.
        return calculateImage(ip, rp, service);
    }

    public final void arrangeParametersAndRunModel(String[] procFile, String patchSize) {
        boolean restorePatchSize;

        // Set the attachments properly
        if (dp.params.framework.toLowerCase().contentEquals("pytorch")) {
            dp.params.attachments = dp.params.ptAttachments;
        } else if (dp.params.framework.toLowerCase().contentEquals("tensorflow")) {
            dp.params.attachments = dp.params.tfAttachments;
        }

        // Setup pre/post processing
        dp.params.firstPreprocessing = null;
        // All four processing slots are cleared first, so a run never inherits scripts from an
        // earlier configuration; only the first pre and first post slots are filled below.
        dp.params.secondPreprocessing = null;
        dp.params.firstPostprocessing = null;
        dp.params.secondPostprocessing = null;

        // An empty name or the literal "no preprocessing" means no preprocessing; any other name
        // is trimmed and resolved inside the model folder.
        if (procFile[0].isEmpty() || procFile[0].equals("no preprocessing")) {
            // Do nothing, indicate that no pre-processing is needed
        } else {
            dp.params.firstPreprocessing = dp.getPath() + File.separator + procFile[0].trim();
        }

        // Same rule for postprocessing, using the literal "no postprocessing".
        if (procFile[1].isEmpty() || procFile[1].equals("no postprocessing")) {
            // Do nothing, indicate that no post-processing is needed
        } else {
            dp.params.firstPostprocessing = dp.getPath() + File.separator + procFile[1].trim();
        }
        restorePatchSize = true;

        int[] recommendedPatch = null;
        // Check the patch size against the halo, minimum size and step of every input
        for (DijTensor input : dp.params.inputList) {
            String dimensions = input.form;
            int[] stepsPerAxis = DijTensor.getWorkingDimValues(dimensions, input.step);
            String[] sortedDimensions = DijTensor.getWorkingDims(dimensions);
            float[] halo = ArrayOperations.findTotalPadding(input, dp.params.outputList, dp.params.pyramidalNetwork);
            // Parses patchSize into per-axis sizes in the order of input.form; null means the text
            // could not be parsed, which stops the setup before any model is loaded.
            recommendedPatch = ArrayOperations.getPatchSize(sortedDimensions, input.form, patchSize, restorePatchSize);
            if (recommendedPatch == null) {
                RJ.showError("Please, introduce the patch size as integers separated by commas.\n" +
                        "For the axes order 'Y,X,C' with:\n" +
                        "Y=256, X=256 and C=1, we need to introduce:\n" +
                        "'256,256,1'\nNote: the key 'auto' can only be used by the plugin.");
                return;
            }
            for (int i = 0; i < recommendedPatch.length; i++) {
                // Each tile must exceed twice the halo on every axis; -1 entries are skipped.
                // Example: halo 16 with tile 32 is rejected because 32 >= 32, while tile 64
                // passes.
                if (halo[i] * 2 >= recommendedPatch[i] && recommendedPatch[i] != -1) {
                    RJ.showError("Error: Tiles cannot be smaller or equal than 2 times the halo at any dimension.\n" +
                            "Please, either choose a bigger tile size or change the halo in the rdf.yaml.");
                    return;
                }
            }
            for (int i = 0; i < input.minimum_size.length; i++) {
                // With patching allowed, a tile must equal minimum_size + k*step. Example: minimum
                // 64, step 16 and tile 100 give (100-64) % 16 = 4, so the error reports (36/16)*16
                // + 64 = 96 as the next smaller valid tile.
                if (input.step[i] != 0 && ((recommendedPatch[i] - input.minimum_size[i]) % input.step[i] != 0 && recommendedPatch[i] != -1) && dp.params.allowPatching) {
                    int wrongTile = recommendedPatch[i];
                    int smallerCorrectTile = (wrongTile - input.minimum_size[i]) / input.step[i] * input.step[i] + input.minimum_size[i];
                    RJ.showError("Tile size at dim: " + dimensions.split("")[i] + " should be product of:\n  " + input.minimum_size[i] + " + " + stepsPerAxis[i] + "*N, where N can be any integer >= 0.\n" + "The immediately smaller valid tile size is " + smallerCorrectTile);
                    return;
                } else if (input.step[i] == 0 && recommendedPatch[i] != input.minimum_size[i]) {
                    RJ.showError("Patch size at dim: " + dimensions.split("")[i] + " should be " + input.minimum_size[i]);
                    return;
                }
            }
        }
        // Record the patch size that will be used
        dp.params.inputList.get(0).recommended_patch = recommendedPatch;

        // Create a new executor service every time we run the model with a single thread

        service = Executors.newFixedThreadPool(1);
        rp = null;
        // TensorFlow counts as usable when the compatibility check returns an empty string.
        boolean tfAvailable = DeepLearningModel.TensorflowCUDACompatibility(loadInfo, cudaVersion).equals("");
        ModelLoader loader = new ModelLoader(dp, rp, loadInfo.contains("GPU"), tfAvailable, false, SystemUsage.checkFiji());
        Future<Boolean> loaderFuture = service.submit(loader);
        boolean load = false;
        try {
            // Blocks until the model has loaded on the executor thread; any exception leaves load
            // false.
            load = loaderFuture.get();
        } catch (InterruptedException e1) {
            RJ.showError("Unable to load model");
            if (rp != null) rp.stop();
        } catch (ExecutionException e1) {
            RJ.showError("Unable to load model");
        }
        if (!load) {
            RJ.showError("Load model error ");
            // After a failed load the executor is shut down, so later inference submits are
            // rejected and fall into the generic error path of calculateImage.
            service.shutdown();
        }
    }

    /**
     * Derives a patch from the image using only the first input's halo, minimum size and step,
     * each converted to working-axis order; any exception gives an empty string.
     */
    public static String getOptimalPatch(DeepImageJ dp, ImagePlus imp) {
        try {
            String strSize = dp.params.inputList.get(0).inputTestSize;
            String dimensions = dp.params.inputList.get(0).form;
            int[] miniSize = dp.params.inputList.get(0).minimum_size;
            int[] step = dp.params.inputList.get(0).step;
            float[] halo = ArrayOperations.findTotalPadding(dp.params.inputList.get(0), dp.params.outputList, dp.params.pyramidalNetwork);
            int[] miniSizeWorkingOrder = DijTensor.getWorkingDimValues(dimensions, miniSize);
            int[] stepWorkingOrder = DijTensor.getWorkingDimValues(dimensions, step);
            return ArrayOperations.optimalPatch(imp, DijTensor.getWorkingDimValues(dimensions, halo), DijTensor.getWorkingDims(dimensions), stepWorkingOrder, miniSizeWorkingOrder, dp.params.allowPatching);
        } catch (Exception ex) {
            RJ.showError("DeepIJThresholder Error", ex);
            return "";
        }
    }

    /**
     * Rebuilds loadInfo from scratch. With TensorFlow requested and SystemUsage.checkFiji() true,
     * the library loader supplies the text; with only PyTorch requested, the thread's context
     * class loader is switched to ImageJ's. CUDA variables are read only when the text mentions
     * GPU.
     */
    public final void loadTfAndPytorch(boolean tfLib, boolean pytorchLib) {
        loadInfo = "ImageJ";

        cudaVersion = "";
        if (SystemUsage.checkFiji() && tfLib) {
            loadInfo = StartTensorflowService.loadTfLibrary();
        } else if (pytorchLib) {
            Thread.currentThread().setContextClassLoader(IJ.getClassLoader());
        }

        if (loadInfo.contains("GPU")) { // If working on CPU, no need to look for CUDA
            cudaVersion = SystemUsage.getCUDAEnvVariables();
        }
        // An empty result means no TensorFlow library was loaded.
        if (loadInfo.equals("")) {
            loadInfo += "No Tensorflow library found.\n";
            loadInfo += "Please install a new Tensorflow version.\n";
        } else if (loadInfo.equals("ImageJ") && tfLib) {
            loadInfo = "Currently using TensorFlow  ";
            loadInfo += DeepLearningModel.getTFVersion(false);
            if (!loadInfo.contains("GPU")) {
                loadInfo += "_CPU";
            }
            loadInfo += ".\n";
            loadInfo += "To change the version, consult the DeepImageJ Wiki.\n";
        } else {
            loadInfo += ".\n";
            loadInfo += "To change the TF version go to Edit>Options>Tensorflow.\n";
        }
        String version = null;
        // The version stays null unless PyTorch was requested, and that value is what the next
        // lines print.
        if (pytorchLib) {
            version = DeepLearningModel.getPytorchVersion();
        }
        loadInfo += "\n";
        loadInfo += "Currently using Pytorch " + version + ".\n";
        loadInfo += "Supported by Deep Java Library " + version + ".\n";
        // Passes a snapshot of loadInfo, while the CUDA lines are appended to the field itself.
        getCUDAInfo(loadInfo, version, cudaVersion);
        loadInfo += "Models' path: " + DeepImageJ.cleanPathStr(MODEL_PATH) + "\n";
        loadInfo += "<Please select a model>\n";
    }

    /**
     * The loadInfo parameter is the text at call time and is only tested for "GPU"; all output
     * goes to the field this.loadInfo.
     */
    public void getCUDAInfo(String loadInfo, String version, String cudaVersion) {
        if (version == null) {
            version = "";
        }
        // CUDA information, appended to the field
        this.loadInfo += "\n";
        // A value with no file separator that is not "nocuda" is taken as a version string, and
        // compatibility lines for both frameworks follow it.
        if (!cudaVersion.contains(File.separator) && !cudaVersion.toLowerCase().equals("nocuda")) {
            this.loadInfo += "Currently using CUDA " + cudaVersion + ".\n";
            if (loadInfo.contains("GPU")) this.loadInfo += DeepLearningModel.TensorflowCUDACompatibility(loadInfo, cudaVersion) + ".\n";
            this.loadInfo += DeepLearningModel.PytorchCUDACompatibility(version, cudaVersion) + ".\n";
        } else if ((!cudaVersion.contains("bin") && !cudaVersion.contains("libnvvp")) || cudaVersion.toLowerCase().equals("nocuda")) {
            if (cudaVersion.toLowerCase().equals("nocuda")) {
                this.loadInfo += "No CUDA distribution found.\n";
            }
        } else {
            // CUDA found but some environment variables are missing
            String[] cudaPaths = cudaVersion.split(";");
            this.loadInfo += "Found CUDA distribution " + cudaPaths[0] + ".\n";
            if (loadInfo.contains("GPU")) this.loadInfo += DeepLearningModel.TensorflowCUDACompatibility(loadInfo, cudaVersion) + ".\n";
            this.loadInfo += DeepLearningModel.PytorchCUDACompatibility(version, cudaVersion) + ".\n";
            this.loadInfo += "Could not find environment variable:\n - " + cudaPaths[1] + ".\n";
            if (cudaPaths.length == 3) {
                this.loadInfo += "Could not find environment variable:\n - " + cudaPaths[2] + ".\n";
            }
            this.loadInfo += "Please add the missing environment variables to the path.\n";
            this.loadInfo += "For more info, visit DeepImageJ Wiki.\n";
        }

    }

    public ImageProcessor calculateImage(ImageProcessor ip, RunnerProgress rp, ExecutorService service) {
        if (ip == null || service == null) {
            RJ.showError("DeepIJThresholder : Error during the initialization of the model");
            return null;
        }
        // The LUT is cleared before the processor is wrapped in a temporary ImagePlus for
        // preprocessing.
        ip.setLut(null);
        ImagePlus imp = new ImagePlus("DImageJ_temp", ip);
        HashMap inputs = null;
        // Tracks the step reached: 0 preprocessing, 1 inference, 2 postprocessing; it selects the
        // message in the generic catch below.
        int stage = 0;
        try {
            // Run the pre-processing
            inputs = ProcessingBridge.runPreprocessing(imp, dp.params);

            // Generate the model output
            stage++;
            HashMap outputs = null;
            // An exact "tensorflow" uses RunnerTfSilent; any other framework value goes to
            // RunnerPt. Both run on the shared executor, and get() blocks until they finish.
            if (dp.params.framework.equals("tensorflow")) {
                Future futureTf = service.submit(new RunnerTfSilent(dp, rp, inputs, log));
                outputs = (HashMap) futureTf.get();
            } else {
                Future futurePt = service.submit(new RunnerPt(dp, rp, inputs, log));
                outputs = (HashMap) futurePt.get();
            }

            imp.changes = false;
            // A null output frees the preprocessed inputs and shuts down the executor.
            if (outputs == null) {
                ArrayOperations.removeProcessedInputsFromMemory(inputs);
                service.shutdown();
                return null;
            }
            stage++;
            HashMap<String, Object> postprocessed = null;
            postprocessed = ProcessingBridge.runPostprocessing(dp.params, outputs);
            // Only an ImagePlus stored under the key "output" counts as a result; its processor is
            // taken before the image is closed.
            Object oImg = postprocessed.get("output");

            if (oImg instanceof ImagePlus) {
                ImagePlus impOut = (ImagePlus) oImg;
                ImageProcessor ipOut = impOut.getProcessor();
                impOut.close();
                return ipOut;
            }
        } catch (IllegalStateException ex) {
            RJ.showError("DeepIJThresholder : Error during the application of the model (Pytorch native library not found)", ex);
        } catch (InterruptedException ex) {
            RJ.showError("DeepIJThresholder : Error during the application of the model", ex);
        } catch (ExecutionException ex) {
            RJ.showError("DeepIJThresholder : Error during the application of the model", ex);
        } catch (Exception ex) {
            switch (stage) {
                case 0:
                    RJ.showError("DeepIJThresholder : Error during preprocessing", ex);
                    break;
                case 1:
                    RJ.showError("DeepIJThresholder : Error during the application of the model", ex);
                    break;
                case 2:
                    RJ.showError("DeepIJThresholder : Error during postprocessing", ex);
                    break;
                default:
                    RJ.showError("DeepIJThresholder : Error", ex);
                    break;
            }
        }
        // Reached after any caught exception or a non-image output; the executor is shut down, so
        // later submits are rejected until arrangeParametersAndRunModel creates a new one.
        if (service != null)
            service.shutdown();
        return null;
    }

    public void freeIJMemory() {
        // Close the session of Tensorflow
        if (dp != null && dp.params.framework.equals("tensorflow") && dp.getTfModel() != null) {
            dp.getTfModel().session().close();
            dp.getTfModel().close();
        } else if (dp != null && dp.params.framework.equals("pytorch") && dp.getTorchModel() != null) {
            dp.getTorchModel().close();
        }
    }

    /**
     * @param deepImagejModel DeepImageJ model from where to get the treatment
     * @return options of treatment.
     * The first line of the returned string is empty so that no pre/post-processing needs to be done
     *
     */
    public static String[] getTreatment(DeepImageJ deepImagejModel, boolean postProcessing) {
        // Commands are gathered in HashMap key order, not in insertion order, and null command
        // arrays are skipped.
        HashMap<String, String[]> treatments = postProcessing ? deepImagejModel.params.post : deepImagejModel.params.pre;
        ArrayList<String> callingCommands = new ArrayList<>();
        callingCommands.add("");
        Set<String> keys = treatments.keySet();
        for (String key: keys) {
            String[] commands = treatments.get(key);
            if (commands != null) {
                for (String command: commands) {
                    callingCommands.add(command);
                }
            }
        }
        String[] callingCommandsArr = callingCommands.toArray(new String[0]);
        return callingCommandsArr;
    }

    /**
     * Finds the model whose name matches the selected one.
     * @param map where all the correctly loaded models are stored
     * @param selectedModel name of the model selected from the GUI
     * @return
     * An instance of {@link DeepImageJ} whose name corresponds to the selected model, or null
     */
    public static DeepImageJ getModelByName(HashMap<String, DeepImageJ> map, String selectedModel) {
        // Linear scan over the values that returns the first match in map iteration order; a null
        // selectedModel throws NullPointerException.
        for (DeepImageJ dp : map.values()) {
            if (selectedModel.equals(dp.getName())) {
                return dp;
            }
        }
        return null;
    }

    public static DeepImageJ getModelByDirname(HashMap<String, DeepImageJ> map, String selectedModelDirname) {
        for (DeepImageJ dp : map.values()) {
            // Same scan, but it matches the model's folder name instead of its display name.
            if (selectedModelDirname.equals(dp.dirname)) {
                return dp;
            }
        }
        return null;
    }

    /**
     * Obtains a {@link DeepImageJ} instance given the name of the model's folder.
     * @param dirOfModel
     *  Directory name of the model
     * @return
     *  A {@link DeepImageJ} instance of the model
     */
    public DeepImageJ getDeepImageJ(String dirOfModel) {
        // Does not check validity; callers must test getValid() themselves.
        DeepImageJ dp = new DeepImageJ(MODEL_PATH + File.separator, dirOfModel, false);
        return dp;
    }

    /**
     * Collects the valid models found in the models folder.
     * @return
     *  The valid {@link DeepImageJ} models, keyed by model name
     */
    public static HashMap<String, DeepImageJ> getValidModels() {
        HashMap<String, DeepImageJ> map = new HashMap<String, DeepImageJ>();
        File f = new File(MODEL_PATH);

        // Each subfolder is parsed on its own; one that throws is reported and skipped, and models
        // sharing a name keep only the last one put.
        if (f.exists()) {
            // Look for all possible models
            File[] modelsFile = f.listFiles();
            for (File file : modelsFile) {
                if (file.isDirectory()) {
                    String modelDir = file.getName();
                    DeepImageJ dp;
                    try {
                        dp = new DeepImageJ(MODEL_PATH, modelDir, false);
                        if (dp.getValid() && dp.params != null) {
                            map.put(dp.getName(), dp);
                        }
                    } catch (Exception ex) {
                        RJ.showError("Unable to Look for a model at: " + MODEL_PATH + modelDir);
                        continue;
                    }
                }
            }
        }
        return map;
    }

    /**
     * Only logs the valid models it finds; nothing is stored or returned.
     */
    public void loadModels() {
        IJ.log("Looking for models at --> " + DeepImageJ.cleanPathStr(MODEL_PATH));
        // Look for models in the "models" folder
        File f = new File(MODEL_PATH);
        if (f.exists()) {
            // Look for all possible models
            File[] modelsFile = f.listFiles();
            for (File file : modelsFile) {
                if (file.isDirectory()) {
                    String modelDir = file.getName();
                    IJ.log("Looking for a model at: " + modelDir);
                    DeepImageJ deepModel = new DeepImageJ(MODEL_PATH + File.separator, modelDir, false);
                    if (deepModel.getValid() && deepModel.params != null) {
                        IJ.log(">" + deepModel.dirname + " : " + deepModel);
                    }
                }
            }
        }
    }

    public static void installModel(String zipPath) {
        File originalFile = new File(zipPath);
        if (zipPath == null || zipPath.equals("") || !originalFile.isFile() || !zipPath.endsWith(".zip")) {
            IJ.error("The path introduced has to correspond to a valid zip file in the system.");
            return;
        }
        // A timestamp suffix gives repeated installs of the same zip distinct names; for example,
        // model.zip becomes model_<timestamp>.zip and unzips into folder model_<timestamp>.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMYYYY_HHmmss");
        String nowFormat = sdf.format(cal.getTime());
        String name = originalFile.getName();
        String cleanName = name.substring(0, name.lastIndexOf("."));
        String newZipName = cleanName + "_" + nowFormat + ".zip";
        boolean copied = false;

        try {
            // Copy zip file with the proper name to the models folder
            FileTools.copyFile(originalFile, new File(MODEL_PATH + newZipName));
            copied = true;
            // Unzip it in the same folder
            String unzippedPath = MODEL_PATH + newZipName.substring(0, newZipName.lastIndexOf("."));
            FileTools.unzipFolder(new File(MODEL_PATH, newZipName), unzippedPath);
            // Make sure the model can be loaded
            DeepImageJ dp = new DeepImageJ(MODEL_PATH + File.separator, newZipName.substring(0, newZipName.lastIndexOf(".")), false);
            if (dp.getValid() && dp.params != null) {
                RJ.showStatus("Model " + name + " loaded succesfully");
            } else {
                RJ.showError("Model " + name + " is not valid");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // copied tells a failure before the copy apart from one after it; any later failure,
            // including during validation, gets the unzip message.
            if (copied == false) {
                RJ.showError("Unable to copy file from desired location.\n" + "Check the permissions.");
            } else {
                RJ.showError("Unable to unzip he file in the models folder.");
            }
        }
    }
}
