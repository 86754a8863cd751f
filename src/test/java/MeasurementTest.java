import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Association;
import com.quatetec.microbeJ.AssociationLocalizationValue;
import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.Parameter;
import com.quatetec.microbeJ.Particle;
import com.quatetec.microbeJ.PolarityParameters;
import com.quatetec.microbeJ.Pole;
import com.quatetec.resultJ.CellPolygon;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.Property;

import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.process.FloatPolygon;

import org.junit.Test;

/**
 * The shape measures of particles made from drawn outlines (0.1 um per pixel), with the medial
 * axis drawn across them the way the particle editor hands it on (Particle.updateAxis).
 */
public class MeasurementTest {

    static final Parameter PARAMETER = new Parameter();

    /**
     * At 0.1 um per pixel, a rod 40 px long measures 4 um and one 8 px wide measures 0.8 um.
     */
    static ImCalibration calibration() {
        Calibration c = new Calibration();
        c.pixelWidth = 0.1;
        c.pixelHeight = 0.1;
        return new ImCalibration(c);
    }

    /** A particle on roi whose axis is the line drawn through the points, one pixel apart. */
    static Particle particle(Roi roi, FloatPolygon line) {
        // The particle takes its axis from the given line, not from the outline.
        Particle p = new Particle("p", roi, new ImPosition(), calibration(), PARAMETER);
        p.updateAxis(line);
        return p;
    }

    /** A rod of w x h pixels at (10, 10), its axis drawn along its middle from x = 0 to w + 20. */
    static Particle rod(Roi roi, int w, int h) {
        FloatPolygon line = new FloatPolygon();
        // The line starts 10 px before the rod (which spans x = 10 to 10 + w) and ends 10 px past
        // it. The float division keeps y on the half pixel for odd h; h = 8 gives y = 14, the
        // middle of rows 10 to 18.
        for (int x = 0; x <= w + 20; x++) {
            line.addPoint(x, 10 + h / 2f);
        }
        return particle(roi, line);
    }

    @Test
    public void straightRodsHaveTheirLengthAndWidth() {
        Particle p40 = rod(new Roi(10, 10, 40, 8), 40, 8);
        // The second rod has rounded corners of 8 px diameter, yet it must measure the same width.
        Particle p60 = rod(new Roi(10, 10, 60, 8, 8), 60, 8);
        assertEquals(4.0, p40.getLength(), 0.1);
        assertEquals(6.0, p60.getLength(), 0.1);
        assertEquals(0.8, p40.getWidth(), 0.1);
        assertEquals(0.8, p60.getWidth(), 0.1);
        // the poles take half a width at each end
        assertEquals(3.2, p40.getShortLength(), 0.1);
        assertEquals(0, p40.getCurvature(), 1e-6);
        assertEquals(0, p60.getAngularity(), 1e-6);
        assertEquals(1, p40.getConstrictionRatio(), 0.01);
        assertEquals(1, p40.getWidthLateralSymmetry(), 0.01);
        assertTrue(p40.isValid());
        assertEquals(2, p40.getPoleCount());
        // 40 x 8 pixels, narrowed to 4 pixels in the middle
        float[] x = { 10, 28, 30, 32, 50, 50, 32, 30, 28, 10 };
        float[] y = { 10, 10, 12, 10, 10, 18, 18, 16, 18, 18 };
        Particle waist = rod(new PolygonRoi(new FloatPolygon(x, y), Roi.POLYGON), 40, 8);
        // The neck leaves 4 of 8 pixels, so the ratio is 4 / 8 = 0.5.
        assertEquals(0.5, waist.getConstrictionRatio(), 0.05);
        // The notch sits at x = 30, the middle of the rod from 10 to 50, so both halves match.
        assertEquals(1, waist.getWidthLongitudinalSymmetry(), 0.01);
    }

