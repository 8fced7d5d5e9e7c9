package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A field editor for a boolean value. A checkbox control is
 * presented to the user.
 */
public class BooleanFieldEditor extends FieldEditor {

	/**
	 * Construct the field editor.
	 *
	 * @param panel the panel containing the editor
	 *
	 * @param caption the identifier of the field
	 */
	public BooleanFieldEditor(FieldEditorPanel panel, String caption) {
		super(panel, caption);
	}

    /*
     * (non-Javadoc)
     * @see
     * org.renterio.eclipse.ui.dialogs.field_editors.FieldEditor#createControls
     * (org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control[] createControls(Composite parent) {

        // The checkbox carries the caption itself, so this editor always returns exactly one
        // control and takes one column.
        Button checkBox = new Button(parent, SWT.CHECK);

        // set current value
        boolean checked = ((Boolean) getValue()).booleanValue();
        // getValue must hold a Boolean before controls are created; a null value throws
        // NullPointerException here.
        checkBox.setSelection(checked);

        checkBox.setText(getCaption());
        checkBox.setEnabled(isEnabled());

        return new Control[] { checkBox };
    }

    @Override
    public Object getActualValue() {
        return Boolean.valueOf(getCheckboxControl().getSelection());
    }

	public Button getCheckboxControl() {
		// Valid only after create has run; before that getControls returns null.
		return ((Button)getControls()[0]);
	}

	public void setChecked(boolean checked) {
		getCheckboxControl().setSelection(checked);
	}

	public boolean isChecked() {
		return getCheckboxControl().getSelection();
	}
}
