package org.renterio.eclipse.ui.dialogs.field_editors;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.renterio.eclipse.ui.widgets.DateTimeText;

/**
 * A {@link FieldEditor} for date and time.
 * <p>
 * The field editor represents its value as a {@link Date}.
 *
 */
public class DateTimeFieldEditor extends CustomFieldEditor {

    public DateTimeFieldEditor(FieldEditorPanel panel, String caption) {
        // Without an explicit style the control gets a border, unlike CustomFieldEditor's default
        // of SWT.NONE.
        this(panel, caption, SWT.BORDER);
    }

    public DateTimeFieldEditor(FieldEditorPanel panel, String caption, int style) {
        super(panel, caption, style);
    }

    @Override
    public Control createControl(Composite parent, int style) {
        DateTimeText dtt = DateTimeText.createDMYHMS(parent, style);

        // set currently initialized value
        Date value = (Date)getValue();
        if (value != null) {
            dtt.setDate(value);
        }
        return dtt;
    }

    public DateTimeText getDateTimeControl() {
        return (DateTimeText)getControl();
    }

    public Date getDate() {
        return getDateTimeControl().getDate();
    }

    public void setDate(Date date) {
        getDateTimeControl().setDate(date);
    }

    @Override
    public Object getActualValue() {
        return getDate();
    }
}