    @Test
    public void bentRodHasTheCurvatureOfItsArc() {
        // a band 8 pixels wide along a quarter circle of radius 30 pixels (3 um)
        double r = 30, cx = 50, cy = 60;
        FloatPolygon outline = new FloatPolygon();
        for (int i = 0; i <= 40; i++) {
            // Forty steps of pi/80 sweep from pi/4 to 3pi/4. The outer edge runs at r + 4, and the
            // inner edge comes back at r - 4. Image y grows downward, hence cy minus.
            double t = Math.PI / 4 + i * Math.PI / 80;
            outline.addPoint(cx + (r + 4) * Math.cos(t), cy - (r + 4) * Math.sin(t));
        }
        for (int i = 40; i >= 0; i--) {
            double t = Math.PI / 4 + i * Math.PI / 80;
            outline.addPoint(cx + (r - 4) * Math.cos(t), cy - (r - 4) * Math.sin(t));
        }
        FloatPolygon line = new FloatPolygon();
        // The axis overruns each end by 0.25 rad. A step of 1/r rad is one pixel of arc.
        for (double t = Math.PI / 4 - 0.25; t <= 3 * Math.PI / 4 + 0.25; t += 1 / r) {
            line.addPoint(cx + r * Math.cos(t), cy - r * Math.sin(t));
        }
        Particle bent = particle(new PolygonRoi(outline, Roi.POLYGON), line);
        // Curvature is 1 / radius = 1 / 3 um.
        assertEquals(1 / 3.0, bent.getCurvature(), 0.03);
        // A quarter arc of 3 um is pi/2 * 3, about 4.71 um.
        assertEquals(Math.PI / 2 * 3, bent.getLength(), 0.15);
        assertEquals(0.8, bent.getWidth(), 0.1);
        assertTrue(bent.getAngularity() > 5);
        // Arc over chord is (pi/2 * r) / (r * sqrt 2), about 1.11.
        assertTrue(bent.getSinuosity() > 1.05);
    }

    @Test
    public void spotsOrientTheRodAndAreLocalised() {
        Particle rod = rod(new Roi(10, 10, 40, 8, 8), 40, 8);
        // (47, 14) lies 3 px from the rod's right end at x = 50, on its middle line; (30, 15) lies
        // near its centre.
        Particle polar = new Particle("s", new PointRoi(47, 14), new ImPosition(), calibration(), PARAMETER);
        Particle middle = new Particle("s", new PointRoi(30, 15), new ImPosition(), calibration(), PARAMETER);
        // Only the polar spot is affiliated to the rod; the middle one is only localised below.
        rod.affiliation.add(Particle.AFFILIATION_MAXIMA, 0, "spots", polar, PARAMETER);
        Property orientation = new Property();
        orientation.set("ORIENTATION", true);
        assertTrue(rod.setPolarity(new PolarityParameters(orientation)));
        // the pole with the spot becomes the first pole
        Pole first = rod.getSkeleton().getFirst().getPoles()[0];
        // The first pole's tip is the right end, at x = 50, nearest the spot.
        assertEquals(50, first.tip.x, 0.5);
        assertEquals(Boundary.ORIENTATION_DEFINED, rod.getPolarityStatus());

        AssociationLocalizationValue atPole = new AssociationLocalizationValue(new Association(rod, polar, null));
        assertEquals("polar", atPole.get("title"));
        assertEquals(1, atPole.get("pole"));
        assertEquals("midcell", new AssociationLocalizationValue(new Association(rod, middle, null)).get("title"));
    }

    @Test
    public void fittedShapeOutlinesTheRod() {
        Particle p = rod(new Roi(10, 10, 40, 8, 8), 40, 8);
        CellPolygon shape = p.getSkeleton().getContourShape().getShapePolygon(0);
        // rounded rod 4 x 0.8 um: 3.2 um of straight body plus a disc of 0.4 um radius
        assertEquals(3.2 * 0.8 + Math.PI * 0.16, shape.getArea(), 0.1);
        // The longer side of the bounds is the rod's 4 um length, whichever way the shape lies.
        assertEquals(4.0, Math.max(shape.getFloatBounds().width, shape.getFloatBounds().height), 0.1);
    }
}
