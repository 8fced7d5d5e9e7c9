/*
 * Contract for views that build content on a composite, apply or reset edits, and dispose.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface for field editor views
 */
public interface IFieldEditorView {
    Composite createContent(Composite parent);

    boolean apply();

    void reset();

    void dispose();
}
