/*
 * Holds an experiment's name as a StringValue, together with descriptive metadata and an optional
 * CountValue. get returns each field by its label, and getLabels lists the labels that currently
 * apply. The count label appears only while a count is set.
 */
package com.quatetec.microbeJ.value;

import com.quatetec.resultJ.CountValue;
import com.quatetec.resultJ.StringValue;

import java.io.Serializable;
import java.util.Arrays;

public class ExperimentNameValue extends StringValue implements Serializable {

    public String id;
    public final String description;
    public final String index, fullname, date;
    public final int serie, field;
    public CountValue count;

    private static final long serialVersionUID = 1L;
    /**
     * Order matters: count is last, so getLabels can drop it by copying all but the final entry.
     */
    public static final String[] LABELS = new String[]{
        "name", "id", "description", "index",
        "fullname", "series", "field", "date", "count"
    };

    public ExperimentNameValue(String name, String description, String index, String fullname, int serie, int field, String date) {
        super(name);
        this.description = description;
        this.index = index;
        this.fullname = fullname;
        this.serie = serie;
        this.field = field;
        this.date = date;
        this.count = null;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The count is renamed to "count" so its name matches the label get uses; passing null removes
     * it.
     */
    public void setCount(CountValue count) {
        this.count = count;
        if (this.count != null) {
            this.count.setName("count");
        }
    }

    @Override
    public Object get(String label) {
        if ("name".equals(label)) {
            return getS();
        } else if ("id".equals(label)) {
            return id;
        } else if ("description".equals(label)) {
            return description;
        } else if ("index".equals(label)) {
            return index;
        } else if ("fullname".equals(label)) {
            return fullname;
        } else if ("series".equals(label)) {
            return serie;
        } else if ("field".equals(label)) {
            return field;
        } else if ("date".equals(label)) {
            return date;
        } else if (label.startsWith("count") && count != null) {
            if (label.contains(".")) {
                return count.get(label.substring(label.indexOf(".") + 1));
            } else {
                return count;
            }
        } else {
            return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        return (count != null) ? LABELS : Arrays.copyOf(LABELS, LABELS.length - 1);
    }

    /**
     * The copy carries the name and the final fields only, so its id and count are null.
     */
    public ExperimentNameValue duplicate() {
        return new ExperimentNameValue(getS(), description, index, fullname, serie, field, date);
    }

}
