/*
 * Intersects two DoublePolygons by converting each into a PolyDefault, clipping one against the
 * other, and copying the result's vertices back into a new DoublePolygon.
 */
package com.quatetec.resultJ;

import com.seisw.util.geom.Point2D;
import com.seisw.util.geom.Poly;
import com.seisw.util.geom.PolyDefault;

public class PolygonClipper {

    public static DoublePolygon intersection(DoublePolygon p1, DoublePolygon p2) {
        Poly poly = getPoly(p1).intersection(getPoly(p2));
        DoublePolygon inter = new DoublePolygon(2);
        // When the clip yields no inner polygon, no points are copied and the empty DoublePolygon
        // is returned.
        if (poly.getNumInnerPoly() > 0) {
            for (int i = 0; i < poly.getNumPoints(); i++) {
                inter.addPoint(poly.getX(i), poly.getY(i));
            }
        }
        return inter;
    }

    private static Poly getPoly(DoublePolygon p) {
        Poly poly = new PolyDefault();
        // Only the first npoints entries of each coordinate array are used, in order.
        for (int i=0; i<p.npoints; i++) {
            poly.add(new Point2D(p.xpoints[i], p.ypoints[i]));
        }
        return poly;
    }
    
}
