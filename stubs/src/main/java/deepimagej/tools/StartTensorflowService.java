/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.tools;

/** Loads the TensorFlow library: none is installed, so the load information is empty. */
public class StartTensorflowService {

    public static String loadTfLibrary() {
        return "";
    }
}
