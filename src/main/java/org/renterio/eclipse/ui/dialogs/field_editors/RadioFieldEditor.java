package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * A field editor presenting one radio button per item, grouped under the
 * caption.
 * <p>
 * The field editor represents its value as the {@link Integer} index of the
 * chosen item.
 */
public class RadioFieldEditor extends FieldEditor {

    private String[] mItems;

    private Button[] mButtons;

    public RadioFieldEditor(FieldEditorPanel panel, String caption, String[] items) {
        super(panel, caption);
        mItems = items;
    }

    @Override
    public Control[] createControls(Composite parent) {
        Composite group;
        // A caption gives a titled frame, as FieldEditorPanel does.
        if (getCaption() != null) {
            group = new Group(parent, SWT.NONE);
            ((Group) group).setText(getCaption());
        } else {
            group = new Composite(parent, SWT.NONE);
        }
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        Integer value = (Integer) getValue();
        // There is one button per item, in item order, so button i stands for item i.
        mButtons = new Button[mItems.length];
        for (int i = 0; i < mItems.length; i++) {
            mButtons[i] = new Button(group, SWT.RADIO);
            mButtons[i].setText(mItems[i]);
            // A null value, or an index outside the items, leaves every button unselected.
            mButtons[i].setSelection(value != null && value.intValue() == i);
            // The enabled state is read once, when the controls are created.
            mButtons[i].setEnabled(isEnabled());
        }
        // The editor has one control, the frame, which holds all the buttons.
        return new Control[] { group };
    }

    /**
     * Returns the index of the chosen item, or null when none is chosen.
     */
    @Override
    public Object getActualValue() {
        // Must be called only after createControls, since mButtons is set there.
        for (int i = 0; i < mButtons.length; i++) {
            if (mButtons[i].getSelection()) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }
}
