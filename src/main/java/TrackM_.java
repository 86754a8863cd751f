/*
 * Creates a new TrackM object and makes it visible on each run.
 */
import com.quatetec.microbeJ.TrackM;

import ij.plugin.PlugIn;

public class TrackM_ implements PlugIn 
{

	public void run(String s) 
	{
		TrackM trackm = new TrackM();
		trackm.setVisible(true);
    }

}
