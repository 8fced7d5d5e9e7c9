/*
 * Works like ListField, with the same options, String[] value, listener and refresh. The list is
 * created without SWT.MULTI, however, so the user can pick at most one item. After any selection
 * event, value is therefore an array with at most one entry.
 */
package org.renterio.forms.utils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A simple form row displaying a form field selector backed by a list widget.
 */
public class SimpleListField extends AbstractField {

    String[] options;

    String[] texts = null;

    List list;

    public SimpleListField(String label, String[] options) {
        this(label, options, null);
    }

    public SimpleListField(String label, String[] options, String[] value) {
        this.label = label;
        this.options = options;
        this.value = value;
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);
        // SWT.BORDER alone gives a single-selection list.
        list = new List(composite, SWT.BORDER);
        list.setItems(options);
        if (value != null) {
            // In a single-select list, a value with more than one entry leaves every item
            // deselected.
            list.setSelection((String[]) value);
        }
        list.setSize(100, 100);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(list);

        list.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // getSelection returns at most one text here, and an empty array when nothing is
                // selected.
                value = list.getSelection();
            }
        });
    }

    public void refresh() {
        if (list != null && value != null) {
            list.setSelection((String[]) value);
        }
    }
}
