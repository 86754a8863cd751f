/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.tools;

/** What the running system offers. */
public class SystemUsage {

    /** True when ImageJ runs inside a Fiji installation. */
    public static boolean checkFiji() {
        return System.getProperty("fiji.dir") != null;
    }

    /** The CUDA version from CUDA_VERSION or the CUDA_PATH folder name, or "noCUDA". */
    public static String getCUDAEnvVariables() {
        String version = System.getenv("CUDA_VERSION");
        if (version != null && !version.isEmpty()) return version;
        String path = System.getenv("CUDA_PATH");
        if (path != null && !path.isEmpty()) return new java.io.File(path).getName();
        return "noCUDA";
    }
}
