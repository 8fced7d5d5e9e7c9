package org.renterio.eclipse.ui.dialogs.field_editors;

/**
 * A mediator interface to facilitate the assignment of values from field
 * editors to their source objects.
 *
 */
public interface IFieldEditorHandler {

    /**
     * This method is called when the field editor has a value that needs to be
     * applied to the source object.
     *
     * @param field
     *            FieldEditor
     * @return true if the value has been succsesfully applied, otherwise false.
     */
    boolean apply(FieldEditor field);

}
