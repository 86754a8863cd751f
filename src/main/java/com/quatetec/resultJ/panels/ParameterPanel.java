package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import java.awt.Color;

/**
 * Settings page contract: it reads a Property into its controls and writes them back with
 * getParameters.
 */
public interface ParameterPanel {
    
    public String getName();

    public void refreshControls();
    
    public void setParameters(Property prop);
    
    public void setImage(ImPlus image);

	public void setCalibration(ImCalibration cal);
   
    public void setEnabled(boolean active);
    
    public void setTrackingActive(boolean active);
    
    public Property getParameters();
    
    /**
     * Fills and returns the given Property rather than creating a new one.
     */
    public Property getParameters(Property prop);
   
    public Property getTestParameters();
    
    public boolean isDarkBackground();
            
    public void updateColor(Color color);
    
    public void updateColors(Color[] colors);
    
    public void close();
}
