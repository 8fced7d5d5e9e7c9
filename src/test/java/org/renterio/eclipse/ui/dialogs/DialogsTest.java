/*
 * Drives field-editor dialogs, a property page and a wizard through SWT and JFace by pressing
 * their buttons from code, then checks what reached the apply handlers, the stored values and
 * whether the window closed. Each test gets a fresh shell from openShell, and closeShell disposes
 * it. Dialogs that block in open() are driven from a Runnable queued with asyncExec, which runs
 * once open() is pumping events. Dialogs opened with setBlockOnOpen(false) are driven directly.
 * The helpers button and press find a dialog button by its JFace id and fire its Selection
 * listeners.
 */
package org.renterio.eclipse.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditor;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorPanel;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorPropertyPage;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorView;
import org.renterio.eclipse.ui.dialogs.field_editors.Messages;
import org.renterio.eclipse.ui.dialogs.field_editors.TextFieldEditor;
import org.renterio.eclipse.ui.wizards.Wizard;
import org.renterio.eclipse.ui.wizards.WizardPage;

class DialogsTest {

    Display display;

    Shell shell;

    @BeforeEach
    void openShell() {
        display = Display.getDefault();
        shell = new Shell(display);
    }

    @AfterEach
    void closeShell() {
        shell.dispose();
    }

