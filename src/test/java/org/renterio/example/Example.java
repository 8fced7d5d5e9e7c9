/*
 * A small runnable SWT program that uses both form APIs. main builds a shell holding a BookingForm
 * and a button, then runs the usual event loop until the shell is disposed. When the button is
 * pressed, it prints two current form values and opens a FieldEditorDialog over a SettingsView.
 * The view's apply prints the id and value of the editor it is given and returns true, and an OK
 * result from the dialog prints "applied".
 */
package org.renterio.example;

import java.util.Date;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.renterio.eclipse.ui.dialogs.FieldEditorDialog;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditor;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorPanel;
import org.renterio.eclipse.ui.dialogs.field_editors.FieldEditorView;
import org.renterio.forms.utils.CalendarField;
import org.renterio.forms.utils.Form;
import org.renterio.forms.utils.ListField;
import org.renterio.forms.utils.TextField;

/**
 * A window with a form, and a button opening a field editor dialog whose
 * applied values are printed.
 */
public class Example {

    static class BookingForm extends Form {
        BookingForm(Composite parent) {
            super(parent, SWT.NONE, null);
        }

        @Override
        public void addFields() {
            // The keys given here are the ones main later reads back through form.get.
            addField("guest", new TextField("Guest", "Ann"));
            addField("rooms", new ListField("Rooms", new String[] { "Single", "Double", "Suite" }));
            addField("arrival", new CalendarField("Arrival"));
        }

        @Override
        public String getTitle() {
            return "Booking";
        }

        @Override
        public String validate() {
            // Returns null for every form state; no input is checked.
            return null;
        }
    }

    static class SettingsView extends FieldEditorView {
        @Override
        protected void createFields(FieldEditorPanel root) {
            // These ids are what apply later prints through getId.
            root.createText("name", "Name", "Ann");
            root.createDateFieldEditor("since", "Since", new Date());
            root.createBooleanFieldEditor("mail", "Send mail", true);
            root.createDropDownList("room", "Room", new String[] { "Single", "Double", "Suite" }, "Double");
        }

        @Override
        public boolean apply(FieldEditor f) {
            System.out.println(f.getId() + " = " + f.getActualValue());
            return true;
        }
    }

    public static void main(String[] args) {
        // A new Display is created here and disposed after the loop ends, so nothing else may own
        // it.
        Display display = new Display();
        final Shell shell = new Shell(display);
        shell.setText("Example");
        shell.setLayout(new GridLayout());
        final BookingForm form = new BookingForm(shell);
        form.setLayoutData(new GridData(GridData.FILL_BOTH));

        Button button = new Button(shell, SWT.PUSH);
        button.setText("Settings...");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reads the form's current values each time the button is pressed, before the
                // dialog opens.
                System.out.println("form: guest = " + form.get("guest") + ", arrival = " + form.get("arrival"));
                FieldEditorDialog dialog = new FieldEditorDialog(null, new SettingsView()) {
                };
                if (dialog.open() == Window.OK) {
                    System.out.println("applied");
                }
            }
        });

        shell.setSize(500, 600);
        shell.open();
        // The standard SWT loop: handle pending events, sleep when there are none, and stop once
        // the shell is closed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
