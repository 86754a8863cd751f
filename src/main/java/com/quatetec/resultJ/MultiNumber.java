/*
 * Holds a fixed number of doubles as one Number: the standard conversions read the first value and
 * the indexed variants read any value, each through get. It also carries an object array for
 * ObjectContainer, stored as given and unrelated to the values.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class MultiNumber extends Number implements Serializable, ObjectContainer {

  private final Double[] values;
  private Object[] objects;
  
  public MultiNumber(double value) {
    values = new Double[1];
    values[0] = value;
  }

  public MultiNumber(double value, double value2) {
    values = new Double[2];
    values[0] = value;
    values[1] = value2;
  }
  
  /**
   * Copies the primitives, so later changes to the passed array do not affect this number.
   */
  public MultiNumber(double[] value) {
    values = new Double[value.length];
    for (int i=0; i<values.length; i++)
      values[i] = value[i];
  }
  
  public Number get(int index) {
    // Out-of-range indices give NaN instead of throwing, so intValue(5) on a two-value number
    // returns 0, which is NaN's int conversion.
    return (index >= 0 && index < values.length) ? values[index] : Double.NaN;
  }
  
  public void set(int index, Double value) {
    // Writes outside the array are ignored silently; the length never changes.
    if (index >= 0 && index < values.length)
      values[index] = value;
  }
  
  @Override
  public byte byteValue() {
    return byteValue(0);
  }

  public byte byteValue(int index) {
    return get(index).byteValue();
  }

  @Override
  public double doubleValue() {
    return doubleValue(0);
  }

  public double doubleValue(int index) {
    return get(index).doubleValue();
  }

  @Override
  public float floatValue() {
    return floatValue(0);
  }

  public float floatValue(int index) {
    return get(index).floatValue();
  }

  @Override
  public int intValue() {
    return intValue(0);
  }
  
  public int intValue(int index) {
    return get(index).intValue();
  }

  @Override
  public long longValue() {
    return longValue(0);
  }

  public long longValue(int index) {
    return get(index).longValue();
  }

  @Override
  public short shortValue() {
    return shortValue(0);
  }

  public short shortValue(int index) {
    return get(index).shortValue();
  }
  
  @Override
  public void setObjects(Object[] objects) {
    this.objects = objects;
  }
  
  @Override
  public Object[] getObjects() {
    return objects;
  }
}
