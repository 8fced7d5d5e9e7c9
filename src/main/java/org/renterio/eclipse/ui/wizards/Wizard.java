/*
 * Bases a JFace wizard on page-change events from its dialog. Each time the dialog shows a page,
 * the page shown before it gets leavePage, the new page gets enterPage, and the new page is then
 * stored as oldPage. Finish depends only on the canFinish flag, which starts false and which pages
 * set through setCanFinish. The container is cast to WizardDialog and pages to this package's
 * WizardPage, so the wizard must run in such a dialog with such pages.
 */
package org.renterio.eclipse.ui.wizards;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class Wizard extends org.eclipse.jface.wizard.Wizard {

    private boolean canFinish = false;

    private WizardPage oldPage = null;

    @Override
    public void setContainer(IWizardContainer wizardContainer) {
        super.setContainer(wizardContainer);

        // A null container means the wizard is being detached, so a listener is added only for a
        // real container.
        if (wizardContainer != null) {
            ((WizardDialog) getContainer()).addPageChangedListener(new IPageChangedListener() {
                public void pageChanged(final PageChangedEvent event) {
                    WizardPage newPage = (WizardPage) event.getSelectedPage();

                    // The first change has no earlier page, so only enterPage runs.
                    if (oldPage != null) {
                        oldPage.leavePage();
                    }

                    newPage.enterPage();

                    oldPage = newPage;
                }
            });
        }
    }

    /**
     * This replaces the default check of every page's completeness with the single flag that
     * WizardPage.setPageComplete keeps.
     */
    public boolean canFinish() {
        return canFinish;
    }

    public void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    /**
     * The result comes from whichever page is current, and it is null if that page keeps
     * WizardPage's default getResult.
     */
    public Object getResult() {
        return ((WizardPage) getContainer().getCurrentPage()).getResult();
    }

    public WizardPage getCurrentPage() {
        return (WizardPage) getContainer().getCurrentPage();
    }

    /**
     * Once the listener has run, this returns the page just entered, not the one left.
     */
    public WizardPage getOldPage() {
        return oldPage;
    }

}
