/*
 * Toolbar action that opens the DlgImports dialog over the active workbench window's shell. It is
 * limited to the bank perspective id, is always enabled, declares no selectable classes and can
 * run with an empty selection. A new dialog is created on every run and is not kept afterwards.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgImports;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public class BankImport extends ViewerActionAbstract {

	public static final String ID = BankImport.class.getCanonicalName();

	public BankImport() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec() {
		DlgImports dlgBank = new DlgImports(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dlgBank.open();
	}


	@Override
	public String getMenuLabel() {
		return "Bank Import";
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/BANK_IMPORT_SMALL.png";
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	

}
