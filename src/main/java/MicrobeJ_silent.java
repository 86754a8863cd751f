/*
 * Switches on developer mode and shows the MicrobeJ window obtained with the flag false.
 */
import com.quatetec.microbeJ.MJ;

import ij.plugin.PlugIn;

/**
 * @see com.quatetec.microbeJ.MicrobeJ
 * @see ij.plugin.PlugIn
 */
public class MicrobeJ_silent implements PlugIn {

  @Override
  public void run(String arg) {
    MJ.setDevMode();
    MJ.getMicrobeJInstance(false).setVisible(true);
  }
}
