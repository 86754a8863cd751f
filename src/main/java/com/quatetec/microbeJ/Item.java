package com.quatetec.microbeJ;

import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Result;

import ij.gui.Overlay;
import ij.gui.Roi;

/**
 * Contract for a detected object that can be associated with particles, exported to results and
 * drawn on overlays.
 */
public interface Item {

  /** Sets a property */
  public void setProperty(Object key, String property, Object value);
  
  /** Gets true if relevant */
  public boolean isRelevant();
  
  /**
   * Gets the title.
   */
  public String getTitle();
  
  /** Gets true if relevant  */
  public boolean isRelevant(Object key);

  
  /** Gets the particle */
  public Particle getParticle();
  
  /**
   * Update the item with the corresponding association of the cell.
   * 
   * @param i	the other item to associate
   */
  public Association updateAssociation(Particle i);

  /**
   * Populates the result
   * 
   * @param result	the result
   * @param key	the key
   */
  public Result setToResult(Result result, Object key);

  /**
   * Returns true if the object is visible
   * @param key  the key
   */
  public boolean isVisible(Object key);

  /**
   * Sets this item to the overlay
   * 
   * @param o		the overlay
   */
  public Overlay setToOverlay(Overlay o, Object key, boolean slice);

  /**
   * Sets the channel co-localization.
   */
  public void setColocalization();
    
  /**
   * Sets the ImPosition
   */
  public void setImPosition(ImPosition r);
  
  /**
   * Gets the roi used to link the particle 
   */
  public Roi getLinkRoi(Particle source);
  
  /**
   * Gets the distance object 
   */
  public Distance getDistance();
  
  
  /**
   * Gets the Association object 
   */
  public Association getAssociation();
  
}
