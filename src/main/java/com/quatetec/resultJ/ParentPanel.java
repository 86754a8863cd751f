package com.quatetec.resultJ;

import ij.gui.Overlay;

import java.awt.Color;

/**
 * Owner of the parameter panels; it supplies the detection settings and builds test runners.
 */
public interface ParentPanel {
    
    public Property getDetectionParameters();

    public void refreshControls();
    
    public Runnable getTester(ImPlus image, Property prop, boolean param, boolean all, Overlay o); 
    
    public boolean isDarkBackground();

    public void updateColor(Color color);
}
