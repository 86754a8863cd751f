package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListChangedEvent;
import com.quatetec.resultJ.ListListener;

/**
 * The particles associated with the particles of a parent list under one association type and
 * index (for example the septa of the bacteria), gathered as a list of their own. It listens to
 * the parent list and drops the associated particles of removed parents.
 */
public class ListOfFeature extends ListOfParticle implements ListListener {

	/**
	 * This is an index into Particle.ASSOCIATION_NAME, which also gives the default label.
	 */
	private final int type;
	private static final long serialVersionUID = 1L;

	/**
	 * The type is the association type of the parent particles (Particle.ASSOCIATION_NAME).
	 */
	public ListOfFeature(ListOfParticle parent, int type, int index) {
		super();
		this.type = type;
		setParent(parent);
		setIndex(index);
	}

	public void setFeatureParameters(Parameter parameters) {
		setParameters(parameters);
	}

	@Override
	public String getDefaultLabel() {
		return Particle.ASSOCIATION_NAME[type];
	}

	/**
	 * The removed parents come with the particles that were associated with them, which are
	 * removed here too.
	 */
	@Override
	public void listChanged(ListChangedEvent listChangedEvent) {
		// Only removals are followed; particles added to the parent do not add features. A null
		// event is ignored.
		if (listChangedEvent != null && listChangedEvent.getType() == ListChangedEvent.REMOVED) {
			remove(listChangedEvent.getChilds());
		}
	}

	/**
	 * Nothing to update: the particles are shared with the parent list.
	 */
	@Override
	public void listUpdated(ListChangedEvent listChangedEvent) {
	}

	@Override
	public void listOverlayChanged(ListChangedEvent listChangedEvent) {
	}
}
