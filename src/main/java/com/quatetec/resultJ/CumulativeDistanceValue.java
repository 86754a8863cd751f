/*
 * A float distance named "cumulative" with optional signed and filtered variants; the labels list
 * only the variants that have been set.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

public class CumulativeDistanceValue extends FloatValue implements Serializable {

    public CumulativeDistanceValue(double value) {
        super(value);
        setName("cumulative");
    }

    /**
     * Both variants stay null until their setter runs, and get returns null for them until then.
     */
    public Float signed;
    public Float filtered;

    @Override
    public Object get(String key) {
        // "raw" returns the base float value.
        if ("raw".equals(key))
            return getF();
        if ("signed".equals(key))
            return signed;
        if ("filtered".equals(key))
            return filtered;
        return super.get(key);
    }

    @Override
    public String[] getLabels() {
        // "raw" is always listed; after only setSigned, the result is ["raw", "signed"].
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("raw");
        if (signed != null)
            labels.add("signed");
        if (filtered != null)
            labels.add("filtered");
        return labels.toArray(new String[0]);
    }

    public void setFiltered(float filtered) {
        this.filtered = new Float(filtered);
    }

    public void setSigned(float signed) {
        this.signed = new Float(signed);
    }

    private static final long serialVersionUID = 1L;
}
