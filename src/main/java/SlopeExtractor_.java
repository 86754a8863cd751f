/*
 * Computes, for each ROI in the ROI Manager, the slope between its first and last polygon points,
 * using a scaling and an interval taken from a dialog. Slope and absolute slope go into a "Slope"
 * table. The table is shown even when the manager is absent or empty.
 */
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.FloatPoint;

import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;

public class SlopeExtractor_ implements PlugIn {

	@Override
	public void run(String arg) {
		double scaling = Prefs.get("MicrobeJ.slopeExtractor.scaling", 15.4536);
		double interval = Prefs.get("MicrobeJ.slopeExtractor.interval", 1);
		GenericDialog gd = new GenericDialog("KymoGraph");
		gd.addNumericField("Scaling[µm]:", scaling, 4);
		gd.addNumericField("Interval[s]:", interval, 4);
		gd.showDialog();
		if (!gd.wasCanceled()) {
			scaling = gd.getNextNumber();
			interval = gd.getNextNumber();

			ResultsTable rt = new ResultsTable();
			RoiManager rm = RoiManager.getInstance();
			if (rm != null) {
				int i = 0;
				for (Roi roi : rm.getRoisAsArray()) {
					DoublePolygon p = new DoublePolygon(roi);
					FloatPoint a = p.getFirst();
					FloatPoint b = p.getLast();
					if (a == null || b == null) {
						continue;
					}
					// Divides the y change by scaling and the x change by interval: a y change of
					// 30.9072, scaling 15.4536, x change 4 and interval 1 give 2 / 4 = 0.5.
					double slope = ((a.y - b.y) / scaling) / ((a.x - b.x) * interval);
					rt.incrementCounter();
					// Labels count only ROIs that had both end points, since i advances after the
					// null check.
					rt.addLabel(Integer.toString(i++));
					rt.addValue("slope", slope);
					rt.addValue("abs(slope)", Math.abs(slope));
				}
			}
			rt.show("Slope");
		}
	}

}
