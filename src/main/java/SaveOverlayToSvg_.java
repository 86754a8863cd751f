/*
 * Asks for a save location and writes the stored image's overlay there as SVG through
 * ImPlus.saveOverlayToSvg.
 */
import com.quatetec.resultJ.ImPlus;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.FileDialog;

public class SaveOverlayToSvg_ implements PlugInFilter {

  ImagePlus imp;

  @Override
  public int setup(String arg, ImagePlus imp) {
    this.imp = imp;
    return DOES_8G + DOES_16 + DOES_32 + DOES_RGB;
  }

  @Override
  public void run(ImageProcessor ip) {
    FileDialog fd = new FileDialog(IJ.getInstance(), "Save Settings", FileDialog.SAVE);
    fd.setVisible(true);
    // A null file name means the dialog was cancelled, and nothing is written.
    if (fd.getFile() != null) {
      // A name such as "cells.png" keeps its own extension.
      String savePath = fd.getDirectory() + fd.getFile();
      // ".svg" is appended only when the chosen file name holds no dot.
      if (!fd.getFile().contains(".")) {
        savePath = savePath + ".svg";
      }
      ImPlus.saveOverlayToSvg(imp, savePath);
    }
  }
}
