package org.renterio.eclipse.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class used to manipulate cursor image.
 */
public class BusyCursor {

    /**
     * Show the busy cursor
     */
    public static void show() {
        Shell[] allShells = Display.getDefault().getShells();
        for (Shell shell : allShells) {
            // The marker's value is irrelevant; only its presence matters, so hide() resets only
            // shells that show() touched.
            shell.setData("UI.BusyCursor", "");
            shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
        }
    }

    /**
     * Hides the busy cursor
     */
    public static void hide() {
        Shell[] allShells = Display.getDefault().getShells();
        for (Shell shell : allShells) {
            if (shell.getData("UI.BusyCursor") != null) {
                shell.setCursor(null);
                shell.setData("UI.BusyCursor", null);
            }
        }
    }

    /**
     * Shows the busy cursor.
     *
     * @param control Control on which to set the busy cursor
     */
    public static void show(Control control) {
        // Stores the control's identity hash so hide(Control) can match the marker against the
        // same control before clearing it.
        control.setData("UI.BusyCursor", Integer.valueOf(System.identityHashCode(control)));
        control.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
    }

    /**
     * Hides the busy cursor. Should be invoked from same {@link Control} passed to the {@link #show(Control)} method
     *
     * @param control Control on which to set the busy cursor
     */
    public static void hide(Control control) {
        Object value = control.getData("UI.BusyCursor");
        // Only clears a cursor whose marker matches this control; a missing or mismatched marker
        // leaves the cursor as it is.
        if (Integer.valueOf(System.identityHashCode(control)).equals(value)) {
            control.setCursor(null);
            control.setData("UI.BusyCursor", null);
        }
    }

}
