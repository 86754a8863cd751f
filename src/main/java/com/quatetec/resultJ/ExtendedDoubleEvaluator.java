package com.quatetec.resultJ;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Evaluates formulas of headings, and applies a function found by name to values read from a
 * result.
 */
public class ExtendedDoubleEvaluator extends DoubleEvaluator {

	public ExtendedDoubleEvaluator() {
		super();
	}

	/**
	 * Applies the function to the arguments. Arguments that are not numbers count as NaN.
	 */
	public Object evaluate(Function function, Iterator<Object> arguments) {
		ArrayList<Double> values = new ArrayList<Double>();
		while (arguments.hasNext()) {
			Object o = arguments.next();
			values.add(o instanceof Number ? ((Number) o).doubleValue() : Double.NaN);
		}
		// No evaluation context is passed.
		return evaluate(function, values.iterator(), null);
	}

	/**
	 * Returns the function with this name that accepts count arguments, or null when there is none.
	 */
	public static Function getFunction(String name, int count) {
		// Only the default functions are searched; names match case-sensitively, and the first
		// function whose argument range holds count is returned.
		for (Function function : DoubleEvaluator.getDefaultParameters().getFunctions()) {
			if (function.getName().equals(name) && count >= function.getMinimumArgumentCount()
					&& count <= function.getMaximumArgumentCount()) {
				return function;
			}
		}
		return null;
	}
}
