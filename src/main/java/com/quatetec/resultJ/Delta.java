/*
 * Wraps a signed difference but orders it by absolute size, so -3 sorts after 2; comparing with a
 * non-Delta always gives -1.
 */
package com.quatetec.resultJ;

public class Delta implements Comparable {

	private final double value;

	public Delta(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
        
        public double getAbsValue() {
		return Math.abs(value);
	}
	
	public int compareTo(Object another) {
		if (another instanceof Delta) {
			return Double.compare(getAbsValue(), ((Delta) another).getAbsValue());
		}
		return -1;
	}
        
        @Override
        public String toString(){
            return Double.toString(value);
        }
        
}
