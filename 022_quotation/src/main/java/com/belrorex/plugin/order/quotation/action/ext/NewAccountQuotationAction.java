/*
 * Creates a quote for a selected customer account. A volatile quote is given the default project
 * and the account, then opened for editing in ManufQuoteDialog. If the dialog returns null, the
 * volatile quote is passed to the client pool's cancelVolatile. Any exception is logged and not
 * rethrown.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ManufQuoteDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewAccountQuotationAction extends ViewerActionAbstract
{
	public static final String	ID = NewAccountQuotationAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(NewAccountQuotationAction.class);
	private List<Class> selectable;

	public NewAccountQuotationAction()
	{
		super(ID);
	}


	@Override
	protected void exec()
	{
		try {
			OmQuoteClient quote = OmFactory.getInstance().createVolatileOmQuote();
			quote.setCustProject(CustFactory.getInstance().getDefaultProject());
			// Only the first selected element is used, and it is cast to an account.
			quote.setCustAccount((CustAccountClient)getSelectedClients().get(0));
			OmQuoteClient newQuote = (OmQuoteClient)new ManufQuoteDialog(Display.getDefault().getActiveShell()).openClient(quote);
			// A null result from the dialog is taken as no quote, so the volatile quote is
			// cancelled.
			if(newQuote == null){
				ClientPoolManager.getInstance().cancelVolatile(quote);
			}
		}
		catch (Exception e)
		{
			logger.error("",e);
		}
		
	}


	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		// Any selected element enables the action; there is no status or volatility check.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses()
	{
		if (selectable == null)
		{
			selectable = new ArrayList<Class>();
			selectable.add(CustAccountClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel()
	{
		return "New Account Quotation";
	}
	
	
	public String getImageString()
	{
		return "icons/SMALL"+"/ADD_MANUFQUOTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled()
	{
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection()
	{
		return false;
	}
}
