package com.quatetec.resultJ;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension, e.g. new FileExtension("Result files", "res").
 */
public class FileExtension extends FileFilter {

	private final String description;
	private final String extension;

	public FileExtension(String description, String extension) {
		this.description = description;
		// The extension is kept without its leading dot and in lower case.
		this.extension = (extension.startsWith(".") ? extension.substring(1) : extension).toLowerCase();
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			// Directories stay listed so that the user can browse into them.
			return true;
		}
		return extension.equals(getExtension(f));
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the path of the file with this extension appended.
	 */
	public String setExtension(File f) {
		// Appends even when the name already ends with this extension, e.g. a.res becomes
		// a.res.res.
		return f.getAbsolutePath() + "." + extension;
	}

	/**
	 * Returns the lower-case extension of the file without the dot, or null when it has none.
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// With i > 0, a leading dot counts as no extension, e.g. .profile gives null; a trailing
		// dot also gives null.
		return (i > 0 && i < name.length() - 1) ? name.substring(i + 1).toLowerCase() : null;
	}
}
