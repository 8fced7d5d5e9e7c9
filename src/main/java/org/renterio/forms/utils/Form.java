package org.renterio.forms.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public abstract class Form extends Composite {

    String title;

    ScrolledForm form;

    FormToolkit toolkit;

    protected Object object;

    protected Map<String, Field> fields = new LinkedHashMap<String, Field>();

    /**
     * addFields runs before object is assigned and before subclass field initializers run, so it
     * must not depend on either. loadFromObject runs before createContent so that values it sets
     * appear in the new controls.
     */
    public Form(Composite composite, int flag, Object object) {
        super(composite, flag);
        addFields();
        this.object = object;
        if (object != null) {
            loadFromObject();
        }
        createContent();
    }

    /**
     * This method should be overriden by subclasses to add fields by using addField(name, field)
     */
    abstract public void addFields();

    /**
     * Returns the form title, or null for no title.
     */
    abstract public String getTitle();

    abstract public String validate();

    public void saveToObject() {
        // Should be overriden by subclasses to check form values and to update java objects
    }

    public void loadFromObject() {
        // Should be overriden by subclasses to fill the form values from the java object
    }

    protected void addField(String name, Field field) {
        // Reusing a name replaces the earlier field but keeps its original position in the form
        // order.
        fields.put(name, field);
    }

    /**
     * Unknown names are ignored. This changes the field's value only; call refresh() to update the
     * controls.
     */
    public void set(String name, Object value) {
        Field field = fields.get(name);
        if (field != null) {
            field.setValue(value);
        }
    }

    public Object get(String name) {
        Field field = fields.get(name);
        if (field != null) {
            return field.getValue();
        }
        // Also returned for an unknown name, so it cannot be told apart from a field whose value
        // is null.
        return null;
    }

    public void refresh() {
        for (Field field : fields.values()) {
            field.refresh();
        }
    }

    void createContent() {
        // The toolkit is created here and owned by this form. It is released when the form is
        // disposed, also through its parent, which does not call the form's dispose().
        toolkit = new FormToolkit(getDisplay());
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (toolkit != null) {
                    toolkit.dispose();
                    toolkit = null;
                }
            }
        });
        setLayout(new FillLayout());
        form = toolkit.createScrolledForm(this);
        String title = getTitle();
        if (title != null) {
            form.setText(title);
        }
        Composite body = form.getBody();
        body.setLayout(new GridLayout(2, false));

        // Rows appear in the order the fields were added.
        for (Field field : fields.values()) {
            field.createContent(body, toolkit);
        }
    }

    public Object getObject() {
        return object;
    }
}
