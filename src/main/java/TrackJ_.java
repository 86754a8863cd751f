/*
 * Makes the instance returned by MJ.getTrackJInstance visible when run.
 */
import com.quatetec.microbeJ.MJ;

import ij.plugin.PlugIn;

public class TrackJ_ implements PlugIn {

	public void run(String s)
	{
		MJ.getTrackJInstance().setVisible(true);
	}
}
