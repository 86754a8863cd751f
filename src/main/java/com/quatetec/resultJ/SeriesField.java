/*
 * Describes one series field: a label, a default value, editability and a width.
 */
package com.quatetec.resultJ;

public class SeriesField 
{
	
	public final String label;
	public final boolean editable;
	public final int width;
	public final Object dValue;	
	
	public SeriesField(final String label, final Object dValue)
	{
		// Defaults to not editable with a width of 40.
		this(label, dValue, false, 40);
	}
	
	public SeriesField(final String label, final Object dValue, final boolean editable, final int width)
	{
		this.label = label;
		this.editable = editable;
		this.width = width;
		this.dValue = dValue;
	}
	
	public boolean isEditable()
	{
		return editable;
	}
	
	@SuppressWarnings("rawtypes")
	public Class getFieldClass()
	{
		// The default value's class is the field type; a null default gives String.
		return dValue != null ? dValue.getClass() : String.class;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public Object getDefaultValue()
	{
		return dValue;
	}
	
	/**
	 * Returns the first index whose label equals search, or -1; search must not be null.
	 */
	public static int getFieldIndex(final String search, final SeriesField[] sf)
	{
		for (int i = 0; i < sf.length; i++)
		{
			if (search.equals(sf[i].getLabel()))
			{
				return i;
			}
		}
		return -1;
	}

}
