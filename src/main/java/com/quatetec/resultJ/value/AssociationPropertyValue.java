/*
 * Holds a count of associations together with optional details attached afterwards: a per-type
 * count, distance and coverage statistics, spacing, localization types, the locations with the
 * length they lie along, and nested sub-properties. Each setter renames the attached value to a
 * fixed word. get(key) picks a part by the key's leading word and hands any text after the first
 * dot to that part. getLabels lists the words for the parts that are present, and keys matching no
 * part fall back to IntegerValue.
 */
package com.quatetec.resultJ.value;

import com.quatetec.microbeJ.SpacingValue;
import com.quatetec.microbeJ.value.AssociationLocationValue;
import com.quatetec.resultJ.CountMultiValue;
import com.quatetec.resultJ.Property;

import java.util.Arrays;
import java.util.HashSet;

public class AssociationPropertyValue extends IntegerValue {
    private TypeCountValue type;
    private StatValue distance;
    private CountMultiValue localizationType;
    private AssociationPropertyValue[] subProperty;
    private AssociationLocationValue[] locations;
    private float length;
    private SpacingValue spacing;
    private StatValue coverage;

    public AssociationPropertyValue(int count) {
        // The cast selects the int[][] overload; a bare null would match both two-argument
        // constructors and not compile.
        this(count, (int[][]) null);
    }

    public AssociationPropertyValue(int count, int[][] stat) {
        super(count);
        // A null or empty table leaves type null, so "count" keys then return the plain count.
        if (stat != null && stat.length > 0) {
            type = new TypeCountValue(count, stat);
            type.setName("count");
        } else
            this.type = null;
    }

    public AssociationPropertyValue(int count, TypeCountValue type) {
        super(count);
        this.type = type;
        if (this.type != null)
            this.type.setName("count");
    }

    /**
     * Sets the locations of the associated particles and the length of the particle they lie on.
     */
    public void setLocations(AssociationLocationValue[] locations, double length) {
        // The array is kept as given; the length is narrowed to float.
        this.locations = locations;
        this.length = (float) length;
    }

    public AssociationLocationValue[] getLocations() {
        return locations;
    }

    public float getLength() {
        return length;
    }

    public void setSpacing(SpacingValue spacing) {
        // A null spacing clears the part and removes "spacing" from getLabels.
        this.spacing = spacing;
        if (this.spacing != null)
            this.spacing.setName("spacing");
    }

    public void setCoverage(StatValue coverage) {
        // A null coverage clears the part and removes "coverage" from getLabels.
        this.coverage = coverage;
        if (this.coverage != null)
            this.coverage.setName("coverage");
    }

    public void setDistance(StatValue stat) {
        // A null statistic clears the part, so "distance" keys reach the superclass.
        this.distance = stat;
        if (this.distance != null)
            this.distance.setName("distance");
    }

    public void setLocalizationType(CountMultiValue type) {
        // Renamed "type", the word get and getLabels use for this part.
        this.localizationType = type;
        if (this.localizationType != null)
            this.localizationType.setName("type");
    }

    public void setSubPropertyValues(AssociationPropertyValue[] StatValues) {
        // The array is copied but its elements are shared; the argument must not be null because
        // its length is read.
        this.subProperty = Arrays.copyOf(StatValues, StatValues.length);
    }


    /**
     * Branches are tried in this order: empty key, "count", "spacing", "coverage", "type",
     * "distance", then sub-properties. For example, "count.2" returns type.get("2") when a type
     * count exists, and the plain count when it does not.
     */
    public Object get(String key) {
        if (key != null) {
            if (key.isEmpty())
                return get();
            // Any key beginning with "count" takes this branch, with or without a dot.
            if (key.startsWith("count")) {
                if (type != null) {
                    if (key.contains("."))
                        return type.get(key.substring(key.indexOf(".") + 1));
                    return type;
                } else
                    return get();
            } else if (key.startsWith("spacing") && spacing != null) {
                if (key.contains("."))
                    return spacing.get(key.substring(key.indexOf(".") + 1));
                return spacing;
            } else if (key.startsWith("coverage") && coverage != null) {
                if (key.contains("."))
                    return coverage.get(key.substring(key.indexOf(".") + 1));
                return coverage;
            } else if ((key.equals("type") || key.startsWith("type.")) && localizationType != null) {
                if (key.contains("."))
                    return localizationType.get(key.substring(key.indexOf(".") + 1));
                return localizationType;
            } else if (key.startsWith("distance")) {
                // Unlike spacing and coverage, a "distance" key with no distance set skips the
                // sub-property lookup and ends in the superclass.
                if (distance != null) {
                    if (key.contains("."))
                        return distance.get(key.substring(key.indexOf(".") + 1));
                    return distance;
                }
            } else {
                // sub-properties are addressed by 1-based index or by name, optionally followed by ".subkey"
                Boolean more = key.contains(".");
                // Example: "2.count" gives name "2", sub "count" and index 1, and returns
                // subProperty[1].get("count"). A key of "3" with two sub-properties is out of
                // range and falls to the superclass.
                String name = more ? key.substring(0, key.indexOf(".")) : key;
                String sub = more ? key.substring(key.indexOf(".") + 1) : "";
                int idx = -1;
                // Numeric names are always read as indices, so name matching is skipped for them.
                if (Property.isNumeric(name))
                    idx = Property.toInt(name) - 1;
                else if (subProperty != null) {
                    for (int i = 0; i < subProperty.length; i++)
                        if (name.equals(subProperty[i].getName())) {
                            idx = i;
                            break;
                        }
                }
                if (subProperty != null && idx >= 0 && idx < subProperty.length) {
                    if (sub.isEmpty())
                        return subProperty[idx];
                    return subProperty[idx].get(sub);
                }
            }
        }
        return super.get(key);
    }

    /**
     * getLabels builds its own set and does not return this array.
     */
    public static final String[] LABELS = {"count"};

    @Override
    public String[] getLabels() {
        // A HashSet gives no fixed order and merges a sub-property name that repeats a fixed
        // label.
        HashSet<String> labels = new HashSet<String>();
        labels.add("count");

        if (subProperty != null) {
            for (AssociationPropertyValue p : subProperty) {
                String name = p.getName();
                // Each sub-property must return a non-null name; unnamed ones are left out but
                // stay reachable by index.
                if (!name.isEmpty())
                    labels.add(name);
            }
        }
        if (distance != null)
            labels.add("distance");
        if (spacing != null)
            labels.add("spacing");
        if (coverage != null)
            labels.add("coverage");
        if (localizationType != null)
            labels.add("type");

        return labels.toArray(new String[0]);
    }

    private static final long serialVersionUID = 1L;
}
