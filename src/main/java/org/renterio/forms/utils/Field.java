package org.renterio.forms.utils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * Represents a field carrying a value to display and/or edit.
 *
 * Fields are used though forms to display/edit easilly several values of
 * an object.
 *
 */
public interface Field {

    /**
     * Set the display label to use in a form row with this value.
     */
    void setLabel(String label);

    /**
     * Get the display label to use in a form row with this value.
     */
    String getLabel();

    /**
     * Set the value to display/edit.
     */
    void setValue(Object value);

    /**
     * Get the value to display/edit.
     */
    Object getValue();

    /**
     * Builds this field's controls in the form body. Form lays the body out in two columns, so
     * each field is expected to add a label cell and a value cell.
     */
    void createContent(Composite composite, FormToolkit toolkit);

    /**
     * Refresh the content from value.
     */
    void refresh();
}
