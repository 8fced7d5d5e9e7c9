package org.renterio.eclipse.ui.dialogs.field_editors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A text field editor holding a date.
 */
public class DateFieldEditor extends TextFieldEditor {

    /**
     * HH is the 0-23 hour-of-day field, so midnight formats as 00 and reads back as the same day.
     */
    private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateFieldEditor(FieldEditorPanel panel, String caption) {
        super(panel, caption);
    }

    @Override
    public Object getActualValue() {
        Date date = null;
        // Empty text and text that cannot be parsed both yield null, so an invalid entry looks the
        // same as a blank field.
        String s = (String)super.getActualValue();
        if (s != null && s.length() != 0) {
            try {
                date = parseDate(s);
            } catch (Exception e) {
                // Ignore: we'll return null.
            }
        }
        return date;
    }

    /**
     * The value is kept as formatted text, so the date read from the control
     * is compared in that form; text that reads no date stands for no value.
     */
    @Override
    public boolean hasChanged() {
        Object actual = getActualValue();
        return !Objects.equals(getValue(), actual != null ? mDateformat.format(actual) : null);
    }

    /*
     * (non-Javadoc)
     * @see org.renterio.eclipse.ui.dialogs.field_editors.FieldEditor#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value) {
        // A null value clears the stored value, so an emptied text is applied only once.
        if (value == null)
            super.setValue(null);
        else if (value instanceof Date) {
            // maintains date formatting
            super.setValue(mDateformat.format(value));
        } else {
            // try to parse a long number potentially formatted as string
            try {
                // Non-Date values are read as milliseconds since the epoch, for example "0" gives
                // the epoch start in the local time zone.
                long longNb = Long.parseLong(value.toString());
                Date date = new Date(longNb);
                super.setValue(mDateformat.format(date));
            } catch (Exception e) {
                // unparseable values are ignored
            }
        }
    }

    /**
     * Returns a valid date for this field editor.
     * The method can handle following format:
     *
     * YYYY    --- maps to January the 1st of YYYY 00:00:00
     * YYYYMM  --- maps to the 1st day of the month 00:00:00
     * YYYYMMDD
     * YYYYMMDDHH
     * YYYYMMDDHHMM
     * YYYYMMDDHHMMSS
     * YYYY-MM-DD
     * YYYY-MM-DD HH
     * YYYY-MM-DD HH:MM
     * YYYY-MM-DD HH:MM:SS
     *
     * Note that we accept all separators between two digits, so
     * YYYY-MM-DD HH:MM:SS can also be YYYY MM DD HH:MM:SS or YYYY/MM/DD/HH/MM/SS ...
     *
     * @throws Exception if the value cannot be parsed as a valid date.
     */
    private Date parseDate(String s) throws Exception {

        if (s == null || s.length() == 0) {
            return null;
        }

        try {
            List<String> components = new ArrayList<String>();
            StringBuffer sb = new StringBuffer();
            int len = s.length();
            for (int i=0; i<len; i++) {
                char ch = s.charAt(i);
                switch (ch) {
                case '-':
                case ' ':
                case '\t':
                case ':':
                case ',':
                case '.':
                case '/':
                case '\\':
                    // Consecutive separators produce no empty components, so "2020--01" still
                    // splits into two parts.
                    if (sb.length()>0) {
                        components.add(sb.toString());
                        sb.setLength(0);
                    }
                    break;
                case '0': case '1': case '2': case '3': case '4':
                case '5': case '6': case '7': case '8': case '9':
                    sb.append(ch);
                    break;
                default:
                    // Any character other than a digit or a listed separator rejects the whole
                    // string.
                    throw new Exception(Messages.DateFieldEditor_UnexpectedCharacterException+ch);
                }
            }
            if (sb.length()>0) {
                components.add(sb.toString());
                sb.setLength(0);
            }

            Calendar cal = Calendar.getInstance();
            // Clearing removes the current time so unspecified fields keep only the defaults
            // below.
            cal.clear();
            int year = 1970;
            int month = 1;
            int day = 1;
            int hour = 0;
            int minute = 0;
            int second = 0;

            switch(components.size()) {
            case 1:
                String s1 = components.get(0);
                switch (s1.length()) {
                // YYYY
                case 4:
                    year = Integer.parseInt(s1);
                    break;
                // YYYYMM
                case 6:
                    year = Integer.parseInt(s1.substring(0, 4));
                    month = Integer.parseInt(s1.substring(4));
                    break;
                // YYYYMMDD
                case 8:
                    year = Integer.parseInt(s1.substring(0, 4));
                    month = Integer.parseInt(s1.substring(4, 6));
                    day = Integer.parseInt(s1.substring(6));
                    break;
                // YYYYMMDDHH
                case 10:
                    year = Integer.parseInt(s1.substring(0, 4));
                    month = Integer.parseInt(s1.substring(4, 6));
                    day = Integer.parseInt(s1.substring(6, 8));
                    hour = Integer.parseInt(s1.substring(8));
                    break;
                // YYYYMMDDHHMM
                case 12:
                    year = Integer.parseInt(s1.substring(0, 4));
                    month = Integer.parseInt(s1.substring(4, 6));
                    day = Integer.parseInt(s1.substring(6, 8));
                    hour = Integer.parseInt(s1.substring(8, 10));
                    minute = Integer.parseInt(s1.substring(10));
                    break;
                // YYYYMMDDHHMMSS
                case 14:
                    year = Integer.parseInt(s1.substring(0, 4));
                    month = Integer.parseInt(s1.substring(4, 6));
                    day = Integer.parseInt(s1.substring(6, 8));
                    hour = Integer.parseInt(s1.substring(8, 10));
                    minute = Integer.parseInt(s1.substring(10, 12));
                    second = Integer.parseInt(s1.substring(12));
                    break;
                default:
                    // An unsupported single-run length sets cal to null, and the later set call
                    // throws, which the outer catch turns into the parse exception.
                    cal = null;
                }
                break;
            case 2:
                year = Integer.parseInt(components.get(0));
                month = Integer.parseInt(components.get(1));
                break;
            case 3:
                year = Integer.parseInt(components.get(0));
                month = Integer.parseInt(components.get(1));
                day = Integer.parseInt(components.get(2));
                break;
            case 4:
                year = Integer.parseInt(components.get(0));
                month = Integer.parseInt(components.get(1));
                day = Integer.parseInt(components.get(2));
                hour = Integer.parseInt(components.get(3));
                break;
            case 5:
                year = Integer.parseInt(components.get(0));
                month = Integer.parseInt(components.get(1));
                day = Integer.parseInt(components.get(2));
                hour = Integer.parseInt(components.get(3));
                minute = Integer.parseInt(components.get(4));
                break;
            case 6:
                year = Integer.parseInt(components.get(0));
                month = Integer.parseInt(components.get(1));
                day = Integer.parseInt(components.get(2));
                hour = Integer.parseInt(components.get(3));
                minute = Integer.parseInt(components.get(4));
                second = Integer.parseInt(components.get(5));
                break;
            default:
                throw new Exception(Messages.DateFieldEditor_DateComponentsException+components.size());
            }
            // Calendar months are zero-based, so month 1 maps to January; the calendar is lenient,
            // so "2020-13-01" rolls over to January 2021.
            cal.set(year, month-1, day, hour, minute, second);
            return cal.getTime();

        } catch (Throwable e) {
            // Every failure, including the explicit messages above, is replaced by one message
            // naming the whole input.
            throw new Exception(Messages.DateFieldEditor_ParseException+s);
        }
    }
}
