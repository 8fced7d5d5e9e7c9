package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A field editor presenting a combo box with an optional label.
 */
public class ComboFieldEditor extends FieldEditor {

    protected int mStyle = SWT.BORDER;

    protected String[] mItems;

    /**
     * Construct the field editor.
     *
     * @param panel
     *            the panel containing the editor
     *
     * @param caption
     *            the identifier of the field
     *
     * @param items
     *            string contents
     */
    public ComboFieldEditor(FieldEditorPanel panel, String caption,
            String[] items) {
        super(panel, caption);
        mItems = items;
    }

    /**
     * Construct the field editor.
     *
     * @param panel
     *            the panel containing the editor
     *
     * @param caption
     *            the identifier of the field
     *
     * @param items
     *            string contents
     *
     * @param style
     *            the SWT style for the combo
     */
    public ComboFieldEditor(FieldEditorPanel panel, String caption,
            String[] items, int style) {
        super(panel, caption);
        mStyle = style;
        mItems = items;
    }

    /*
     * (non-Javadoc)
     * @see org.renterio.eclipse.ui.dialogs.field_editors.FieldEditor#getActualValue()
     */
    @Override
    public Object getActualValue() {
        // Returns the typed text, not an item, so an editable combo can yield a string outside the
        // item list.
        return getComboControl().getText();
    }

    public Combo getComboControl() {
        Combo c = null;
        Control[] controls = getControls();
        // [label], combo
        if (controls.length > 1) {
            // With a caption the label is at index 0 and the combo at index 1; without one the
            // combo is alone at index 0.
            c = (Combo) controls[1];
        } else {
            c = (Combo) controls[0];
        }
        return c;
    }

    public Label getLabelControl() {
        Label label = null;
        Control[] controls = getControls();
        // [label], combo
        if (controls.length > 1) {
            label = (Label) controls[0];
        }
        return label;
    }

    @Override
    public Control[] createControls(Composite parent) {

        Control[] controls = null;
        int index = 0;

        // create label
        if (getCaption() != null) {
            controls = new Control[2];
            Label l = new Label(parent, SWT.WRAP);
            l.setText(getCaption());
            controls[index++] = l;
        } else {
            controls = new Control[1];
        }

        Combo combo = new Combo(parent, mStyle);
        // mItems is passed straight to SWT, which rejects a null array, so the constructors need a
        // non-null items array.
        combo.setItems(mItems);

        String value = (String) getValue();
        // A null initial value leaves the combo text empty rather than showing "null".
        if (value != null)
            combo.setText(value);

        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        combo.setLayoutData(gd);

        if (getToolTipText() != null) {
            combo.setToolTipText(getToolTipText());
        }

        // index is 1 after a label was added and 0 otherwise, matching the layout the getters
        // expect.
        controls[index] = combo;

        return controls;
    }

    public void setSelectionIndex(int index) {
        getComboControl().select(index);
    }

    public int getSelectionIndex() {
        return getComboControl().getSelectionIndex();
    }

    public int getStyle() {
        return mStyle;
    }

    public void setItems(String[] items) {
        getComboControl().setItems(items);
    }

    public String[] getItems() {
        return getComboControl().getItems();
    }

    public void setItem(int index, String item) {
        getComboControl().setItem(index, item);
    }

    public String getItem(int index) {
        return getComboControl().getItem(index);
    }

    public void addItem(String item) {
        getComboControl().add(item);
    }

    public void setActualValue(Object actual) {
        // A null argument throws NullPointerException from toString.
        getComboControl().setText(actual.toString());
    }
}
