/*
 * Holds the shape measurements of one object in nullable fields that the setters fill one at a
 * time, with the morphology index kept as the base integer. get maps each label to its field.
 * getLabels builds its list by calling get on every entry of LABELS. Labels unknown here go to
 * IntegerValue.
 */
package com.quatetec.resultJ.value;

import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.Stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shape descriptors of an object; the base IntegerValue value is the morphology index. Width and
 * angularity hold either a single number or a Stat, whichever was set last; read by label, a Stat
 * gives its mean (width) or maximum (angularity). Descriptors are listed only once they are set.
 */
public class ShapeValue extends IntegerValue implements Serializable {

    /**
     * Each descriptor stays null until its setter runs; the setters take primitives, so a value
     * once set can't be put back to null through them.
     */
    public Float area, perimeter, length, circularity, roundness, solidity, aspectRatio;
    public Float curvature, sinuosity, orientation, constrictionRatio;
    public Float feretMin, feretMax;
    public Float lateralSymmetry, longitudinalSymmetry;
    public Integer poleCount;
    /**
     * Declared as Object so each can hold a boxed Float from the float setter or a Stat from the
     * other one; code reading the field directly must check which type it holds.
     */
    public Object width, angularity;
    /**
     * Private and read through getShape; whether it is null decides isShapeActive and whether
     * "shape" is listed.
     */
    private ContourShape shape;
    private static final long serialVersionUID = 1L;

    public ShapeValue(int morphology) {
        super(morphology);
    }

    public void setMorphology(int morphology) {
        set(Integer.valueOf(morphology));
    }

    public void setArea(float area) {
        this.area = area;
    }

    public void setPerimeter(float perimeter) {
        this.perimeter = perimeter;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setCircularity(float circularity) {
        this.circularity = circularity;
    }

    public void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public void setSolidity(float solidity) {
        this.solidity = solidity;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCurvature(float curvature) {
        this.curvature = curvature;
    }

    public void setSinuosity(float sinuosity) {
        this.sinuosity = sinuosity;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    public void setConstrictionRatio(float constrictionRatio) {
        this.constrictionRatio = constrictionRatio;
    }

    /**
     * Both diameters are stored in one call, so "feret", "feret.min" and "feret.max" become
     * readable together.
     */
    public void setFeret(float min, float max) {
        this.feretMin = min;
        this.feretMax = max;
    }

    /**
     * Lateral and longitudinal values are stored together, so both symmetry labels appear at once.
     */
    public void setSymmetry(float lateral, float longitudinal) {
        this.lateralSymmetry = lateral;
        this.longitudinalSymmetry = longitudinal;
    }

    public void setPoleCount(int poleCount) {
        this.poleCount = poleCount;
    }

    /**
     * The float is stored boxed as a Float, which get returns unchanged.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Storing a Stat replaces any float set before, and get then reports a number taken from the
     * Stat, not the Stat itself.
     */
    public void setWidth(Stat width) {
        this.width = width;
    }

    public void setAngularity(float angularity) {
        this.angularity = angularity;
    }

    /**
     * A Stat replaces any float given before; get reads its max.
     */
    public void setAngularity(Stat angularity) {
        this.angularity = angularity;
    }

    public void setShape(ContourShape shape) {
        this.shape = shape;
    }

    public ContourShape getShape() {
        return shape;
    }

    /**
     * True once setShape got a non-null contour; setShape(null) makes it false again.
     */
    public boolean isShapeActive() {
        return shape != null;
    }

    /**
     * The order of this array is the order in which getLabels reports the set descriptors.
     */
    public static final String[] LABELS = {"morphology", "area", "perimeter", "length", "width", "circularity",
            "roundness", "solidity", "aspectRatio", "feret", "feret.min", "feret.max", "curvature", "sinuosity",
            "orientation", "symmetry.lateral", "symmetry.longitudinal", "constrictionRatio", "angularity",
            "poleCount", "shape"};

    @Override
    public Object get(String label) {
        // A switch on a String throws NullPointerException for a null label before any case is
        // tried.
        switch (label) {
            case "morphology": return getI();
            case "area": return area;
            case "perimeter": return perimeter;
            case "length": return length;
            // A Stat gives the column the number the axis reports: the mean width, the largest angle.
            case "width": return width instanceof Stat ? (Object) (float) ((Stat) width).mean : width;
            case "circularity": return circularity;
            case "roundness": return roundness;
            case "solidity": return solidity;
            case "aspectRatio": return aspectRatio;
            // "feret" alone is the maximum Feret diameter.
            case "feret": return feretMax;
            case "feret.min": return feretMin;
            case "feret.max": return feretMax;
            case "curvature": return curvature;
            case "sinuosity": return sinuosity;
            case "orientation": return orientation;
            case "symmetry.lateral": return lateralSymmetry;
            case "symmetry.longitudinal": return longitudinalSymmetry;
            case "constrictionRatio": return constrictionRatio;
            case "angularity": return angularity instanceof Stat ? (Object) (float) ((Stat) angularity).max : angularity;
            case "poleCount": return poleCount;
            case "shape": return shape;
            // Any label not named above, including the base labels, is answered by IntegerValue.
            default: return super.get(label);
        }
    }

    @Override
    public String[] getLabels() {
        // Keeps a label only when get gives non-null for it; after only setArea and setFeret,
        // area, feret, feret.min and feret.max join the list, with morphology whenever get gives
        // it a value.
        ArrayList<String> labels = new ArrayList<String>();
        for (String label : LABELS) {
            if (get(label) != null) {
                labels.add(label);
            }
        }
        // The base labels are appended after the shape labels, with no check for repeats.
        labels.addAll(Arrays.asList(super.getLabels()));
        return labels.toArray(new String[0]);
    }
}
