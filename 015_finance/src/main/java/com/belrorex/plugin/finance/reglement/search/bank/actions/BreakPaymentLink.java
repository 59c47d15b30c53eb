/*
 * For each selected bank operation, shows a warning and, if the user confirms, asks the factory to
 * break the link between that operation and its received payments, under a busy cursor. The
 * constructor reads an IT-rights bit and two operation type ids once, and canEnableAction uses
 * them. If any linked payment is accountancy-exported, only a user with IT rights passes. A
 * draft-type operation is then enabled. A refund-type operation is enabled only when its group
 * deposit loads and carries a bank operation id other than -1.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class BreakPaymentLink extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(BreakPaymentLink.class);

	public static final String ID = BreakPaymentLink.class.getCanonicalName();

	private List<Class> selectables = null;
	/**
	 * Tag under which this action loads payments and group deposits from the factory pool.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private boolean hasITRights = true; 
	private long bOpTypeDraft;
	private long bOpTypeRefund;

	public BreakPaymentLink()
	{
		super(ID);
		// Only bit 0 of the rights result is tested; when it is clear, the user lacks the "_IT"
		// component right and exported payments block the action.
		if ((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), ID + "_IT") & 1) == 0)
		{
			this.hasITRights = false;
		}
		// Both type ids are read once here, so parameter changes made after the action is built
		// are not seen by canEnableAction.
		bOpTypeDraft = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.draft");
		bOpTypeRefund = ParameterPool.getInstance().getLongParam("all.id.luBankOperationType.refund");
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");		
	}

	@Override
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();
		
		for (IClient selection : selectedClients)
		{
			final OmBankOperationClient bop = (OmBankOperationClient) selection;

			String[] buts = {"Ok","No"};
			String msgTxt = "\nYou are going to break the link between a bank operation and a payment.\n"
					+"Be carefull! \nIf this order is released and alredy sent to our provider,"
					+"\nthis can produce discrepancy within Sage and let you beleive \nthat this order is already paid when it will not"
					+"\nWould you like to proceed anyway ?"
					;
			
			MessageDialog msg = new MessageDialog( getShell(), "WARNING", null, msgTxt , MessageDialog.WARNING , buts , 0);
			// MessageDialog.OK is 0, the index of the first button "Ok", so only that button
			// proceeds; "No" or closing the dialog skips this operation and moves on to the next
			// selection.
			if (msg.open() == MessageDialog.OK)
			{
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable()
				{
					boolean state = false;
					public void run()
					{
						// The flag is set after the first pass, so breakLink runs exactly once per
						// confirmed operation while the busy indicator is shown.
						while(!this.state)
						{
							breakLink(bop);
							this.state = true;
						} 
					}
				});
			}

			

		}
	
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		
		// Payments linked to the operation are loaded on every enablement check, so this query
		// runs each time the selection is evaluated.
		List<OmPaymentReceivedClient> prs = OmFactory.getInstance().loadOmPaymentReceivedByBankOp(bop.getBankOperationId(), tag);

		boolean exported = false;
		for (OmPaymentReceivedClient pr:prs)
		{
			if (pr.isAccountancyExported())
			{
				exported = true;
				break;
			}
		}
		// Example: with two payments, one exported, and no IT rights, exported is true and the
		// method returns false; with no payments at all, exported stays false and the type checks
		// decide.
		if (!exported || hasITRights)
		{
			try
			{
				// Ne peut être une opération à identifier
				// Peut être une lcr
				if (bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeDraft))
				{
					return true;
				}
				
				if (bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeRefund))
				{
					try
					{
						// A refund attached to group deposit id 1 is never enabled; any other id
						// needs the deposit loaded to decide.
						if (bop.getGroupDepositId() == 1)
						{
							return false;
						}
						else
						{
							OmGroupDepositClient gd = OmFactory.getInstance().loadOmGroupDeposit(bop.getGroupDepositId(), tag);
							// Deposits built by FindOrder4DirectDebit carry bank operation id -1,
							// and such a deposit keeps the refund disabled.
							if (gd.getBankOperationId() == -1)
							{
								return false;
							}
							else
							{
								return true;
							}
						}
					}
					catch (RecordNotFoundException_Exception e)
					{
						logger.error("" , e);
						return false;
					}
				}
				return false;
			}
			catch (FetchException e)
			{
				// A failure reading the operation type is logged and falls through to the final
				// false.
				logger.error("",e);
			}
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		// The candidate list is built on first call and the same instance is returned afterwards.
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
		return "Break Payment Link";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/BREAK_LINK_SMALL.png";
	}

	void breakLink(OmBankOperationClient bOp)
	{
		try
		{
			// The unlink is recorded against the system user of the current context.
			OmFactory.getInstance().breakBankOpPaymentReceivedLink(bOp.getBankOperationId() , UserContextSGS.getInstance().getSystemUserId());
		}
		catch (RecordNotFoundException_Exception e)
		{
			// A missing record is only logged, so the user gets no message and exec carries on
			// with the next selection.
			logger.error("Norecord to unlink BankOperationId:"+bOp.getBankOperationId() , e);
		}
	
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}
}
