/*
 * Opens the supplier connector dialog on the first selected connector so it can be edited.
 * Connectors are the only selectable class, and the action declares that it needs a selection.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSupplierConnectorClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.dialog.SupplierConnectorDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditSupplierConnector extends ViewerActionAbstract {

	public static final String ID = EditSupplierConnector.class.getCanonicalName();
	
	private List<Class> selectables=null;
	
	public EditSupplierConnector() {
		super(ID);
	}

	@Override
	protected void exec() {
		// exec expects a non-empty selection whose first item is a CatSupplierConnectorClient; the
		// cast is not checked here.
		CatSupplierConnectorClient supplierConnector = (CatSupplierConnectorClient)getSelectedClients().get(0);
		new SupplierConnectorDialog(Display.getDefault().getActiveShell()).openClient(supplierConnector);
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on the first call and reused after that.
		if ( selectables == null ) {
			selectables = new ArrayList<Class>();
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
		return "Edit Supplier Connector";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	public boolean canRunOnEmptySelection() {
		return false;
	}
	
}
