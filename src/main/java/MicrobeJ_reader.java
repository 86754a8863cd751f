/*
 * Opens a file chosen by argument path or, when the path is empty, by a file dialog. A .res file
 * is loaded and shown as a Result; a .ini or .xml file becomes the parameters of the MicrobeJ
 * window; a .exp file is loaded as an Experiment for editing.
 */
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.Result;

import ij.IJ;
import ij.io.OpenDialog;
import ij.plugin.PlugIn;

import java.io.File;

/**
 * @see com.quatetec.resultJ.Result
 * @see com.quatetec.microbeJ.Experiment
 * @see com.quatetec.microbeJ.MicrobeJ
 * @see ij.io.OpenDialog
 */
public class MicrobeJ_reader implements PlugIn {

  public void run(String path) {
    String name;
    if (null != path && 0 != path.length()) {
      File file = new File(path);
      String dir = file.getParent();
      name = file.getName();
      if (null != dir && dir.startsWith("http:/")) {
        dir = "http://" + dir.substring(6);
      }
    } else {
      OpenDialog dialog = new OpenDialog("Choose File", null);
      String dir = dialog.getDirectory();
      // A null directory means the dialog was cancelled.
      if (null == dir) {
        return;
      }
      name = dialog.getFileName();
      path = dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    // Extensions are matched case-insensitively; any other extension does nothing.
    if (name.toLowerCase().endsWith(".res")) {
      IJ.showStatus("Loading Result: " + path);
      Result r = Result.load(path);
      if (r != null) {
        r.show();
      }
      IJ.showStatus("done");
    } else if (name.toLowerCase().endsWith(".ini") || name.toLowerCase().endsWith(".xml")) {
      MicrobeJ d = MJ.getMicrobeJInstance();
      d.setParameters(path);
      d.setVisible(true);
    } else if (name.toLowerCase().endsWith(".exp")) {
      Experiment exp = Experiment.load(path);
      if (exp != null) {
        exp.edit();
      }
    }
  }
}
