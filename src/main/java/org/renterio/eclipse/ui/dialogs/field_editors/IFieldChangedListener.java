package org.renterio.eclipse.ui.dialogs.field_editors;

/**
 * Either value may be null; FileFieldEditor passes null for an empty path.
 */
public interface IFieldChangedListener {

    /**
     * Invoked when a field changed event is fired by a FieldEditor abstraction.
     *
     * @param oldValue
     *            old value of the control
     * @param newValue
     *            new current value of the control
     */
    void fieldChanged(Object oldValue, Object newValue);
}
