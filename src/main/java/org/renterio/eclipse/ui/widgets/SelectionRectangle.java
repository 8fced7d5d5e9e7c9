/*
 * Keeps a selection rectangle over an image shown on an SWTImageCanvas. It is stored in image
 * coordinates in mVirtRect2D and mirrored in canvas pixels in mRect through the canvas affine
 * transform. After install registers the inner mouse tracker, a press chooses between resizing
 * from a hovered edge, dragging the rectangle or drawing a new one; moves carry out that mode and
 * release ends it. Until a press inside it fixes its position, the rectangle follows the pointer.
 * The outline is drawn in XOR mode, so each change erases the old outline, updates mRect and then
 * redraws.
 */
package org.renterio.eclipse.ui.widgets;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.renterio.eclipse.ui.utils.SWT2Dutil;

public class SelectionRectangle {

    /**
     * Set by install and cleared by uninstall; the drawing and mouse code dereference it, so
     * install must come first.
     */
    SWTImageCanvas mCanvas;

    /**
     * Outline in canvas pixels, recomputed from mVirtRect2D by updateVisibleRect; show and hide
     * draw exactly this rectangle.
     */
    Rectangle mRect;

    /**
     * True while the outline is meant to be on screen; only then may hide be called without
     * leaving a stray XOR outline.
     */
    boolean mIsVisible = false;

    /**
     * When true, a press inside the image but outside the visible rectangle starts drawing a new
     * one.
     */
    boolean mIsDrawingEnabled = false;

    boolean mIsResizeEnabled = true;

    /**
     * When false, edge handles do nothing and corner handles resize while keeping the current
     * width to height ratio.
     */
    boolean mIsFreeResizeEnabled = true;

    /**
     * False while the rectangle floats centred on the pointer; the first press inside it sets this
     * to true and fixes it in place.
     */
    boolean mIsPositionSet = false;

    /**
     * Compared with image coordinates, not pixels, so the on-screen width of an edge handle
     * changes with the canvas transform.
     */
    int mResizeTreshold = 10;

    /**
     * Selection in image coordinates; this is the value every mouse handler edits.
     */
    protected Rectangle2D.Double mVirtRect2D;

    Constraints mConstraints = new Constraints();

    MouseTracker2D mMouseTracker;

    /**
     * Optional rules for the selection: boundRect holds image bounds read on each press, and
     * minSize a minimum size; a null field means that rule is not checked.
     */
    protected final class Constraints {
        public Constraints() {
        }

        Point2D.Double minSize;

        Rectangle2D.Double boundRect;

        public final boolean validate(Rectangle2D.Double rect) {
            return validate(rect.x, rect.y, rect.width, rect.height);
        }

        /**
         * Fails when the rectangle is not inside boundRect or is narrower or shorter than minSize;
         * the corner resizes use it to reject a whole step rather than correct it.
         */
        public final boolean validate(double x, double y, double w, double h) {
            if (boundRect != null && !boundRect.contains(x, y, w, h)) {
                return false;
            }
            if (minSize != null && (w < minSize.x || h < minSize.y)) {
                return false;
            }
            return true;
        }

        /**
         * Corrects rect in place and always returns true. A too-small width is grown to minSize.x,
         * and only when the width passes is a too-small height grown. Example: minSize 20, x 50,
         * width 5 and extendRight false give x 50+5-20 = 35 and width 20, so the right edge stays
         * at 55.
         */
        public final boolean adjust(Rectangle2D.Double rect,
                final boolean extendRight, final boolean extendDown) {
            if (minSize != null) {
                if (rect.width < minSize.x) {
                    if (extendRight) {
                        rect.width = minSize.x;
                    } else {
                        rect.x = rect.x + rect.width - minSize.x;
                        rect.width = minSize.x;
                    }
                } else if (rect.height < minSize.y) {
                    if (extendDown) {
                        rect.height = minSize.y;
                    } else {
                        rect.y = rect.y + rect.height - minSize.y;
                        rect.height = minSize.y;
                    }
                }
            }
            // Raises the origin to at least the bound's origin and caps width and height at the
            // bound's own width and height.
            if (boundRect != null) {
                if (boundRect.x > rect.x) {
                    rect.x = boundRect.x;
                }
                if (boundRect.y > rect.y) {
                    rect.y = boundRect.y;
                }
                if (boundRect.width < rect.width) {
                    rect.width = boundRect.width;
                }
                if (boundRect.height < rect.height) {
                    rect.height = boundRect.height;
                }
            }
            return true;
        }

