/*
 * Holds a shape-matching result: its value, orientation, mode, an index pair and a parent index; a
 * NaN or infinite value marks it inactive.
 */
package com.quatetec.resultJ;

import java.io.Serializable;

public class Score implements Serializable
{

	public final float value;		
	public final int mode;
	public final int orientation;
	public int a;
	public int b;	
	public int p = -1;
	
	public Score()
	{
		// Defaults to NaN, orientation -1 and mode 0, so the score is inactive.
		this(Double.NaN);
	}
	
	public Score(final double value)
	{
		this(value, -1, 0);
	}
	
	public Score(final double value, final int orientation, final int mode)
	{
		this.value = (float) value;
		this.orientation = orientation;
		this.mode = mode;
	}
	
	/**
	 * The copy keeps a and b but not p, which resets to -1.
	 */
	public Score duplicate()
	{
		final Score score = new Score(value, orientation, mode);
		score.a = a;
		score.b = b;
		return score;
	}
	
	public void setIndex(final int s1, final int s2)
	{
		a = s1;
		b = s2;
	}
	
	public void setParent(final int parent)
	{
		this.p = parent;
	}
	
	public int getParent()
	{
		return p;
	}
	
	public boolean isActive()
	{
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}
	
	public static Score min(final Score s1, final Score s2)
	{
		// Ties and NaN comparisons return s2.
		return s1.value < s2.value? s1 : s2;
	}		

	@Override
	public String toString() 
	{
		return Double.toString(value) + " [" + orientation + "]";
	}	

} /* end class Score */
