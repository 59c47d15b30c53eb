/*
 * Opens the bank draft search dialog for each selected bank operation. The action is enabled only
 * for operations of the "to be identified" type whose amount is strictly positive. The type id
 * comes from the parameter pool when the fields are initialised.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindBanksDraft;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FindBanksDraft_old extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(FindBanksDraft_old.class);

	public static final String ID = FindBanksDraft_old.class.getCanonicalName();

	private List<Class> selectables = null;
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * The comparison id is read once per action instance.
	 */
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");

	public FindBanksDraft_old()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();
		
		// Each selection gets its own dialog, opened on the action's shell with that operation.
		for (IClient selection : selectedClients)
		{
			final OmBankOperationClient bop = (OmBankOperationClient) selection;
			// Open the bank draft search dialog for this operation
			DlgFindBanksDraft findBanksDraft = new DlgFindBanksDraft(getShell());
			findBanksDraft.open(bop);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		
		try
		{
			// Both conditions must hold: a to-be-identified operation of 0.00 or -50.0 stays
			// disabled, one of 12.5 is enabled.
			if ( bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified) && bop.getAmount() > 0.00d)
			{
				return true;
			}
			return false;
		}
		catch (FetchException e)
		{
			logger.error("",e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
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
		return "Link Operation with BankDraft";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/LINK_OPERATION_WITH_BANKDRAFT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}

}
