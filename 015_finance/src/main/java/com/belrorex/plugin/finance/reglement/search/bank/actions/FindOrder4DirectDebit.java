/*
 * Builds an in-memory group deposit holding one payment received per selected bank operation and
 * shows it in the payment group deposit dialog with the default payment mode. If the dialog
 * returns a deposit, each selected operation is moved to the direct debit type, attached to that
 * deposit's id and saved. canEnableAction allows only to-be-identified operations holding a
 * positive amount. createGroupeDeposit reads the same selection that exec later updates.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.ui.PlatformUI;

public class FindOrder4DirectDebit extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(FindOrder4DirectDebit.class);

	public static final String ID = FindOrder4DirectDebit.class.getCanonicalName();

	private List<Class> selectables = null;
	/**
	 * The default payment mode is fetched once and used for the dialog, every payment built and
	 * the deposit itself.
	 */
	private LuPaymentModeClient pMode = LuFactory.getInstance().getDefaultPaymentModeCloud();
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");

	public FindOrder4DirectDebit()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec()
	{
		DlgPaymentGroupDeposit gd = new DlgPaymentGroupDeposit(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// The volatile deposit is built before the dialog opens; a null result means the user's
		// choice saves nothing.
		OmGroupDepositClient gDeposit = gd.open(this.createGroupeDeposit() , pMode);

		List<IClient> selectedClients = this.getSelectedClients();

		if (gDeposit != null)
		{
			for (IClient selection : selectedClients)
			{
				final OmBankOperationClient bOp = (OmBankOperationClient) selection;

				try
				{
					// The direct debit type id is looked up on each pass, unlike the
					// to-be-identified id cached in a field.
					bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.directdebit") , ClientPoolTagger.getInstance().getGenericTag()));
					// The id comes from the deposit returned by the dialog.
					bOp.setGroupDepositId(gDeposit.getGroupDepositId());
					OmFactory.getInstance().saveOmBankOperationMetier(bOp , UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag()); 
				}
				catch (RecordNotFoundException_Exception e)
				{
					// A failure on one operation is logged and the remaining operations are still
					// updated.
					logger.error("",e);
				}
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmBankOperationClient oBp = (OmBankOperationClient) selectedClient;
		try
		{
			if (oBp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified))
			{
				// bo must hold money
				if (oBp.getAmount() > 0.00d)
				{
					return true;
				}
			}
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}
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
		return "Link Direct Debit with Order";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/LINK_DIRECT_DEBIT_WITH_ORDER_SMALL.png";
	}

	/**
	 * Each payment copies the operation's date, amount (as both payment and remaining amount),
	 * reference, name and bank, and is linked to both the operation and the deposit. Total and
	 * count grow only when the deposit accepts the payment. Example: operations of 100.0 and 50.0
	 * give total 150.0 and count 2; if adding the second fails, the result is 100.0 and 1.
	 */
	private OmGroupDepositClient createGroupeDeposit()
	{
		OmGroupDepositClient gd = OmFactory.getInstance().createVolatileOmGroupDeposit();
		
		Double total = Double.valueOf(0);
		long paymentCount = 0;
		
		List<IClient> selectedClients = this.getSelectedClients();
		for (IClient selection : selectedClients)
		{
			OmBankOperationClient bOp = (OmBankOperationClient) selection;

			OmPaymentReceivedClient pR = OmFactory.getInstance().createVolatileOmPaymentReceived();

			pR.setDateTransaction(bOp.getOperationDate());
			pR.setLuPaymentMode(pMode);
			pR.setMontantPayment(bOp.getAmount());
			pR.setAmountRemaining(bOp.getAmount());
			pR.setOmBankOperation(bOp);
			pR.setOmGroupDeposit(gd);
			pR.setTransactionNumber(bOp.getReference());
			pR.setPorteurName(bOp.getName());
			try
			{
				// If the bank cannot be fetched, the error is logged and the payment is still
				// added without a bank.
				pR.setLuBank(bOp.getLuBank());
			}
			catch (FetchException e)
			{
				logger.error("",e);
			}

			try
			{
				gd.addOmPaymentReceived(pR);
			}
			catch (FetchException e)
			{
				logger.error("",e);
				// Skips the totals so that they match only the payments actually held by the
				// deposit.
				continue;
			}

			total = total + bOp.getAmount();
			paymentCount++;
		}

		// ajout de quelques précision sur le group deposit
		try
		{
			// The deposit's bank is taken from the first selected operation, so this needs at
			// least one selection.
			gd.setLuBank(((OmBankOperationClient)selectedClients.get(0)).getLuBank());
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}

		// New deposits start with bank operation id -1, a zero lettering balance and today's date
		// as deposit date.
		gd.setBankOperationId(Long.valueOf(-1));
		gd.setDepositDate(new Date());
		gd.setLetteringBalance(Double.valueOf(0));
		gd.setLuPaymentMode(pMode);
		gd.setPaymentCount(Long.valueOf(paymentCount));
		gd.setTotalDeposit(total);

		return gd;
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}
