/*
 * Converts results into jmatio MATLAB arrays and writes them to a .mat file. write turns a
 * Result's Data array into a struct array, and each active Data fills its own element through
 * addTo. getMLArray(Object) maps values of any type, recursing into Headable maps and processors.
 * run lets a saver with a fixed result and path be handed to a thread.
 */
package com.quatetec.resultJ;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLInt16;
import com.jmatio.types.MLStructure;

import ij.process.ImageProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MatLabSaver implements Runnable {

  private final Result result;
  private final String path;
  
  public MatLabSaver(Result result, String path) {
    this.result = result;
    this.path = path;
  }

  @Override
  public void run() {
    write(result, path);
  }
  
  /**
   * Returns true once the file is written; a null result or an IOException gives false, and an
   * IOException is also reported through RJ.showError.
   */
  public static boolean write(Result result, String path) {
    try {
      if (result == null) return false;
      MLStructure mlStructure = getMLStructure(result.getName(), result.toArray());
      List<MLArray> array = new ArrayList<>();
      array.add(mlStructure);
      // The jmatio writer writes the whole list to the path inside its constructor, so the
      // instance is not kept.
      new MatFileWriter(path, array);
      return true;
    } catch (IOException e) {
      RJ.showError("MatLabSaver.write:" + e, e);
    }
    return false;
  }

  /**
   * Builds a data.length-by-1 struct array; an inactive entry adds no fields, so its element stays
   * empty while later entries keep their positions.
   */
  public static MLStructure getMLStructure(String name, Data[] data) {
    MLStructure mlStructure = new MLStructure(name, new int[]{data.length, 1});
    for (int i = 0; i < data.length; i++)
      if (data[i].isActive())
        data[i].addTo(mlStructure, i);
    return mlStructure;
  }
  
  /**
   * Nests a Headable as a 1x1 struct with one field per key; keys whose value converts to null are
   * left out, and Headable values recurse into sub-structs.
   */
  public static MLArray getMLArray(String name, Headable headable) {
    Collection<String> keys = headable.keys();
    MLStructure mlStructure = new MLStructure(name, new int[]{1, 1});
    for (String key : keys) {
      MLArray mlArray = getMLArray(key, headable.get(key));
      if (mlArray != null) mlStructure.setField(key, mlArray, 0);
    }
    return mlStructure;
  }
  
  public static MLArray getMLArray(String name, ImageProcessor processor) {
    float[][] image = (processor != null) ? processor.getFloatArray() : new float[0][0];
    return new MLDouble(name, Geometry.toDouble(image));
  }
  
  /**
   * The order of the checks decides the type: a MatLable returning null falls through to the
   * generic cases, anything unmatched but non-null is stored as its toString text, and null
   * returns null so callers drop the field.
   */
  public static MLArray getMLArray(String name, Object value) {
    if (value instanceof MatLable) {
      MLArray mlArray = ((MatLable) value).getMLArray(name);
      if (mlArray != null) return mlArray;
    }
    if (value instanceof Headable) return getMLArray(name, (Headable) value);
    if (value instanceof String) return new MLChar(name, (String) value);
    if (value instanceof Double) {
      double array[] = new double[]{(Double)value};
      return new MLDouble(name, array, array.length);
    }
    if (value instanceof Float) {
      double array[] = new double[]{(Float)value};
      return new MLDouble(name, array, array.length);
    }
    if (value instanceof Integer) {
      // Integers are narrowed to 16 bits, so 70000 is stored as 4464.
      short[] array = new short[]{((Integer)value).shortValue()};
      return new MLInt16(name, array, array.length);
    }
    if (value instanceof ImProcessor)
      return getMLArray(name, ((ImProcessor)value).getProcessor());
    if (value instanceof ImageProcessor) 
      return getMLArray(name, (ImageProcessor)value);
    if (value != null) return new MLChar(name, value.toString());
    return null;
  }

  public static void setPolygonTo(MLStructure mlStructure, int index, String key, DoublePolygon poly) {
    // An empty polygon writes no fields. Only the first npoints coordinates are copied, and the
    // key is prefixed, so key "Cell" gives the fields XCell and YCell.
    if (poly.npoints > 0) {
      int number = poly.npoints;
      double[] x = DoublePolygon.toDoubleArray(Arrays.copyOf(poly.xpoints, number));
      double[] y = DoublePolygon.toDoubleArray(Arrays.copyOf(poly.ypoints, number));
      MLDouble px = new MLDouble("x", x, x.length);
      MLDouble py = new MLDouble("y", y, y.length);
      mlStructure.setField("X" + key, px, index);
      mlStructure.setField("Y" + key, py, index);
    }
  }

  public static void setStringTo(MLStructure mlStructure, int index, String key, String value) {
    mlStructure.setField(key, new MLChar(key, value), index);
  }

  public static void setDoubleTo(MLStructure mlStructure, int index, String key, double value) {
    double array[] = new double[]{value};
    mlStructure.setField(key, new MLDouble(key, array, array.length), index);
  }

  public static void setDoubleTo(MLStructure mlStructure, int index, String key, double[] value) {
    mlStructure.setField(key, new MLDouble(key, value, value.length), index);
  }

  public static void setIntTo(MLStructure mlStructure, int index, String key, int value) {
    short array[] = new short[]{(short) value};
    mlStructure.setField(key, new MLInt16(key, array, array.length), index);
  }

  public static MLInt16 getInt(String key, int value) {
    short array[] = new short[]{(short) value};
    return new MLInt16(key, array, array.length);
  }

  public static MLDouble getDouble(String key, double value) {
    double array[] = new double[]{value};
    return new MLDouble(key, array, array.length);
  }

  public static MLChar getString(String key, String value) {
    return new MLChar(key, value);
  }
}
