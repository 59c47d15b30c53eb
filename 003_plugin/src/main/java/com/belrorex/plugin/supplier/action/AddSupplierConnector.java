/*
 * Opens the supplier connector dialog on a new, unsaved connector for the supplier behind the
 * first selected item. That item may be the supplier itself or one of its connectors. Any
 * exception raised while resolving the supplier or opening the dialog is logged rather than
 * rethrown.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierConnectorClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.dialog.SupplierConnectorDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddSupplierConnector extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(AddSupplierConnector.class);
	
	public static final String ID = AddSupplierConnector.class.getCanonicalName();
	
	private List<Class> selectables=null;
	
	public AddSupplierConnector() {
		super(ID);
	}

	@Override
	protected void exec() {
		CatSupplierClient supplier = null;
		try {
			// Any item that is not a supplier is cast to a connector. Another type throws
			// ClassCastException, and an empty selection throws from get(0); both are caught and
			// logged below.
			if ( getSelectedClients().get(0) instanceof CatSupplierClient)
				supplier = (CatSupplierClient)getSelectedClients().get(0);
			else
				supplier = ((CatSupplierConnectorClient)getSelectedClients().get(0)).getCatSupplier();
			if ( supplier != null ) {
				// The new connector is volatile and tied to the supplier; exec passes it only to
				// the dialog and does nothing with the dialog's result.
				CatSupplierConnectorClient supplierConnector = CatFactory.getInstance().createVolatileCatSupplierConnectorClient(supplier);
				new SupplierConnectorDialog(Display.getDefault().getActiveShell()).openClient(supplierConnector);
			
			}
				
		} catch ( Exception e) {
			logger.error("",e);
		}
		
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and reused after that.
		if ( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierClient.class);
			selectables.add(CatSupplierConnectorClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Add Supplier Connector";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	/**
	 * Returning false marks the action as needing a selection, which exec reads at index 0.
	 */
	public boolean canRunOnEmptySelection() {
		return false;
	}
	
}
