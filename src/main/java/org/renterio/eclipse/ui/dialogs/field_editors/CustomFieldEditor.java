/*
 * Builds a field editor's controls as an optional wrapping label followed by one main control that
 * a subclass supplies through createControl with the current style bits. The label is made only
 * when a caption is set, so the returned array has one or two entries with the main control always
 * last, which is the layout getControl and getLabelControl rely on. The main control is stretched
 * horizontally in its grid cell, given the widget background when the style includes READ_ONLY,
 * and sized from the row and column counts when they are positive. Style, height and width setters
 * only change fields, so they matter only if called before createControls runs.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A field editor whose main control is created by subclasses, with an
 * optional label.
 */
public abstract class CustomFieldEditor extends FieldEditor {

    private int mStyle = SWT.NONE;

    private int mRows = 0;

    private int mCols = 0;

    private Control mControl;

    public CustomFieldEditor(FieldEditorPanel panel, String caption) {
        // SWT.NONE adds no border or other style bits to the control.
        this(panel, caption, SWT.NONE);
    }

    public CustomFieldEditor(FieldEditorPanel panel, String caption, int style) {
        super(panel, caption);
        mStyle = style;
    }

    /**
     * Called once by each createControls run with the current style; the returned control is kept
     * as mControl and becomes the last array entry.
     */
    public abstract Control createControl(Composite parent, int style);

    @Override
    public Control[] createControls(Composite parent) {

        Control[] controls = null;
        String caption = getCaption();
        if (caption != null) {
            // The label is created before the control so it comes first among the parent's
            // children and precedes the control in the array.
            Label l = new Label(parent, SWT.WRAP);
            l.setText(caption);
            controls = new Control[2];
            controls[0] = l;

            mControl = createControl(parent, mStyle);
            controls[1] = mControl;
        } else {
            mControl = createControl(parent, mStyle);
            controls = new Control[1];
            controls[0] = mControl;
        }

        // FILL with grab makes the control take the remaining horizontal space of its row.
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        mControl.setLayoutData(gd);

        // read-only controls get the widget background
        if ((mStyle & SWT.READ_ONLY) == SWT.READ_ONLY) {
            Color bkgColor = mControl.getDisplay().getSystemColor(
                    SWT.COLOR_WIDGET_BACKGROUND);
            mControl.setBackground(bkgColor);
        }

        // calculates size from parameters
        FontMetrics metric = getFontMetric(mControl);

        // Zero leaves the height to the layout; setHeight(3) would give a heightHint of three
        // character lines converted through the control's font metrics.
        if (mRows > 0) {
            gd.heightHint = Dialog.convertHeightInCharsToPixels(metric, mRows);
        }

        if (mCols > 0) {
            gd.widthHint = Dialog.convertWidthInCharsToPixels(metric, mCols);
        }

        return controls;
    }

    public Control getControl() {
        // Valid only after create has stored the controls; with or without a label the control is
        // the last entry.
        Control[] controls = getControls();
        // [label], control
        return controls[controls.length - 1];
    }

    public Label getLabelControl() {
        Control[] controls = getControls();
        // [label], control
        return controls.length > 1 ? (Label) controls[0] : null;
    }

    @Override
    public abstract Object getActualValue();


    /* API methods */

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void appendStyle(int style) {
        // Adds bits without clearing existing ones, so appending SWT.READ_ONLY to SWT.BORDER keeps
        // both.
        mStyle |= style;
    }

    public void setHeight(int rows) {
        mRows = rows;
    }

    public void setWidth(int cols) {
        mCols = cols;
    }
}
