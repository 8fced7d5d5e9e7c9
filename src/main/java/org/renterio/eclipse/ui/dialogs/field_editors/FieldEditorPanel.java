package org.renterio.eclipse.ui.dialogs.field_editors;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * A UI panel that manages a group of field editors and lays them out on a
 * composite.
 */
public class FieldEditorPanel implements IFieldEditor {

    protected FieldEditorPanel mParentPage;

    protected String mCaption;

    /**
     * Padding and spacing are package-visible so FieldEditorView can align its message row with
     * this panel. They are read only when create() builds the layout, so changing them afterwards
     * does not affect existing widgets.
     */
    int mLeftPadding = 5;

    int mTopPadding = 5;

    int mRightPadding = 5;

    int mBottomPadding = 5;

    int mHorizSpacing = 5;

    int mVertSpacing = 5;

    /**
     * Layout data given to the panel when its parent uses a GridLayout. Leave it null to get the
     * fill-both default from create(), or preset it as createPanel does.
     */
    protected GridData mGridData;

    /**
     * Fields in the order they were added. create() lays them out row by row in this order, so add
     * order is screen order.
     */
    protected ArrayList<IFieldEditor> mFields;

    /**
     * One-element array so getControls can return it directly. The slot stays null until create()
     * runs.
     */
    protected Composite[] mControls;

    public FieldEditorPanel() {
        this(null, null);
    }

    /**
     * 
     * Constructor.
     * 
     * @param parentPage
     *            the parent page
     */
    public FieldEditorPanel(FieldEditorPanel parentPage) {
        this(parentPage, null);
    }

    /**
     * 
     * Constructor.
     * 
     * @param parentPage
     *            the parent page
     * @param caption
     *            the name of this panel
     */
    public FieldEditorPanel(FieldEditorPanel parentPage, String caption) {
        mFields = new ArrayList<IFieldEditor>();
        mControls = new Composite[1];
        mParentPage = parentPage;
        mCaption = caption;
    }

    /**
     * Returns the panel.
     * 
     * @return the panel
     */
    public Composite getPanel() {
        // Null before create() has run.
        return mControls[0];
    }

    /**
     * Returns the number columns this panel. Each panel is created as a
     * composite whose root manager is a grid manager.
     */
    public int getColumnsCount() {
        // The whole panel occupies a single cell of the enclosing grid.
        return 1;
    }

    /**
     * Returns a list of controls of this panel.
     * 
     * @return array of controls
     */
    public Control[] getControls() {
        return mControls;
    }

    /**
     * Sets padding
     * 
     * @param left
     *            pixels
     * @param top
     *            pixels
     * @param right
     *            pixels
     * @param bottom
     *            pixels
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mLeftPadding = left;
        mTopPadding = top;
        mRightPadding = right;
        mBottomPadding = bottom;
    }

    /**
     * Sets left padding in pixels. This affects only the layout manager of the
     * panel.
     * 
     * @param amountPixels
     */
    public void setLeftPad(int amountPixels) {
        mLeftPadding = amountPixels;
    }

    /**
     * Sets right padding in pixels. This affects only the layout manager of the
     * panel.
     * 
     * @param amountPixels
     */
    public void setRightPad(int amountPixels) {
        mRightPadding = amountPixels;
    }

    /**
     * Sets top padding in pixels. This affects only the layout manager of the
     * panel.
     * 
     * @param amountPixels
     */
    public void setTopPad(int amountPixels) {
        mTopPadding = amountPixels;
    }

    /**
     * Sets bottom padding in pixels. This affects only the layout manager of
     * the panel.
     * 
     * @param amountPixels
     */
    public void setBottomPad(int amountPixels) {
        mBottomPadding = amountPixels;
    }

    /**
     * Sets the horizontal spacing in pixels. This affects only the layout
     * manager of the panel.
     * 
     * @param amountPixels
     */
    public void setHorizSpacing(int amountPixels) {
        mHorizSpacing = amountPixels;
    }

    /**
     * Sets the vertical spacing in pixels. This affects only the layout manager
     * of the panel.
     * 
     * @param amountPixels
     */
    public void setVertSpacing(int amountPixels) {
        mVertSpacing = amountPixels;
    }

