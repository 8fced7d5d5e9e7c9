package org.renterio.eclipse.ui.dialogs.field_editors;

/**
 * Base class for field editors whose value cannot be changed in the UI.
 * The actual value is always the stored value, so these editors never reach
 * the handler on apply.
 */
public abstract class ReadOnlyFieldEditor extends FieldEditor {

    public ReadOnlyFieldEditor(FieldEditorPanel panel, String name) {
        super(panel, name);
    }

    @Override
    public Object getActualValue() {
        // Actual and stored value are one object, so they can never differ.
        return getValue();
    }
}
