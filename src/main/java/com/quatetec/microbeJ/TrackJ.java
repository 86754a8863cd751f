package com.quatetec.microbeJ;

import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The tracking window: runs the tracking of the particles detected on an image and shows the
 * tracks. It receives the status messages and the loading state broadcast by RJ.
 */
public class TrackJ extends JFrame implements StateListener {

	private JLabel jLog;
	private JLabel jLabelLoading;
	private ImageIcon loadingIcon;

	private static final long serialVersionUID = 1L;

	public TrackJ() {
		throw new UnsupportedOperationException("gap: TrackJ.TrackJ");
	}

	@Override
	public void setStatus(String status) {
		jLog.setText(status);
	}

	@Override
	public void addStatus(Status status) {
		if (status != null) {
			setStatus(status.toString());
		}
	}

	@Override
	public void setLoadingState(boolean isLoading) {
		jLabelLoading.setIcon(isLoading ? loadingIcon : null);
	}
}
