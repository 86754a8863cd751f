/*
 * Keeps copies of parallel object and value arrays and assigns each value to one of nbBin
 * equal-width bins between min and max, so getObjects(index) can list the objects in a bin.
 */
package com.quatetec.resultJ.chart;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoProperty {
    public Object[] property;
    public double[] value;
    public int nbBin;
    public double min;
    public double max;
    public double binSize;

    public HistoProperty(Object[] property, double[] value, int nbBin, double min, double max) {
        this.property = Arrays.copyOf(property, property.length);
        this.value = Arrays.copyOf(value, value.length);
        this.nbBin = nbBin;
        this.min = min;
        this.max = max;
        this.binSize = (max - min) / nbBin;
    }

    /**
     * With min 0, max 10 and 5 bins (size 2): -1 gives 0, 3.9 gives 1, and 10 gives 4. NaN would
     * fall to bin 0, so getObjects skips it.
     */
    public int getBinIndex(double value) {
        if (value < this.min) {
            return 0;
        }
        if (value >= this.max) {
            return this.nbBin - 1;
        }
        return (int) ((value - this.min) / this.binSize);
    }

    public Object[] getObjects() {
        return this.property;
    }

    public Object[] getObjects(int index) {
        ArrayList<Object> subPoints = new ArrayList<>();
        for (int i = 0; i < this.value.length; i++) {
            if (!Double.isNaN(this.value[i]) && getBinIndex(this.value[i]) == index) {
                subPoints.add(this.property[i]);
            }
        }
        return (subPoints.toArray(new Object[0]));
    }
}
