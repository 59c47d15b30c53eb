/*
 * Opens the bank operation properties dialog for each selected bank operation in turn, using the
 * action's shell. The action is enabled for any selected client and is limited to the bank
 * perspective.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditBankOp extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(EditBankOp.class);

	public static final String ID = EditBankOp.class.getCanonicalName();

	private List<Class> selectables = null;
	
	public EditBankOp()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();
		
		for (IClient selection : selectedClients)
		{
			final OmBankOperationClient bo = (OmBankOperationClient) selection;
			
			// A new dialog is built for each selection, so several selected operations give one
			// dialog each, in selection order.
			DlgBankOpProperty dialog = new DlgBankOpProperty(this.getShell());
			dialog.open(bo);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// No type or state check is made, so every selected operation of the candidate class
		// enables the action.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// Lazily built once; it restricts the selection to bank operations.
		if (null == this.selectables)
		{
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmBankOperationClient.class);
		}

		return this.selectables;
	}

	@Override
	public String getMenuLabel()
	{
		return "Bank Op Properties";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/BANK_OP_PROPERTIES_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
	
}
