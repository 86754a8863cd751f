/*
 * Loads properties from the argument path, or MJ.INI_PATH when it is empty, and binds the current
 * image. Run mode 9 processes the active image directly; any other mode, 6 by default, runs a full
 * Experiment and shows it in that mode.
 */
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;

import ij.plugin.PlugIn;

public class MicrobeJ_r implements PlugIn {

  @Override
  public void run(String arg) {
    Property p = Property.load(arg.length() > 0 ? arg : MJ.INI_PATH);
    p.setImage(ImPlus.getCurrentImPlus());
    int runMode = p.getI("RUN_MODE", 6);
    if (runMode == 9) { // run mode 9: process the active image directly
      MicrobeJ.runOnActiveImPlus("", p);
    } else {
      Experiment experiment = new Experiment("Experiment", p);
      experiment.run();
      experiment.show(runMode);
    }
  }
}
