/*
 * Edits a date range held as a two-element Date array, with index 0 as the start and index 1 as
 * the end. createContent lays out "between [start] and [end]" in one four-column row. Each
 * calendar's listener writes its date into the matching slot of value. refresh copies non-null
 * slots back into the widgets and does nothing before createContent has built them.
 */
package org.renterio.forms.utils;

import java.util.Date;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.renterio.eclipse.ui.widgets.CalendarWidget;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

public class IntervalField extends AbstractField {

    CalendarWidget startWidget;

    CalendarWidget endWidget;

    Date[] dates;

    public IntervalField(String label) {
        this.label = label;
        this.dates = new Date[2];
        // value starts as the dates array. The listeners write into whichever array value holds, or
        // into a new one while value is null, so their updates show through getValue, also after
        // setValue replaced it.
        this.value = dates;
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);

        // add a composite row
        Composite row = toolkit.createComposite(composite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(row);
        // The four columns hold the "between" label, the start calendar, the "and" label and the
        // end calendar; the zeroed margins shrink the row's inset.
        GridLayout layout = new GridLayout(4, false);
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        row.setLayout(layout);

        toolkit.createLabel(row, "between", SWT.NONE);
        startWidget = new CalendarWidget(row, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(startWidget);
        toolkit.adapt(startWidget);

        startWidget.addDateChangedListener(new SWTCalendarListener() {
            public void dateChanged(SWTCalendarEvent event) {
                // value is null only after setValue(null); a new array then gets this slot, and
                // the other slot stays null until its own calendar changes.
                if (value == null) {
                    value = new Date[2];
                }
                ((Date[]) value)[0] = startWidget.getDate();
            }
        });

        toolkit.createLabel(row, "and", SWT.NONE);
        endWidget = new CalendarWidget(row, SWT.NONE);
        toolkit.adapt(endWidget);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(endWidget);

        endWidget.addDateChangedListener(new SWTCalendarListener() {
            public void dateChanged(SWTCalendarEvent event) {
                if (value == null) {
                    value = new Date[2];
                }
                ((Date[]) value)[1] = endWidget.getDate();
            }
        });

        // This runs after both widgets exist, because refresh uses endWidget whenever startWidget
        // is set.
        refresh();
    }

    public void refresh() {
        // A null entry leaves its widget as it is.
        Date[] interval = (Date[]) value;
        // Only startWidget is tested because both widgets are created in the same call. For
        // example, {d1, null} moves only the start calendar.
        if (startWidget != null && interval != null) {
            if (interval[0] != null) {
                startWidget.setDate(interval[0]);
            }
            if (interval[1] != null) {
                endWidget.setDate(interval[1]);
            }
        }
    }
}
