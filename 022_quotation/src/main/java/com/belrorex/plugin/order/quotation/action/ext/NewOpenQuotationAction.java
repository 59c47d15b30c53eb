/*
 * Creates an unsaved quote attached to the default customer project and opens it in the
 * manufacturing-quote dialog. If the dialog returns nothing, the unsaved quote is handed back to
 * the client pool for cancellation. The action is limited to the quotation perspective and can run
 * when nothing is selected.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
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

public class NewOpenQuotationAction extends ViewerActionAbstract{

	public static final String ID=NewOpenQuotationAction.class.getCanonicalName();
	private final Logger logger=Logger.getLogger(NewOpenQuotationAction.class);
	
	public NewOpenQuotationAction() {
		super(ID,null);
		this
				.addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	@Override
	protected void exec() {
		try {
			// The quote is volatile, so it stays unsaved until the dialog's work on it; the same
			// instance is passed to cancelVolatile below when the dialog gives back null.
			OmQuoteClient quote=OmFactory.getInstance().createVolatileOmQuote();
			quote.setCustProject(CustFactory.getInstance().getDefaultProject());
			OmQuoteClient newQuote=(OmQuoteClient) new ManufQuoteDialog(Display.getDefault().getActiveShell()).openClient(quote);
			if(newQuote==null)
				ClientPoolManager.getInstance().cancelVolatile(quote);
		} catch (Exception e) {
			// Any failure while creating the quote or opening the dialog is logged with an empty
			// message and not rethrown, so the user gets no error dialog.
			logger.error("",e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Returns false whatever client is selected.
		return false;
	}
	
	private List<Class> selectable=null;
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectable==null){
			selectable=new ArrayList<Class>();
			selectable.add(OmQuoteClient.class);
		}
		return null;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Class getPreferedCandidateClass() {
		return OmQuoteClient.class;
	}

	@Override
	public String getMenuLabel() {
		return "New Open Quotation";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_MANUFQUOTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public boolean canRunOnEmptySelection(){
		return true;
	}

}
