/*
 * Builds a small fixed-size window whose button snapshots the current ImageJ image and shows the
 * snapshot as a new image; nothing happens when no image is current. The channel range text,
 * montage mode index, overlay checkbox state and overlay range text are read from the form only at
 * click time and passed unchanged to ImPlus.getSnapshot. The constructor builds the components
 * first, then applies custom UI classes, icons and window settings on top of them. Key, window and
 * component listener methods are present; only the Escape key handling does anything.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Functions to perform snapshot
 */
public class Snapshot extends JFrame implements KeyListener, WindowListener, ComponentListener {

    // Variables declaration
    private JButton bCombineStack;
    /**
     * Entries are "*none*", "Vertical" and "Horizontal", so the index handed to getSnapshot is 0,
     * 1 or 2 in that order.
     */
    private JComboBox cMode;
    /**
     * Its selected state goes to getSnapshot alongside tOverlayRange; its text is a single space
     * because jLabelArea1 supplies the visible label.
     */
    private JCheckBox cbOverlay;
    private JLabel jLabelArea1;
    private JLabel jLabelArea2;
    private JLabel jLabelArea3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    /**
     * Raw text, default "1-max", passed to getSnapshot without any parsing here.
     */
    private JTextField tOverlayRange;
    /**
     * Raw channel range text, default "1-max", likewise passed unparsed to getSnapshot.
     */
    private JTextField tRange;

    // Functions - init frame
    public Snapshot() {

        // set look and feel
        RJ.setLookAndFeel();

        // window components
        initComponents();

        // correct close operation
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // set specific window properties
        setTitle("SnapShot");
        // Coming after initComponents, the close operation and title set just above replace the
        // DO_NOTHING_ON_CLOSE and "Batch Experiment" set there, so the window disposes on close;
        // locking resize keeps the size computed by pack.
        setResizable(false);

        // set icon for window
        setIconImage(RJ.getIcon("icone").getImage());

        // set custom UI classes
        cMode.setUI(new MicrobeJComboBoxUI());
        // Custom UIs can only be installed here, after initComponents has created the components;
        // before that these fields are null.
        bCombineStack.setUI(new MicrobeJButtonUI());
        cbOverlay.setUI(new MicrobeJCheckBoxUI());

        // set icons
        bCombineStack.setIcon(RJ.getIcon("test_3"));

        // The text fields get the same custom text UI so all form controls match.
        tRange.setUI((new MicrobeJTextUI()));
        tOverlayRange.setUI((new MicrobeJTextUI()));

    }

    /**
     * Functions to snap the image displayed in the imageplus window
     */
    public void snap() {

        // get current image
        ImagePlus imp = WindowManager.getCurrentImage();

        // if has image
        if (imp != null) {

            // calculate snapshot
            ImagePlus s = ImPlus.getSnapshot(imp, tRange.getText(), cMode.getSelectedIndex(), cbOverlay.isSelected(), tOverlayRange.getText());

            // get image title
            String title = imp.getTitle();

            // lastIndexOf picks the final dot, so "cells.tif" gives dot 5 and
            // "cells_snapshot.tif", and "a.b.tif" becomes "a.b_snapshot.tif".
            int dot = title.lastIndexOf(".");
            // A dot at index 0 still counts, so ".tif" becomes "_snapshot.tif"; a title with no
            // dot becomes "stack" to "stack_snapshot".
            if (dot >= 0) {
                // get current format
                String format = title.substring(dot);

                // get new title
                title = title.substring(0, dot) + "_snapshot" + format;
            } else {
                // title without extension
                title = title + "_snapshot";
            }

            // set snapshot title
            s.setTitle(title);

            // show image
            s.show();
        }
    }

    // Functions - keyboard
    @Override
    public void keyPressed(KeyEvent e) {
        // On Escape it calls IJ.beep and hands the key code to RJ.setKeyDown; every other key is
        // ignored.
        int event = e.getKeyCode();
        switch (event) {
            case KeyEvent.VK_ESCAPE:
                IJ.beep();
                RJ.setKeyDown(event);
                break;
        }
    }

    /**
     * Key release and typed characters have no handling.
     */
    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    // Functions - window listener
    @Override
    public void windowClosing(WindowEvent e) {
    }

