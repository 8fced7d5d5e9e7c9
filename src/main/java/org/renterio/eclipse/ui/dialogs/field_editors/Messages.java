/*
 * Fills the public static String fields with translated texts: the static block has NLS load the
 * bundle named by BUNDLE_NAME and set each field whose name matches a key in it.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to get translated texts
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "org.renterio.eclipse.ui.dialogs.field_editors.messages"; //$NON-NLS-1$

    public static String FieldEditorView_ValidateValuesError;

    public static String DateFieldEditor_UnexpectedCharacterException;

    public static String DateFieldEditor_DateComponentsException;

    public static String DateFieldEditor_ParseException;

    public static String FileFieldEditor_Ellipsis;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; only its static fields are read.
     */
    private Messages() {
    }

}
