package org.renterio.eclipse.ui.dialogs.field_editors;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

/**
 * A field editor presenting a multi-select list with an optional label.
 * <p>
 * The field editor represents its value as the <code>int[]</code> of the
 * selected indices.
 */
public class ListFieldEditor extends CustomFieldEditor {

    private String[] mItems;

    public ListFieldEditor(FieldEditorPanel panel, String caption, String[] items) {
        super(panel, caption, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        mItems = items;
    }

    @Override
    public Control createControl(Composite parent, int style) {
        List list = new List(parent, style);
        // Items go in before the selection, since the stored indices point into the item list.
        list.setItems(mItems);
        int[] selection = (int[]) getValue();
        if (selection != null) {
            list.setSelection(selection);
        }
        return list;
    }

    public List getListControl() {
        return (List) getControl();
    }

    @Override
    public Object getActualValue() {
        // A fresh array of the selected indices, empty when nothing is selected.
        return getListControl().getSelectionIndices();
    }

    /**
     * Arrays are compared by content; no value stands for an empty selection.
     */
    @Override
    public boolean hasChanged() {
        int[] value = (int[]) getValue();
        // Order counts: the same indices in another order count as a change.
        return !Arrays.equals(value != null ? value : new int[0],
                (int[]) getActualValue());
    }
}
