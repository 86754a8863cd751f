import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.resultJ.ContourShape;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Map2D;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.Scale;
import com.quatetec.resultJ.XYScaleSeriesCollection;
import com.quatetec.resultJ.chart.XYShape;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.macro.Interpreter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The channel images of the shape chart: the analysis (as MicrobeJ_m runs it) straightens each
 * rod along its axis, the XYShape chart warps them onto the mean outline and, unstraightened,
 * bends them back along the mean axis. Rods 8 px (0.8 um) wide at 0.1 um/px, value 100, each with
 * a spot (+120) on its axis 6 px in from one pole.
 */
public class ShapeWarpTest {

    @Before
    public void batchMode() {
        // Batch mode keeps ImageJ from showing the images the analysis opens.
        Interpreter.batchMode = true;
    }

    @After
    public void batchModeOff() {
        // Interpreter.batchMode is static, so it is reset to keep it from leaking into other
        // tests.
        Interpreter.batchMode = false;
    }

    /**
     * Adds a Gaussian of height 120 and sigma 1.5 px (2 sigma squared = 4.5) around (sx, sy),
     * measured to pixel centres. It only touches pixels that are already set, so the spot stays
     * inside the rod, and it clips at 255 for 8-bit.
     */
    private static void spot(ImageProcessor ip, double sx, double sy) {
        for (int y = (int) sy - 6; y <= sy + 6; y++) {
            for (int x = (int) sx - 6; x <= sx + 6; x++) {
                double d2 = (x + 0.5 - sx) * (x + 0.5 - sx) + (y + 0.5 - sy) * (y + 0.5 - sy);
                if (ip.get(x, y) > 0) {
                    ip.set(x, y, (int) Math.min(255, ip.get(x, y) + 120 * Math.exp(-d2 / 4.5)));
                }
            }
        }
    }

    /** The rods of the analysis, the Bacteria rows, as MicrobeJ_m makes them. */
    private static Result analyse(ByteProcessor ip) {
        ImagePlus imp = new ImagePlus("rods", ip);
        // 0.1 um per pixel, so the 8 px rods are 0.8 um wide.
        imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.1;
        imp.getCalibration().setUnit("micron");
        Property bacteria = new Property();
        bacteria.set("ACTIVE", true);
        bacteria.set("MODE_DETECTION", -1);
        bacteria.set("THRESHOLD", true);
        bacteria.set("THRESHOLD_METHOD", "Otsu");
        // The index is looked up in the method list, so it stays right if that list is reordered.
        bacteria.set("THRESHOLD_METHOD_INDEX", Arrays.asList(ImProcessor.getThresholdMethods()).indexOf("Otsu"));
        bacteria.set("BACKGROUND", 0);
        Property morphology = new Property();
        morphology.set("ACTIVE", true);
        morphology.set("MODE", 2);
        morphology.set("SHAPE_FIT", true);
        morphology.set("STRAIGHTEN", true);
        morphology.set("STRAIGHTEN_DILATE", 0.3);
        bacteria.set("morphology", new Property[] { morphology });
        Property p = new Property();
        p.set("bacteria", bacteria);
        ImPlus image = new ImPlus(imp);
        p.setImage(image);
        Experiment experiment = new Experiment("Experiment", p);
        experiment.run(image);
        return experiment.getResult();
    }

    /** The dataset of the XYShape chart of the shapes with its channel maps, straightened or not. */
    private static XYScaleSeriesCollection chart(Result result, int channel, boolean straighten) {
        Property p = new Property();
        p.set("X_AXIS", "SHAPE");
        p.set("CHANNELS", new int[] { channel });
        p.set("CHECKBOX_1", straighten);
        ResultChart.Chart[] charts = new XYShape(result, p).getCharts();
        return (XYScaleSeriesCollection) charts[0].chart.getXYPlot().getDataset();
    }

    private static Map2D[] maps(Result result, int channel, boolean straighten) {
        return chart(result, channel, straighten).getMap2D();
    }

    /** The brightest point of the map, in um. */
    private static double[] peak(Map2D map) {
        // The map is indexed [x][y]; on ties the first maximum found is kept.
        double[][] v = map.getMap();
        int bx = 0, by = 0;
        for (int x = 0; x < v.length; x++) {
            for (int y = 0; y < v[x].length; y++) {
                if (v[x][y] > v[bx][by]) {
                    bx = x;
                    by = y;
                }
            }
        }
        Rectangle2D a = map.getArea();
        // Cell centre in area units: origin + (index + 0.5) × cell size. For example, an area 2 um
        // wide over 20 cells with bx = 9 gives x + 0.95.
        return new double[] { a.getX() + (bx + 0.5) * a.getWidth() / v.length,
                a.getY() + (by + 0.5) * a.getHeight() / v[0].length, v[bx][by] };
    }

    /** The brightest pixel of the image, in um from its centre. */
    private static double[] peak(ImageProcessor ip, double scale) {
        int bx = 0, by = 0;
        for (int y = 0; y < ip.getHeight(); y++) {
            for (int x = 0; x < ip.getWidth(); x++) {
                if (ip.getPixelValue(x, y) > ip.getPixelValue(bx, by)) {
                    bx = x;
                    by = y;
                }
            }
        }
        // Pixel centre relative to image centre, divided by scale in px per um. For example, a 46
        // px wide image with bx = 0 gives (0.5 − 23) / 10 = −2.25 um.
        return new double[] { (bx + 0.5 - ip.getWidth() / 2.0) / scale, (by + 0.5 - ip.getHeight() / 2.0) / scale };
    }

