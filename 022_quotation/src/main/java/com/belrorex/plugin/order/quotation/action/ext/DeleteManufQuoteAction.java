/*
 * Deletes a manufacturer quote unless an order of its project has reached accepted status. exec
 * loads every order of the quote's project and collects the document reference of each order at or
 * above the accepted status. If it finds any, it warns the user and stops. Otherwise it sets
 * statut 1, saves the quote, calls updatedManufQuote and finally deletes the quote.
 * canEnableAction allows only quotes outside the default project with statut 0 or 1.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeleteManufQuoteAction extends ViewerActionAbstract {

	private final static Logger logger = Logger.getLogger(DeleteManufQuoteAction.class);
	public final static String ID = DeleteManufQuoteAction.class.getCanonicalName();
	
	private List<Class> selectables = null;
	
	public DeleteManufQuoteAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	
	@Override
	protected void exec() {
		
		// exec does not check the selection itself; it relies on one quote being selected.
		OmQuoteClient quote = (OmQuoteClient)getSelectedClients().get(0);
		
		try {
			
			List<OmOrderClient> orders = OmFactory.getInstance().loadAllOmOrderForProject(quote.getCustProject().getProjectId(), getClientTag());
			
			boolean hasValidatedOrders = false;
			String message = "Your quotation cannot be removed because is used by validated Orders :\n";
			for (OmOrderClient order : orders) {
				// Each blocking order adds one line to the message, so the user sees every order
				// that prevents the deletion.
				if (order.getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()){
					message += order.getDocRef() + "\n";
					hasValidatedOrders = true;
				}
			}
			
			if (hasValidatedOrders) {
				GuiUtils.asyncMessageWarning(
						"Delete Error",
						message);
				return;
			}
			
			quote.setStatut(1);
			// The quote returned by the save replaces the local one, and the next two calls use
			// its id.
			quote = OmFactory.getInstance().saveOmQuote(quote, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			OmFactory.getInstance().updatedManufQuote(quote.getQuoteId(), UserContextSGS.getInstance().getSystemUserId());
			OmFactory.getInstance().deleteOmQuote(quote.getQuoteId());
			
		} catch (Exception e) {
			// A failure is only logged. Any step that finished before it, such as the status save,
			// is not undone.
			String msg = "quoteId:" + quote.getQuoteId();
			logger.error(msg, e);
		}

	}

	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Quotes on the default project can never be deleted.
			if (((OmQuoteClient) selectedClient).getCustProject().equals(CustFactory.getInstance().getDefaultProject()))
				return false;
			
			// Only statut 0 or 1 enables the action. Any other value, or a fetch failure, disables
			// it.
			if (((OmQuoteClient)selectedClient).getStatut().equals(0) 
					|| ((OmQuoteClient)selectedClient).getStatut().equals(1))
				return true;
		} catch (FetchException e) {
			logger.error("", e);
		}
		
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmQuoteClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Manuf Quote";
	}

	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/DELETE_SMALL.png";}
}
