package com.quatetec.resultJ.value;

import com.quatetec.resultJ.Headable;
import com.quatetec.resultJ.JHeaderItem;
import com.quatetec.resultJ.JHeaderMenu;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;

import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Base of the result values: a main value in value, a name, and optional extra values set by key.
 * Subclasses answer their own labels in get(String) and fall back to this class for the extras.
 */
public abstract class AbstractValue implements Serializable, Headable, Comparable<AbstractValue> {

    protected Object value;
    /**
     * The name starts empty, not null.
     */
    protected String name = "";
    /**
     * Extra values set by key; created on the first set or add.
     */
    protected Property property;

    private static final long serialVersionUID = 1L;

    public AbstractValue() {
        this(null);
    }

    public AbstractValue(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }

    /**
     * Reads an extra value; a key such as "a.b" asks the extra value "a" for "b". Unknown keys give
     * null.
     */
    public Object get(String key) {
        // A read never creates property, so a value with no extras stays without one.
        if (property != null && key != null) {
            if (property.contains(key)) {
                return property.g(key);
            }
            // The exact key is tried before any split, so a stored key containing a dot wins.
            int dot = key.indexOf(".");
            // Only the first dot splits: "a.b.c" asks "a" for "b.c". A leading dot is not split.
            if (dot > 0) {
                Object o = property.g(key.substring(0, dot));
                if (o instanceof Headable) {
                    return ((Headable) o).get(key.substring(dot + 1));
                }
            }
        }
        return null;
    }

    public void set(String key, Object object) {
        getProperty().set(key, object);
    }

    public void set(String key, boolean b) {
        getProperty().set(key, Boolean.valueOf(b));
    }

    public void set(String key, int i) {
        getProperty().set(key, i);
    }

    public void set(String key, float f) {
        getProperty().set(key, f);
    }

    public void set(String key, double d) {
        getProperty().set(key, d);
    }

    /**
     * Copies the values of the given property into the extra values; null adds nothing.
     */
    public void add(Property p) {
        if (p != null) {
            getProperty().add(p);
        }
    }

    /**
     * Every write goes through here, so property exists once anything is set or added.
     */
    protected Property getProperty() {
        if (property == null) {
            property = new Property();
        }
        return property;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The keys of the extra values, sorted; subclasses list their own labels.
     */
    public String[] getLabels() {
        if (property == null) {
            return new String[0];
        }
        // A new sorted array is built on each call; the stored keys are not changed.
        String[] labels = property.keys().toArray(new String[0]);
        Arrays.sort(labels);
        return labels;
    }

    public Set<String> keys() {
        // The LinkedHashSet keeps the sorted label order.
        return new LinkedHashSet<String>(Arrays.asList(getLabels()));
    }

    /**
     * Returns the labels prefixed with the given key; when inner is true, the keys of Headable
     * sub-values are added as well.
     */
    public Set<String> keys(String prefix, boolean inner) {
        Set<String> keys = new LinkedHashSet<String>();
        // An empty prefix adds no dot. Prefix "a" with label "b" gives "a.b"; a null prefix
        // throws.
        String pre = prefix.length() > 0 ? prefix + "." : "";
        for (String label : getLabels()) {
            keys.add(pre + label);
            if (inner) {
                Object o = get(label);
                if (o instanceof Headable) {
                    // The full dotted path is passed down, so nested keys carry every level, as in
                    // "a.b.c".
                    keys.addAll(((Headable) o).keys(pre + label, true));
                }
            }
        }
        return keys;
    }

    public JMenu getJMenu(String name, String prefix, ActionListener listener) {
        // With prefix "x" and name "stat", items get the path "x.stat"; with an empty prefix they
        // get "stat".
        String parentName = prefix.length() > 0 ? prefix + "." : "";
        JMenu menu = new JHeaderMenu(name, RJ.getTypeIcon(this), parentName, listener);
        for (String label : getLabels()) {
            Object object = get(label);
            if (object instanceof Headable) {
                // The virtual get(label) lets subclass labels, and not only extras, build the
                // menu.
                menu.add(((Headable) object).getJMenu(label, parentName + name, listener));
            } else {
                menu.add(new JHeaderItem(label, RJ.getTypeIcon(object), parentName + name, listener));
            }
        }
        return menu;
    }

    public JPopupMenu getJPopupMenu(ActionListener listener) {
        return getJPopupMenu(name, listener);
    }

    public JPopupMenu getJPopupMenu(String name, ActionListener listener) {
        // The popup's name is the root of the path passed to every entry.
        JPopupMenu menu = new JPopupMenu(name);
        for (String label : getLabels()) {
            Object object = get(label);
            if (object instanceof Headable) {
                menu.add(((Headable) object).getJMenu(label, name, listener));
            } else {
                menu.add(new JHeaderItem(label, RJ.getTypeIcon(object), name, listener));
            }
        }
        return menu;
    }

    /**
     * Numbers compare by value, anything else by its text.
     */
    @Override
    public int compareTo(AbstractValue v) {
        Object o1 = get();
        Object o2 = v.get();
        if (o1 instanceof Number && o2 instanceof Number) {
            // Numbers compare as double, so Integer 2 and Double 2.0 are equal.
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        // When only one side is a number, both are compared as text.
        return Property.toString(o1).compareTo(Property.toString(o2));
    }

    @Override
    public String toString() {
        return Property.toString(get());
    }
}
