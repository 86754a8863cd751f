/*
 * Turns a dropped Java file list into path strings, one per file in the drop's order, for a
 * DropperListener; importData checks the flavor through canImport, then reads, converts and
 * forwards the list.
 */
package com.quatetec.resultJ;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Accepts files dropped on a component and hands their paths to the listener's loadFile.
 */
public class FileDropper extends TransferHandler {

	private final DropperListener listener;
	private static final long serialVersionUID = 1L;

	public FileDropper(DropperListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty file list still reaches loadFile, as an empty array.
			String[] paths = new String[files.size()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = files.get(i).getPath();
			}
			listener.loadFile(paths);
			// True only after loadFile returns; an exception thrown by the listener is not caught
			// here.
			return true;
		} catch (UnsupportedFlavorException | IOException e) {
			// If the transfer data can't be read, the drop is refused and the listener is never
			// called.
			return false;
		}
	}
}
