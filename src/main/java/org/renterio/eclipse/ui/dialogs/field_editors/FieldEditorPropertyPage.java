package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Abstract implementation based on utility field editor classes for property
 * pages.
 *
 */
public abstract class FieldEditorPropertyPage extends PropertyPage
    implements IFieldEditorHandler {

    private FieldEditorPanel mRoot;

    protected int MAX_VALUE_WIDTH = 80;

    @Override
    protected Control createContents(Composite parent) {
        // Fields are declared first, widgets are built next, and then configureFieldControls runs,
        // so overrides can reach the created controls.
        mRoot = new FieldEditorPanel();
        createFields(mRoot);
        mRoot.create(parent);
        configureFieldControls();
        return mRoot.getPanel();
    }

    protected abstract void createFields(FieldEditorPanel root);

    /**
     * Subclasses should override this if they want to customize controls that
     * have been created.
     *
     */
    protected void configureFieldControls() {
    }

    @Override
    public boolean performOk() {
        // Returning false keeps the dialog from accepting OK and leaves the page open.
        if (!mRoot.apply(this)) {
            applyFailure();
            return false;
        }
        applySuccess();
        return true;
    }

    @Override
    protected void performDefaults() {
        // Only refreshes the Apply button. Field values are not reset to defaults.
        super.updateApplyButton();
    }

    /**
     * Called for each field editor when the values are applied.
     *
     * @return true if the value has been applied
     */
    public boolean apply(FieldEditor f) {
        // stub method to be implemented by subclasses
        return true;
    }

    protected void applySuccess() {
    }

    protected void applyFailure() {
    }

}
