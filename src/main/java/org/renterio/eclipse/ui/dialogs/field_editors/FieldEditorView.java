package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Abstract implementation based on utility field editor classes for views.
 *
 */
public abstract class FieldEditorView implements IFieldEditorView,
        IFieldEditorHandler {

    protected FieldEditorPanel mRoot;

    protected Composite mMessageGroup;

    protected Label mMessageIcon;

    protected Label mMessageLabel;

    protected String mErrorMessage;

    public FieldEditorPanel getRootPanel() {
        return mRoot;
    }

    protected Composite createControl(Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    public void dispose() {
        // do nothing
    }

    /**
     * The fields go inside the returned composite, but non-field controls and the message row are
     * added to parent as siblings after it.
     */
    public Composite createContent(Composite parent) {
        Composite control = createControl(parent);
        control.setLayout(new GridLayout());

        mRoot = new FieldEditorPanel();
        createFields(mRoot);
        mRoot.create(control);
        createNonFields(parent);
        createMessageGroup(parent);
        configureFieldControls();
        return control;
    }

    private void createMessageGroup(Composite parent) {
        mMessageGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // The side margins match the root panel's padding so the message lines up with the fields.
        layout.marginLeft = mRoot.mLeftPadding;
        layout.marginRight = mRoot.mRightPadding;
        layout.numColumns = 2;
        mMessageGroup.setLayout(layout);

        mMessageIcon = new Label(mMessageGroup, SWT.NONE);
        GridData gd = new GridData(SWT.BEGINNING);
        mMessageIcon.setLayoutData(gd);

        mMessageLabel = new Label(mMessageGroup, SWT.NONE);
        mMessageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true,
                false));

        // A message set before these controls existed is shown now. Otherwise the row stays
        // hidden.
        if (mErrorMessage != null) {
            mMessageLabel.setText(mErrorMessage);
        } else {
            mMessageGroup.setVisible(false);
        }

    }

    protected abstract void createFields(FieldEditorPanel root);

    protected void createNonFields(Composite parent) {
    }

    /**
     * Subclasses should override this if they want to customize controls that
     * have been created.
     *
     */
    protected void configureFieldControls() {
    }

    /**
     * Call this method to apply all the field/controls values to the internal
     * model.
     *
     * @return true if all values are valid and propagated correctly to their
     *         fields
     */
    public boolean apply() {
        mErrorMessage = null;
        boolean result = mRoot.apply(this);
        if (result) {
            setErrorMessage(null);
        } else {
            // A message already set by a handler during apply is kept. The generic one is only a
            // fallback.
            if (getErrorMessage() == null) {
                setErrorMessage(Messages.FieldEditorView_ValidateValuesError);
            }
        }
        return result;
    }

    public void reset() {
        // do nothing
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
        // Before createContent the message is only stored, and it is shown when the message row is
        // built. Null or empty hides the row.
        if (mMessageLabel != null) {
            if (message != null && !message.equals("")) {
                mMessageGroup.setVisible(true);
                mMessageLabel.setText(message);
            } else {
                mMessageGroup.setVisible(false);
            }
            mMessageGroup.getParent().layout(true, true);
        }
    }

    public String getErrorMessage() {
        return mErrorMessage;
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
}
