/*
 * Pairs an integer total with an array of per-type values, each named type1, type2 and so on by
 * its one-based position. Rows of an int matrix can first be turned into CountMultiValue entries.
 * get maps "total", a bare number or a typeN prefix to a zero-based index and passes any text
 * after the first dot to that entry; names that match nothing or fall out of range go to
 * IntegerValue.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.CountMultiValue;
import com.quatetec.resultJ.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypeCountValue extends IntegerValue implements Serializable {
    
    public static final String TYPE_ABBREVIATION = "type";
    protected final AbstractValue[] values;
    private final static long serialVersionUID = 1L;
    
    
    public TypeCountValue(int total, int[][] type) {
        this(total, getCountValue(type));
    }
    
    public TypeCountValue(int total, AbstractValue[] values) {
        super(total);
        // The array is copied but its entries are shared with the caller, so the setName calls
        // below rename the caller's objects too; null becomes an empty array.
        this.values = values != null ? Arrays.copyOf(values, values.length) : new AbstractValue[0];
        for (int i = 0; i < this.values.length; i++) {
            if (this.values[i] != null) {
                this.values[i].setName(TYPE_ABBREVIATION + Integer.toString(i + 1));
            }
        }
    }
    

    /**
     * Creates from each type (row) an CountMultiValue object.
     * @param value bi-dimensional array of integer
     * @return array of CountMultiValue objects
     */
    public static AbstractValue[] getCountValue(int[][] value) {
        // Null or empty input yields no entries, so getLabels then returns only "total".
        if (value != null && value.length > 0) {
            AbstractValue[] m = new AbstractValue[value.length];
            for (int i = 0; i < value.length; i++) {
                m[i] = new CountMultiValue(value[i]);
            }
            return m;
        } else {
            return new AbstractValue[0];
        }
    }
    
    @Override
    public Object get(String name) {
        // tn is the part before the first dot. "total" is compared with the whole name, so
        // "total.x" is not read as the total.
        String tn = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
        int i = -1;
        if ("total".equals(name)) {
            return getI();
        } else if (Property.isNumeric(tn)) {
            i = Property.toInt(tn) - 1;
        } else if (tn.startsWith(TYPE_ABBREVIATION)) {
            String suffix = tn.replace(TYPE_ABBREVIATION, "");
            if (Property.isNumeric(suffix)) {
                i = Property.toInt(suffix) - 1;
            }
        }
        if (i >= 0 && i < values.length) {
            if (name.contains(".")) {
                return values[i].get(name.substring(name.indexOf(".") + 1));
            }
            return values[i];
        } else {
            return super.get(name);
        }
    }
    
    @Override
    public String[] getLabels() {
        List<String> list = new ArrayList<>();
        list.add("total");
        // Null entries are skipped but the others keep their original numbers, so entries [a,
        // null, c] give total, type1, type3.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                list.add(TYPE_ABBREVIATION + Integer.toString(i + 1));
            }
        }
        return list.toArray(new String[0]);
    }
}
