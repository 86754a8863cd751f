package com.quatetec.resultJ;

import java.io.File;
import java.io.Serializable;

/**
 * Reference items (seeds) that new items are scored against, with the score threshold below
 * which an item matches a seed. Stored to and loaded from a file.
 */
public class ScorableSeed implements Serializable {
	/**
	 * toArray returns this array itself, not a copy.
	 */
	private final Scorable[] items;
	private final double threshold;
	private final int mode;
	private String heading = "";

	private static final long serialVersionUID = 1L;

	public ScorableSeed(Scorable[] items, double threshold, int mode) {
		this.items = items;
		this.threshold = threshold;
		this.mode = mode;
	}

	public Scorable[] toArray() {
		return items;
	}

	public double getThreshold() {
		return threshold;
	}

	/**
	 * Scoring mode the seeds are compared with.
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Heading of the column the seeds were taken from.
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	public void store(String path) {
		// The whole object, including its items and heading, goes to the file.
		Serializer.writeObject(this, path);
	}

	/**
	 * Seeds stored in the file; none (threshold NaN) if the path is empty, missing or holds no
	 * seeds.
	 */
	public static ScorableSeed load(String path) {
		// A null, empty or missing path skips the read.
		if (path != null && !path.isEmpty() && new File(path).exists()) {
			Object object = Serializer.readObject(path);
			// Anything else read back falls through to the empty seed.
			if (object instanceof ScorableSeed) {
				return (ScorableSeed) object;
			}
		}
		// Any comparison with a NaN threshold is false, so an item can never fall below it.
		return new ScorableSeed(new Scorable[0], Double.NaN, 0);
	}
}
