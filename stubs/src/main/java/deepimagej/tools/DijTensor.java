/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * An input or output tensor of a model. form holds one letter per axis (B batch, Y, X, C, Z);
 * the working axes are all but the batch axis, in form order.
 */
public class DijTensor {

    public String form = "";
    public int[] minimum_size = new int[0];
    public int[] step = new int[0];
    public float[] halo = new float[0];
    public String inputTestSize;
    public int[] recommended_patch;

    public static String[] getWorkingDims(String form) {
        List<String> dims = new ArrayList<String>();
        for (char c : form.toCharArray()) if (c != 'B') dims.add(String.valueOf(c));
        return dims.toArray(new String[0]);
    }

    public static int[] getWorkingDimValues(String form, int[] values) {
        int[] working = new int[getWorkingDims(form).length];
        for (int i = 0, j = 0; i < form.length() && i < values.length; i++)
            if (form.charAt(i) != 'B') working[j++] = values[i];
        return working;
    }

    public static float[] getWorkingDimValues(String form, float[] values) {
        float[] working = new float[getWorkingDims(form).length];
        for (int i = 0, j = 0; i < form.length() && i < values.length; i++)
            if (form.charAt(i) != 'B') working[j++] = values[i];
        return working;
    }
}
