/*
 * Switches on developer mode and shows the ParticleJ window obtained with the flag false.
 */
import com.quatetec.microbeJ.MJ;

import ij.plugin.PlugIn;

/**
 * @see ij.plugin.PlugIn
 * @see com.quatetec.microbeJ.MJ
 */
public class ParticleJ_ implements PlugIn {

  @Override
  public void run(String arg) {
    MJ.setDevMode();
    MJ.getParticleJInstance(false).setVisible(true);
  }
}
