package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Flag settings of the tracking, read from the Property written by the flag panel: one
 * criterion per flag with its colour, occurrence and minimal lifespan. The arrays are cut or
 * padded to the number of criteria.
 */
public class FlagParameter implements Serializable {

	private final Criteria[] criteria;
	private final Color[] colors;
	private final int[] occurences;
	private final int[] lifeSpans;
	private static final long serialVersionUID = 1L;

	public FlagParameter(Property property) {
		Property p = property != null ? property : new Property();
		// With no CRITERIUM entry the count is 0 and every array below is empty.
		criteria = Criteria.toArray(p.get("CRITERIUM", new String[0]));
		int count = criteria.length;
		// copyOf cuts a longer stored array and pads a shorter one with null colours or zero
		// occurrences and lifespans. Every index below the criteria count is therefore valid.
		colors = Arrays.copyOf((Color[]) p.get("COLOR", new Color[count]), count);
		occurences = Arrays.copyOf((int[]) p.get("OCCURENCE", new int[count]), count);
		lifeSpans = Arrays.copyOf((int[]) p.get("LIFESPAN", new int[count]), count);
	}

	/**
	 * The getters hand out the internal arrays themselves.
	 */
	public Criteria[] getCriteria() {
		return criteria;
	}

	public Color[] getColors() {
		return colors;
	}

	public int[] getOccurences() {
		return occurences;
	}

	public int[] getLifeSpans() {
		return lifeSpans;
	}
}
