/*
 * Builds a multi-select list whose value is a String[] of the selected option texts. createContent
 * fills the list with options, preselects value, and replaces value with the widget's selection on
 * each selection event. refresh pushes value back into the selection, and a null value leaves the
 * selection as it is.
 */
package org.renterio.forms.utils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ListField extends AbstractField {

    String[] options;

    List list;

    public ListField(String label, String[] options) {
        this(label, options, null);
    }

    public ListField(String label, String[] options, String[] value) {
        this.label = label;
        this.options = options;
        this.value = value;
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);
        list = new List(composite, SWT.MULTI | SWT.BORDER);
        list.setItems(options);
        if (value != null) {
            // Entries of value that are not among options select nothing.
            list.setSelection((String[]) value);
        }
        list.setSize(100, 100);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(list);

        list.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // When nothing is selected, value becomes an empty array rather than null.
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
