package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfImage;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Preview of a list of images: the current plane of each image is drawn side by side, each scaled
 * to fit its share of the panel width and the panel height, keeping its aspect ratio.
 */
public class ImViewerPanel extends JPanel {

    private ListOfImage images;

    public ImViewerPanel() {
        super();
        setBackground(Color.WHITE);
    }

    public void setListOfImage(ListOfImage images) {
        this.images = images;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // This check also keeps n above zero for the division into columns below.
        if (images == null || images.isEmpty()) {
            return;
        }
        ImPlus[] list = images.toArray();
        int n = list.length;
        // The columns have equal integer widths. The remainder of the division stays blank at the
        // right edge.
        int w = getWidth() / n;
        int h = getHeight();
        for (int i = 0; i < n; i++) {
            ImagePlus imp = list[i] != null ? list[i].getImagePlus() : null;
            Image image = imp != null ? imp.getImage() : null;
            // Null or zero-size images leave their column empty.
            if (image == null || imp.getWidth() <= 0 || imp.getHeight() <= 0) {
                continue;
            }
            // Fits the image in its column while keeping its aspect ratio. For example, a 400x200
            // image in a 100x300 column gives scale 0.25 and is drawn 100x50 at y offset 125.
            double scale = Math.min((double) w / imp.getWidth(), (double) h / imp.getHeight());
            int dw = (int) Math.round(imp.getWidth() * scale);
            int dh = (int) Math.round(imp.getHeight() * scale);
            g.drawImage(image, i * w + (w - dw) / 2, (h - dh) / 2, dw, dh, null);
        }
    }
}
