package com.quatetec.microbeJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * One slot of a ListOfAssociation: the items linked to a parent under one name, with the filter
 * parameters that were used to link them.
 */
public class AssociationList implements Iterable<Item>, Serializable {

    private final ArrayList<Item> items;
    private String name;
    private Parameter filter;
    private int index;

    private static final long serialVersionUID = 1L;

    public AssociationList() {
        this.items = new ArrayList<Item>();
        // name is never null, since setName maps null to "", so getName(defaultName) can call
        // isEmpty without a check.
        this.name = "";
    }

    @Override
    public Iterator<Item> iterator() {
        return items.iterator();
    }

    public void add(Item item) {
        items.add(item);
    }

    public void add(Particle particle) {
        items.add(particle);
    }

    public void clear() {
        items.clear();
    }

    /**
     * An item matches when it is the particle itself or wraps it.
     */
    public boolean contains(Particle particle) {
        for (Item item : items) {
            // particle must not be null; particle.equals would throw NullPointerException as soon
            // as a non-null item is reached.
            if (item != null && (item.equals(particle) || particle.equals(item.getParticle()))) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(Item item) {
        return items.contains(item);
    }

    /**
     * Returns null when no filter has been set.
     */
    public AssociationParameter getAssociationParameter() {
        return filter != null ? filter.getAssociation() : null;
    }

    public Parameter getFilter() {
        return filter;
    }

    public void setFilter(Parameter filter) {
        this.filter = filter;
    }

    public ImageIcon getIcon() {
        return MJ.getIcon("association");
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to the given name when this list has none.
     */
    public String getName(String defaultName) {
        return name.isEmpty() ? defaultName : name;
    }

    public void setName(String name) {
        this.name = name != null ? name : "";
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Null items are skipped, so the returned list can be shorter than size().
     */
    public ArrayList<Particle> getParticles() {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for (Item item : items) {
            if (item != null) {
                list.add(item.getParticle());
            }
        }
        return list;
    }

    public ArrayList<Particle> getRelevantParticles() {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for (Item item : items) {
            if (item != null && item.isRelevant()) {
                list.add(item.getParticle());
            }
        }
        return list;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Removes every item that is or wraps the particle; returns true if any was removed.
     */
    public boolean remove(Particle particle) {
        boolean removed = false;
        // Iterates over a copy because removing from items inside a loop over items would throw
        // ConcurrentModificationException.
        for (Item item : items.toArray(new Item[0])) {
            if (item != null && (item.equals(particle) || particle.equals(item.getParticle()))) {
                // Removes the first item equal to this one; the loop goes on, so every matching
                // entry is removed.
                items.remove(item);
                removed = true;
            }
        }
        return removed;
    }

    public int size() {
        return items.size();
    }

    public Item[] toArray() {
        return items.toArray(new Item[0]);
    }

    public Particle[] toParticleArray() {
        return getParticles().toArray(new Particle[0]);
    }
}
