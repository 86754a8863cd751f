package com.quatetec.resultJ;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Thread that runs a Runnable and tells its listeners when it starts and when it ends. An optional
 * button shows the given (stop) icon while the thread runs and gets its own icon back at the end.
 */
public class NotifyingThread extends Thread {

	private final Runnable runnable;
	/**
	 * A copy-on-write list lets listeners be added from another thread while run iterates over
	 * them.
	 */
	private final CopyOnWriteArrayList<ThreadListener> listeners = new CopyOnWriteArrayList<ThreadListener>();
	private JButton button;
	private Icon buttonIcon;

	public NotifyingThread(Runnable runnable) {
		this.runnable = runnable;
	}

	public void addListener(ThreadListener listener) {
		listeners.add(listener);
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public JButton getButton() {
		return button;
	}

	public void setButton(JButton button, ImageIcon icon) {
		this.button = button;
		if (button != null) {
			// The button's own icon is saved for restoring at the end; setButton must be called
			// before the thread starts.
			buttonIcon = button.getIcon();
			button.setIcon(icon);
		}
	}

	@Override
	public void run() {
		for (ThreadListener listener : listeners) {
			listener.threadStarted(this);
		}
		try {
			runnable.run();
		} finally {
			if (button != null) {
				button.setIcon(buttonIcon);
			}
			for (ThreadListener listener : listeners) {
				listener.threadCompleted(this);
			}
		}
	}
}
