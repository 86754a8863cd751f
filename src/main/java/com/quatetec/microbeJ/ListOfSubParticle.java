package com.quatetec.microbeJ;

import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sub-particle lists of a particle list (for example the maxima found in each channel),
 * kept at their list index. Missing indices hold null.
 */
public class ListOfSubParticle implements Serializable {

	private final ListOfParticle parent;
	/**
	 * Slot i holds the list whose getIndex() is i. Cleared or never-filled slots stay null, so
	 * later lists keep their slot.
	 */
	private final ArrayList<ListOfParticle> lists = new ArrayList<>();

	private static final long serialVersionUID = 1L;

	public ListOfSubParticle(ListOfParticle parent) {
		this.parent = parent;
	}

	public boolean isEmpty() {
		for (ListOfParticle list : lists) {
			if (list != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The list at the given index, or null.
	 */
	public ListOfParticle get(int index) {
		return index >= 0 && index < lists.size() ? lists.get(index) : null;
	}

	/**
	 * Null slots are skipped, so an array index need not match a list's own index.
	 */
	public ListOfParticle[] toArray() {
		ArrayList<ListOfParticle> array = new ArrayList<>();
		for (ListOfParticle list : lists) {
			if (list != null) {
				array.add(list);
			}
		}
		return array.toArray(new ListOfParticle[0]);
	}

	public void clear() {
		lists.clear();
	}

	/**
	 * Keeps the slot, so the indices of the other lists do not shift.
	 */
	public void clear(int index) {
		if (index >= 0 && index < lists.size()) {
			lists.set(index, null);
		}
	}

	/**
	 * Pads with null up to the index; a negative index throws IndexOutOfBoundsException. The
	 * stored list is re-parented to this parent.
	 */
	private void set(int index, ListOfParticle list) {
		while (lists.size() <= index) {
			lists.add(null);
		}
		lists.set(index, list);
		list.setParent(parent);
	}

	/**
	 * Stores the list at its own index with the given parameters; if a list is already there,
	 * the particles are added to it instead.
	 */
	public void add(ListOfParticle list, Parameter parameters) {
		// When a list already sits at that index, the given parameters are ignored and the
		// incoming list is neither stored nor re-parented.
		ListOfParticle current = get(list.getIndex());
		if (current != null) {
			current.add(list);
		} else {
			list.setParameters(parameters);
			set(list.getIndex(), list);
		}
	}

	/**
	 * Adds the associated particles, index by index, to the list of the same index, creating it
	 * with the parameters of that association when missing. Particles keep their position.
	 */
	public void add(ListOfAssociation associations) {
		if (associations != null) {
			for (int j = 0; j <= associations.getIndexMax(); j++) {
				Particle[] particles = associations.toArray(j);
				if (particles.length > 0) {
					ListOfParticle list = get(j);
					if (list == null) {
						list = new ListOfParticle(associations.getFilter(j));
						list.setIndex(j);
						set(j, list);
					}
					for (Particle p : particles) {
						if (p != null) {
							list.put(p.getPosition(), p, false);
						}
					}
				}
			}
		}
	}

	public void setTimeParticle(int index) {
		ListOfParticle list = get(index);
		if (list != null) {
			list.setTimeParticle();
		}
	}

	public void setToOverlay(Overlay overlay, Object target) {
		for (ListOfParticle list : toArray()) {
			list.setToOverlay(overlay, target);
		}
	}

	public void updateAssociation(int position) {
		updateAssociation(position, -1);
	}

	/**
	 * Links the particles of the sub-list with the given index (all sub-lists for a negative
	 * index) to the parent particles of the position.
	 */
	public void updateAssociation(int position, int index) {
		for (ListOfParticle list : toArray()) {
			// Lists are matched by their own index, not their array position.
			if (index < 0 || list.getIndex() == index) {
				list.updateAssociation(position, parent);
			}
		}
	}

	/**
	 * For each sub-list whose shape filter asks for it, measures the colocalization of its
	 * particles with those of the target sub-list at the position.
	 */
	public void updateColocalization(int position) {
		for (ListOfParticle list : toArray()) {
			ShapeFilter filter = list.getParameters().getShape();
			if (filter != null && filter.colocalization.isActive()) {
				// The target is looked up by list index; with no list at that index nothing is
				// measured.
				ListOfParticle target = get(filter.colocalization.getIndex());
				if (target != null) {
					Particle.setSpatialAssociation(2, null, list.toArray(position), target.toArray(position),
							filter.colocalization);
				}
			}
		}
	}
}
