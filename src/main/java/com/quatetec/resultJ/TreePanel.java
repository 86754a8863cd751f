/*
 * Swing panel that paints a Tree on a white, anti-aliased background, forwards mouse clicks to the
 * tree for selection and shows a popup menu on the platform's popup trigger. The COPY, SAVE_AS and
 * PROPERTIES commands are passed to the owning ResultTree, which also supplies an optional layout
 * submenu; with no owner those items do nothing.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Panel to draw a tree
 */
public class TreePanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener {

    public final Tree tree;
    private final JPopupMenu popup;
    private final ResultTree resultTree;

    public TreePanel(Tree tree) {
        this(null, tree);
    }

    public TreePanel(ResultTree panel, Tree tree) {
        super();
        this.resultTree = panel;
        this.tree = tree;
        setOpaque(true);
        setBackground(Color.white);
        addMouseListener(this);
        addMouseMotionListener(this);
        // The menu is built once here; the layout submenu is added only when a ResultTree owner
        // exists.
        popup = getMenu(panel);
    }

    @Override
    public void paint(Graphics g) {
        // With no tree nothing is painted, not even the background, because the superclass paint
        // is not called.
        Dimension d = getSize();
        if (tree != null) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, d.width, d.height);
            // Enable anti-aliasing
            ((Graphics2D) g).setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON));
            // The tree is given the current panel width and height to draw within.
            tree.draw(g, d.width, d.height);
        }
    }

    public final JPopupMenu getMenu(ResultTree panel) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;
        item = new JMenuItem("Copy          ", RJ.getIcon("clipboard_mini"));
        item.setActionCommand("COPY");
        item.addActionListener(this);
        menu.add(item);
        item = new JMenuItem("Save as       ", RJ.getIcon("file_mini"));
        item.setActionCommand("SAVE_AS");
        item.addActionListener(this);
        menu.add(item);
        if (panel != null) {
            menu.add(panel.getMenuLayout());
        }
        menu.add(new JHeaderSeparator());
        item = new JMenuItem("Properties          ", RJ.getIcon("parameters_mini"));
        item.setActionCommand("PROPERTIES");
        item.addActionListener(this);
        menu.add(item);
        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (resultTree != null) {
            // The boolean result is ignored, so handling rests entirely with the ResultTree.
            if (resultTree.menuActionPerformed(e)) {

            }

        }

    }

    @Override
    public void mouseClicked(MouseEvent e) {

        if (tree != null) {
            tree.selectItem(e);
        }

    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Checked on both press and release because platforms differ in which of these events is
        // the popup trigger.
        if (e.isPopupTrigger()) {
            if (popup != null) {
                popup.show(this, e.getX(), e.getY());
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (popup != null) {
                popup.show(this, e.getX(), e.getY());
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }
}
