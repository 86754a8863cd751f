/*
 * Runs an experiment without the dialog, driven by macro options. The options give a settings
 * path, output folder, image, name, debug flag and mask, and are loaded into a Property. The image
 * comes from a file or from the current image, an Experiment runs on it, and the Result is saved
 * as CSV (plus template panels when enabled). When no output is given, the output folder is
 * derived from the input path.
 */
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Template;

import ij.ImagePlus;
import ij.Macro;
import ij.plugin.PlugIn;

import java.io.File;

public class MicrobeJ_m implements PlugIn {

  /**
   * Order fixes the slots in values: 0 settings, 1 output, 2 image, 3 name, 4 debug, 5 mask.
   */
  public final String[] TAGS = {"settings", "output", "image", "name", "debug", "mask"};

  @Override
  public void run(String arg) {
    String options = Macro.getOptions();
    // Null options give no tokens, so every value stays null and defaults apply.
    String[] split = (options == null) ? new String[0] : options.split(" ");
    String[] values = new String[TAGS.length];
    for (String s : split) {
      for (int i = 0; i < TAGS.length; i++) {
        if (s.startsWith(TAGS[i])) {
          // Skips the tag plus one separator character, so "image=a.tif" gives "a.tif"; a later
          // token with the same tag overwrites an earlier one.
          values[i] = s.substring(1 + TAGS[i].length());
        }
      }
    }
    boolean debug = "on".equals(values[4]);
    File settingsFolder = (values[0] == null || values[0].isEmpty()) ? null : new File(values[0]);
    // An empty or nonexistent settings path falls back to MJ.INI_PATH.
    Property p = (settingsFolder == null || !settingsFolder.exists()) ? Property.load(MJ.INI_PATH) : Property.load(values[0]);
    ImPlus i = null;
    File input = null;
    if (values[2] != null && !values[2].isEmpty()) {
      input = new File(values[2]);
      ImagePlus imp = ImPlus.loadImagePlus(values[2]);
      i = new ImPlus(imp);
    } else {
      i = ImPlus.getCurrentImPlus();
    }
    if (values[5] != null && !values[5].isEmpty()) {
      ImagePlus imp = ImPlus.loadImagePlus(values[5]);
      ImPlus mask = new ImPlus(imp);
      // A mask sets THRESHOLD to 1 even when no image was found to attach it to.
      p.set("THRESHOLD", 1);
      if (i != null) {
        i.setMask(mask);
      }
    }
    if (debug && i != null) {
      i.show();
    }
    p.setImage(i);
    String name = (values[3] == null || values[3].isEmpty()) ? "Experiment" : values[3];
    Experiment experiment = new Experiment(name, p);
    experiment.run(i);
    // Returns before saving and before MJ.clearMemory when escape was pressed or the run failed.
    if (MJ.escapePressed() || experiment.isError()) {
      return;
    }
    Result r = experiment.getResult();
    if (r != null) {
      if (debug) {
        r.show();
      }
      boolean templateOn = p.getB("TEMPLATE", false);
      String output = values[1];

      // A file input "/data/a.tif" gives output "/data/a/"; a directory input is used as it
      // stands.
      if ((output == null || output.isEmpty()) && input != null) {
        if (input.isDirectory()) {
          output = input.getAbsolutePath();
        } else {
          String name2 = input.getName();
          int l = name2.lastIndexOf('.');
          output = input.getParent() + File.separator + (l >= 0 ? name2.substring(0, l) : name2) + File.separator;
        }
      }
      if (output != null && !output.isEmpty()) {
        r.saveToCsv(output);
        if (templateOn) {
          Template template = (Template) p.get("RESULT_TEMPLATE");
          if (template != null) {
            template.setPath(output);
            template.savePanels(output, "", r);
          }
        }
      } else if (templateOn) {
        // With no output folder but templates on, results are shown with mode 5 instead of saved.
        experiment.show(5, r);
      }
    }
    MJ.clearMemory(0.7);
  }
}
