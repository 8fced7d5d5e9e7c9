package org.renterio.eclipse.ui.utils;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to get translated texts
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "org.renterio.eclipse.ui.utils.messages"; //$NON-NLS-1$

    /**
     * Filled from the bundle by the static initializer below; the field name must match its key in
     * the bundle.
     */
    public static String ImageUtils_SwtImage;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor: the class only holds static message fields.
     */
    private Messages() {
    }

}
