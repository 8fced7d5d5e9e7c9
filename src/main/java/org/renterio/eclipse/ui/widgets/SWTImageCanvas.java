package org.renterio.eclipse.ui.widgets;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.renterio.eclipse.ui.utils.SWT2Dutil;

/**
 * A canvas showing a source image scaled to fit it, keeping its proportions,
 * and centred.
 * <p>
 * Selection events (10 shown or hidden, 11 moved or resized, 12 double-click
 * inside) reach the listeners added for <code>SWT.Selection</code>, with the
 * code in <code>event.detail</code>.
 */
public class SWTImageCanvas extends Canvas {

    /**
     * System cursors, shared with the whole display.
     */
    public final Cursor CURSOR_HAND;

    public final Cursor CURSOR_CROSS;

    /** The caller owns the image and disposes it. */
    private Image mSourceImage;

    public SWTImageCanvas(Composite parent, int style) {
        super(parent, style);
        // System cursors belong to the display and must not be disposed.
        CURSOR_HAND = getDisplay().getSystemCursor(SWT.CURSOR_HAND);
        CURSOR_CROSS = getDisplay().getSystemCursor(SWT.CURSOR_CROSS);
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                // Without an image nothing is drawn over the background.
                if (mSourceImage != null) {
                    Rectangle src = mSourceImage.getBounds();
                    Rectangle dest = getImageRectOnScreen();
                    // The whole source image is scaled into the screen rectangle.
                    e.gc.drawImage(mSourceImage, 0, 0, src.width, src.height,
                            dest.x, dest.y, dest.width, dest.height);
                }
            }
        });
    }

    public Image getSourceImage() {
        return mSourceImage;
    }

    /**
     * The old image is not disposed. Null clears the canvas on the next paint.
     */
    public void setSourceImage(Image image) {
        mSourceImage = image;
        redraw();
    }

    /**
     * Returns the transform from image coordinates to screen coordinates.
     * Without an image it is the identity.
     */
    public AffineTransform getAffineTransform() {
        AffineTransform af = new AffineTransform();
        if (mSourceImage != null) {
            Rectangle client = getClientArea();
            Rectangle image = mSourceImage.getBounds();
            // The smaller ratio makes the image fit both ways. A 400x300 client and a 200x100
            // image give min(2, 3) = 2, so the image is drawn at 400x200.
            double scale = Math.min((double) client.width / image.width,
                    (double) client.height / image.height);
            // This centres the scaled image; in the example the offset is (0, 50).
            af.translate((client.width - image.width * scale) / 2,
                    (client.height - image.height * scale) / 2);
            // Scaling applies to points before the translation, so the offset is in screen pixels.
            af.scale(scale, scale);
        }
        return af;
    }

    /**
     * Returns the rectangle the image covers on screen, empty without an image.
     */
    public Rectangle getImageRectOnScreen() {
        if (mSourceImage == null) {
            return new Rectangle(0, 0, 0, 0);
        }
        Rectangle image = mSourceImage.getBounds();
        // The image's own rectangle is mapped to the screen and rounded to whole pixels, as
        // painting uses.
        return SWT2Dutil.getBounds2(SWT2Dutil.transformRect2D(
                getAffineTransform(), new Rectangle2D.Double(0, 0,
                        image.width, image.height)));
    }

    /**
     * Tells the canvas's <code>SWT.Selection</code> listeners of a selection
     * event, with the code in <code>event.detail</code>.
     */
    public void fireImageCanvasEvent(int code) {
        Event event = new Event();
        event.detail = code;
        // Listeners run at once, on this thread, before this method returns.
        notifyListeners(SWT.Selection, event);
    }
}
