/*
 * Drives a SelectionRectangle installed on an SWTImageCanvas with synthetic mouse events and
 * checks its rectangle in image coordinates (getVirtualRect) and on screen (getRectangle),
 * together with the Selection events the canvas fires. install builds the shell, canvas and blank
 * image before each test and turns drawing on. send maps image coordinates to screen pixels and
 * notifies the canvas, and drag plays a move, a press, a move and a release in that order. events
 * collects the detail of each Selection event in the order they arrive.
 */
package org.renterio.eclipse.ui.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A 200 x 100 image on a 400 x 300 canvas: scaled by 2 and moved down by 50,
 * so the image point (x, y) is on screen at (2x, 2y + 50).
 */
class SelectionRectangleTest {

    Shell shell;

    Image image;

    SWTImageCanvas canvas;

    SelectionRectangle selection;

    /**
     * The detail of every SWT.Selection event the canvas fires, in the order they occur.
     */
    List<Integer> events = new ArrayList<Integer>();

    @BeforeEach
    void install() {
        Display display = Display.getDefault();
        shell = new Shell(display);
        image = new Image(display, 200, 100);
        canvas = new SWTImageCanvas(shell, SWT.NONE);
        canvas.setBounds(0, 0, 400, 300);
        canvas.setSourceImage(image);
        // The listener is added before the selection is installed, so events from the very first
        // mouse press are recorded.
        canvas.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                events.add(e.detail);
            }
        });
        shell.open();
        selection = new SelectionRectangle();
        selection.install(canvas);
        selection.setDrawingEnabled(true);
    }

    @AfterEach
    void dispose() {
        shell.dispose();
        image.dispose();
    }

    void send(int type, double x, double y) {
        Event e = new Event();
        e.button = 1;
        // For example, image point (20, 20) becomes screen (40, 90); rounding maps half-pixel
        // image points to the nearest screen pixel.
        e.x = (int) Math.round(2 * x);
        e.y = (int) Math.round(2 * y + 50);
        canvas.notifyListeners(type, e);
    }

    void drag(double fromX, double fromY, double toX, double toY) {
        // The first move puts the pointer at the start point before the press arrives.
        send(SWT.MouseMove, fromX, fromY);
        send(SWT.MouseDown, fromX, fromY);
        send(SWT.MouseMove, toX, toY);
        send(SWT.MouseUp, toX, toY);
    }

    @Test
    void drawMoveAndResizeASelection() {
        assertEquals(new Rectangle(0, 50, 400, 200), canvas.getImageRectOnScreen());

        // a press outside the image draws nothing
        send(SWT.MouseDown, 20, -10);
        send(SWT.MouseUp, 20, -10);
        assertEquals(new Rectangle(0, 0, 0, 0), selection.getVirtualRect());
        assertEquals(List.of(), events);

        send(SWT.MouseDown, 20, 20);
        send(SWT.MouseMove, 5, 5);
        // Dragging up and to the left from the press at (20,20) to (5,5) gives a rectangle that
        // starts at the smaller corner: (5,5), 15 x 15.
        assertEquals(new Rectangle(5, 5, 15, 15), selection.getVirtualRect());
        send(SWT.MouseMove, 250, 150);
        // A pointer beyond the image is clamped to its right edge 200 and bottom edge 100, which
        // gives 180 x 80.
        assertEquals(new Rectangle(20, 20, 180, 80), selection.getVirtualRect());
        send(SWT.MouseMove, 80, 60);
        send(SWT.MouseUp, 80, 60);
        assertEquals(new Rectangle(20, 20, 60, 40), selection.getVirtualRect());
        // The same rectangle on screen: 2*20 = 40, 2*20+50 = 90, then 2*60 and 2*40.
        assertEquals(new Rectangle(40, 90, 120, 80), selection.getRectangle());
        assertEquals(List.of(10, 11, 11, 11), events);

        // move: press inside and drag, kept within the image
        drag(50, 40, 60, 45);
        // A press inside the rectangle moves it: the shift of (10,5) moves its origin from (20,20)
        // to (30,25).
        assertEquals(new Rectangle(30, 25, 60, 40), selection.getVirtualRect());
        drag(60, 45, 190, 95);
        // Shifting by (130,50) would put the rectangle at (160,75), so it is pushed back until its
        // right and bottom edges sit on 200 and 100, giving (140,60).
        assertEquals(new Rectangle(140, 60, 60, 40), selection.getVirtualRect());

        // free resize from the left edge, then from the bottom-right corner
        drag(141, 80, 100, 80);
        assertEquals(new Rectangle(100, 60, 100, 40), selection.getVirtualRect());
        // (199,99) grabs the bottom-right corner, and releasing at (150,95) puts the right edge at
        // 150 and the bottom at 95.
        drag(199, 99, 150, 95);
        assertEquals(new Rectangle(100, 60, 50, 35), selection.getVirtualRect());

        // the minimal size holds in free mode
        selection.setMinimalSizeConstraint(10, 5);
        // The right edge at 150 is dragged to 102, which would leave width 2, so the minimum 10 is
        // used instead; the next drag grabs the new edge at 110 and widens the rectangle to 70.
        drag(150, 77, 102, 77);
        assertEquals(new Rectangle(100, 60, 10, 35), selection.getVirtualRect());
        drag(111, 77, 170, 77);
        assertEquals(new Rectangle(100, 60, 70, 35), selection.getVirtualRect());

        // corner mode keeps the proportions; sides and too small sizes do nothing
        selection.setFreeResizeMode(false);
        drag(101, 77, 60, 77);
        assertEquals(new Rectangle(100, 60, 70, 35), selection.getVirtualRect());
        // With a 2:1 rectangle, moving the corner by (11,3) gives 80 x 40, so the width sets the
        // size and the height follows the ratio.
        drag(169, 94, 180, 97);
        assertEquals(new Rectangle(100, 60, 80, 40), selection.getVirtualRect());
        // Shrinking to about 5 x 2 would fall below the minimum of 10 x 5, so the rectangle stays
        // unchanged.
        drag(179, 99, 105, 62);
        assertEquals(new Rectangle(100, 60, 80, 40), selection.getVirtualRect());
        drag(101, 61, 60, 50);
        // Dragging the top-left corner keeps the bottom-right corner at (180,100); a width of 120
        // fixes the height at 60, so y becomes 40 rather than the pointer's 50.
        assertEquals(new Rectangle(60, 40, 120, 60), selection.getVirtualRect());

        events.clear();
        send(SWT.MouseDoubleClick, 10, 10);
        // Only the double click inside the selection fires an event, with detail 12.
        send(SWT.MouseDoubleClick, 120, 70);
        assertEquals(List.of(12), events);
    }

    @Test
    void followsThePointerInsideTheImageFromInstallUntilUninstall() {
        // With no button pressed, the rectangle follows the pointer centred on it: at (100,50) the
        // 40 x 20 rectangle starts at (80,40), and at (195,5) it is clamped to (160,0).
        selection.setVirtualRect2D(0, 0, 40, 20);
        send(SWT.MouseMove, 100, 50);
        assertEquals(new Rectangle(80, 40, 40, 20), selection.getVirtualRect());
        send(SWT.MouseMove, 195, 5);
        assertEquals(new Rectangle(160, 0, 40, 20), selection.getVirtualRect());

        selection.uninstall();
        events.clear();
        // After uninstall, drags neither change the rectangle nor fire events.
        drag(100, 50, 120, 60);
        assertEquals(new Rectangle(160, 0, 40, 20), selection.getVirtualRect());
        assertEquals(List.of(), events);
    }

    @Test
    void aTooNarrowWestDragKeepsTheRightEdge() {
        selection.setPositionSet(true);
        selection.setMinimalSizeConstraint(30, 20);
        selection.setVirtualRect2D(20, 60, 100, 40);
        selection.setVisible(true);
        // The press at x 20 grabs the left edge; moving it to 110 would leave width 10, below the
        // minimum of 30, so the left edge stops at 120-30 = 90 and the right edge stays at 120.
        drag(20, 80, 110, 80);
        assertEquals(new Rectangle(90, 60, 30, 40), selection.getVirtualRect());
    }
}
