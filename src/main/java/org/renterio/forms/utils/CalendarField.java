/*
 * Builds a form row with a label and a calendar, where value holds a Date. createContent builds
 * the widget, shows the current value through refresh, and then keeps value in step with the
 * user's date changes. refresh does nothing until createContent has created the widget.
 */
package org.renterio.forms.utils;

import java.util.Date;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.renterio.eclipse.ui.widgets.CalendarWidget;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

public class CalendarField extends AbstractField {

    CalendarWidget calendarWidget;

    public CalendarField(String label) {
        this(label, null);
    }

    public CalendarField(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);
        calendarWidget = new CalendarWidget(composite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(
                calendarWidget);
        toolkit.adapt(calendarWidget);
        // This must come after the widget is created, because refresh skips everything while
        // calendarWidget is null.
        refresh();

        calendarWidget.addDateChangedListener(new SWTCalendarListener() {
            public void dateChanged(SWTCalendarEvent event) {
                // Each date change replaces whatever object setValue stored with the widget's
                // Date.
                value = calendarWidget.getDate();
            }
        });
    }

    public void refresh() {
        // A null value leaves the shown date as it is.
        if (calendarWidget != null && value != null) {
            // value must be a Date here, or the cast fails.
            calendarWidget.setDate((Date) value);
        }
    }
}