    /** JFace keeps a dialog button's id in its data. */
    static Button button(Control control, int id) {
        // Integer.equals does the match, so a control whose data is null or not an Integer is
        // skipped without a cast error.
        if (control instanceof Button && Integer.valueOf(id).equals(control.getData())) {
            return (Button) control;
        }
        // Depth-first search through the children; the first match in tree order wins.
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Button b = button(child, id);
                if (b != null) {
                    return b;
                }
            }
        }
        // Null when no control under the root carries the id.
        return null;
    }

    static void press(Shell dialogShell, int id) {
        // Calls the Selection listeners directly instead of posting a mouse click, so the button
        // need not be visible or focused. The id must exist: button returns null otherwise, and
        // this line then throws NullPointerException.
        button(dialogShell, id).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * One-field view for the dialog tests. While refuse is set, apply refuses and sets refusal as
     * the error message if there is one. Otherwise apply records the value it accepts.
     */
    static class NameView extends FieldEditorView {
        TextFieldEditor name;
        String refusal;
        boolean refuse;
        List<Object> applied = new ArrayList<Object>();

        @Override
        protected void createFields(FieldEditorPanel root) {
            // The initial value "old" is what the refusal test expects to survive a refused OK.
            name = root.createText("name", "Name", "old");
        }

        @Override
        public boolean apply(FieldEditor f) {
            if (refuse) {
                if (refusal != null) {
                    setErrorMessage(refusal);
                }
                return false;
            }
            applied.add(f.getActualValue());
            return true;
        }

        /** The message row's text while the row is shown at the text's full width, else null. */
        String shownMessage() {
            // The text is measured with a GC so that a row that is visible but narrower than its
            // text counts as not shown. The GC holds a native resource, hence the dispose.
            GC gc = new GC(mMessageLabel);
            int width = gc.textExtent(mMessageLabel.getText()).x;
            gc.dispose();
            return mMessageGroup.getVisible() && mMessageLabel.getSize().x >= width
                    ? mMessageLabel.getText() : null;
        }
    }

    static class NameDialog extends FieldEditorDialog {
        NameDialog(NameView view) {
            // No parent shell is given, so this dialog does not use the per-test shell.
            super(null, view);
        }
    }

    @Test
    void okOnAFieldEditorDialogAppliesTheValuesAndCloses() {
        final NameView view = new NameView();
        final NameDialog dialog = new NameDialog(view);
        // open() blocks in its event loop, so the edit and the press must be queued to run inside
        // that loop.
        display.asyncExec(new Runnable() {
            public void run() {
                view.name.getTextControl().setText("new");
                press(dialog.getShell(), IDialogConstants.OK_ID);
            }
        });
        // Returning Window.OK shows that OK closed the dialog after the one edited value was
        // accepted and stored.
        assertEquals(Window.OK, dialog.open());
        assertEquals(List.of("new"), view.applied);
        assertEquals("new", view.name.getValue());
        // A JFace window's shell reads null once the window has closed.
        assertNull(dialog.getShell());
    }

    @Test
    void aRefusedValueKeepsTheDialogOpenWithTheErrorRow() {
        final NameView view = new NameView();
        view.refuse = true;
        view.refusal = "The name must not be empty.";
        final NameDialog dialog = new NameDialog(view);
        final List<Object> seen = new ArrayList<Object>();
        display.asyncExec(new Runnable() {
            public void run() {
                // Read before any press, so no message row is shown yet and this records null.
                seen.add(view.shownMessage());
                view.name.getTextControl().setText("new");
                press(dialog.getShell(), IDialogConstants.OK_ID);
                // The refusal's own text is expected here.
                seen.add(view.shownMessage());
                // a later refusal without a message shows the generic one
                view.refusal = null;
                press(dialog.getShell(), IDialogConstants.OK_ID);
                // Expected to be the generic FieldEditorView_ValidateValuesError text.
                seen.add(view.shownMessage());
                // The refused edit must not be stored: the value is still "old".
                seen.add(view.name.getValue());
                view.refuse = false;
                // Accepted this time, which closes the dialog and lets open() return.
                press(dialog.getShell(), IDialogConstants.OK_ID);
            }
        });
        assertEquals(Window.OK, dialog.open());
        assertEquals(Arrays.asList(null, "The name must not be empty.",
                Messages.FieldEditorView_ValidateValuesError, "old"), seen);
        assertEquals("new", view.name.getValue());
    }

    /**
     * Property page whose handler accepts or refuses by a flag, and which records whether
     * applySuccess or applyFailure ran last.
     */
    static class NamePage extends FieldEditorPropertyPage {
        TextFieldEditor name;
        boolean refuse;
        String outcome;

        @Override
        protected void createFields(FieldEditorPanel root) {
            name = root.createText("name", "Name", "old");
        }

        @Override
        public boolean apply(FieldEditor f) {
            return !refuse;
        }

        @Override
        protected void applySuccess() {
            outcome = "success";
        }

        @Override
        protected void applyFailure() {
            outcome = "failure";
        }
    }

    @Test
    void propertyPageInAPreferenceDialogAppliesOrReportsFailure() {
        NamePage page = new NamePage();
        page.setTitle("Names");
        PreferenceManager manager = new PreferenceManager();
        manager.addToRoot(new PreferenceNode("names", page));
        PreferenceDialog dialog = new PreferenceDialog(shell, manager);
        // open() returns at once, so the test presses the buttons itself without a queued
        // Runnable.
        dialog.setBlockOnOpen(false);
        dialog.open();

        page.refuse = true;
        page.name.getTextControl().setText("new");
        // A refused OK is expected to run applyFailure, keep "old" and leave the dialog open.
        press(dialog.getShell(), IDialogConstants.OK_ID);
        assertEquals("failure", page.outcome);
        assertEquals("old", page.name.getValue());
        assertTrue(dialog.getShell() != null);

        page.refuse = false;
        // Same edit, now accepted: applySuccess runs, the value is stored and the dialog closes.
        press(dialog.getShell(), IDialogConstants.OK_ID);
        assertEquals("success", page.outcome);
        assertEquals("new", page.name.getValue());
        assertNull(dialog.getShell());
    }

    /**
     * Wizard page that adds "enter name" or "leave name" to a shared log on each move. Its next
     * page is whatever the test puts in next, and its result names the page.
     */
    static class Page extends WizardPage {
        List<String> log;
        IWizardPage next;

        Page(String name, List<String> log) {
            super(name);
            this.log = log;
        }

        @Override
        public void createControl(Composite parent) {
            // JFace expects createControl to set the page's control; an empty composite is enough
            // here.
            setControl(new Composite(parent, SWT.NONE));
        }

        @Override
        public void enterPage() {
            log.add("enter " + getName());
        }

        @Override
        public void leavePage() {
            log.add("leave " + getName());
        }

        @Override
        public IWizardPage getNextPage() {
            return next;
        }

        @Override
        public Object getResult() {
            return "result of " + getName();
        }
    }

    @Test
    void wizardTracksPagesAndFinishesOnlyOnACompleteLastPage() {
        final List<String> log = new ArrayList<String>();
        final Page first = new Page("first", log);
        final Page second = new Page("second", log);
        first.next = second;
        // An array, because the anonymous Wizard can only capture effectively final locals, yet
        // must set the flag.
        final boolean[] finished = { false };
        Wizard wizard = new Wizard() {
            @Override
            public void addPages() {
                addPage(first);
                addPage(second);
            }

            @Override
            public boolean performFinish() {
                finished[0] = true;
                return true;
            }
        };
        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Looked up once; its enabled state is read again after each change.
        Button finish = button(dialog.getShell(), IDialogConstants.FINISH_ID);

        first.setPageComplete(true);
        // The first page is complete, but the wizard still cannot finish while that page has a
        // next page.
        assertFalse(wizard.canFinish());
        assertFalse(finish.isEnabled());
        // getResult is expected to give the result of the current page.
        assertEquals("result of first", wizard.getResult());

        press(dialog.getShell(), IDialogConstants.NEXT_ID);
        assertEquals(second, wizard.getCurrentPage());
        // Finish follows the last page's completeness both ways.
        second.setPageComplete(false);
        assertFalse(finish.isEnabled());
        second.setPageComplete(true);
        assertTrue(finish.isEnabled());
        assertEquals("result of second", wizard.getResult());

        press(dialog.getShell(), IDialogConstants.BACK_ID);
        press(dialog.getShell(), IDialogConstants.NEXT_ID);
        // Each move leaves the old page before entering the new one, and the first entry comes
        // from opening the dialog.
        assertEquals(List.of("enter first", "leave first", "enter second", "leave second",
                "enter first", "leave first", "enter second"), log);

        // Finish runs performFinish and closes the dialog.
        press(dialog.getShell(), IDialogConstants.FINISH_ID);
        assertTrue(finished[0]);
        assertNull(dialog.getShell());
    }
}
