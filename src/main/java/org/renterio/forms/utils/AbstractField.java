package org.renterio.forms.utils;

/**
 * Base class of the fields: holds the label and the value, which subclasses
 * set directly. Building and refreshing the controls is left to subclasses.
 */
public abstract class AbstractField implements Field {

    protected String label;

    /**
     * Protected so subclasses can set the value without going through setValue.
     */
    protected Object value;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The value is stored as given, with no check.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
