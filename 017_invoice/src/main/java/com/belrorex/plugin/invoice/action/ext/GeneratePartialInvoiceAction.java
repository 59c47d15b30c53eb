/*
 * Generates a partial invoice for each selected order after one confirmation, then advances each
 * order's workflow. The dialog text says a partial invoice covers only the delivered or invoiced
 * parts. exec asks once for the whole selection and handles orders in selection order, logging a
 * failure with its order id before going on to the next. canEnableAction offers the action only
 * for orders whose current status id matches the supplying status from LuFactory, as the
 * full-invoice action does.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class GeneratePartialInvoiceAction extends ViewerActionAbstract {
	
	private static final Logger LOGGER 				= Logger.getLogger( GeneratePartialInvoiceAction.class );
	public static final String 	ID					= GeneratePartialInvoiceAction.class.getCanonicalName();	
	
	private ArrayList<Class>	selectables;
	
    public GeneratePartialInvoiceAction(){
    	super( ID );
    }
	
	public void exec() {
		List<IClient> selectedClients = getSelectedClients();
		
		// A null or empty selection does nothing and shows no dialog.
		if(selectedClients != null && selectedClients.size() > 0){
			if(!(MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Partial Invoice confirmation", "Do you really want to generate a partial invoice (only delivered/invoiced parts) ?"))){
				return;
			}
			
			for (IClient client : selectedClients) {
				try {
					// Unlike the full invoice, generation here passes the generic client tag;
					// runWorkflow follows with the status id read from the selected object without
					// reloading it.
					OmFactory.getInstance().generatePartialInvoice(((OmOrderClient) client).getOrderId(), UserContextSGS.getInstance().getSystemUserId(), ClientPoolTagger.getInstance().getGenericTag());
					OmFactory.getInstance().runWorkflow(((OmOrderClient) client).getCurrentStatut().getOrderStatutId(), ((OmOrderClient) client).getOrderId(), UserContextSGS.getInstance().getSystemUserId());
				} catch (Exception e) {
					LOGGER.error("OrderId:" + ((OmOrderClient) client).getOrderId(), e);
				}
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			// A FetchException while reading the supplying status is logged with the client key
			// and disables the action.
			return ((OmOrderClient) selectedClient).getCurrentStatut().getOrderStatutId() == LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId() ? true : false;
		} catch (FetchException e) {
			LOGGER.error("OrderId:" + selectedClient.getKey(), e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);			
		}
		return selectables;
	}
	
	@Override
	public String getMenuLabel() {
		return "Invoice Partial";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/INVOICE_PARTIAL_SMALL.png";
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
}
