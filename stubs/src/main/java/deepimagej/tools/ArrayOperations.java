/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.tools;

import ij.ImagePlus;

import java.util.HashMap;
import java.util.List;

/** Patch sizes and padding of a model run. */
public class ArrayOperations {

    /** The patch size typed as comma separated integers, one per working axis; null if malformed. */
    public static int[] getPatchSize(String[] dims, String form, String patch, boolean restore) {
        String[] parts = patch == null ? new String[0] : patch.split(",");
        if (parts.length != dims.length) return null;
        int[] size = new int[dims.length];
        try {
            for (int i = 0; i < parts.length; i++) size[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        return size;
    }

    /** The largest halo that the outputs ask for, per working axis of the input. */
    public static float[] findTotalPadding(DijTensor input, List<DijTensor> outputs, boolean pyramidal) {
        float[] padding = new float[input.form.length()];
        for (DijTensor output : outputs)
            for (int i = 0; i < output.halo.length; i++) {
                int axis = input.form.indexOf(output.form.charAt(i));
                if (axis >= 0) padding[axis] = Math.max(padding[axis], output.halo[i]);
            }
        return padding;
    }

    /**
     * The smallest valid patch (minimum + n*step) covering the image along X and Y, with the halo
     * on both sides; other axes take their minimum size. Comma separated, in working axis order.
     */
    public static String optimalPatch(ImagePlus imp, float[] halo, String[] dims, int[] step, int[] minimum, boolean allowPatching) {
        StringBuilder patch = new StringBuilder();
        for (int i = 0; i < dims.length; i++) {
            int size = dims[i].equals("X") ? imp.getWidth() : dims[i].equals("Y") ? imp.getHeight() : minimum[i];
            int p = minimum[i];
            if (step[i] > 0) {
                int wanted = allowPatching ? size + (int) Math.ceil(2 * halo[i]) : size;
                while (p < wanted) p += step[i];
            }
            if (i > 0) patch.append(',');
            patch.append(p);
        }
        return patch.toString();
    }

    public static void removeProcessedInputsFromMemory(HashMap<String, Object> inputs) {
        for (Object input : inputs.values())
            if (input instanceof ImagePlus) ((ImagePlus) input).close();
        inputs.clear();
    }
}
