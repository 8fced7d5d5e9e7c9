/*
 * Shows read-only text beside a label. Arrays and lists are joined into comma-separated text that
 * folds before 80 characters. A null or empty array, or a null list, becomes "NONE", while an
 * empty list becomes "". Other values passed to setValue are stored unchanged, and refresh needs
 * them to be Strings.
 */
package org.renterio.forms.utils;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LabelField extends AbstractField {

    Label labelControl;

    public LabelField(String label) {
        this(label, "");
    }

    public LabelField(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public LabelField(String label, String[] values) {
        this.label = label;
        this.value = arrayAsString(values);
    }

    public LabelField(String label, List<String> values) {
        this.label = label;
        this.value = listAsString(values);
    }

    public void createContent(Composite composite, FormToolkit toolkit) {
        toolkit.createLabel(composite, label);
        labelControl = toolkit.createLabel(composite, (String) value);
    }

    public void refresh() {
        if (labelControl != null) {
            // value must be a String here, or the cast fails.
            labelControl.setText((String) value);
            labelControl.getParent().layout(); // relayout for the new text
        }
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String[]) {
            this.value = arrayAsString((String[]) value);
        } else if (value instanceof List<?>) {
            // The list's elements must be Strings, or copying them into a String[] in listAsString
            // fails.
            this.value = listAsString((List<String>) value);
        } else {
            this.value = value;
        }
    }

    /**
     * Each non-null entry is appended followed by ", ". A newline comes first if the entry would
     * push the line past maxLineLen, and the trailing ", " is dropped at the end. For example,
     * with a limit of 10, ["abcd","efgh"] gives 6, then 6+6=12>10, so the result is "abcd,
     * \nefgh". An entry longer than the limit starts with a newline even when it comes first.
     */
    private String joinStrings(String[] strs, int maxLineLen) {
        StringBuffer buf = new StringBuffer();
        int lineLen = 0;
        for (String s : strs) {
            if (s == null)
                continue;
            if ((lineLen + s.length() + 2) > maxLineLen) { // fold line
                buf.append("\n");
                lineLen = 0;
            }
            buf.append(s).append(", ");
            lineLen = lineLen + s.length() + 2;
        }
        int end = buf.length();
        if (end > 2) {
            buf.delete(end - 2, end);
        }
        return buf.toString();
    }

    private String listAsString(List<String> values) {
        String sval;
        if (values != null) {
            sval = joinStrings(values.toArray(new String[values.size()]), 80);
        } else {
            sval = "NONE";
        }
        return sval;
    }

    private String arrayAsString(String[] values) {
        String sval;
        if (values != null && values.length > 0) {
            sval = joinStrings(values, 80);
        } else {
            sval = "NONE";
        }
        return sval;
    }

}
