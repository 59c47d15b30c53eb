/*
 * Lists the supplier invoices linked to a buy order. The buy order comes from the first selected
 * client, either directly or through a selected buy-order detail. The factory's invoice query is
 * filtered on that buy order's ID and the client tag. The results are shown in an asynchronous
 * message, or a warning appears when none are found, and fetch failures are logged.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ViewSupplierInvoice extends ViewerActionAbstract {

	public final static String ID = ViewSupplierInvoice.class.getCanonicalName();
	
	private List<Class> selectables = null;
	private static final Logger logger = Logger.getLogger(ViewSupplierInvoice.class);

	
	public ViewSupplierInvoice() {
		super(ID);
	}


	// *****************************************************************************************
	@Override
	protected void exec() {
		
		try {
			List<IClient> selectedClients = getSelectedClients();
			OmBuyOrderClient bo = null;
			// A selected detail row is resolved to its buy order, so both selectable classes lead
			// to the same query.
			if (selectedClients.get(0) instanceof OmBuyOrderDetailClient) {
				bo = ((OmBuyOrderDetailClient)selectedClients.get(0)).getOmBuyOrder();
			} else {
				bo = (OmBuyOrderClient)selectedClients.get(0);
			}
	
			// get supplierInvoices
			List<OmSupplierInvoiceClient> sis = OmFactory.getInstance().loadOmSupplierInvoices(0, 40, 0L, null, bo.getBuyOrderId(), null, null, 0L, true, true, null, true, true, getClientTag());
			// A null result and an empty result are treated alike and both produce the warning.
			if (sis == null || sis.size() == 0) {
				GuiUtils.asyncMessageWarning("Warning", "No Invoice found");
			} else {
				String message = "Supplier Invoice received:\n";
				for (OmSupplierInvoiceClient si : sis) {
					// Each invoice adds one line with its ID and supplier reference, separated by
					// a tab.
					message += "id: "+ si.getSupplierInvoiceId() +" \tRefSupplier: "+si.getSupplierInvoiceRef()+ "\n";
				}
				GuiUtils.asyncMessageWarning("Supplier Invoices", message);
			}
		} catch (FetchException e) {
			logger.error("", e);
		}		
	}


	// *****************************************************************************************
	@Override
	public boolean canEnableAction(IClient input) {
		return true;
	}

	
	// *****************************************************************************************
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and later calls return the same instance.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmBuyOrderClient.class);
		}
		return selectables;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "Supplier Invoice";
	}

	
	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/INVOICE_SMALL.png";
	}
    

	// *****************************************************************************************
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	

}
