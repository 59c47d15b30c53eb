/*
 * Starts a new supplier invoice. The factory creates a volatile supplier invoice, and its invoice
 * flag is set to true. The supplier invoice detail view is then opened on the active workbench
 * page and loaded with the new object through directRefresh. The action needs no selection.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.view.SupplierInvoiceDetail;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class NewSupplierInvoiceAction extends ViewerActionAbstract {

	public final static String ID = NewSupplierInvoiceAction.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(NewSupplierInvoiceAction.class);
	
	public NewSupplierInvoiceAction() {
		super(ID);
	}

	
	// *****************************************************************************************
	@Override
	protected void exec() {
		OmSupplierInvoiceClient inv = OmFactory.getInstance().createVolatileOmSupplierInvoice();
		// True here is the only difference from the credit-note action, which sets false on the
		// same kind of object.
		inv.setInvoice(true);
		
		try {
			// showView opens or activates the view with this ID. The result is cast to
			// SupplierInvoiceDetail, so the ID must belong to that view class.
			SupplierInvoiceDetail window = (SupplierInvoiceDetail) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(SupplierInvoiceDetail.ID);
			window.directRefresh(inv);
		} catch (PartInitException e) {
			// If the view cannot be created, the error is logged and the new volatile object is
			// dropped.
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
	public boolean canRunOnEmptySelection() {
		// Returning true lets the action run with nothing selected, since exec never reads the
		// selection.
		return true;
	}
	
	
	// *****************************************************************************************
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "New Invoice";
	}

	
	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_INVOICE_SMALL.png";
	}
    

	// *****************************************************************************************
	@Override
	public boolean isDirtyControled() {
		return true;
	}

}
