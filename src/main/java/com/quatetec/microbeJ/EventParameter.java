package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;

import java.awt.Color;
import java.io.Serializable;

/**
 * The events searched along trajectories: one criterion per event, with its title, colour and the
 * range of lengths (in frames) a run must have to count. The arrays are read like those of the
 * type settings, one entry per event.
 */
public class EventParameter implements Serializable {

	private final Criteria[] criteria;
	private final String[] titles;
	private final Color[] colors;
	private final Range[] lifeSpans;
	/** 0 colours the trajectory, 1 the event, 2 both. */
	private final int outputMode;

	private static final long serialVersionUID = 1L;

	public EventParameter(Property property) {
		Property p = property != null ? property : new Property();
		// Missing keys give empty arrays, so a null or empty property means no events.
		criteria = Criteria.toArray(p.get("CRITERIUM", new String[0]));
		titles = (String[]) p.get("TITLE", new String[0]);
		// The arrays are kept as read, with no check that their lengths match that of criteria.
		colors = (Color[]) p.get("COLOR", new Color[0]);
		String[] spans = (String[]) p.get("LIFESPAN", new String[0]);
		lifeSpans = new Range[spans.length];
		for (int i = 0; i < spans.length; i++) {
			// One Range parsed per stored span text, in event order.
			lifeSpans[i] = new Range(spans[i]);
		}
		outputMode = p.getI("OUTPUT_MODE", 0);
	}

	public Criteria[] getCriteria() {
		// The stored array itself is returned, so a caller's change is seen by every later reader.
		return criteria;
	}

	public String[] getTitles() {
		return titles;
	}

	public Color[] getColors() {
		return colors;
	}

	/**
	 * An event with no stored range accepts runs of any length.
	 */
	public Range getLifeSpan(int index) {
		// With two stored spans, index 2 gets the range 0 to infinity.
		return index < lifeSpans.length ? lifeSpans[index] : new Range(0, Double.POSITIVE_INFINITY);
	}

	public int getOutputMode() {
		return outputMode;
	}
}
