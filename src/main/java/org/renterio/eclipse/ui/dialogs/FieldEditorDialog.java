package org.renterio.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorView;
import org.renterio.eclipse.ui.dialogs.field_editors.IFieldEditorView;

/**
 * Basic dialog with one or more field editors.
 */
public abstract class FieldEditorDialog extends Dialog {

    /** The contained view. **/
    private IFieldEditorView mFieldEditorView;

    /**
     * Constructor. The dialog is parented to the currently active shell.
     */
    public FieldEditorDialog(IWorkbenchWindow window, IFieldEditorView view) {
        // The window argument is not used; whichever shell is active on the default display
        // becomes the parent, or none if no shell is active.
        super(Display.getDefault().getActiveShell());

        // Adds resize and maximize to the default JFace dialog style so large forms can be
        // enlarged.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE | SWT.MAX);

        mFieldEditorView = view;
    }

    public void dispose() {
        if (mFieldEditorView != null) {
            mFieldEditorView.dispose();
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#open()
     */
    @Override
    public int open() {
        int result = super.open();
        // The view is disposed as soon as the dialog closes, so the same dialog cannot be opened a
        // second time with a live view.
        dispose();
        return result;
    }

    /**
     * The dialog owner has pressed the OK button. Applies the view values
     * and closes the dialog if they were accepted.
     */
    @Override
    public void okPressed() {

        // If the view rejects its values the dialog stays open so the user can correct them;
        // doOkPressed and the close run only after a successful apply.
        if (mFieldEditorView.apply()) {
            doOkPressed();
            // Close the dialog
            super.okPressed();
        }
    }

    /**
     * Hook point for doing more stuff after the view values were applied
     * and before closing the dialog.
     */
    protected void doOkPressed() {

    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The view builds the whole dialog area, so the view must be set before the dialog is
        // opened.
        return mFieldEditorView.createContent(parent);
    }

    /**
     * Configures the dialog look.
     */
    @Override
    public void configureShell(Shell shell) {
        super.configureShell(shell);
    }

    /**
     * Returns the view controlled by this dialog.
     */
    public IFieldEditorView getView() {
        return mFieldEditorView;
    }


    /**
     * Indicate an error to the user through the view.
     */
    public void setErrorMessage(String message) {
        // Error messages reach only FieldEditorView instances; any other IFieldEditorView silently
        // drops them.
        if (mFieldEditorView instanceof FieldEditorView) {
            ((FieldEditorView)mFieldEditorView).setErrorMessage(message);
        }
    }
}
