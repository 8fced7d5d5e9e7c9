package org.renterio.eclipse.ui.utils;

import java.util.HashMap;

/**
 * Special map for classes used for interfaces/class resolution
 * <p>
 * When {@link #get(Class)} is performed the search looks for values first based on class type, else it searches again
 * based on interfaces, and finishing based on super class. Fetched values are cached into this map
 */
public class ClassKeyedMap extends HashMap<Class, Object> {

    private static final long serialVersionUID = -5794554322565805651L;

    /**
     * Sentinel cached for classes with no match, so a negative lookup is remembered and told apart
     * from a missing entry.
     */
    private static final Object NULL = new Object();

    public Object get(Class klass) {
        Object value = findValue(klass);
        // The sentinel never leaks out; callers get null when nothing matched.
        return value != NULL ? value : null;
    }

    private final Object findValue(Class klass) {
        Object value = super.get(klass);
        if (value != null) {
            return value;
        }
        // Interfaces are searched before the superclass, so a value keyed on an implemented
        // interface wins over one inherited from a superclass.
        for (Class iface : klass.getInterfaces()) {
            value = findValue(iface);
            if (value != null && value != NULL) {
                // Caches the hit under the queried class so later lookups for it skip the search.
                put(klass, value);
                return value;
            }
        }
        Class superClass = klass.getSuperclass();
        if (superClass != null) {
            value = findValue(superClass);
            // Caches whatever the superclass gave, including the sentinel.
            super.put(klass, value);
            return value;
        }
        // Reached only for roots without a superclass, such as Object or an interface with no
        // match.
        super.put(klass, NULL);
        return NULL;
    }

}
