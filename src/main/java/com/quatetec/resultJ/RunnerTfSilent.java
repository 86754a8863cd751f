package com.quatetec.resultJ;

import deepimagej.DeepImageJ;
import deepimagej.RunnerProgress;
import deepimagej.RunnerTf;
import deepimagej.tools.Log;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Runs a TensorFlow model on the inputs without showing any window, and returns its outputs.
 */
public class RunnerTfSilent implements Callable<HashMap<String, Object>> {
	private final DeepImageJ dp;
	private final RunnerProgress rp;
	private final HashMap<String, Object> inputs;
	private final Log log;

	public RunnerTfSilent(DeepImageJ dp, RunnerProgress rp, HashMap<String, Object> inputs, Log log) {
		this.dp = dp;
		this.rp = rp;
		this.inputs = inputs;
		this.log = log;
	}

	/**
	 * The model is run by DeepImageJ's TensorFlow runner, with no window. Null when no engine
	 * could run it, which is reported.
	 */
	@Override
	public HashMap<String, Object> call() {
		// The runner runs in whatever thread calls call(); as a Callable this task can be handed
		// to an executor.
		HashMap<String, Object> outputs = new RunnerTf(dp, rp, inputs, log).call();
		// Outputs are still returned as null after the error is shown, so callers must check for
		// it.
		if (outputs == null) RJ.showError("DeepIJ : no TensorFlow engine could run the model " + dp.getName());
		return outputs;
	}
}
