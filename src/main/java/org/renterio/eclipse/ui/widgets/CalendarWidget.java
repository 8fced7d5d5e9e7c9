package org.renterio.eclipse.ui.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarListener;

/**
 * A date picker: year, month and day choosers of an {@link SWTCalendar}.
 */
public class CalendarWidget extends SWTCalendar {

    public CalendarWidget(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Adds a listener told each time the user picks a date; the new date is
     * already given by {@link #getDate()} when it runs.
     */
    public void addDateChangedListener(SWTCalendarListener listener) {
        // The listener runs after the calendar holds the picked date.
        addSWTCalendarListener(listener);
    }

    public Date getDate() {
        // Returns a new Date taken from the calendar.
        return getCalendar().getTime();
    }

    public void setDate(Date date) {
        // The date must not be null. The calendar uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setCalendar(calendar);
    }
}
