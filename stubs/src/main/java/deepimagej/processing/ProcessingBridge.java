/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.processing;

import deepimagej.DeepImageJ;
import ij.ImagePlus;

import java.util.HashMap;

/** Pre- and post-processing around a model run. */
public class ProcessingBridge {

    /** The inputs of the model: the image, under "input". */
    public static HashMap<String, Object> runPreprocessing(ImagePlus imp, DeepImageJ.Parameters params) {
        // params is ignored, so no preprocessing runs, unlike DeepImageJ.
        HashMap<String, Object> inputs = new HashMap<String, Object>();
        inputs.put("input", imp);
        return inputs;
    }

    /** The outputs of the model, as they are. */
    public static HashMap<String, Object> runPostprocessing(DeepImageJ.Parameters params, HashMap<String, Object> outputs) {
        return outputs;
    }
}
