package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A field editor presenting a text control with an optional label.
 * <p>
 * The field editor represents its value as a {@link String}.
 */
public class TextFieldEditor extends CustomFieldEditor {

    public TextFieldEditor(FieldEditorPanel panel, String caption) {
        // The default style is a bordered, single-line text.
        this(panel, caption, SWT.BORDER);
    }

    public TextFieldEditor(FieldEditorPanel panel, String caption, int style) {
        super(panel, caption, style);
    }

    @Override
    public Control createControl(Composite parent, int style) {
        Text text = new Text(parent, style);
        // A null value leaves the text empty.
        Object value = getValue();
        if (value != null) {
            // A value that is not a String is shown by its toString().
            text.setText(value.toString());
        }
        return text;
    }

    public Text getTextControl() {
        return (Text) getControl();
    }

    @Override
    public Object getActualValue() {
        // Never null: an empty control gives the empty string.
        return getTextControl().getText();
    }

    /**
     * Sets whether the text control is read-only. Must be called before the
     * controls are created.
     */
    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            appendStyle(SWT.READ_ONLY);
        } else {
            // Clears only the read-only bit and keeps every other style bit.
            setStyle(getStyle() & ~SWT.READ_ONLY);
        }
    }

    /**
     * Sets whether the text control holds several lines, wrapped and scrolled
     * vertically. Must be called before the controls are created.
     */
    public void setMultiLine(boolean multiLine) {
        // The three bits are set and cleared together, so turning multi-line off also drops a
        // V_SCROLL given in the constructor style.
        int multi = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
        if (multiLine) {
            appendStyle(multi);
        } else {
            setStyle(getStyle() & ~multi);
        }
    }
}
