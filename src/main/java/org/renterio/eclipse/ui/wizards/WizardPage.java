/*
 * Supplies the page base for Wizard: enterPage and leavePage are empty hooks that the wizard calls
 * on page changes, and getResult defaults to null. getNextPage returns null unless it is
 * overridden, so by default every page counts as last, and completing it turns on the wizard's
 * Finish.
 */
package org.renterio.eclipse.ui.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class WizardPage extends org.eclipse.jface.wizard.WizardPage {

    public WizardPage(String pageName) {
        super(pageName);
    }

    public WizardPage(String pageName, String title,
            ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    public abstract void createControl(Composite parent);

    public Object getResult() {
        return null;
    }

    @Override
    public Wizard getWizard() {
        return (Wizard) super.getWizard();
    }

    public void enterPage() {
        // Do nothing
    }

    public void leavePage() {
        // Do nothing
    }

    @Override
    public void setPageComplete(boolean complete) {
        // Finish is turned on only for a complete page with no next page; any other call,
        // including marking a page incomplete, clears the flag for the whole wizard.
        if (complete && getNextPage() == null) {
            getWizard().setCanFinish(true);
        } else {
            getWizard().setCanFinish(false);
        }
        super.setPageComplete(complete);
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }

}
