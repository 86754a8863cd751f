/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej;

import deepimagej.tools.DijTensor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A model folder under ImageJ's models directory. Without an engine no model is valid. */
public class DeepImageJ {

    public String dirname;
    public Parameters params = new Parameters();
    private final String path;

    /**
     * The folder is not read and dev is ignored, so params keeps its empty defaults. DeepImageJ
     * reads the model's description here.
     */
    public DeepImageJ(String pathModel, String dirname, boolean dev) {
        this.dirname = dirname;
        this.path = new File(pathModel, dirname).getPath();
    }

    public String getName() {
        return dirname;
    }

    public String getPath() {
        return path;
    }

    public boolean getValid() {
        return false;
    }

    /** No engine: no TensorFlow model is ever loaded. */
    public TfModel getTfModel() {
        return null;
    }

    /** No engine: no PyTorch model is ever loaded. */
    public Closeable getTorchModel() {
        return null;
    }

    /** The path with doubled separators made single. */
    public static String cleanPathStr(String path) {
        String doubled = File.separator + File.separator;
        while (path.contains(doubled)) path = path.replace(doubled, File.separator);
        return path;
    }

    /** The model's description, as the project reads and sets it. */
    public static class Parameters {
        public String framework = "";
        public List<String> attachments = new ArrayList<String>();
        public List<String> ptAttachments = new ArrayList<String>();
        public List<String> tfAttachments = new ArrayList<String>();
        public String firstPreprocessing;
        public String secondPreprocessing;
        public String firstPostprocessing;
        public String secondPostprocessing;
        public List<DijTensor> inputList = new ArrayList<DijTensor>();
        public List<DijTensor> outputList = new ArrayList<DijTensor>();
        public boolean pyramidalNetwork;
        public boolean allowPatching;
        public HashMap<String, String[]> pre = new HashMap<String, String[]>();
        public HashMap<String, String[]> post = new HashMap<String, String[]>();
    }

    /** A loaded model or session. */
    public interface Closeable {
        void close();
    }

    /** A loaded TensorFlow model. */
    public interface TfModel extends Closeable {
        Closeable session();
    }
}