    /**
     * Creates the panel composite and the controls of all its field editors.
     * 
     * @param parent
     *            the parent composite
     */
    public void create(Composite parent) {
        GridLayout layout;
        Composite panel;

        // A caption turns the panel into a Group, which draws a titled frame. Without one, a plain
        // Composite is used.
        if (mCaption != null) {
            panel = new Group(parent, SWT.NONE);
            ((Group) panel).setText(mCaption);
        } else {
            panel = new Composite(parent, SWT.NONE);

        }

        layout = new GridLayout();
        layout.verticalSpacing = mVertSpacing;
        layout.horizontalSpacing = mHorizSpacing;
        layout.marginLeft = mLeftPadding;
        layout.marginRight = mRightPadding;
        layout.marginTop = mTopPadding;
        layout.marginBottom = mBottomPadding;
        panel.setLayout(layout);

        // GridData only means something to a GridLayout parent, so layout data is set only in that
        // case.
        if (parent.getLayout() instanceof GridLayout) {

            // The default fills the parent's cell and takes extra space both ways. A preset value,
            // as from createPanel, is kept.
            if (mGridData == null) {
                mGridData = new GridData();
                mGridData.grabExcessHorizontalSpace = true;
                mGridData.grabExcessVerticalSpace = true;
                mGridData.horizontalAlignment = SWT.FILL;
                mGridData.verticalAlignment = SWT.FILL;
            }

            panel.setLayoutData(mGridData);
        }

        // Calculate the maximum number of columns that has
        // to be used to create a uniform grid.
        int controlsLength;

        // Starting at 1 gives an empty panel, or fields reporting no controls, a valid one-column
        // grid.
        int count = 1;
        for (int i = 0, size = mFields.size(); i < size; i++) {
            final IFieldEditor fe = mFields.get(i);
            // Controls must exist before they can be counted, so every field is created here,
            // before numColumns is set. SWT lays out later, so the final column count still
            // applies to them.
            fe.create(panel);

            Control[] controls = fe.getControls();
            int columnsCount = fe.getColumnsCount();
            // A field counts with the smaller of its declared columns and its actual controls.
            // Example: fields with 2 and 3 controls, each declaring as many columns, give a
            // 3-column grid.
            if (columnsCount >= controls.length) {
                controlsLength = controls.length;
            } else {
                controlsLength = columnsCount;
            }

            if (count < controlsLength) {
                count = controlsLength;
            }
        }

        layout.numColumns = count;

        // Adjust span of fields in order to fill the grid
        for (int i = 0, size = mFields.size(); i < size; i++) {
            final IFieldEditor fe = mFields.get(i);
            Control[] controls = fe.getControls();

            // Widen the last control so each field ends its row. Example: with count 3, a label
            // and text give 2 % 3 = 2, so the text spans 3 - 2 + 1 = 2 and the row holds 3 cells.
            // A single control spans all 3, and a field of exactly 3 controls is left alone.
            int span = controls.length % count;
            if (span > 0) {
                // Existing layout data is reused, so alignment set by the editor is kept and only
                // the span changes. A nested panel contributes one control whose data is its
                // mGridData, so with count above 1 its preset span is overwritten here.
                GridData gridData = (GridData) controls[controls.length - 1].getLayoutData();
                if (gridData == null) {
                    gridData = new GridData();
                    controls[controls.length - 1].setLayoutData(gridData);
                }
                gridData.horizontalSpan = count - span + 1;
            }
        }

        // Published last, so getPanel still returns null if creating a field throws.
        mControls[0] = panel;
    }

    /**
     * Return the list of fields.
     * 
     * @return list of fields
     */
    public List getFields() {
        return mFields;
    }

