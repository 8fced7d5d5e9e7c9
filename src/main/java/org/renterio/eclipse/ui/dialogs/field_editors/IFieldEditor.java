package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The root interface of custom field editor classes. This interface is used to
 * automate the creation, maintenance and naviation of controls in a parent
 * container.
 */
public interface IFieldEditor {

    /**
     * Get an array of the controls of this field.
     *
     * @return array of controls
     */
    Control[] getControls();

    /**
     * Create the UI controls.
     *
     * @param parent
     *            the parent control
     */
    void create(Composite parent);

    /**
     * Applies the values edited on the field editors to the objects to the
     * field editor.
     *
     * @param handler
     *            the handler of the value assignment.
     */
    boolean apply(IFieldEditorHandler handler);

    /**
     * Returns the number columns this control takes on a grid layout.
     *
     * @return int
     */
    int getColumnsCount();

    /**
     * Adds a field changed listener
     *
     * @param listener
     *            the listener
     */
    void addFieldChangedListener(IFieldChangedListener listener);

    /**
     * Removes a field change listeners
     *
     * @param listener
     *            the listener
     */
    void removeFieldChangedListener(IFieldChangedListener listener);
}
