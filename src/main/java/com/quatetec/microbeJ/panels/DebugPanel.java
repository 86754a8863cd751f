package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.FeaturePlot;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.DebugItem;

import ij.gui.Plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows, in one window, the items (plots and images) collected during a debug run.
 */
public class DebugPanel extends JPanel {

    private DebugItem[] items = new DebugItem[0];

    public DebugPanel() {
        super();
    }

    public void setItems(DebugItem[] items) {
        // A null array becomes an empty one, so showFrame can loop without a check.
        this.items = items != null ? items : new DebugItem[0];
    }

    /**
     * One tab per item: a feature plot is drawn with its series (and its arrows); closing the
     * window lets the next debug run open a new one.
     */
    public void showFrame() {
        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof FeaturePlot) {
                FeaturePlot fp = (FeaturePlot) items[i];
                tabs.addTab(fp.title, new JScrollPane(new JLabel(new ImageIcon(getPlot(fp).getImagePlus().getImage()))));
            } else {
                // Items that are not feature plots are shown as their text in tabs numbered from
                // 1.
                tabs.addTab("Item " + (i + 1), new JLabel(String.valueOf(items[i])));
            }
        }
        setLayout(new BorderLayout());
        // Clearing first lets showFrame run again without stacking the old tabs.
        removeAll();
        add(tabs, BorderLayout.CENTER);
        JFrame frame = new JFrame("Debug");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                MJ.resetDebugPanel();
            }
        });
        frame.getContentPane().add(this);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * The series of the plot against x, or against their index when x is null.
     */
    private static Plot getPlot(FeaturePlot fp) {
        Plot plot = new Plot(fp.title, fp.xLabel, fp.yLabel);
        for (int s = 0; s < fp.y.length; s++) {
            double[] y = fp.y[s];
            double[] x = fp.x;
            // With no x, each series is plotted against its index: a y of length 3 gets x = 0, 1,
            // 2.
            if (x == null) {
                x = new double[y.length];
                for (int j = 0; j < x.length; j++) {
                    x[j] = j;
                }
            }
            // Series beyond the colour array, or all series when there is none, are drawn black.
            plot.setColor((fp.colors != null && s < fp.colors.length) ? fp.colors[s] : Color.BLACK);
            plot.addPoints(x, y, Plot.LINE);
        }
        // Each arrow holds four arrays: start x, start y, end x and end y. arrowColors needs at
        // least as many entries as arrows.
        for (int a = 0; a < fp.arrows.size(); a++) {
            double[][] arrow = fp.arrows.get(a);
            plot.setColor(fp.arrowColors.get(a));
            plot.drawVectors(arrow[0], arrow[1], arrow[2], arrow[3]);
        }
        plot.setLimitsToFit(false);
        return plot;
    }
}
