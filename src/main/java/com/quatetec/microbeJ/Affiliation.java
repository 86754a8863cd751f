/*
 * Keeps a particle's children in one ListOfAssociation per entry of Particle.ASSOCIATION_NAME, all
 * created in the constructor with the parent particle, the kind name and the slot number. Nearly
 * every method either forwards to the list picked by its type argument or loops over all the lists
 * in slot order. The type must be a valid index into ASSOCIATION_NAME; any other value throws
 * ArrayIndexOutOfBoundsException. A neighbour linked by a distance is stored wrapped in a
 * DistanceItem, so the same particle can carry a different distance for each parent.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.AssociationPropertyValue;

import ij.gui.Overlay;
import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The children of a particle, one ListOfAssociation per kind of affiliation, indexed like
 * Particle.ASSOCIATION_NAME: maxima, features, sectors and spatial neighbours. Most methods take
 * the kind first and hand the rest to that list.
 */
public class Affiliation implements Serializable {

    /**
     * One list per kind, in ASSOCIATION_NAME order. The array is final and filled once, so two
     * Affiliation objects always have the same number of slots, and set(Affiliation) relies on
     * that.
     */
    private final ListOfAssociation[] lists;

    private static final long serialVersionUID = 1L;

    public Affiliation(Particle parent) {
        // Sized from the name table, so adding a kind there adds a slot here without other
        // changes.
        lists = new ListOfAssociation[Particle.ASSOCIATION_NAME.length];
        for (int i = 0; i < lists.length; i++) {
            // Each list is told its parent, its kind name and its own slot number i.
            lists[i] = new ListOfAssociation(parent, Particle.ASSOCIATION_NAME[i], i);
        }
    }

    public ListOfAssociation get(int type) {
        return lists[type];
    }

    /**
     * Copies every slot of the other affiliation into the same slots here.
     */
    public void set(Affiliation affiliation) {
        // A null argument leaves this affiliation as it is; nothing is cleared.
        if (affiliation != null) {
            for (int i = 0; i < lists.length; i++) {
                // Pairs slot i with slot i, so maxima go to maxima, features to features, and so
                // on. What happens to items already present is decided by ListOfAssociation.put.
                lists[i].put(affiliation.lists[i]);
            }
        }
    }

    public void set(int type, int index, String name, ArrayList<Particle> particles, Parameter parameter) {
        lists[type].set(index, name, particles, parameter);
    }

    public void add(int type, int index, String name, Particle particle, Parameter parameter) {
        lists[type].add(index, name, particle, parameter);
    }

    public void add(int type, int index, String name, ArrayList<Particle> particles, Parameter parameter) {
        lists[type].add(index, name, particles, parameter);
    }

    public void setInside(int type, int index, String name, ArrayList<Particle> particles, Parameter parameter) {
        lists[type].setInside(index, name, particles, parameter);
    }

    /**
     * With clear false the particles are added to the slot instead of replacing it.
     */
    public void setInside(int type, int index, String name, ArrayList<Particle> particles, Parameter parameter, boolean clear) {
        if (clear) {
            lists[type].setInside(index, name, particles, parameter);
        } else {
            lists[type].addInside(index, name, particles, parameter);
        }
    }

    public void addOutside(int type, int index, String name, ArrayList<Particle> particles, Parameter parameter) {
        lists[type].addOutside(index, name, particles, parameter);
    }

    /**
     * Stores a spatial neighbour together with the distance that links it to the parent.
     */
    public void put(int type, int index, Particle particle, Distance distance) {
        // A new wrapper is made on every call, so the stored item is not the particle object
        // itself. A lookup by particle therefore has to compare against the wrapper's getParticle.
        lists[type].put(index, new DistanceItem(particle, distance));
    }

    public void clear() {
        for (ListOfAssociation list : lists) {
            list.clear();
        }
    }

    public void clear(int type) {
        lists[type].clear();
    }

    public void clear(int type, int index) {
        lists[type].clear(index);
    }

    public boolean remove(Particle particle) {
        // Starts false, so an affiliation that holds the particle nowhere reports false.
        boolean removed = false;
        for (ListOfAssociation list : lists) {
            // The non-short-circuit |= keeps the loop visiting every kind after a hit. A particle
            // stored both as a maxima and as a feature is removed from both, and true is returned.
            removed |= list.remove(particle);
        }
        return removed;
    }

    public boolean remove(int type, int index, Particle particle) {
        return lists[type].remove(index, particle);
    }

    public int count(int type) {
        return lists[type].count();
    }

    public int size(int type) {
        return lists[type].size();
    }

    public ArrayList<Particle> getList(int type) {
        return lists[type].getList();
    }

    public AssociationPropertyValue getProperties(int type) {
        return lists[type].getProperties();
    }

    public void filterAssociation(int type, int index) {
        lists[type].filterAssociation(index);
    }

    public void filterAssociation(int type, int index, Parameter parameter) {
        lists[type].filterAssociation(index, parameter);
    }

