package org.renterio.eclipse.ui.dialogs.common;

/**
 * Helper class for debugging.
 * <p>
 * The methods <code>isTrue</code> should be used to check for
 * invariants and critical situations. An <code>AssertionError</code>
 * is thrown if the condition is <code>false</code>.
 *
 */
public class Assert {
    /**
     * Asserts that the given boolean is <code>true</code>.
     */
    public static void that(boolean expression) {
        // Same check as isTrue, under a name that reads as a sentence at the call site.
        isTrue(expression);
    }
    /**
     * Asserts that the given boolean is <code>true</code>.
     */
    public static void isTrue(boolean expression) {
        // AssertionError is thrown directly, so these checks run whether or not JVM assertions are
        // enabled.
        if (!expression)
            throw new AssertionError("Assertion on condition failed");
    }
    /**
     * Asserts that the given boolean is <code>false</code>.
     */
    public static void isFalse(boolean condition) {
        if (condition)
            throw new AssertionError("Assertion on condition failed");
    }
    /**
     * Asserts that the given object is not <code>null</code>. If this
     * is not the case, some kind of unchecked exception is thrown.
     */
    public static void isNotNull(Object object) {
        // Throws AssertionError rather than NullPointerException, so callers catching only
        // Exception will not intercept it.
        if (object == null)
            throw new AssertionError("Object is null");
    }
    /**
     * Asserts that the given object is <code>null</code>. If this
     * is not the case, some kind of unchecked exception is thrown.
     */
    public static void isNull(Object object) {
        if (object != null)
            throw new AssertionError("Object is not null");
    }

    /**
     * Asserts that the given boolean is <code>true</code>.
     * Throws an exception with the given message if this is not the case.
     */
    public static void that(boolean expression, String message) {
        // The message goes into the error unchanged; a null message gives an error whose message
        // is null.
        if (!expression)
            throw new AssertionError(message);
    }

    /**
     * Asserts that the given object is not <code>null</code>. If this
     * is not the case, some kind of unchecked exception is thrown with the
     * given message.
     */
    public static void isNotNull(Object object, String message) {
        if (object == null)
            throw new AssertionError(message);
    }
    /**
     * Asserts that the given object is <code>null</code>. If this
     * is not the case, some kind of unchecked exception is thrown with the
     * given message.
     */
    public static void isNull(Object object, String message) {
        if (object != null)
            throw new AssertionError(message);
    }
}
