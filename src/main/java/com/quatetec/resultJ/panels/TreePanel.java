/*
 * Shows one clustering Tree on a white panel. paint hands the whole panel size to tree.draw,
 * clicks go to tree.selectItem, and the platform's popup gesture opens a menu built once in the
 * constructor. The menu items report back to this panel, which passes each command to the owning
 * ResultTree. Without a ResultTree, as with the one-argument constructor, the menu has no Layout
 * submenu and its commands do nothing.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.JHeaderSeparator;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.ResultTree;
import com.quatetec.resultJ.clustering.Tree;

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

public class TreePanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener {

    public final Tree tree;

    private final JPopupMenu popup;

    private final ResultTree resultTree;

    public TreePanel(Tree tree) {
        this(null, tree);
    }

    public TreePanel(ResultTree resultTree, Tree tree) {
        this.resultTree = resultTree;
        this.tree = tree;
        setOpaque(true);
        setBackground(Color.white);
        addMouseListener(this);
        addMouseMotionListener(this);
        // resultTree is assigned before this call because getMenu uses it to decide whether to add
        // the Layout submenu.
        popup = getMenu(resultTree, this);
    }

    /**
     * With a null tree nothing is painted, not even the background. setRenderingHints replaces any
     * hints already set on g with antialiasing alone before the tree draws.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        if (tree != null) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, d.width, d.height);
            ((Graphics2D) g).setRenderingHints(
                    new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON));
            tree.draw(g, d.width, d.height);
        }
    }

    /**
     * The right-click menu of a tree or chart panel: its items send their command to the listener,
     * the Layout submenu to the panel.
     */
    public static JPopupMenu getMenu(ResultSubPanel resultTree, ActionListener listener) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;
        item = new JMenuItem("Copy          ", RJ.getIcon("clipboard_mini"));
        item.setActionCommand("COPY");
        item.addActionListener(listener);
        menu.add(item);
        item = new JMenuItem("Save as       ", RJ.getIcon("file_mini"));
        item.setActionCommand("SAVE_AS");
        item.addActionListener(listener);
        menu.add(item);
        if (resultTree != null) {
            menu.add(resultTree.getMenuLayout());
        }
        menu.add(new JHeaderSeparator());
        item = new JMenuItem("Properties          ", RJ.getIcon("parameters_mini"));
        item.setActionCommand("PROPERTIES");
        item.addActionListener(listener);
        menu.add(item);
        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commands go to the owning ResultTree's menuActionPerformed; without one, every command
        // is ignored.
        if (resultTree != null) {
            if (resultTree.menuActionPerformed(e)) {
                return;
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
        // Both press and release check isPopupTrigger because platforms differ on which of the two
        // is the popup gesture.
        if (e.isPopupTrigger() && popup != null) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() && popup != null) {
            popup.show(this, e.getX(), e.getY());
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }
}
