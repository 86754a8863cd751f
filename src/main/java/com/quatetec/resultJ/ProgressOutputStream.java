package com.quatetec.resultJ;

import ij.IJ;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that shows the writing progress in the ImageJ status bar, against the expected
 * total number of bytes (0 if unknown).
 */
public class ProgressOutputStream extends FilterOutputStream {
	private final String label;
	private final long total;
	private long count;

	public ProgressOutputStream(OutputStream out, String label, long total) {
		super(out);
		this.label = label;
		this.total = total;
	}

	@Override
	public void write(int b) throws IOException {
		// This writes to out directly. The inherited write would count each byte again, and
		// write(byte[], int, int) would go through it byte by byte.
		out.write(b);
		progress(1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		// FilterOutputStream.write(byte[]) delegates here, so each byte is counted once.
		progress(len);
	}

	@Override
	public void close() throws IOException {
		super.close();
		IJ.showProgress(1.0);
		IJ.showStatus("");
	}

	private void progress(long n) {
		count += n;
		if (total > 0) {
			// The fraction is clamped to 1 when more bytes than expected are written.
			IJ.showProgress((double) Math.min(count, total) / total);
		}
		IJ.showStatus(label + " " + (count / 1024) + " KB");
	}
}
