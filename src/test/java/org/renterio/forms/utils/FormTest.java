/*
 * Tests the Form base class and its field types by building forms in a fresh SWT shell and reading
 * back the widgets they create. PersonForm and DatesForm subclass Form and declare their fields in
 * addFields. The tests then drive the widgets with setText, setSelection and synthetic events, and
 * check get, set, refresh, validate and saveToObject against both the widgets and the bound
 * object. The helpers all, body, text, pick, day and sameDay walk the widget tree, read captions,
 * click calendar days and compare dates by day. openShell gives each test a new Shell and
 * closeShell disposes it, so no widget outlives its test.
 */
package org.renterio.forms.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.renterio.eclipse.ui.widgets.CalendarWidget;

class FormTest {

    /**
     * The order matters: the selection indices 0 and 2 used later map to red and blue.
     */
    static final String[] COLOURS = { "red", "green", "blue" };

    /**
     * Every form and stray composite in a test is a child of this shell, so disposing it clears
     * them all.
     */
    Shell shell;

    @BeforeEach
    void openShell() {
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void closeShell() {
        shell.dispose();
    }

    /**
     * These defaults are what the form shows after loading, such as "Ann" in the Text and "green"
     * selected.
     */
    static class Person {
        String name = "Ann";
        String[] colours = { "green" };
        String[] size = { "L" };
    }

    /**
     * The test reads widgets by position, so the order of the addField calls fixes the body
     * indices 1, 3, 9 and 11 used below.
     */
    static class PersonForm extends Form {
        PersonForm(Composite parent, Person person) {
            super(parent, SWT.NONE, person);
        }

        @Override
        public void addFields() {
            addField("name", new TextField("Name"));
            addField("id", new LabelField("Id", "42"));
            // The null entry is dropped in the display, which the test expects as "a, b".
            addField("tags", new LabelField("Tags", new String[] { "a", null, "b" }));
            addField("notes", new LabelField("Notes", Arrays.asList("x", "y")));
            addField("colours", new ListField("Colours", COLOURS));
            addField("size", new SimpleListField("Size", new String[] { "S", "M", "L" }));
        }

        @Override
        public String getTitle() {
            return "Person";
        }

        @Override
        public String validate() {
            return ((String) get("name")).isEmpty() ? "name missing" : null;
        }

        @Override
        public void loadFromObject() {
            Person p = (Person) getObject();
            set("name", p.name);
            set("colours", p.colours);
            set("size", p.size);
        }

        @Override
        public void saveToObject() {
            Person p = (Person) getObject();
            p.name = (String) get("name");
            // Only name and colours are written back, so size edits stay visible through
            // get("size") but never reach the Person.
            p.colours = (String[]) get("colours");
        }
    }

    /**
     * A depth-first preorder: each control comes before its children. The order of CalendarWidgets
     * found in pickedDatesReachTheForm depends on it. The list passed in is filled and returned,
     * so callers can start from a new ArrayList inline.
     */
    static List<Control> all(Control control, List<Control> into) {
        into.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                all(child, into);
            }
        }
        return into;
    }

    static Composite body(Form form) {
        // This assumes the form's first child is a ScrolledForm whose body holds the field
        // widgets.
        return ((ScrolledForm) form.getChildren()[0]).getBody();
    }

    /**
     * Any other control reads as its class's simple name, which is why each SWT List appears as
     * "List" in the expected rows.
     */
    static String text(Control c) {
        return c instanceof Label ? ((Label) c).getText()
                : c instanceof Text ? ((Text) c).getText()
                : c.getClass().getSimpleName();
    }

    @Test
    void formShowsLoadedValuesAndHandsEditsOn() {
        Person person = new Person();
        PersonForm form = new PersonForm(shell, person);

        assertEquals("Person", ((ScrolledForm) form.getChildren()[0]).getText());
        List<String> rows = new ArrayList<String>();
        for (Control c : body(form).getChildren()) {
            rows.add(text(c));
        }
        // Each field gives a caption and then a content control, in addField order, making twelve
        // body children; Notes joins its list with ", ".
        assertEquals(List.of("Name", "Ann", "Id", "42", "Tags", "a, b", "Notes", "x, y",
                "Colours", "List", "Size", "List"), rows);
        org.eclipse.swt.widgets.List colours = (org.eclipse.swt.widgets.List) body(form).getChildren()[9];
        org.eclipse.swt.widgets.List size = (org.eclipse.swt.widgets.List) body(form).getChildren()[11];
        assertArrayEquals(new String[] { "green" }, colours.getSelection());
        assertArrayEquals(new String[] { "L" }, size.getSelection());

        Text name = (Text) body(form).getChildren()[1];
        name.setText("");
        assertEquals("name missing", form.validate());
        name.setText("Bob");
        colours.setSelection(new int[] { 0, 2 });
        // SWT's setSelection sends no Selection event, so the test fires one itself for the field
        // to pick up the change.
        colours.notifyListeners(SWT.Selection, new Event());
        size.setSelection(0);
        size.notifyListeners(SWT.Selection, new Event());
        assertNull(form.validate());
        assertArrayEquals(new String[] { "S" }, (String[]) form.get("size"));
        form.saveToObject();
        assertEquals("Bob", person.name);
        // The selected indices 0 and 2 of COLOURS give red and blue.
        assertArrayEquals(new String[] { "red", "blue" }, person.colours);

        form.set("name", "Cy");
        // A list set on a label field after construction is joined the same way on refresh, giving
        // "7, 8".
        form.set("id", List.of("7", "8"));
        form.set("colours", new String[] { "blue" });
        form.refresh();
        assertEquals("Cy", name.getText());
        assertEquals("7, 8", ((Label) body(form).getChildren()[3]).getText());
        assertArrayEquals(new String[] { "blue" }, colours.getSelection());

        form.dispose();
        assertTrue(name.isDisposed());
        // Disposing the form also clears its toolkit field.
        assertNull(form.toolkit);
    }

    /**
     * There is no bound object and no load or save step, so values come only from field defaults,
     * set and widget picks.
     */
    static class DatesForm extends Form {
        DatesForm(Composite parent) {
            super(parent, SWT.NONE, null);
        }

        @Override
        public void addFields() {
            addField("day", new CalendarField("Day"));
            // Calendar months start at 0, so this is 30 June 2027.
            addField("due", new CalendarField("Due", new GregorianCalendar(2027, 5, 30).getTime()));
            addField("period", new IntervalField("Period"));
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String validate() {
            return null;
        }
    }

    /** Clicks the day of the shown month, as the user would. */
    static void pick(CalendarWidget widget, int day) {
        // Only a Label of a subclass whose text equals the day number counts; plain Label
        // instances are passed over. The first match in preorder gets a left-button MouseDown.
        for (Control c : all(widget, new ArrayList<Control>())) {
            if (c instanceof Label && c.getClass() != Label.class
                    && ((Label) c).getText().equals(String.valueOf(day))) {
                Event down = new Event();
                down.button = 1;
                c.notifyListeners(SWT.MouseDown, down);
                return;
            }
        }
        // Reached when no matching cell exists, which fails the test.
        throw new AssertionError("no day " + day);
    }

    static Date day(CalendarWidget widget, int day) {
        Calendar cal = widget.getCalendar();
        // The year and month stay those the widget's calendar holds, so day 15 means the 15th of
        // the month it is showing.
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

    static boolean sameDay(Date expected, Date actual) {
        Calendar a = Calendar.getInstance();
        a.setTime(expected);
        Calendar b = Calendar.getInstance();
        b.setTime(actual);
        // Time of day is ignored: 10:00 and 23:59 on 3 August in the default time zone count as
        // the same day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    void pickedDatesReachTheForm() {
        DatesForm form = new DatesForm(shell);
        List<CalendarWidget> widgets = new ArrayList<CalendarWidget>();
        for (Control c : all(form, new ArrayList<Control>())) {
            if (c instanceof CalendarWidget) {
                widgets.add((CalendarWidget) c);
            }
        }
        // Day and Due take one widget each and Period takes two, start then end, so indices 0 to 3
        // follow that order.
        assertEquals(4, widgets.size());
        assertNull(form.get("day"));
        // An unset interval reads as two null slots, while an unset single date reads as null.
        assertArrayEquals(new Date[2], (Date[]) form.get("period"));
        assertTrue(sameDay((Date) form.get("due"), widgets.get(1).getDate()));

        pick(widgets.get(0), 15);
        assertTrue(sameDay(day(widgets.get(0), 15), (Date) form.get("day")));

        pick(widgets.get(2), 3);
        pick(widgets.get(3), 20);
        Date[] period = (Date[]) form.get("period");
        assertTrue(sameDay(day(widgets.get(2), 3), period[0]));
        assertTrue(sameDay(day(widgets.get(3), 20), period[1]));

        // set and refresh show the new dates; later picks reach get
        Date[] august = { new GregorianCalendar(2027, 7, 1).getTime(), new GregorianCalendar(2027, 7, 15).getTime() };
        // Month 1 of 2028 is February, and 29 is valid because 2028 is a leap year.
        form.set("due", new GregorianCalendar(2028, 1, 29).getTime());
        form.set("period", august);
        form.refresh();
        assertTrue(sameDay((Date) form.get("due"), widgets.get(1).getDate()));
        assertTrue(sameDay(august[0], widgets.get(2).getDate()));
        assertTrue(sameDay(august[1], widgets.get(3).getDate()));
        pick(widgets.get(1), 10);
        pick(widgets.get(3), 20);
        // The Due widget shows February 2028 after refresh, so picking 10 gives 10 February 2028.
        assertTrue(sameDay(new GregorianCalendar(2028, 1, 10).getTime(), (Date) form.get("due")));
        assertTrue(sameDay(new GregorianCalendar(2027, 7, 20).getTime(), ((Date[]) form.get("period"))[1]));

        // a pick after set(null) starts a new interval
        form.set("period", null);
        form.refresh();
        assertNull(form.get("period"));
        // The start widget still shows August 2027, so later picks land in that month.
        assertTrue(sameDay(august[0], widgets.get(2).getDate()));
        pick(widgets.get(3), 22);
        period = (Date[]) form.get("period");
        // Only the end was picked, so the start slot is null rather than the earlier august[0].
        assertNull(period[0]);
        assertTrue(sameDay(new GregorianCalendar(2027, 7, 22).getTime(), period[1]));
        pick(widgets.get(2), 5);
        assertTrue(sameDay(new GregorianCalendar(2027, 7, 5).getTime(), ((Date[]) form.get("period"))[0]));
    }

    @Test
    void labelFieldJoinsSkipsNullsAndFoldsLongLines() {
        LabelField field = new LabelField("L");
        // A label with no value reads "". An empty or null array reads "NONE", a null list reads
        // "NONE" too, but an empty list reads "".
        assertEquals("", field.getValue());
        field.setValue(new String[0]);
        assertEquals("NONE", field.getValue());
        assertEquals("NONE", new LabelField("L", (String[]) null).getValue());
        assertEquals("NONE", new LabelField("L", (List<String>) null).getValue());
        assertEquals("", new LabelField("L", new ArrayList<String>()).getValue());
        // An array of only nulls joins to "", not "NONE".
        field.setValue(new String[] { null, null });
        assertEquals("", field.getValue());

        String forty = "x".repeat(40);
        field.setValue(List.of(forty, forty, "y"));
        // 42 + 42 passes 80, so the second entry starts a new line
        assertEquals(forty + ", \n" + forty + ", y", field.getValue());
        // A value that is neither an array nor a list comes back unchanged, here the Integer 3.
        field.setValue(Integer.valueOf(3));
        assertEquals(3, field.getValue());
    }

    @Test
    void listSelectionRules() {
        // "pink" is not among the options, so only red and blue can be selected.
        ListField multi = new ListField("M", COLOURS, new String[] { "red", "pink", "blue" });
        SimpleListField single = new SimpleListField("S", COLOURS, new String[] { "red", "blue" });
        Composite parent = new Composite(shell, SWT.NONE);
        FormToolkit toolkit = new FormToolkit(shell.getDisplay());
        multi.createContent(parent, toolkit);
        single.createContent(parent, toolkit);
        // Each field adds its caption first, so the two lists sit at children 1 and 3.
        org.eclipse.swt.widgets.List multiList = (org.eclipse.swt.widgets.List) parent.getChildren()[1];
        org.eclipse.swt.widgets.List singleList = (org.eclipse.swt.widgets.List) parent.getChildren()[3];

        // unknown options are left out; a single-select list takes none of several
        assertArrayEquals(new String[] { "red", "blue" }, multiList.getSelection());
        assertEquals(0, singleList.getSelectionCount());

        // a null value leaves the selection as it is
        multi.setValue(null);
        multi.refresh();
        assertArrayEquals(new String[] { "red", "blue" }, multiList.getSelection());
        // This toolkit belongs to no form, so the test disposes it itself.
        toolkit.dispose();
    }

    @Test
    void unknownNamesAreIgnored() {
        // With a null object the form still builds, and its text field reads as "".
        PersonForm form = new PersonForm(shell, null);
        form.set("nope", "value");
        assertNull(form.get("nope"));
        assertEquals("", form.get("name"));
        assertNull(form.getObject());
    }
}
