/*
 * Opens the supplier stock dialog on the first selected stock client, and enables itself only for
 * clients that are not volatile.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SupplierStock;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditStock extends ViewerActionAbstract {
	public static final String ID = EditStock.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditStock.class);
	/**
	 * Built on the first call to getSelectableCandidateClasses and reused afterwards.
	 */
	private ArrayList<Class> selectables;

	public EditStock() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		// With a null or empty selection no dialog is opened.
		if (selectedClients!=null && selectedClients.size()>0){
			IClient selected = selectedClients.get(0);
			SupplierStock supplierStockDialog = new SupplierStock(Display.getDefault().getActiveShell());
			supplierStockDialog.openClient(selected);
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(CatStockClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Volatile clients disable the action; any client that is not volatile enables it.
		return ! selectedClient.isVolatile();
	}

	@Override
	public String getMenuLabel() {
		return "Edit Stock";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_STOCK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
