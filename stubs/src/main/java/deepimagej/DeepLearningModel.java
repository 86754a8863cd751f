/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej;

/** Versions and CUDA compatibility of the engines: none is installed. */
public class DeepLearningModel {

    public static String getTFVersion(boolean gpu) {
        return "";
    }

    public static String getPytorchVersion() {
        return "";
    }

    /** Empty when TensorFlow can run; otherwise the reason. */
    public static String TensorflowCUDACompatibility(String loadInfo, String cudaVersion) {
        return "No TensorFlow library installed";
    }

    public static String PytorchCUDACompatibility(String version, String cudaVersion) {
        return "No PyTorch library installed";
    }
}
