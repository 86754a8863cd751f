/*
 * Methods a window offers to the rest of the code: its parameter properties, label, shown image,
 * template activation, control refresh and memory clearing.
 */
package com.quatetec.resultJ;

public interface MicrobeJFrame {


  Property getDetectionParameters();
  
  Property getParameters();
  
  public void refreshControls();
  
  public boolean isShowing();
  
  public void clearMemory();
  
  public void setTemplateActive(boolean active);

  public void setImage(ImPlus imp);
  
  public String getLabel();

}