    /**
     * Window events have no handling; closing relies on the DISPOSE_ON_CLOSE set in the
     * constructor.
     */
    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    // Functions - component listener
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Component move, resize and show events have no handling.
     */
    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    // Functions - frame settings
    /**
     * Functions to create window frame
     */
    private void initComponents() {

        // Variables declaration
        jPanel1 = new JPanel();
        bCombineStack = new JButton();
        jPanel2 = new JPanel();
        cbOverlay = new JCheckBox();
        // Created as an AutoComboBox although the field is typed as JComboBox.
        cMode = new AutoComboBox();
        jLabelArea1 = new JLabel();
        jLabelArea2 = new JLabel();
        tOverlayRange = new JTextField();
        jLabelArea3 = new JLabel();
        tRange = new JTextField();

        // The constructor later replaces this close operation and title, and sets its own icon
        // after these icon images are cleared.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Batch Experiment");
        setIconImages(null);

        bCombineStack.setToolTipText("");
        // Each click calls snap, so every click opens a new snapshot window.
        bCombineStack.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bCombineStackActionPerformed(evt);
            }
        });

        // The 20 by 20 button is pushed to the right edge by a stretchable container gap before
        // it.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(bCombineStack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(bCombineStack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        // Light gray line border around the form panel.
        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        // Zero margin keeps the checkbox within the 20 pixel column it gets beside tOverlayRange.
        cbOverlay.setText(" ");
        cbOverlay.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cbOverlay.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbOverlayActionPerformed(evt);
            }
        });

        cMode.setFont(new java.awt.Font("Tahoma", 0, 10));
        // The order of this list defines the mode index passed to getSnapshot.
        cMode.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"*none*", "Vertical", "Horizontal"}));
        // The handler is empty; the selected mode is only read when snap runs.
        cMode.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cModeActionPerformed(evt);
            }
        });

        jLabelArea1.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelArea1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelArea1.setText("Overlay:");

        jLabelArea2.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelArea2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelArea2.setText("Montage:");

        tOverlayRange.setFont(new java.awt.Font("Tahoma", 0, 10));
        tOverlayRange.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tOverlayRange.setText("1-max");
        tOverlayRange.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        // Pressing Enter here fires an empty handler; the text is read only at snap time.
        tOverlayRange.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tOverlayRangeActionPerformed(evt);
            }
        });

        jLabelArea3.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelArea3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelArea3.setText("Channels:");

        tRange.setFont(new java.awt.Font("Tahoma", 0, 10));
        tRange.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tRange.setText("1-max");
        tRange.setToolTipText("Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
        // Same for the channel range field: Enter does nothing, snap reads the text.
        tRange.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tRangeActionPerformed(evt);
            }
        });

        // Three rows share a 60 pixel label column with 4 pixel gaps: Channels with tRange,
        // Montage with cMode (preferred width 78), and Overlay with the checkbox followed by
        // tOverlayRange.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabelArea3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(tRange)
                .addGap(4, 4, 4))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabelArea2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cMode, 0, 78, Short.MAX_VALUE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabelArea1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(cbOverlay, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(tOverlayRange)))
                .addGap(5, 5, 5))))
        );
        // Each row is 20 pixels high, so the content is 5 + 20 + 2 + 20 + 2 + 20 + 5 = 74 pixels
        // inside the border.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tRange, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelArea3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(cMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelArea2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tOverlayRange, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cbOverlay, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelArea1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // The form panel sits above the button panel with 5 pixel margins, and both stretch to the
        // window width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        // Only the form panel may grow vertically; the button panel keeps its preferred height,
        // with a 2 pixel gap between them.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        // Sizes the window to the preferred sizes of the layouts above; since the constructor then
        // makes it non-resizable, this size stays.
        pack();
    }

    private void EditBlank1ActionPerformed(ActionEvent evt) {
    }

    private void bCombineStackActionPerformed(java.awt.event.ActionEvent evt) {
        snap();
    }

    /**
     * Mode, overlay and range changes need no immediate action because snap reads their current
     * values.
     */
    private void cModeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void cbOverlayActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void tOverlayRangeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void tRangeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Sets the Windows look and feel and queues an empty task on the event
     * dispatch thread
     */
    public static void main() {
        try {
            // If this look and feel class is missing or unsupported, the exception is printed and
            // the current look and feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        java.awt.EventQueue.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
    }
}