    public Association[] toAssociation(int type, int index) {
        // The zero-length array only supplies the element type; the list allocates the result
        // array at its own size.
        return lists[type].toAssociation(index).toArray(new Association[0]);
    }

    public Particle[] toParticleArray() {
        // Concatenates the kinds in slot order without removing duplicates. A particle linked
        // under two kinds appears twice in the result.
        ArrayList<Particle> particles = new ArrayList<>();
        for (ListOfAssociation list : lists) {
            particles.addAll(Arrays.asList(list.toArray()));
        }
        return particles.toArray(new Particle[0]);
    }

    public Particle[] toParticleArray(int type, int index) {
        return lists[type].toArray(index);
    }

    /**
     * Maxima, features and sectors that are in use are published under their upper-case kind name,
     * e.g. MAXIMA. Spatial neighbours are published by the particle itself.
     */
    public void setTo(Property property) {
        // The loop stops before AFFILIATION_SPATIAL, so only slots with a lower index are
        // published.
        for (int i = 0; i < Particle.AFFILIATION_SPATIAL; i++) {
            // Inactive kinds add no key, so a reader of the property finds no entry for a kind
            // that is not in use. An active "maxima" slot, for example, is stored under "MAXIMA".
            if (lists[i].isActive()) {
                property.set(Particle.ASSOCIATION_NAME[i].toUpperCase(), lists[i].getProperties());
            }
        }
    }

    public void setToResult(Result result, int type) {
        lists[type].setToResult(result);
    }

    public void setToOverlay(int type, Overlay overlay) {
        lists[type].setToOverlay(overlay);
    }

    public void setLinkerToOverlay(int type, Overlay overlay) {
        lists[type].setLinkerToOverlay(overlay);
    }

    public void setColocalization(int type) {
        lists[type].setColocalization();
    }

    public void updateColocalization(int type) {
        lists[type].updateColocalization();
    }

    /**
     * Refreshes every kind in slot order.
     */
    public void updateAssociation() {
        for (ListOfAssociation list : lists) {
            list.updateAssociation();
        }
    }

    /**
     * The same image object is handed to every kind.
     */
    public void setImage(ImPlus image) {
        for (ListOfAssociation list : lists) {
            list.setImage(image);
        }
    }

    public void setSignal(ImSignal signal) {
        for (ListOfAssociation list : lists) {
            list.setSignal(signal);
        }
    }

    /**
     * Broadcast to every kind.
     */
    public void setPolarity() {
        for (ListOfAssociation list : lists) {
            list.setPolarity();
        }
    }

    public void setType() {
        for (ListOfAssociation list : lists) {
            list.setType();
        }
    }

    /**
     * A neighbour as seen from one parent: it behaves as the particle, but reports the distance
     * that links it to that parent. The same Distance may be shared by both sides of the link.
     */
    private static class DistanceItem implements Item, Serializable {

        /**
         * The wrapped particle; every Item method except getDistance forwards to it, so changes
         * made through the wrapper land on the particle.
         */
        private final Particle particle;
        /**
         * The link length to the one parent this wrapper was stored under; it is never changed
         * after construction.
         */
        private final Distance distance;

        private static final long serialVersionUID = 1L;

        DistanceItem(Particle particle, Distance distance) {
            this.particle = particle;
            this.distance = distance;
        }

        @Override
        public void setProperty(Object key, String property, Object value) {
            particle.setProperty(key, property, value);
        }

        @Override
        public boolean isRelevant() {
            return particle.isRelevant();
        }

        @Override
        public String getTitle() {
            return particle.getTitle();
        }

        @Override
        public boolean isRelevant(Object key) {
            return particle.isRelevant(key);
        }

        @Override
        public Particle getParticle() {
            return particle;
        }

        /**
         * Works on the particle alone, so the stored distance plays no part in the refreshed
         * association.
         */
        @Override
        public Association updateAssociation(Particle parent) {
            return particle.updateAssociation(parent);
        }

        @Override
        public Result setToResult(Result result, Object key) {
            return particle.setToResult(result, key);
        }

        @Override
        public boolean isVisible(Object key) {
            return particle.isVisible(key);
        }

        @Override
        public Overlay setToOverlay(Overlay overlay, Object key, boolean slice) {
            return particle.setToOverlay(overlay, key, slice);
        }

        @Override
        public void setColocalization() {
            particle.setColocalization();
        }

        @Override
        public void setImPosition(ImPosition position) {
            particle.setImPosition(position);
        }

        @Override
        public Roi getLinkRoi(Particle source) {
            return particle.getLinkRoi(source);
        }

        /**
         * The only member answered by the wrapper rather than the particle; this is what makes two
         * parents see different distances for the same neighbour.
         */
        @Override
        public Distance getDistance() {
            return distance;
        }

        /**
         * Returns the particle's own association, not one tied to the parent that stored this
         * wrapper.
         */
        @Override
        public Association getAssociation() {
            return particle.getAssociation();
        }
    }
}
