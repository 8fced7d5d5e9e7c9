/*
 * Holds the state every field editor shares: an id, caption, tooltip, enabled flag, the last
 * applied value and the SWT controls a subclass builds. create stores what createControls returns,
 * and getControls and getColumnsCount read that array, so they need create to have run first. The
 * stored value is compared with what the controls currently show through getActualValue, and apply
 * copies the control value into the stored value only when they differ and the handler accepts the
 * editor. Registered listeners are notified through fireFieldChanged, which subclasses can call.
 */
package org.renterio.eclipse.ui.dialogs.field_editors;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.renterio.eclipse.ui.dialogs.common.ListenerList;

/**
 * Base class for field editors.
 */
public abstract class FieldEditor implements IFieldEditor {

    private Control[] mControls;

    private String mId;

    private String mCaption;

    /**
     * Last accepted value; apply and hasChanged compare it with getActualValue.
     */
    private Object mValue;

    /** whether field is editable */
    private boolean mEnabled = true;

    private String mToolTip;

    /** Multi-listener support **/
    private ListenerList mListeners = new ListenerList();

    public void addFieldChangedListener(IFieldChangedListener listener) {
        mListeners.add(listener);
    }
    public void removeFieldChangedListener(IFieldChangedListener listener) {
        mListeners.remove(listener);
    }
    protected void fireFieldChanged(Object oldValue, Object newValue) {
        // Each entry is cast to IFieldChangedListener and receives both the old and the new value.
        Object[] listeners = mListeners.getListeners();
        for (Object l: listeners) {
            ((IFieldChangedListener)l).fieldChanged(oldValue, newValue);
        }
    }


    /**
     * Returns the font metrics for the specified control.
     *
     * @param control
     *            the control for which the font metrics is returned
     */
    public static FontMetrics getFontMetric(Control control) {
        // A GC holds a native graphics resource, so it is disposed as soon as the metrics have
        // been read.
        GC gc = new GC(control);
        FontMetrics metric = gc.getFontMetrics();
        gc.dispose();
        return metric;
    }

    /**
     * Only the id is stored; the caption stays null until setCaption, and subclasses add a label
     * only when it is set.
     */
    public FieldEditor(FieldEditorPanel panel, String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setCaption(String caption) {
        mCaption = caption;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    /*
     * (non-Javadoc)
     * @see org.renterio.eclipse.ui.dialogs.field_editors.IFieldEditor#getActualValue()
     */
    public abstract Object getActualValue();

    public void setToolTipText(String toolTip) {
        mToolTip = toolTip;
    }

    public String getToolTipText() {
        return mToolTip;
    }

    public abstract Control[] createControls(Composite parent);

    public Control[] getControls() {
        return mControls;
    }

    /*
     * (non-Javadoc)
     * @see org.renterio.eclipse.ui.dialogs.field_editors.IFieldEditor#create(org.eclipse.swt.widgets.Composite)
     */
    public void create(Composite parent) {
        mControls = createControls(parent);
    }

    public int getColumnsCount() {
        // Equals the number of controls built, for example 2 for a label plus control and 1 when
        // no caption was set.
        return mControls.length;
    }

    public boolean hasChanged() {
        // Null-aware comparison: stored "a" against actual "a" gives false, while stored null
        // against actual "" gives true.
        if (mValue != null) {
            return !mValue.equals(getActualValue());
        } else if (getActualValue() != null) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.renterio.eclipse.ui.dialogs.field_editors.IFieldEditor#apply(org.renterio.eclipse.ui.dialogs.field_editors.IFieldEditorHandler)
     */
    public boolean apply(IFieldEditorHandler handler) {
        // An unchanged field returns true without consulting the handler, so it never blocks the
        // apply.
        if (hasChanged()) {

            // check if controlled by handler
            if (handler.apply(this)) {
                // Storing the accepted value makes hasChanged false until the control is edited
                // again.
                setValue(getActualValue());
                return true;
            } else {
                return false;
            }
        } else {
            // value has not changed, don't apply
            // nor report an error
            return true;
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
