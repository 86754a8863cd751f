/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej.tools;

import deepimagej.DeepImageJ;
import deepimagej.RunnerProgress;

import java.util.concurrent.Callable;

/** Loads a model. Without an engine loading fails (false). */
public class ModelLoader implements Callable<Boolean> {

    public ModelLoader(DeepImageJ dp, RunnerProgress rp, boolean gpu, boolean tfAvailable, boolean isCuda, boolean isFiji) {
    }

    @Override
    public Boolean call() {
        return false;
    }
}
