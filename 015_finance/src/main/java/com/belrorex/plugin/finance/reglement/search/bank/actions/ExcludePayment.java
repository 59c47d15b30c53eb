/*
 * Moves selected bank operations from the "to be identified" type to the "other" type after a
 * Yes/No confirmation for each one, then saves each through the factory. Both type ids are read
 * from the parameter pool when the fields are initialised. canEnableAction enables only the
 * to-be-identified type. exec checks the type again, so other operations in a mixed selection are
 * skipped without a prompt.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ExcludePayment extends ViewerActionAbstract
{
	private static final Logger logger = Logger.getLogger(ExcludePayment.class);

	public static final String ID = ExcludePayment.class.getCanonicalName();

	private List<Class> selectables = null;
	/**
	 * Read at field initialisation, before the constructor body runs, and never refreshed.
	 */
	private long bOpTypeToBeIdentified = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.toBeIdentified");
	private long bOpTypeOther = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.other");

	public ExcludePayment()
	{
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	@Override
	protected void exec()
	{
		List<IClient> selectedClients = this.getSelectedClients();
		
		// A null or empty selection does nothing.
		if (selectedClients!=null)
		{
			if (selectedClients.size() > 0)
			{

				for (IClient selection : selectedClients)
				{
					final OmBankOperationClient bOp = (OmBankOperationClient) selection;
					try
					{
						// Repeats the enablement test per operation, because the selection may
						// hold operations of other types.
						if ( bOp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified))
						{
							String[] buts = {"Yes","No"};
							String msgTxt = "\nAre you sure it's what you want ?";
							// The dialog's parent is the active shell of the current display
							// rather than the action's shell.
							MessageDialog msg = new MessageDialog( Display.getCurrent().getActiveShell() , "WARNING", null, msgTxt , MessageDialog.WARNING , buts , 0); 
							// OK is 0, the index of "Yes", the first button; "No" leaves the
							// operation unchanged.
							if (msg.open() == MessageDialog.OK)
							{
								// The type is changed on the client object before the save; if
								// loading the type or saving throws, the error is logged and the
								// loop goes on to the next operation.
								bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeOther , ClientPoolTagger.getInstance().getGenericTag()));
								OmFactory.getInstance().saveOmBankOperationMetier(bOp , UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
							}
						}
					}
					catch (RecordNotFoundException_Exception e)
					{
						logger.error("" , e );
					}
					catch (FetchException e)
					{
						logger.error("",e);
					}
				}
			}
		}
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient)
	{	
		try
		{
			OmBankOperationClient bop = (OmBankOperationClient) selectedClient; 	
			
			// Only an exact match with the to-be-identified id enables; a failure to read the type
			// disables the action.
			if ( bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified))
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
		return "Exclude record from list";
	}

	@Override
	public String getImageString()
	{
		return "icons/SMALL/EXCLUDE_OPERATION_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}

}