        public final boolean validateBounds(Rectangle2D.Double rect) {
            return validateBounds(rect.x, rect.y, rect.width, rect.height);
        }

        /**
         * Checks only containment in boundRect and skips minSize.
         */
        public final boolean validateBounds(double x, double y, double w,
                double h) {
            if (boundRect != null && !boundRect.contains(x, y, w, h)) {
                return false;
            }
            return true;
        }

        public final boolean validateSize(Rectangle2D.Double rect) {
            return validateSize(rect.x, rect.y, rect.width, rect.height);
        }

        /**
         * Checks only width and height; x and y are not used.
         */
        public final boolean validateSize(double x, double y, double w,
                double h) {
            if (minSize != null && (w < minSize.x || h < minSize.y)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Turns mouse events into one of three modes: drawing, dragging or resizing. Hovering over an
     * edge while the position is fixed only picks a resize cursor.
     */
    class MouseTracker2D implements MouseListener, MouseMoveListener {
        boolean mIsDragging;

        boolean mIsDrawing;

        boolean mIsResizing;

        /**
         * Holds the fixed corner of the new rectangle while drawing, and the pointer's offset from
         * the top-left corner while dragging.
         */
        Point2D.Double mDragDiff = new Point2D.Double(0, 0);

        /**
         * SWT cursor constant of the edge or corner under the pointer, or 0 for none; a nonzero
         * value makes the next press start a resize.
         */
        int mResizeFlag = 0;

        public MouseTracker2D() {
        }

        /**
         * Fires event 12 for a double click inside the visible selection, testing the point in
         * image coordinates.
         */
        public void mouseDoubleClick(MouseEvent e) {
            Point2D.Double model = SWT2Dutil.inverseTransformPoint(
                    mCanvas.getAffineTransform(), e.x, e.y);
            if (mIsVisible && mVirtRect2D.contains(model.x, model.y)) {
                mCanvas.fireImageCanvasEvent(12);
            }
        }

        public void mouseDown(MouseEvent e) {

            Rectangle r = mCanvas.getSourceImage().getBounds();
            Point2D.Double model = SWT2Dutil.inverseTransformPoint(
                    mCanvas.getAffineTransform(), e.x, e.y);
            // Bounds are re-read from the source image on every press, so a replaced image takes
            // effect from the next press.
            mConstraints.boundRect = new Rectangle2D.Double(r.x, r.y, r.width,
                    r.height);

            // Runs before the mode choice, so the press that fixes a floating rectangle also
            // starts dragging it when it is visible.
            if (!mIsPositionSet && mVirtRect2D.contains(model.x, model.y)) {
                mIsPositionSet = true;
            }

            // A hovered handle takes priority over dragging and drawing.
            if (mResizeFlag != 0) {
                mIsResizing = true;
            } else if (mIsVisible && mVirtRect2D.contains(model.x, model.y)) {
                mIsDragging = true;
                mIsDrawing = false;
                // Example: rectangle at x 100 and a press at 130 give an offset of 30, so moving
                // to 200 places x at 170 and the rectangle does not jump.
                mDragDiff.x = model.x - mVirtRect2D.x;
                mDragDiff.y = model.y - mVirtRect2D.y;

                mCanvas.setCursor(mCanvas.CURSOR_HAND);

            } else if (mIsDrawingEnabled
                    && mConstraints.boundRect.contains(model.x, model.y)) {
                // Erases the old outline and fires the visibility event while mRect still matches
                // what is on screen, before the rectangles are cleared.
                setVisible(false);
                mDragDiff.x = model.x; // start of rect when drawing
                mDragDiff.y = model.y;
                mRect.x = 0;
                mRect.y = 0;
                mRect.width = 0;
                mRect.height = 0;
                mIsDrawing = true;
                mIsDragging = false;
                mVirtRect2D.setRect(0, 0, 0, 0);
            }

        }

        public void mouseUp(MouseEvent e) {
            mCanvas.setCursor(null);
            mIsDragging = false;
            mIsDrawing = false;
            mIsResizing = false;
            mResizeFlag = 0;
        }

        public void mouseMove(MouseEvent e) {
            if (mIsDrawing) {
                // The first move of a fresh draw shows the empty rectangle left by mouseDown, and
                // every move then erases the outline on screen, so the show() below leaves exactly
                // one outline.
                if (!mIsVisible) {
                    setVisible(true);
                }
                hide();
                Point2D.Double model = SWT2Dutil.inverseTransformPoint(
                        mCanvas.getAffineTransform(), e.x, e.y);
                // Width and height are negative when the pointer is left of or above the anchor,
                // and the branches flip them. Example: anchor (100,100) and pointer (60,130) give
                // x 60, width 40, y 100, height 30.
                double w = model.x - mDragDiff.x;
                double h = model.y - mDragDiff.y;
                if (w < 0) {
                    mVirtRect2D.x = mDragDiff.x + w;
                    mVirtRect2D.width = -w;
                } else {
                    mVirtRect2D.x = mDragDiff.x;
                    mVirtRect2D.width = w;
                }
                if (h < 0) {
                    mVirtRect2D.y = mDragDiff.y + h;
                    mVirtRect2D.height = -h;
                } else {
                    mVirtRect2D.y = mDragDiff.y;
                    mVirtRect2D.height = h;
                }

                // Clips the drawn rectangle to the image bounds; with bounds 0 to 800 in x, a
                // rectangle at x 750 with width 100 becomes width 50.
                Rectangle2D.intersect(mVirtRect2D,
                        mConstraints.boundRect, mVirtRect2D);
                updateVisibleRect();
                mCanvas.fireImageCanvasEvent(11);
                show();
            } else if (!mIsDragging && mIsPositionSet) {
                if (mIsResizing && mIsResizeEnabled) {
                    Point2D.Double src = SWT2Dutil.inverseTransformPoint(
                            mCanvas.getAffineTransform(), e.x, e.y);
                    // A pointer outside the image leaves the rectangle at its last size for this
                    // move.
                    if (!mConstraints.boundRect.contains(src.x, src.y)) {
                        return;
                    }
                    // Erased first because mRect still holds the drawn outline until
                    // updateVisibleRect runs.
                    hide();
                    // In free mode edges move independently and a corner combines two edge moves;
                    // otherwise edge cases do nothing and corners keep the aspect ratio.
                    switch (mResizeFlag) {
                    case SWT.CURSOR_SIZEW:
                        if (mIsFreeResizeEnabled) {
                            doResizeW(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZEN:
                        if (mIsFreeResizeEnabled) {
                            doResizeN(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZES:
                        if (mIsFreeResizeEnabled) {
                            doResizeS(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZEE:
                        if (mIsFreeResizeEnabled) {
                            doResizeE(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZENW:
                        if (mIsFreeResizeEnabled) {
                            doResizeN(src.x, src.y);
                            doResizeW(src.x, src.y);
                        } else {
                            doResizeNW(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZENE:
                        if (mIsFreeResizeEnabled) {
                            doResizeN(src.x, src.y);
                            doResizeE(src.x, src.y);
                        } else {
                            doResizeNE(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZESW:
                        if (mIsFreeResizeEnabled) {
                            doResizeS(src.x, src.y);
                            doResizeW(src.x, src.y);
                        } else {
                            doResizeSW(src.x, src.y);
                        }
                        break;

                    case SWT.CURSOR_SIZESE:
                        if (mIsFreeResizeEnabled) {
                            doResizeS(src.x, src.y);
                            doResizeE(src.x, src.y);
                        } else {
                            doResizeSE(src.x, src.y);
                        }
                        break;
                    }
                    updateVisibleRect();
                    show();
                    mCanvas.fireImageCanvasEvent(11);

                } else {
                    // Hover only: sets the cursor for the handle under the pointer, and resets it
                    // once the pointer leaves every handle.
                    if (mIsVisible) {
                        Point2D.Double model = SWT2Dutil.inverseTransformPoint(
                                mCanvas.getAffineTransform(), e.x, e.y);
                        int cursorResize = computeResizeCursor(model.x, model.y);
                        if (cursorResize != 0) {
                            mResizeFlag = cursorResize;
                            mCanvas.setCursor(Display.getCurrent()
                                    .getSystemCursor(mResizeFlag));
                        } else if (mResizeFlag != 0) {
                            mResizeFlag = 0;
                            mCanvas.setCursor(null);
                        }
                    }
                }
            }

            else {

                // Reached while dragging or while the position is not fixed yet; either way the
                // rectangle is moved, not resized.
                Point2D.Double model = SWT2Dutil.inverseTransformPoint(
                        mCanvas.getAffineTransform(), e.x, e.y);
                double x = model.x - mDragDiff.x;
                double y = model.y - mDragDiff.y;

                if (!mIsPositionSet) {
                    // center on the pointer
                    x = model.x - mVirtRect2D.width / 2.0;
                    y = model.y - mVirtRect2D.height / 2.0;
                    // The floating rectangle is shown only while the pointer is over the image on
                    // screen; setVisible draws or erases it.
                    setVisible(mCanvas.getImageRectOnScreen().contains(e.x,
                            e.y));
                }

                // keep the translated rect inside the bounds
                double right = x + mVirtRect2D.width;
                double bottom = y + mVirtRect2D.height;
                // Before any press or setPositionSet(false) the bounds are read here.
                if (mConstraints.boundRect == null) {
                    Rectangle r = mCanvas.getSourceImage().getBounds();
                    mConstraints.boundRect = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
                }
                // A left or top edge before the bound snaps to it; otherwise an edge past the far
                // side is pulled back. Example: bound x 0 and width 800, with width 100 and x 750,
                // gives right 850, so x becomes 700.
                Rectangle2D.Double constraint = mConstraints.boundRect;
                if (constraint.x > x) {
                    x = constraint.x;
                } else if (constraint.x + constraint.width < right) {
                    x = constraint.x + constraint.width - mVirtRect2D.width;
                    right = constraint.x + constraint.width;
                }
                if (constraint.y > y) {
                    y = constraint.y;
                } else if (constraint.y + constraint.height < bottom) {
                    y = constraint.y + constraint.height - mVirtRect2D.height;
                    bottom = constraint.y + constraint.height;
                }

                // Guarded because an XOR draw while invisible would leave an outline behind.
                if (mIsVisible) {
                    hide();
                }
                mVirtRect2D.x = x;
                mVirtRect2D.y = y;
                updateVisibleRect();
                if (mIsVisible) {
                    show();
                }
                // Fired on every move in this branch, even when clamping left the position
                // unchanged.
                mCanvas.fireImageCanvasEvent(11);

            }

        }
    }

    /**
     * Starts with empty rectangles in both spaces; install must be called before any mouse
     * handling or drawing.
     */
    public SelectionRectangle() {
        mRect = new Rectangle(0, 0, 0, 0);
        mVirtRect2D = new Rectangle2D.Double(0, 0, 0, 0);
    }

    public void setMinimalSizeConstraint(final double x, final double y) {
        // Given in image units; adjust applies it to edge resizes and validate to corner resizes.
        mConstraints.minSize = new Point2D.Double(x, y);
    }

    public SWTImageCanvas getCanvas() {
        return mCanvas;
    }

    public Rectangle getVirtualRect() {
        // Integer bounds of the image-space selection, from SWT2Dutil.getBounds2.
        return SWT2Dutil.getBounds2(mVirtRect2D);
    }

    public void setVirtualRect2D(final Rectangle2D rect2d) {
        setVirtualRect2D(rect2d.getX(), rect2d.getY(), rect2d.getWidth(),
                rect2d.getHeight());
    }

    public void setVirtualRect2D(final double x, final double y,
            final double w, final double h) {
        // Only recomputes mRect and does not draw, so an outline already on screen for the old
        // mRect is not erased here.
        mVirtRect2D.setRect(x, y, w, h);
        updateVisibleRect();
    }

    public Rectangle2D.Double getVirtualRect2D() {
        // Returns the live field, so changing it alters the selection without recomputing mRect.
        return mVirtRect2D;
    }

    /**
     * Get the Rectangle on screen.
     */
    public Rectangle getRectangle() {
        return mRect;
    }

    public void setResizeEnabled(final boolean enabled) {
        mIsResizeEnabled = enabled;
    }

    public void setFreeResizeMode(final boolean isFreeMode) {
        mIsFreeResizeEnabled = isFreeMode;
    }

    public void setDrawingEnabled(final boolean enabled) {
        if (mIsDrawingEnabled != enabled) {
            mIsDrawingEnabled = enabled;
        }
    }

    public boolean isDrawingEnabled() {
        return mIsDrawingEnabled;
    }

    public void setVisible(final boolean visible) {
        // Draws or erases only on a real change, then fires event 10; an installed canvas is
        // required.
        if (visible != mIsVisible) {
            mIsVisible = visible;
            if (mIsVisible) {
                show();
            } else {
                hide();
            }
            mCanvas.fireImageCanvasEvent(10);
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void update() {
        if (mIsVisible) {
            hide();
            show();
        }
    }

    public void install(SWTImageCanvas canvas) {
        this.mCanvas = canvas;
        mMouseTracker = new MouseTracker2D();
        // One tracker object receives both button and motion events, so their shared state stays
        // consistent.
        canvas.addMouseListener(mMouseTracker);
        canvas.addMouseMoveListener(mMouseTracker);
    }

    /**
     * Removes the listeners added in install and erases the outline.
     */
    public void uninstall() {
        if (mCanvas != null) {
            if (mIsVisible) {
                hide();
            }
            mCanvas.removeMouseListener(mMouseTracker);
            mCanvas.removeMouseMoveListener(mMouseTracker);
        }
        // Fields are reset directly rather than through setVisible, so no visibility event is
        // fired.
        mCanvas = null;
        mIsDrawingEnabled = false;
        mIsVisible = false;
    }

    public void drawSelectionRectangle(GC gc) {
        drawSelectionRectangle(gc, mRect);
    }

    protected void drawSelectionRectangle(Rectangle rect) {
        drawSelectionRectangle(mCanvas, rect);
    }

    /**
     * Creates a GC on the drawable and disposes it after the single draw.
     */
    protected void drawSelectionRectangle(Drawable drawable, Rectangle rect) {
        GC gc = new GC(drawable);
        drawSelectionRectangle(gc, rect);
        gc.dispose();
    }

    /**
     * XOR with the canvas background colour means a second draw of the same rectangle restores the
     * pixels, so show and hide are the same call; XOR is switched off afterwards so later drawing
     * with this GC is normal.
     */
    protected void drawSelectionRectangle(GC gc, Rectangle rect) {
        gc.setXORMode(true);
        gc.setForeground(mCanvas.getBackground());
        gc.drawRectangle(rect.x, rect.y, rect.width, rect.height);
        gc.setXORMode(false);
    }

    protected void show() {
        // Identical to hide; whether this shows or erases depends on whether the outline is
        // already on screen.
        drawSelectionRectangle(mRect);
    }

    protected void hide() {
        drawSelectionRectangle(mRect);
    }

    private final int computeResizeCursor(final double x, final double y) {

        // Left and right edges are tested first, so a point near a side and near the top or bottom
        // yields a corner. Example: rectangle 100,100 with size 200x100 and pointer (105,105) hits
        // left and top, giving CURSOR_SIZENW.
        if (hitRectLeftBorder2D(x, y)) {
            if (hitRectTopBorder2D(x, y)) {
                return SWT.CURSOR_SIZENW;
            }
            if (hitRectBottomBorder2D(x, y)) {
                return SWT.CURSOR_SIZESW;
            }
            return SWT.CURSOR_SIZEW;
        } else if (hitRectRightBorder2D(x, y)) {
            if (hitRectTopBorder2D(x, y)) {
                return SWT.CURSOR_SIZENE;
            }
            if (hitRectBottomBorder2D(x, y)) {
                return SWT.CURSOR_SIZESE;
            }
            return SWT.CURSOR_SIZEE;
        }

        if (hitRectTopBorder2D(x, y)) {
            return SWT.CURSOR_SIZEN;
        } else if (hitRectBottomBorder2D(x, y)) {
            return SWT.CURSOR_SIZES;
        } else {
            return 0;
        }

    }

    private final boolean hitRectLeftBorder2D(final double x, final double y) {
        double yb = mVirtRect2D.y + mVirtRect2D.height;
        // Requires x within mResizeTreshold of the left edge and y inside the vertical span,
        // inclusive; pointer (105,95) fails because y is above the top.
        if (mVirtRect2D.x >= x - mResizeTreshold
                && mVirtRect2D.x <= x + mResizeTreshold && y >= mVirtRect2D.y
                && y <= yb) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean hitRectRightBorder2D(final double x, final double y) {
        double xb = mVirtRect2D.x + mVirtRect2D.width;
        double yb = mVirtRect2D.y + mVirtRect2D.height;
        if (xb >= x - mResizeTreshold && xb <= x + mResizeTreshold
                && y >= mVirtRect2D.y && y <= yb) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean hitRectTopBorder2D(final double x, final double y) {
        double xb = mVirtRect2D.x + mVirtRect2D.width;
        if (mVirtRect2D.y >= y - mResizeTreshold
                && mVirtRect2D.y <= y + mResizeTreshold && x >= mVirtRect2D.x
                && x <= xb) {
            return true;
        } else {
            return false;
        }
    }

    private final boolean hitRectBottomBorder2D(final double x, final double y) {
        double xb = mVirtRect2D.x + mVirtRect2D.width;
        double yb = mVirtRect2D.y + mVirtRect2D.height;
        if (yb >= y - mResizeTreshold && yb <= y + mResizeTreshold && x >= mVirtRect2D.x
                && x <= xb) {
            return true;
        } else {
            return false;
        }
    }

    public void updateVisibleRect() {
        // Maps the image-space rectangle through the canvas transform to integer canvas bounds;
        // call it between hide and show so the erase uses the old mRect.
        mRect = SWT2Dutil.getBounds2(SWT2Dutil.transformRect2D(
                mCanvas.getAffineTransform(), mVirtRect2D));
    }

    protected void doResizeW(final double x, final double y) {
        // Moves the left edge to x and keeps the right edge. Example: x 100, width 200 and pointer
        // x 150 give x 150, width 150; adjust then grows leftward so the right edge stays.
        if (x < mVirtRect2D.x + mVirtRect2D.width) {
            mVirtRect2D.width = mVirtRect2D.width - x + mVirtRect2D.x;
            mVirtRect2D.x = x;
            mConstraints.adjust(mVirtRect2D, false, true);
        }
    }

    protected void doResizeE(final double x, final double y) {
        // Keeps x and puts the right edge at the pointer.
        if (x > mVirtRect2D.x) {
            mVirtRect2D.width = x - mVirtRect2D.x;
            mConstraints.adjust(mVirtRect2D, true, true);
        }
    }

    protected void doResizeN(final double x, final double y) {
        // Moves the top edge and keeps the bottom; adjust grows upward when needed.
        if (y < mVirtRect2D.y + mVirtRect2D.height) {
            mVirtRect2D.height = mVirtRect2D.height - y + mVirtRect2D.y;
            mVirtRect2D.y = y;
            mConstraints.adjust(mVirtRect2D, true, false);
        }
    }

    protected void doResizeS(final double x, final double y) {
        if (y > mVirtRect2D.y) {
            mVirtRect2D.height = y - mVirtRect2D.y;
            mConstraints.adjust(mVirtRect2D, true, true);
        }
    }

    protected void doResizeNW(final double x, final double y) {
        // Keeps the ratio and the bottom-right corner: width comes from x and height from width.
        // Example: 100,100 with 200x100 (ratio 2) and x 80 give width 220, height 110, y 90. The
        // whole step is dropped if validate fails.
        if (y < mVirtRect2D.y + mVirtRect2D.height
                && x < mVirtRect2D.x + mVirtRect2D.width) {
            double ratio = mVirtRect2D.width / mVirtRect2D.height;
            double w = mVirtRect2D.width - x + mVirtRect2D.x;
            double h = w / ratio;
            double newY = mVirtRect2D.y + mVirtRect2D.height - h;
            if (mConstraints.validate(x, newY, w, h)) {
                mVirtRect2D.width = w;
                mVirtRect2D.height = h;
                mVirtRect2D.x = x;
                mVirtRect2D.y = newY;
            }
        }
    }

    protected void doResizeSW(final double x, final double y) {
        // Keeps the top-right corner and the ratio; only x sets the new width, and y only gates
        // the step.
        if (x < mVirtRect2D.x + mVirtRect2D.width && y > mVirtRect2D.y) {
            double ratio = mVirtRect2D.width / mVirtRect2D.height;
            double w = mVirtRect2D.width - x + mVirtRect2D.x;
            double h = w / ratio;
            if (mConstraints.validate(x, mVirtRect2D.y, w, h)) {
                mVirtRect2D.width = w;
                mVirtRect2D.height = h;
                mVirtRect2D.x = x;
            }
        }
    }

    protected void doResizeNE(final double x, final double y) {
        // Keeps the bottom-left corner; width comes from x and y is recomputed so the bottom stays
        // put.
        if (y < mVirtRect2D.y + mVirtRect2D.height && x > mVirtRect2D.x) {
            double ratio = mVirtRect2D.width / mVirtRect2D.height;
            double w = x - mVirtRect2D.x;
            double h = w / ratio;
            double newY = mVirtRect2D.y + mVirtRect2D.height - h;
            if (mConstraints.validate(mVirtRect2D.x, newY, w, h)) {
                mVirtRect2D.width = w;
                mVirtRect2D.height = h;
                mVirtRect2D.y = newY;
            }
        }
    }

    protected void doResizeSE(final double x, final double y) {
        // Keeps the top-left corner; width comes from x and height from the ratio.
        if (y > mVirtRect2D.y && x > mVirtRect2D.x) {
            double ratio = mVirtRect2D.width / mVirtRect2D.height;
            double w = x - mVirtRect2D.x;
            double h = w / ratio;
            if (mConstraints.validate(mVirtRect2D.x, mVirtRect2D.y, w, h)) {
                mVirtRect2D.width = w;
                mVirtRect2D.height = h;
            }
        }
    }

    protected void updateWidthAndKeepRatio(final double w) {
        // Example: 200x100 and w 300 give height 150.
        double ratio = mVirtRect2D.width / mVirtRect2D.height;
        mVirtRect2D.width = w;
        mVirtRect2D.height = w / ratio;
    }

    protected void updateHeightAndKeepRatio(final double h) {
        // Example: 200x100 and h 50 give width 100.
        double ratio = mVirtRect2D.width / mVirtRect2D.height;
        mVirtRect2D.height = h;
        mVirtRect2D.width = h * ratio;
    }

    public boolean isPositionSet() {
        return mIsPositionSet;
    }

    public void setPositionSet(boolean isPositionSet) {
        this.mIsPositionSet = isPositionSet;

        // Clearing the flag makes the rectangle float with the pointer again, re-reads the image
        // bounds and shows a cross cursor; an installed canvas is required.
        if (!isPositionSet) {
            Rectangle r = mCanvas.getSourceImage().getBounds();
            mConstraints.boundRect = new Rectangle2D.Double(r.x, r.y, r.width,
                    r.height);
            mCanvas.setCursor(mCanvas.CURSOR_CROSS);
        }

    }
}
