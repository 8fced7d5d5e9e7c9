/*
 * Edits a file path with a text box and a browse button, preceded by a caption label when a
 * caption is set. createControls returns the controls in the order label, text, button, so the
 * text is always second to last, and getTextControl and getLabelControl rely on that order. A
 * change is reported through fireFieldChanged in two cases: when the text loses focus holding a
 * different file than it held on focus gain, or when a path is picked in the file dialog. getFile
 * turns the trimmed text into a File, or null when the text is empty, and serves as the actual
 * value.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import java.io.File;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * FileFieldEditor
 *
 * Abstraction for a file field editor
 *
 */
public class FileFieldEditor extends FieldEditor {

    /**
     * Style bits passed to the Text control; createControls reads them, so the setters below only
     * affect controls created afterwards.
     */
    private int mStyle = SWT.NONE;

    /**
     * Records the file when the text gains focus. On focus loss it fires a change if the current
     * file differs; either may be null for an empty path.
     */
    private FocusAdapter mFocusListener = new FocusAdapter() {
        private File tmpValue;

        @Override
        public void focusGained(FocusEvent e) {
            super.focusGained(e);
            // Snapshot taken here so focusLost can compare against it; it is cleared after each
            // loss so no stale value carries over.
            tmpValue = getFile();
        }

        @Override
        public void focusLost(FocusEvent e) {
            super.focusLost(e);
            // Objects.equals tolerates null on either side, so text that is empty both before and
            // after fires no event.
            if (!Objects.equals(tmpValue, getFile())) {
                fireFieldChanged(tmpValue, getFile());
            }
            tmpValue = null;
        }
    };

    private SelectionListener mListener = new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
            widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
            // The dialog is seeded with the current text so it opens at the present path. A null
            // from open() means it was cancelled, and then nothing changes.
            FileDialog dl = new FileDialog(Display.getDefault().getActiveShell(),
                    SWT.OPEN);
            dl.setFileName(getTextControl().getText());
            String s = dl.open();
            if (s != null) {
                // Old file read before setText so the event carries both the previous and the new
                // file.
                File tmp = getFile();
                getTextControl().setText(s);
                fireFieldChanged(tmp, getFile());
            }
        }
    };

    public FileFieldEditor(FieldEditorPanel target, String name) {
        this(target, name, SWT.BORDER);
    }

    public FileFieldEditor(FieldEditorPanel target, String name, int style) {
        super(target, name);
        mStyle = style;
    }

    @Override
    public Control[] createControls(Composite parent) {
        Text text;
        Control[] retValue;
        String caption = getCaption();

        if (caption != null) {
            Label label = new Label(parent, SWT.WRAP);
            text = new Text(parent, mStyle);

            label.setText(caption);

            retValue = new Control[3];
            retValue[0] = label;
            retValue[1] = text;

            // The stored value's string form seeds the text; a File shows its path.
            if (getValue() != null) {
                text.setText(getValue().toString());
            }

            if (getToolTipText() != null) {
                text.setToolTipText(getToolTipText());
            }

            text.addFocusListener(mFocusListener);

            Button button = new Button(parent, SWT.NONE);
            button.setText(Messages.FileFieldEditor_Ellipsis);
            button.addSelectionListener(mListener);

            retValue[2] = button;
        } else {
            text = new Text(parent, mStyle);
            retValue = new Control[2];
            retValue[0] = text;

            if (getValue() != null) {
                text.setText(getValue().toString());
            }

            if (getToolTipText() != null) {
                text.setToolTipText(getToolTipText());
            }

            text.addFocusListener(mFocusListener);

            Button button = new Button(parent, SWT.NONE);
            button.setText(Messages.FileFieldEditor_Ellipsis);
            button.addSelectionListener(mListener);
            retValue[1] = button;
        }

        // Only the text stretches to fill the row; label and button keep their natural width.
        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        gd.grabExcessHorizontalSpace =  true;
        text.setLayoutData(gd);

        /* fake readonly */
        if ((mStyle & SWT.READ_ONLY) == SWT.READ_ONLY) {
            // Tints a read-only text with the widget background colour so it looks non-editable.
            text.setBackground(text.getDisplay().getSystemColor(
                    SWT.COLOR_WIDGET_BACKGROUND));
        }
        return retValue;
    }

    public Text getTextControl() {
        Control[] ctrls = getControls();
        // Index 1 of 3 with a caption, index 0 of 2 without. This needs create to have run, or
        // getControls has nothing to index.
        return (Text) ctrls[ctrls.length - 2];
    }

    public Label getLabelControl() {
        Control[] ctrls = getControls();
        // Only the three-control layout has a label.
        return ctrls.length > 2 ? (Label) ctrls[0] : null;
    }

    /**
     * Sets whether the text control is read-only
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        if (readOnly) {
            mStyle |= SWT.READ_ONLY;
        } else {
            mStyle &= ~SWT.READ_ONLY;
        }
    }

    /**
     * Gets the control style
     *
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * Sets the control style
     *
     * @param style
     */
    public void setStyle(int style) {
        mStyle = style;
    }

    /**
     * Appends additional style elements to the current style
     *
     * @param style
     */
    public void appendStyle(int style) {
        mStyle |= style;
    }

    /**
     * Gets the file created from the value
     *
     * @return the file, or null if the text is empty
     */
    public File getFile() {
        File retValue = null;
        // Whitespace-only text counts as empty, e.g. "  " yields null.
        String fileName = getTextControl().getText().trim();
        if (!fileName.equals("")) {
            retValue = new File(fileName);
        }
        return retValue;
    }

    @Override
    public void setValue(Object o) {
        super.setValue(o);
    }

    @Override
    public Object getActualValue() {
        // Read from the text control rather than the stored value, so it reflects what the user
        // typed.
        return getFile();
    }

    /**
     * Toggles only the border bit, leaving other style bits intact.
     */
    public void setBorder(boolean b) {
        if (b) {
            mStyle|= SWT.BORDER;
        } else {
            mStyle &= ~SWT.BORDER;
        }
    }
}
