/*
 * Opens the Snapshot window.
 */
import com.quatetec.resultJ.panels.Snapshot;

import ij.plugin.PlugIn;

public class Snapshot_ implements PlugIn {

	public void run(String arg) {
		Snapshot gui = new Snapshot();
		gui.setVisible(true);
	}
}
