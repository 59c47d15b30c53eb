/*
 * Opens the attached documents dialog for the order behind the first selected client, which may be
 * an order, an invoice or a buy order detail. Invoices and buy order details are resolved to their
 * order; any other type, or a null order, ends the action without a dialog. Exceptions anywhere in
 * the run are logged and not passed on.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.order.quotation.dialog.AttachedDocsDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class ViewOrderAttachedDocsAction extends ViewerActionAbstract {

	public static final String ID = ViewOrderAttachedDocsAction.class.getCanonicalName();
	private List<Class> selectables = null;

	private final static Logger logger = Logger.getLogger(ViewOrderAttachedDocsAction.class);

	public ViewOrderAttachedDocsAction() {
		super(ID);

	}

	@Override
	protected void exec() {
		try {

			List<IClient> clients = getSelectedClients();

			if(clients == null || clients.size() <=0){
				return;
			}

			OmOrderClient omOrder = null;

			// These are three separate checks rather than an else chain, so if a client matched
			// more than one type the later check would decide which order is used.
			if(clients.get(0) instanceof OmBuyOrderDetailClient)
				omOrder =  ((OmBuyOrderDetailClient)clients.get(0)).getOmOrder();
			
			if(clients.get(0) instanceof OmOrderClient)
				omOrder =  (OmOrderClient)clients.get(0);
			
			if(clients.get(0) instanceof OmInvoiceClient)
				omOrder =  ((OmInvoiceClient)clients.get(0)).getOmOrder();


			// Reached when the first client is of none of the three types or its order reference
			// is null.
			if (omOrder == null) {
				return;
			}
			
			AttachedDocsDialog dialog = new AttachedDocsDialog(Display.getDefault().getActiveShell());

			dialog.open(omOrder);

		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call and the same list object is returned to every later
		// caller.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmInvoiceClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "View Docs";
	}
	
	/**
	 * Icon to be displayed for this action, to override in subclass to modify image
	 * 
	 * @return the image path
	 */
	@Override
	public String getImageString() {
	    return "icons/SMALL/doc_img.png";
	}

}
