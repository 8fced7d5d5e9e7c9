package org.renterio.eclipse.ui.widgets;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text control showing and taking a date in a fixed pattern.
 */
public class DateTimeText extends Composite {

    private SimpleDateFormat mFormat;

    private Text mText;

    private DateTimeText(Composite parent, int style, String pattern) {
        // The composite takes no style of its own; the style goes to the inner text.
        super(parent, SWT.NONE);
        // The text fills the whole composite.
        setLayout(new FillLayout());
        mText = new Text(this, style);
        // One format per control, used only on the UI thread that owns the control.
        mFormat = new SimpleDateFormat(pattern);
        // Out of range fields are refused rather than rolled over.
        mFormat.setLenient(false);
    }

    /**
     * Creates a control taking day/month/year hours:minutes:seconds.
     */
    public static DateTimeText createDMYHMS(Composite parent, int style) {
        // HH is the 24-hour clock, 00 to 23.
        return new DateTimeText(parent, style, "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Shows the date, or clears the text for null.
     */
    public void setDate(Date date) {
        mText.setText(date != null ? mFormat.format(date) : "");
    }

    /**
     * Returns the date in the text, or null when it is empty or cannot be
     * read.
     */
    public Date getDate() {
        String text = mText.getText().trim();
        ParsePosition position = new ParsePosition(0);
        // On failure parse gives null and leaves the index at 0. For "31/12/2020 23:15:00 x" the
        // index stops at 19 of 21, so the result is null.
        Date date = mFormat.parse(text, position);
        // Text left after the date makes it unreadable too.
        return position.getIndex() == text.length() ? date : null;
    }
}
