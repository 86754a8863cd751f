package com.quatetec.resultJ;

import ij.IJ;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that shows the reading progress in the ImageJ status bar. The total is the number
 * of bytes available when the stream is opened.
 */
public class ProgressInputStream extends FilterInputStream {
	private final String label;
	private final long total;
	private long count;

	public ProgressInputStream(InputStream in, String label) {
		super(in);
		this.label = label;
		long available = 0;
		try {
			// available() gives only an estimate. When it is 0 or fails, only the byte count is
			// shown.
			available = in.available();
		} catch (IOException e) {
			// Unknown size: only the byte count is shown.
		}
		total = available;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// -1 marks the end of the stream and is not counted.
		if (b >= 0) {
			progress(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// FilterInputStream.read(byte[]) delegates here, so each byte is counted once.
		int n = super.read(b, off, len);
		if (n > 0) {
			progress(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		// Skipped bytes count toward the progress too.
		progress(skipped);
		return skipped;
	}

	@Override
	public void close() throws IOException {
		super.close();
		// Closing fills the bar and clears the status text.
		IJ.showProgress(1.0);
		IJ.showStatus("");
	}

	private void progress(long n) {
		count += n;
		if (total > 0) {
			// The fraction is not clamped and can pass 1 when available() underestimated the size.
			IJ.showProgress((double) count / total);
		}
		IJ.showStatus(label + " " + (count / 1024) + " KB");
	}
}