    @Test
    public void straightRodsOfTwoLengthsAverageWithTheirSpotsOnePoleIn() {
        ByteProcessor ip = new ByteProcessor(200, 150);
        ip.setValue(100);
        // Rounded rectangles 40 px and 60 px long and 8 px wide, i.e. 4.0 um and 6.0 um rods,
        // whose mean is 5 um.
        ip.fill(new Roi(30, 30, 40, 8, 8));
        ip.fill(new Roi(100, 90, 60, 8, 8));
        // The right poles are at x 70 and 160, so each spot sits 6 px in from a pole, on the axis
        // row 30+4 or 90+4.
        spot(ip, 64, 34);
        spot(ip, 154, 94);
        Result result = analyse(ip);
        assertEquals(2, result.size());
        // each channel straightened to the rod's length and width, plus 0.3 um on every side
        ContourShape rod = ContourShape.toContourShape(result.getDataO("SHAPE", null)[0]);
        ImageProcessor straight = rod.getShapeChannel().getProcessor(0);
        double scale = rod.getShapeChannel().scale.x;
        // 4.0 um plus 0.3 um at each end gives 4.6 um.
        assertEquals(4.0 + 0.6, straight.getWidth() / scale, 0.15);
        assertEquals(0.8 + 0.6, straight.getHeight() / scale, 0.2);
        // the spot 0.6 um in from a pole: 1.4 um from the middle
        assertEquals(1.4, Math.abs(peak(straight, scale)[0]), 0.1);

        // The mean rod is 5 um long, upright; both spots land on the same place, 0.6 um in from
        // its pole, so they add up to a peak as high as one spot.
        for (boolean straighten : new boolean[] { true, false }) {
            XYScaleSeriesCollection chart = chart(result, 1, straighten);
            Map2D map = chart.getMap2D()[0];
            Rectangle2D area = map.getArea();
            assertTrue(area.getHeight() > 5 && area.getWidth() < 2);
            double[] peak = peak(map);
            // Half of the 5 um mean length, less 0.6 um: 1.9 um from the centre.
            assertEquals(2.5 - 0.6, Math.abs(peak[1]), 0.15);
            assertEquals(0, peak[0], 0.15);
            assertTrue("peak " + peak[2], peak[2] > 180);
            // the heat map's scale runs over the intensities: the spot is painted apart from the rod
            Scale paint = chart.getScaleAxes().get(0).getScale();
            assertNotEquals(paint.getPaint(peak[2]), paint.getPaint(100));
        }
    }

    @Test
    public void bentRodIsStraightenedAndBentBackWithItsSpot() {
        // an 8 px band along a quarter circle of radius 40 px around (100, 120)
        ByteProcessor ip = new ByteProcessor(200, 150);
        // Keeps pixels within 4 px of radius 40 (an 8 px band) and between 45° and 135°, with
        // atan2 taking y upward so the arc arches over the centre.
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                double d = Math.hypot(x + 0.5 - 100, y + 0.5 - 120);
                double t = Math.atan2(120 - (y + 0.5), x + 0.5 - 100);
                if (Math.abs(d - 40) < 4 && t > Math.PI / 4 && t < 3 * Math.PI / 4) {
                    ip.set(x, y, 100);
                }
            }
        }
        // the spot on the arc, 6 px from its left end, 25.4 px along the arc from its top
        double a = 3 * Math.PI / 4 - 6 / 40.0;
        spot(ip, 100 + 40 * Math.cos(a), 120 - 40 * Math.sin(a));
        Result result = analyse(ip);
        ContourShape rod = ContourShape.toContourShape(result.getDataO("SHAPE", null)[0]);
        double scale = rod.getShapeChannel().scale.x;
        ImageProcessor straight = rod.getShapeChannel().getProcessor(0);
        double[] along = peak(straight, scale);
        // 25.4 px along the arc at 10 px/um gives 2.54 um from the middle of the straightened rod.
        assertEquals(2.54, Math.abs(along[0]), 0.1);
        assertEquals(0, along[1], 0.1);
        // Bent back, the spot is at its chord from the middle of the rod (2.50 um), off the
        // middle tangent by 0.8 um towards the inside of the bend: the side the axis turns to,
        // rows going down on the right of the axis as in the straightened image.
        ImageProcessor curved = rod.getShapeProcessor(1, 0);
        // Bent back, the rod needs more rows than its straightened image, which is about 14 px
        // high.
        assertTrue(curved.getHeight() > straight.getHeight() + 10);
        double[] back = peak(curved, scale);
        // Chord over 25.4 px of arc at radius 40: 80 × sin(25.4/80) ≈ 25.0 px, i.e. 2.50 um.
        assertEquals(2.50, Math.hypot(back[0], back[1]), 0.1);
        // Only the sign of the middle angularity is used, to pick which side counts as the inside
        // of the bend.
        double turn = rod.getAngularities()[rod.getAngularities().length / 2];
        assertEquals(0.8 * Math.signum(turn), back[1], 0.15);
        Map2D map = maps(result, 1, false)[0];
        assertEquals(2.50, Math.hypot(peak(map)[0], peak(map)[1]), 0.1);
        // a channel the image does not have: the outline without a map
        assertEquals(0, maps(result, 2, false).length);
    }
}
