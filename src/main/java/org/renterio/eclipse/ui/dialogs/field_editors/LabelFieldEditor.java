package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * LabelFieldEditor
 *
 * A text field that can be used to show read-only texts
 *
 */
public class LabelFieldEditor extends ReadOnlyFieldEditor {

    private int mStyle = SWT.NONE;

    /**
     * Constructor
     *
     * @param target
     *            the parent panel
     * @param name
     *            the name of the field editor
     */
    public LabelFieldEditor(FieldEditorPanel target, String name) {
        // WRAP by default so long captions break across lines.
        this(target, name, SWT.WRAP);
    }

    /**
     * Constructor
     *
     * @param target
     *            the parent panel
     * @param name
     *            the name of the field editor
     * @param style
     *            the style of the read-only text
     */
    public LabelFieldEditor(FieldEditorPanel target, String name, int style) {
        super(target, name);
        mStyle = style;
    }

    @Override
    public Control[] createControls(Composite parent) {
        String caption = getCaption();
        Control[] retValue = new Control[1];
        Label label;
        if (caption != null) {
            label = new Label(parent, mStyle);
            label.setText(caption);
        } else {
            // no caption: show a horizontal separator line
            label = new Label(parent, mStyle | SWT.SEPARATOR | SWT.HORIZONTAL);
            // The separator fills its cell horizontally, and the panel's span adjustment then
            // widens that cell to the full row.
            GridData gd = new GridData();
            gd.horizontalAlignment = SWT.FILL;
            gd.grabExcessHorizontalSpace = true;
            label.setLayoutData(gd);
        }
        retValue[0] = label;
        return retValue;
    }

    /**
     * Gets the control
     *
     * @return the label control
     */
    public Label getLabelControl() {
        // Valid only after the controls are created. There is always exactly one control.
        return (Label) getControls()[0];
    }

    public void setWrap(boolean wrap) {
        // Takes effect only for controls created afterwards, because the style is read in
        // createControls.
        if (wrap) {
            mStyle |= SWT.WRAP;
        } else {
            mStyle &= ~SWT.WRAP;
        }
    }

    /**
     * Gets the control style
     *
     */
    public int getStyle() {
        return mStyle;
    }
}
