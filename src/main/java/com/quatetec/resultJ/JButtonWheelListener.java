/*
 * Turns one button into a selector over an array of edit tools. The mouse wheel, or the arrow and
 * Control keys while the pointer is over the button, move an index that picks the icon and tooltip
 * shown. Pressing the button passes the current index to action, which is empty here, so any
 * behaviour comes from overriding it.
 */
package com.quatetec.resultJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;

public class JButtonWheelListener implements MouseWheelListener, MouseListener, KeyListener, ActionListener {

	/**
	 * Must hold at least one tool, since index 0 is shown at once.
	 */
	private final EditTool[] tools;
	private JButton target;
	private int index;
	/**
	 * Set by mouseEntered and cleared by mouseExited; key presses act only while it is true.
	 */
	private boolean pointerOver;
	
	public JButtonWheelListener(JButton target, EditTool[] tools) {
		this.tools = tools;
		setButton(target);
	}

	/**
	 * Resets the index to the first tool and registers this listener for actions, keys and mouse
	 * entry on the button.
	 */
	public final void setButton(JButton target) {
		this.index = 0;
		this.target = target;
		this.target.addActionListener(this);
		this.target.addKeyListener(this);
		this.target.addMouseListener(this);
		updateIndex(this.index);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mwe) {
		// The signed notch count is added and the result clamped to the array, e.g. index 1 with
		// rotation -3 gives 0.
		index += mwe.getWheelRotation();
		if (index < 0) {
			index = 0;
		} else if (index >= tools.length) {
			index = tools.length - 1;
		}
		updateIndex(index);
	}

	private void updateIndex(int index) {
		target.setIcon(tools[index].icon);
		// A null tip keeps whatever tooltip text was shown before.
		if (tools[index].tip != null) {
			target.setToolTipText(tools[index].tip);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		action(this.index);
	}

	public void action(int i) {
	}

	@Override
	public void mouseClicked(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		pointerOver = true;
		// Focus is requested so that key presses reach keyPressed while the pointer hovers.
		target.requestFocus();
	}

	@Override
	public void mouseExited(MouseEvent me) {
		pointerOver = false;
	}

	@Override
	public void mousePressed(MouseEvent me) {
	}

	@Override
	public void mouseReleased(MouseEvent me) {
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (pointerOver) {
			switch (ke.getKeyCode()) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_DOWN:
				if (--index < 0) {
					index = 0;
				}
				break;
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
				if (++index >= tools.length) {
					index = tools.length - 1;
				}
				break;
			case KeyEvent.VK_CONTROL:
				// cycles back to the first tool
				if (++index >= tools.length) {
					index = 0;
				}
				break;				
			}
			// The icon is refreshed after any key, even one that leaves the index unchanged.
			updateIndex(index);
		}
	}

	@Override
	public void keyReleased(KeyEvent ke) {
	}

	@Override
	public void keyTyped(KeyEvent ke) {
	}
}
