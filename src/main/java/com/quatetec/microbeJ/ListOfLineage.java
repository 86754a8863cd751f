package com.quatetec.microbeJ;

import com.quatetec.resultJ.Result;

import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The lineages of a list of tracks: each track without a mother is the root of one lineage,
 * which holds its daughters, their daughters and so on.
 */
public class ListOfLineage implements Serializable {

	private final ListOfTimeParticle timeParticles;
	private final ArrayList<Lineage> lineages = new ArrayList<>();

	private static final long serialVersionUID = 1L;

	public ListOfLineage(ListOfTimeParticle timeParticles) {
		this.timeParticles = timeParticles;
	}

	/**
	 * Links every track to its daughters, in order of start so mothers come before their
	 * daughters, then rebuilds the lineages.
	 */
	public void setLineage() {
		TimeParticle[] tracks = timeParticles.toArray();
		// Null entries sort last and are skipped below.
		Arrays.sort(tracks, Comparator.nullsLast(Comparator.comparingInt((TimeParticle tp) -> tp.start)));
		ArrayList<TimeParticle> list = new ArrayList<>(Arrays.asList(tracks));
		for (TimeParticle tp : tracks) {
			if (tp != null) {
				// Every track is marked active before linking, and the flag then decides which
				// tracks start a pass.
				tp.lineageActive = true;
			}
		}
		for (TimeParticle tp : tracks) {
			// A track already reached as a daughter has been processed.
			if (tp != null && tp.lineageActive) {
				// Each pass gets every track in start order.
				tp.setLineage(list, true);
			}
		}
		updateLineage();
	}

	/**
	 * Builds one lineage per track without a mother, numbered from 1, and names every track of
	 * it ("1", "1.1", "1.2", ...).
	 */
	public void updateLineage() {
		// The lineages are rebuilt from scratch. Numbering follows the order of toArray, not the
		// sort in setLineage.
		lineages.clear();
		int count = 0;
		for (TimeParticle tp : timeParticles.toArray()) {
			if (tp != null && tp.lineageParent == null) {
				count++;
				// The root track is at level 1 and named after its lineage number.
				tp.setLineageIndex(1, Integer.toString(count));
				// Lineage ids are "l" followed by the same number, for example "l1", "l2".
				lineages.add(new Lineage("l" + count, tp));
			}
		}
	}

	public Result getResult(boolean detailed, boolean slice) {
		// Lineages are written to the result in numbering order.
		Result result = new Result("Lineage", MJ.getIcon("lineage"));
		for (Lineage lineage : lineages) {
			lineage.setToResult(result, detailed, slice);
		}
		return result;
	}

	public Overlay setToOverlay(Overlay overlay) {
		for (Lineage lineage : lineages) {
			lineage.setToOverlay(overlay);
		}
		return overlay;
	}
}
