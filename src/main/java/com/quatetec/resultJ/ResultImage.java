/*
 * Shows a result as a list of ImageJ images, kept in a transient field that setImages fills
 * lazily. show and getPanel fill the list on first use. getPanel lays the images out as canvases
 * in one or two columns, and save writes each image to a TIFF file. update rebuilds the list from
 * getImages. When the count is unchanged, it swaps stacks and overlays into the images already
 * shown and restores each canvas's zoom; otherwise it flushes the old list and shows the new one.
 */
package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.io.FileSaver;

import java.awt.GridLayout;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ResultImage
    extends ResultSubPanel
    implements Serializable {

  /**
   * Not serialized, so it is null after deserialization until setImages runs.
   */
  public transient ListOfImage images;

  private static final long serialVersionUID = 1L;

  public ResultImage(Property parameters) {
    this(null, parameters);
  }

  public ResultImage(Result result, Property parameters) {
    super(result, parameters);
  }

  @Override
  public ResultImage duplicate() {
    return new ResultImage(result, parameters);
  }

  @Override
  public boolean isShowing() {
    return images != null ? images.isShowing() : false;
  }

  @Override
  public boolean update() {
    if (images != null) {
      // This local list is a fresh copy that shadows the field. It is used only as a source of
      // stacks, or as the replacement list.
      ListOfImage images = getImages();
      // Same number of images: refresh the shown ones in place and keep their zoom
      if (images.size() == this.images.size()) {
        ImPlus[] imPluses1 = this.images.toArray();
        ImPlus[] imPluses2 = images.toArray();
        for (int i=0; i < imPluses1.length; i++) {
          ImagePlus imagePlus1 = imPluses1[i].getImagePlus(false);
          ImagePlus imagePlus2 = imPluses2[i].getImagePlus(false);
          ImageCanvas canvas = imagePlus1.getCanvas();
          // Images without a canvas are not refreshed in place.
          if (canvas != null) {
            // The zoom is read before the stack is replaced. The loops below then step in or out
            // about the centre until that level is reached or passed.
            double mag = canvas.getMagnification();
            imagePlus1.setStack(imagePlus2.getStack());
            imagePlus1.setOverlay(imagePlus2.getOverlay());
            if (mag > canvas.getMagnification()) {
              while (canvas.getMagnification() < mag)
                canvas.zoomIn(canvas.getWidth()/2, canvas.getHeight()/2);
            } else {
              while (canvas.getMagnification() > mag)
                canvas.zoomOut(canvas.getWidth()/2, canvas.getHeight()/2);
            }
          }
        }
        this.images.show();
      } else {
        // With a different image count, the old images are flushed and the new list replaces them.
        this.images.flush();
        this.images = images;
        this.images.show();
      }
    } else {
      // When nothing has been shown yet, a full show is done instead.
      show();
    }
    // Always returns false.
    return false;
  }

  @Override
  public void show() {
    setImages();
    images.show();
  }

  @Override
  public JPanel getPanel(int width, int height) {
    setImages();
    if (images != null && images.size() > 0) {
      // MONTAGE_VERTICAL defaults to true, which gives one column. Otherwise two columns are used,
      // with as many rows as needed.
      int c = getParameters().getB("MONTAGE_VERTICAL", true) ? 1 : 2;
      JPanel panel = new JPanel(new GridLayout(0, c));
      for (ImPlus imPlus : images) {
        if (imPlus != null) {
          ImagePlus imagePlus = imPlus.getImagePlus();
          if (imagePlus != null) panel.add(new ImageCanvas(imagePlus));
        }
      }
      // The panel size is set only for a non-negative width.
      if (width >=0) panel.setSize(width, height);
      return panel;
    } else {
      return new JPanel();
    }
  }

  @Override
  public ArrayList<File> save(String dirPath, String fileName) {
    ArrayList<File> filePaths = new ArrayList<>();
    // Saving uses a freshly built list, not the cached field.
    ListOfImage images = getImages();
    int ni = images.size();
    int nj = 1;
    for (ImPlus imPlus : images) {
      if (imPlus != null) {
        ImagePlus imagePlus = imPlus.getImagePlus();
        if (imagePlus != null) {
          // A number is added only when the list has more than one entry. nj counts only images
          // actually saved, so null entries leave no gap. A single image passes -1.
          File filePath = getPath(dirPath, fileName, ni > 1 ? nj : -1, "tif");
          filePaths.add(filePath);
          FileSaver fileSaver = new FileSaver(imagePlus);
          fileSaver.saveAsTiff(filePath.getPath());
          nj++;
        }
      }
    }
    return filePaths;
  }

  public void setImages() {
    // Fetched only while the field is null, so later calls reuse the same list.
    images = images != null ? images : getImages();
  }

  public ListOfImage getImages() {
    // This implementation returns an empty list.
    return new ListOfImage();
  }

  @Override
  public String getType() {
    return "result_image";
  }
}
