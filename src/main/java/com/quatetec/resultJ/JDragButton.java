/*
 * A button that can be dragged, carrying a text path as transfer data. On a drag gesture it asks
 * its JDragContainer for a path and, if the path is non-empty, drags a new button with the same
 * label holding that path. That button's getTransferData returns the path. A Swing TransferHandler
 * is also set, producing a same-label button with empty data.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class JDragButton extends JButton implements Transferable, DragSourceListener, DragGestureListener{

	private DragSource source;
	private TransferHandler handler;
	private transient Result result;
	private JDragContainer container;
	/**
	 * The string returned for every requested flavor; it is empty unless given to the two-argument
	 * constructor.
	 */
	private String data;
	
	public JDragButton() {
		this("");
	}
	
    public JDragButton(String label) {
        this(label, "");
    }

    public JDragButton(String label, String data) {
        super(label);
        this.data = data;
        this.setUI(new MicrobeJButtonUI());

        handler = new TransferHandler() {
            public Transferable createTransferable(JComponent c) {
                return new JDragButton(getText());
            }
        };

        this.setTransferHandler(handler);
        source = new DragSource();
        // Copy gestures on this button are reported to dragGestureRecognized.
        source.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
    }
    
    public void setContainer(JDragContainer container) {
    	this.container = container;
    }


	public DataFlavor[] getTransferDataFlavors() {
		// Advertises one flavor, built on each call for the JDragButton class under the name
		// JButton.
		return new DataFlavor[] { new DataFlavor(JDragButton.class, "JButton") };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return true;
	}

	public Object getTransferData(DataFlavor flavor) {
		return this.data;
	}


	public void dragEnter(DragSourceDragEvent dsde) {}
	public void dragOver(DragSourceDragEvent dsde) {}
	public void dropActionchanged(DragSourceDragEvent dsde) {}
	public void dragExit(DragSourceEvent dse) {}
	public void dropActionChanged(DragSourceDragEvent dsde) {}
	public void dragDropEnd(DragSourceDropEvent dsde) {
		this.repaint();
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		// No drag starts without a container or with an empty path; the dragged object is a new
		// button, so this button's own data is not sent.
		if (source != null && container != null) {
			String path = container.getPath();
			if (path.isEmpty()) {
				return;
			}
			// DefaultMoveDrop is the cursor shown, and this button receives the drag source events
			// such as dragDropEnd.
			source.startDrag(dge, DragSource.DefaultMoveDrop, new JDragButton(getText(), path), this);
		}
	}

}
