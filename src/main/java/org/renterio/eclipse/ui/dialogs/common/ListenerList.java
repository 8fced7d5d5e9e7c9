package org.renterio.eclipse.ui.dialogs.common;

/**
 * A list of listeners. getListeners() returns a snapshot array, so listeners
 * can be added or removed while it is iterated.
 */
public class ListenerList extends org.eclipse.core.runtime.ListenerList<Object> {
}
