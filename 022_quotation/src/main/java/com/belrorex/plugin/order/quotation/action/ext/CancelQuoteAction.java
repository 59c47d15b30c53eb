/*
 * Cancels a quotation order after asking whether its customer project should also be marked lost.
 * exec takes the first selected order and shows a three-button dialog. Yes saves the project with
 * the lost probability and status from LuFactory and then falls through to No, so both answers go
 * on to cancelOrder. canEnableAction allows only non-volatile, non-WIP orders owned by the current
 * user whose status lies between the default and valid-quotation statuses.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CancelQuoteAction extends ViewerActionAbstract {

	public final static String ID = CancelQuoteAction.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(CancelQuoteAction.class);
	 
	private List<Class> selectable;
	
	public CancelQuoteAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	
	@Override
	protected void exec() {
		if (getSelectedClients() == null || getSelectedClients().isEmpty()) return;
		OmOrderClient order = (OmOrderClient)getSelectedClients().get(0);
		
		MessageDialog dlg = new MessageDialog(Display.getDefault().getActiveShell(), "Opportunity Lost ?", null, "Would you like to flag your opportunity as lost by cancelling order "+order.getDocRef()+"?",
	            MessageDialog.QUESTION, new String[] { "Yes", "No", "Cancel" }, 0);
	    // open returns the index of the pressed button: 0 is Yes, 1 is No and 2 is Cancel.
	    long answer = dlg.open();
	    
	    // Yes: flag the project as lost, then cancel; No: only cancel; otherwise abort
	    switch ((int)answer) {
	    // There is no break, so case 0 falls into case 1's break and the order is cancelled after
	    // the project is updated. If fetching the project fails, the error is only logged and the
	    // cancellation still happens.
	    case 0:
	    	try {
	    		CustProjectClient proj = order.getOmProjectContainer().getCustProject();
	    		proj.setLuProbability(LuFactory.getInstance().getProba00());
	    		proj.setLuProjectStatut(LuFactory.getInstance().getProjectLost());
				CustFactory.getInstance().saveCustProject(proj, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			} catch (FetchException e) {
				logger.error("", e);
			}
	    case 1:
	    	break;
	    // Cancel, or any value other than 0 or 1, leaves both the project and the order unchanged.
	    default:
	    	return;
	    }
		
		
		try {
			// A missing record is only logged, and the user is not told the cancellation failed.
			OmFactory.getInstance().cancelOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), "order canceled");
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	
		
	}

	public boolean canEnableAction(IClient selectedClient) {
		try {
			// Both status bounds compare order status ids and include the end values. For example,
			// an order whose status id equals the valid-quotation id still qualifies. Any
			// exception raised while walking this chain is logged and disables the action.
			return selectedClient instanceof OmOrderClient 
					&& !((OmOrderClient)selectedClient).isVolatile()
					&& ((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId()
					&& ((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()
					&& ((OmOrderClient)selectedClient).getSalesMan().getUserId().equals(UserContextSGS.getInstance().getSystemUserId())
					&& ! ((OmOrderClient)selectedClient).isWip();

		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectable == null) {
			selectable = new ArrayList<Class>();
			selectable.add(OmOrderClient.class);
		}
		return selectable;
	}

	@Override
	public String getMenuLabel() {
		return "Cancel Quotation";
	}
	
	public boolean isDirtyControled() {
		return true;
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/CANCEL_SMALL.png";}

}