    /**
     * Applies the values edited on the field editors to the objects to the
     * field editor.
     * 
     * @param handler
     *            the handler of the value assignment.
     */
    public boolean apply(IFieldEditorHandler handler) {
        // Stops at the first field that fails, and later fields are not applied. An empty panel
        // returns true.
        for (int i = 0, size = mFields.size(); i < size; i++) {
            final IFieldEditor fe = mFields.get(i);
            if (!fe.apply(handler)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Panels fire no change events, so listeners are ignored.
     */
    public void addFieldChangedListener(IFieldChangedListener listener) {
    }

    public void removeFieldChangedListener(IFieldChangedListener listener) {
    }

    /**
     * Adds a field editor to the list
     * 
     * @param fe
     *            the field editor
     */
    public void addFieldEditor(IFieldEditor fe) {
        // Fields must be added before create(). A field added after an earlier create() was not
        // built by it.
        mFields.add(fe);
    }

    /**
     * Creates a separator label.
     */
    public LabelFieldEditor createSeparator() {
        // A null caption makes LabelFieldEditor draw a horizontal separator instead of text.
        return createLabel("__separator__", null);
    }

    /**
     * Creates a label field editor.
     * 
     * @param name
     *            the name of the field
     */
    public LabelFieldEditor createLabel(String name) {
        return createLabel(name, null);
    }

    /**
     * Creates a label field editor.
     * 
     * @param name
     *            the name of the field
     * @param caption
     *            the caption of the field
     */
    public LabelFieldEditor createLabel(String name, String caption) {
        LabelFieldEditor fe = new LabelFieldEditor(this, name);
        fe.setCaption(caption);
        mFields.add(fe);
        return fe;
    }

    /**
     * Creates a text field editor.
     * 
     * @param name
     *            the name of the field
     * @param caption
     *            the caption of the field editor
     */
    public TextFieldEditor createText(String name, String caption) {
        return createText(name, caption, "");
    }

    /**
     * Creates a text field editor.
     * 
     * @param name
     *            the name of the field
     * @param caption
     *            the caption of the field editor
     * @param value
     *            the value of the field editor
     */
    public TextFieldEditor createText(String name, String caption, String value) {
        TextFieldEditor fieldEditor = new TextFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        // A null value is stored as an empty string here, unlike createPassword and
        // createMultiLineText, which pass their value on as given.
        fieldEditor.setValue(value != null ? value : "");
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    /**
     * Creates a text field editor that uses a password control to mask the
     * input.
     * 
     * @param name
     *            the field name
     * @param caption
     *            the field caption
     * 
     * @return the created editor
     */
    public TextFieldEditor createPassword(String name, String caption) {
        return createPassword(name, caption, "");
    }

    /**
     * Creates a text field editor that uses a password control to mask the
     * input.
     * 
     * @param name
     *            the field name
     * @param caption
     *            the field caption
     * @param initialValue
     *            the initial value
     * 
     * @return the created editor
     */
    public TextFieldEditor createPassword(String name, String caption, String initialValue) {
        TextFieldEditor fieldEditor = new TextFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(initialValue);
        // Adds SWT.PASSWORD to the editor's style so the text control masks input.
        fieldEditor.appendStyle(SWT.PASSWORD);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    /**
     * Creates a read-only text field editor.
     * 
     * @param name
     *            the name of the field
     * @param caption
     *            the caption of the field
     * @param value
     *            the value of the field editor
     */
    public TextFieldEditor createReadOnlyText(String name, String caption,
            String value) {
        TextFieldEditor fieldEditor = new TextFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(value);
        fieldEditor.setReadOnly(true);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public TextFieldEditor createMultiLineText(String name, String caption) {
        // No initial value: null is passed on, not an empty string.
        return createMultiLineText(name, caption, null);
    }

    /**
     * Creates a multi line text field editor.
     * 
     * @param name
     * @param caption
     */
    public TextFieldEditor createMultiLineText(String name, String caption,
            String value) {
        TextFieldEditor fieldEditor = new TextFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(value);
        fieldEditor.setMultiLine(true);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public TextFieldEditor createReadOnlyMultiLineText(String name,
            String caption, String value) {
        TextFieldEditor fieldEditor = new TextFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(value);
        fieldEditor.setReadOnly(true);
        fieldEditor.setMultiLine(true);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    /**
     * No value is set, so the text starts empty.
     */
    public FileFieldEditor createFile(String name, String caption) {
        FileFieldEditor fieldEditor = new FileFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public FileFieldEditor createFile(String name, String caption, File file) {
        FileFieldEditor fieldEditor = new FileFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(file);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public BooleanFieldEditor createBooleanFieldEditor(String name,
            String caption) {
        // Unchecked by default.
        return createBooleanFieldEditor(name, caption, false);
    }

    public BooleanFieldEditor createBooleanFieldEditor(String name,
            String caption, boolean initialValue) {
        BooleanFieldEditor fieldEditor = new BooleanFieldEditor(this, name);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(new Boolean(initialValue));
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ListFieldEditor createListFieldEditor(String name, String caption,
            String[] items) {
        ListFieldEditor fieldEditor = new ListFieldEditor(this, name, items);
        fieldEditor.setCaption(caption);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ListFieldEditor createListFieldEditor(String name, String caption,
            String[] items, int[] selectedIndices) {
        ListFieldEditor fieldEditor = new ListFieldEditor(this, name, items);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(selectedIndices);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ComboFieldEditor createComboFieldEditor(String name, String caption,
            String[] items) {
        ComboFieldEditor fieldEditor = new ComboFieldEditor(this, name, items);
        fieldEditor.setCaption(caption);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ComboFieldEditor createComboFieldEditor(String name, String caption,
            String[] items, String value) {
        ComboFieldEditor fieldEditor = new ComboFieldEditor(this, name, items);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(value);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ComboFieldEditor createDropDownList(String name, String caption,
            String[] items) {
        // READ_ONLY makes the combo pick-only: its text cannot be typed, only chosen from items.
        ComboFieldEditor fieldEditor = new ComboFieldEditor(this, name, items,
                SWT.BORDER | SWT.READ_ONLY);
        fieldEditor.setCaption(caption);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public ComboFieldEditor createDropDownList(String name, String caption,
            String[] items, String value) {
        ComboFieldEditor fieldEditor = new ComboFieldEditor(this, name, items,
                SWT.BORDER | SWT.READ_ONLY);
        fieldEditor.setCaption(caption);
        fieldEditor.setValue(value);
        mFields.add(fieldEditor);
        return fieldEditor;
    }

    public RadioFieldEditor createRadioGroup(String name, String caption,
            String[] items) {
        RadioFieldEditor f = new RadioFieldEditor(this, name, items);
        f.setCaption(caption);
        mFields.add(f);
        return f;
    }

    /**
     * Creates a radio group with a selected item.
     * 
     * @param name
     * @param caption
     * @param items
     * @param selIndex
     */
    public RadioFieldEditor createRadioGroup(String name, String caption,
            String[] items, int selIndex) {
        RadioFieldEditor f = new RadioFieldEditor(this, name, items);
        f.setCaption(caption);
        f.setValue(new Integer(selIndex));
        mFields.add(f);
        return f;
    }

    public DateFieldEditor createDateFieldEditor(String name, String caption,
            Date date) {
        DateFieldEditor de = new DateFieldEditor(this, name);
        de.setCaption(caption);
        de.setValue(date);
        mFields.add(de);
        return de;
    }

    public DateTimeFieldEditor createDateTimeFieldEditor(String name,
            String caption, Date date) {
        DateTimeFieldEditor de = new DateTimeFieldEditor(this, name);
        de.setCaption(caption);
        de.setValue(date);
        mFields.add(de);
        return de;
    }

    /**
     * Creates a nested panel spanning two columns.
     * 
     * @param caption
     *            the caption of the panel, or null for no group frame
     */
    public FieldEditorPanel createPanel(String caption) {
        // Built with no parent page. Its mGridData is preset, so create() keeps this two-column,
        // horizontal-fill layout instead of the fill-both default, and the panel does not grab
        // vertical space.
        FieldEditorPanel panel = new FieldEditorPanel();
        panel.mCaption = caption;
        panel.mGridData = new GridData();
        panel.mGridData.horizontalSpan = 2;
        panel.mGridData.horizontalAlignment = GridData.FILL;
        panel.mGridData.grabExcessHorizontalSpace = true;
        // Added like any field, so it is laid out in call order and applied with the others.
        mFields.add(panel);
        return panel;
    }
}
