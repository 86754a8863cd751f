/*
 * Stand-in for DeepImageJ (deepimagej.*), which no registry serves. The deep-learning engines it
 * drives (TensorFlow, PyTorch) are not rebuilt here: this plain stand-in lets the project's code
 * run and reports that no model can be loaded. Written from the project's callers.
 */
package deepimagej;

import deepimagej.tools.Log;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** Runs a TensorFlow model on the inputs. Without an engine it produces no outputs (null). */
public class RunnerTf implements Callable<HashMap<String, Object>> {

    public RunnerTf(DeepImageJ dp, RunnerProgress rp, HashMap<String, Object> inputs, Log log) {
    }

    @Override
    public HashMap<String, Object> call() {
        return null;
    }
}
