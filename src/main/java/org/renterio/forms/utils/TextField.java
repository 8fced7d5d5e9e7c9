/*
 * Builds a row with a label and a bordered Text. value holds a String that each edit updates
 * through the modify listener, and refresh writes value back into the widget.
 */
package org.renterio.forms.utils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TextField extends AbstractField {

    Text text;

    public TextField(String label) {
        this(label, "");
    }

    public TextField(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);
        // value must be a String; the one-argument constructor supplies "", so the text starts
        // empty.
        text = toolkit.createText(composite, (String) value, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                value = text.getText();
            }
        });
    }

    public void refresh() {
        if (text != null) {
            // setText raises a modify event, which copies the same text back into value; value
            // must not be null, since SWT Text rejects null text.
            text.setText((String) value);
        }
    }
}
