/*
 * Opens the group deposit search dialog for each selected bank operation. The action is enabled
 * only for operations of the "to be identified" type, whatever their amount, with the type id read
 * from the parameter pool when the fields are initialised.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindGroupeDeposit;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FindGroupDeposit extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(FindGroupDeposit.class);

	public static final String ID = FindGroupDeposit.class.getCanonicalName();

	private List<Class> selectables = null;
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");

	public FindGroupDeposit()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();
		
		// One dialog is opened per selection, each given that operation.
		for (IClient selection : selectedClients)
		{
			final OmBankOperationClient bop = (OmBankOperationClient) selection;

			DlgFindGroupeDeposit findGroupDeposit = new DlgFindGroupeDeposit(getShell());
			findGroupDeposit.open(bop);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
	
		try
		{
			// The comparison result is returned directly; unlike the bank draft action, there is
			// no positive-amount condition.
			return bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified);
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}
	
		// Reached only when reading the type threw FetchException, which has already been logged.
		return false;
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
		return "Link Operation with Deposit";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/LINK_OPERATION_WITH_DEPOSIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}
