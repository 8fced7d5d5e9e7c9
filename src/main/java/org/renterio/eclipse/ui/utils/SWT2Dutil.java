package org.renterio.eclipse.ui.utils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Conversions between Java2D geometry and SWT geometry.
 */
public class SWT2Dutil {

    /**
     * Returns the source point that the transform maps onto (x, y). A transform
     * that cannot be inverted gives (x, y) unchanged.
     */
    public static Point2D.Double inverseTransformPoint(AffineTransform af,
            int x, int y) {
        Point2D.Double point = new Point2D.Double(x, y);
        try {
            // The point is both source and destination, so it is overwritten in place.
            af.inverseTransform(point, point);
        } catch (NoninvertibleTransformException e) {
            // keep the point as given
        }
        return point;
    }

    /**
     * Returns the bounds of the transformed rectangle.
     */
    public static Rectangle2D transformRect2D(AffineTransform af,
            Rectangle2D src) {
        // For a rotation or shear, the bounds cover the turned shape and are larger than the
        // rectangle itself.
        return af.createTransformedShape(src).getBounds2D();
    }

    /**
     * Returns the SWT rectangle whose corners are the rectangle's corners
     * rounded to the nearest pixel.
     */
    public static Rectangle getBounds2(Rectangle2D rect) {
        // The corners are rounded, not the width, so touching rectangles stay touching. For
        // example, min 1.4 and max 3.6 give x 1 and width 4 - 1 = 3.
        int x = (int) Math.round(rect.getMinX());
        int y = (int) Math.round(rect.getMinY());
        return new Rectangle(x, y, (int) Math.round(rect.getMaxX()) - x,
                (int) Math.round(rect.getMaxY()) - y);
    }
}
