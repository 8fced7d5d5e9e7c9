/*
 * Builds FieldEditorPanels in a shell laid out with a GridLayout and checks each editor kind: its
 * controls and initial display, how apply passes changed editors to a handler, and how the date
 * editors read text. Editors come from the panel's factory methods, and create(shell) then builds
 * their controls. The tests then edit the controls directly and call apply with a Recorder. An
 * editor stores its value only once the handler accepts it, so a later apply treats that editor as
 * unchanged.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renterio.eclipse.ui.widgets.DateTimeText;

class FieldEditorPanelTest {

    /**
     * Three items, so list indices run 0 to 2 and radio index 1 is "green".
     */
    static final String[] ITEMS = { "red", "green", "blue" };

    Display display;

    Shell shell;

    @BeforeEach
    void openShell() {
        display = Display.getDefault();
        shell = new Shell(display);
        shell.setLayout(new GridLayout());
    }

    @AfterEach
    void closeShell() {
        shell.dispose();
    }

    static Date date(int y, int m, int d, int h, int min, int s) {
        // Takes a month counted from 1, whereas GregorianCalendar counts January as 0. For
        // example, date(2021, 3, 4, 5, 6, 7) passes month 2 and gives 4 March 2021, 05:06:07.
        return new GregorianCalendar(y, m - 1, d, h, min, s).getTime();
    }

    /** Records the editors that reach it; refuses those named in refused. */
    static class Recorder implements IFieldEditorHandler {
        List<String> seen = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        /**
         * Checked with String.contains. The empty string refuses no id, "c" refuses "c", and a
         * longer string would also refuse any id that is a substring of it.
         */
        String refused = "";

        public boolean apply(FieldEditor field) {
            seen.add(field.getId());
            values.add(field.getActualValue());
            // The return value decides whether the panel goes on to later editors.
            return !refused.contains(field.getId());
        }
    }

    @Test
    void everyEditorSitsOnAUniformGridShowingItsInitialValue() {
        Date when = date(2021, 3, 4, 5, 6, 7);
        FieldEditorPanel panel = new FieldEditorPanel();
        TextFieldEditor text = panel.createText("text", "Text", "hello");
        TextFieldEditor password = panel.createPassword("pw", "Password", "secret");
        TextFieldEditor readOnly = panel.createReadOnlyText("ro", "Fixed", "fixed");
        TextFieldEditor multi = panel.createMultiLineText("multi", "Notes", "a\nb");
        FileFieldEditor file = panel.createFile("file", "File", new File("/tmp/x.txt"));
        BooleanFieldEditor bool = panel.createBooleanFieldEditor("bool", "Flag", true);
        ListFieldEditor list = panel.createListFieldEditor("list", "List", ITEMS, new int[] { 0, 2 });
        ComboFieldEditor combo = panel.createComboFieldEditor("combo", "Combo", ITEMS, "typed");
        ComboFieldEditor drop = panel.createDropDownList("drop", "Drop", ITEMS, "green");
        RadioFieldEditor radio = panel.createRadioGroup("radio", "Radio", ITEMS, 1);
        DateFieldEditor day = panel.createDateFieldEditor("date", "Date", when);
        DateTimeFieldEditor dateTime = panel.createDateTimeFieldEditor("dt", "When", when);
        LabelFieldEditor label = panel.createLabel("label", "Just text");
        LabelFieldEditor separator = panel.createSeparator();
        FieldEditorPanel nested = panel.createPanel("Nested");
        TextFieldEditor inner = nested.createText("inner", "Inner", "deep");
        // Builds the controls of every editor, including those in the nested panel.
        panel.create(shell);

        // the file editor's label, text and button set three columns, and every row fills them
        assertEquals(3, ((GridLayout) panel.getPanel().getLayout()).numColumns);
        // Every field's controls must span exactly three columns, and a control without GridData
        // counts as one cell. For example, a label with no layout data plus a control spanning two
        // would add up to 1 + 2 = 3.
        for (Object field : panel.getFields()) {
            int cells = 0;
            for (Control c : ((IFieldEditor) field).getControls()) {
                GridData gd = (GridData) c.getLayoutData();
                cells += gd == null ? 1 : gd.horizontalSpan;
            }
            // The failure message is the first control's toString, to name the failing row.
            assertEquals(3, cells, ((IFieldEditor) field).getControls()[0].toString());
        }

        assertEquals("hello", text.getTextControl().getText());
        assertEquals("Text", text.getLabelControl().getText());
        assertEquals("secret", password.getTextControl().getText());
        assertTrue((password.getTextControl().getStyle() & SWT.PASSWORD) != 0);
        assertFalse(readOnly.getTextControl().getEditable());
        assertEquals("a\nb", multi.getTextControl().getText());
        assertTrue((multi.getTextControl().getStyle() & SWT.MULTI) != 0);
        assertEquals("/tmp/x.txt", file.getTextControl().getText());
        assertTrue(bool.isChecked());
        assertArrayEquals(new int[] { 0, 2 }, list.getListControl().getSelectionIndices());
        assertEquals("typed", combo.getComboControl().getText());
        // The initial text "green" appears as selection index 1 of the drop-down list.
        assertEquals(1, drop.getSelectionIndex());
        // The radio group's initial index 1 reads back as the chosen button.
        assertEquals(1, radio.getActualValue());
        // The date editor is expected to show its date as text in the form yyyy-MM-dd HH:mm:ss.
        assertEquals("2021-03-04 05:06:07", day.getTextControl().getText());
        assertEquals(when, dateTime.getDate());
        assertEquals("Just text", label.getLabelControl().getText());
        assertTrue((separator.getLabelControl().getStyle() & SWT.SEPARATOR) != 0);
        // A nested panel with a caption is built as a Group carrying that text.
        assertEquals("Nested", ((Group) nested.getPanel()).getText());
        assertEquals("deep", inner.getTextControl().getText());
    }

    @Test
    void applyHandsOnChangedEditorsAndStopsAtTheFirstRefusal() {
        FieldEditorPanel panel = new FieldEditorPanel();
        TextFieldEditor a = panel.createText("a", "A", "1");
        TextFieldEditor b = panel.createText("b", "B", "2");
        TextFieldEditor c = panel.createText("c", "C", "3");
        // No initial value, so checking the box later counts as a change.
        BooleanFieldEditor d = panel.createBooleanFieldEditor("d", "D");
        panel.create(shell);
        a.getTextControl().setText("10");
        c.getTextControl().setText("30");
        d.setChecked(true);

        Recorder handler = new Recorder();
        handler.refused = "c";
        // The handler sees editors in creation order. a is accepted and stored, b is unchanged and
        // skipped, and c is refused, which stops apply before d is reached.
        assertFalse(panel.apply(handler));
        assertEquals(List.of("a", "c"), handler.seen);
        assertEquals("10", a.getValue());
        assertEquals("3", c.getValue());

        // a is now unchanged; the rest go through
        Recorder second = new Recorder();
        // a now matches its stored value and is skipped. c is offered again with its edited text,
        // and d is reached this time.
        assertTrue(panel.apply(second));
        assertEquals(List.of("c", "d"), second.seen);
        assertEquals(List.of("30", Boolean.TRUE), second.values);
        assertEquals(Boolean.TRUE, d.getValue());
    }

    @Test
    void listRadioAndLabelEditorsReachTheHandlerOnlyWhenTheUserChangedThem() {
        FieldEditorPanel panel = new FieldEditorPanel();
        ListFieldEditor list = panel.createListFieldEditor("list", null, ITEMS, new int[] { 1 });
        // No initial selection. ListFieldEditor.hasChanged treats that as an empty selection, so
        // an untouched list is not a change.
        ListFieldEditor empty = panel.createListFieldEditor("empty", "Empty", ITEMS);
        RadioFieldEditor radio = panel.createRadioGroup("radio", "Radio", ITEMS);
        panel.createLabel("label", "Label");
        panel.create(shell);

        Recorder untouched = new Recorder();
        // Nothing has been edited, so no editor reaches the handler, and apply with no calls
        // returns true.
        assertTrue(panel.apply(untouched));
        assertEquals(List.of(), untouched.seen);
        // With no radio button chosen, the actual value is null.
        assertNull(radio.getActualValue());

        list.getListControl().setSelection(new int[] { 0, 1 });
        empty.getListControl().select(2);
        // The radio editor's single control is its Group, whose third button is "blue".
        Button blue = (Button) ((Group) radio.getControls()[0]).getChildren()[2];
        blue.setSelection(true);
        Recorder changed = new Recorder();
        assertTrue(panel.apply(changed));
        assertEquals(List.of("list", "empty", "radio"), changed.seen);
        // The values line up with seen, in order: list, empty, radio. Index 0 is the list's new
        // selection, and index 2 is the radio's.
        assertArrayEquals(new int[] { 0, 1 }, (int[]) changed.values.get(0));
        assertEquals(2, changed.values.get(2));
        assertEquals(2, radio.getValue());
    }

    @Test
    void textEditorStylesAndEmptyValues() {
        FieldEditorPanel panel = new FieldEditorPanel();
        // This form takes no caption and no value, and the test expects no label control.
        TextFieldEditor noValue = panel.createMultiLineText("notes", null);
        TextFieldEditor plain = panel.createText("plain", "Plain", null);
        // Each style is turned on, then off: the off branches clear the bits that appendStyle
        // added, leaving a single-line, editable text.
        plain.setMultiLine(true);
        plain.setMultiLine(false);
        plain.setReadOnly(true);
        plain.setReadOnly(false);
        panel.create(shell);

        Text notes = noValue.getTextControl();
        assertEquals("", notes.getText());
        assertEquals(SWT.MULTI | SWT.WRAP | SWT.V_SCROLL,
                notes.getStyle() & (SWT.MULTI | SWT.WRAP | SWT.V_SCROLL));
        assertNull(noValue.getLabelControl());
        assertEquals(SWT.SINGLE, plain.getTextControl().getStyle() & (SWT.SINGLE | SWT.MULTI));
        assertTrue(plain.getTextControl().getEditable());
        // The null initial value is expected to read back as the empty string once the controls
        // exist.
        assertEquals("", plain.getValue());
    }

    @Test
    void dateEditorReadsEveryListedFormatAndGivesNullForBadText() {
        FieldEditorPanel panel = new FieldEditorPanel();
        DateFieldEditor editor = panel.createDateFieldEditor("d", "D", null);
        panel.create(shell);
        Text text = editor.getTextControl();

        // Each case pairs the typed text with the expected date, or null when the text cannot be
        // read. Digit groups are read as year, month, day, hour, minute, second, in that order,
        // and missing trailing parts default to their start. Any non-digit, non-letter run may
        // separate the groups. An odd-length group such as "20203", a letter such as T, or seven
        // groups all give null.
        Object[][] cases = {
                { "2020", date(2020, 1, 1, 0, 0, 0) },
                { "202003", date(2020, 3, 1, 0, 0, 0) },
                { "20200315", date(2020, 3, 15, 0, 0, 0) },
                { "2020031510", date(2020, 3, 15, 10, 0, 0) },
                { "202003151045", date(2020, 3, 15, 10, 45, 0) },
                { "20200315104530", date(2020, 3, 15, 10, 45, 30) },
                { "2020-03", date(2020, 3, 1, 0, 0, 0) },
                { "2020-03-15", date(2020, 3, 15, 0, 0, 0) },
                { "2020-03-15 10", date(2020, 3, 15, 10, 0, 0) },
                { "2020-03-15 10:45", date(2020, 3, 15, 10, 45, 0) },
                { "2020-03-15 10:45:30", date(2020, 3, 15, 10, 45, 30) },
                { "2020/03/15/10/45/30", date(2020, 3, 15, 10, 45, 30) },
                { "2020 03 15\t10.45,30", date(2020, 3, 15, 10, 45, 30) },
                { "2020\\03--15", date(2020, 3, 15, 0, 0, 0) },
                { "", null },
                { "2020-03-15T10", null },
                { "20203", null },
                { "1 2 3 4 5 6 7", null },
        };
        for (Object[] c : cases) {
            text.setText((String) c[0]);
            // The input text is the failure message, so the failing case is named.
            assertEquals(c[1], editor.getActualValue(), (String) c[0]);
        }

        // a value given as milliseconds is shown as that date; null clears it
        editor.setValue(String.valueOf(date(2019, 12, 31, 23, 59, 58).getTime()));
        // getValue gives back the formatted text, not a Date.
        assertEquals("2019-12-31 23:59:58", editor.getValue());
        editor.setValue(null);
        assertNull(editor.getValue());
    }

    @Test
    void dateEditorReachesTheHandlerOnlyWhenItsTextReadsAnotherDate() {
        FieldEditorPanel panel = new FieldEditorPanel();
        DateFieldEditor editor = panel.createDateFieldEditor("d", "D", date(2022, 6, 30, 0, 0, 0));
        DateFieldEditor empty = panel.createDateFieldEditor("e", "E", null);
        panel.create(shell);

        assertEquals("2022-06-30 00:00:00", editor.getTextControl().getText());
        Recorder handler = new Recorder();
        // Two applies without an edit send nothing.
        panel.apply(handler);
        panel.apply(handler);
        assertEquals(List.of(), handler.seen);

        editor.getTextControl().setText("2022-07-01");
        // The second apply sends nothing more, because the accepted date is now the stored value.
        panel.apply(handler);
        panel.apply(handler);
        // "soon" reads as null, which differs from the stored date, so it reaches the handler once
        // with null.
        editor.getTextControl().setText("soon");
        panel.apply(handler);
        panel.apply(handler);
        assertEquals(List.of("d", "d"), handler.seen);
        // Arrays.asList is used because List.of rejects a null element.
        assertEquals(Arrays.asList(date(2022, 7, 1, 0, 0, 0), null), handler.values);
    }

    @Test
    void dateTimeEditorTakesDayMonthYearAndTime() {
        FieldEditorPanel panel = new FieldEditorPanel();
        DateTimeFieldEditor editor = panel.createDateTimeFieldEditor("dt", "When", null);
        panel.create(shell);
        // DateTimeText's constructor builds the Text as its only child.
        Text text = (Text) ((DateTimeText) editor.getControl()).getChildren()[0];

        assertEquals("", text.getText());
        assertNull(editor.getActualValue());
        text.setText("31/12/2020 23:15:00");
        assertEquals(date(2020, 12, 31, 23, 15, 0), editor.getActualValue());
        // Month 13 is refused because the format is not lenient. A missing time and text left
        // after the date are refused too.
        for (String bad : new String[] { "31/13/2020 23:15:00", "31/12/2020", "31/12/2020 23:15:00 x" }) {
            text.setText(bad);
            assertNull(editor.getActualValue(), bad);
        }
        editor.setDate(date(2001, 2, 3, 4, 5, 6));
        assertEquals("03/02/2001 04:05:06", text.getText());
    }

    @Test
    void fileEditorTellsOfEditedPathsAndBrowsesFromTheCurrentOne(@TempDir File dir) throws Exception {
        // first need not exist on disk; second is created so the file dialog can pick it.
        File first = new File(dir, "first.txt");
        File second = new File(dir, "second.txt");
        second.createNewFile();
        FieldEditorPanel panel = new FieldEditorPanel();
        FileFieldEditor editor = panel.createFile("file", "File", first);
        List<Object> events = new ArrayList<Object>();
        editor.addFieldChangedListener(new IFieldChangedListener() {
            public void fieldChanged(Object oldValue, Object newValue) {
                events.add(oldValue);
                events.add(newValue);
            }
        });
        panel.create(shell);
        // The shell is sized and shown before focus and key events are sent to its controls.
        shell.pack();
        shell.open();
        Text text = editor.getTextControl();

        // focus in, no edit, focus out: nothing to tell
        text.notifyListeners(SWT.FocusIn, new Event());
        text.notifyListeners(SWT.FocusOut, new Event());
        // Focus alone, without an edit, must not fire a change.
        assertEquals(List.of(), events);

        text.notifyListeners(SWT.FocusIn, new Event());
        // The spaces around the path are expected to be trimmed, since the event and the actual
        // value give the second File.
        text.setText(" " + second.getPath() + " ");
        text.notifyListeners(SWT.FocusOut, new Event());
        assertEquals(List.of(first, second), events);
        assertEquals(second, editor.getActualValue());

        // The file dialog opens on the current path: Enter accepts that file.
        events.clear();
        text.setText(second.getAbsolutePath());
        final boolean[] closed = { false };
        // Posts an Enter press and release, then repeats every 500 ms until the test sets closed.
        // The first try waits 1000 ms to give the file dialog time to open, and the timers run
        // inside that dialog's event loop while it blocks.
        Runnable enter = new Runnable() {
            public void run() {
                if (!closed[0]) {
                    Event key = new Event();
                    key.type = SWT.KeyDown;
                    key.keyCode = SWT.CR;
                    key.character = SWT.CR;
                    display.post(key);
                    key.type = SWT.KeyUp;
                    display.post(key);
                    display.timerExec(500, this);
                }
            }
        };
        display.timerExec(1000, enter);
        ((Button) editor.getControls()[2]).notifyListeners(SWT.Selection, new Event());
        // Reached only after the file dialog returns; setting the flag ends the timer chain.
        closed[0] = true;
        assertEquals(second.getAbsolutePath(), text.getText());
        // The path was not edited, yet accepting it fires one change with the absolute file as
        // both the old and the new value.
        assertEquals(List.of(second.getAbsoluteFile(), second.getAbsoluteFile()), events);
    }
}
