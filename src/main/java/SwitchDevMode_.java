import com.quatetec.resultJ.RJ;

import ij.plugin.PlugIn;

/**
 * Toggles the developer mode.
 * @see com.quatetec.resultJ.RJ
 */
public class SwitchDevMode_ implements PlugIn {

  public void run(String arg) {
    // Toggles, so a second run restores the previous mode.
    RJ.switchDevMode();
  }
}
