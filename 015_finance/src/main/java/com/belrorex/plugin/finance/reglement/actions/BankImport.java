/*
 * Menu action that opens the bank import dialog on the active workbench window's shell. It is
 * enabled for any selection and offers no selectable candidate classes, so it does not depend on
 * what the viewer shows.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.finance.reglement.dialogs.DlgImports;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * <p>Opens the bank import dialog.</p>
 * <br>
 *
 */
public class BankImport extends ViewerActionAbstract {

    public final static String ID = BankImport.class.getCanonicalName();

    public BankImport() {
        super( BankImport.ID);
    }

    protected void exec() {

        // Each run builds a fresh dialog, parented to whichever workbench window is active at call
        // time.
        final DlgImports dlgBank = new DlgImports( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        dlgBank.open();
    }

    @Override
    public boolean canEnableAction(final IClient selectedChild) { return true; }

    @Override
    public List<Class> getSelectableCandidateClasses() {
        return new ArrayList<>();
    }

    @Override
    public String getMenuLabel() {
        return "Bank Import";
    }
}
