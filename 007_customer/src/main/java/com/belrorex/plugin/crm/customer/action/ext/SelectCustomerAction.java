/*
 * Opens the generic SQL search dialog with a customer searcher and makes what the dialog returns
 * the viewer's selection. It is always enabled and declares no candidate classes.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlSearcherGenerikDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.search.CustomerSearcherPart;

import java.util.List;

public class SelectCustomerAction   extends ViewerActionAbstract {
	public static final String ID=	SelectCustomerAction.class.getCanonicalName();	

	public SelectCustomerAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		SqlSearcherGenerikDialog dialog=new SqlSearcherGenerikDialog(new CustomerSearcherPart());
		setSelection(dialog.open());
	}
	
	public boolean canEnableAction(IClient selectedClient){
		return true;
	}
	
	public List<Class> getSelectableCandidateClasses(){
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Search Customer";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CUSTOMER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	/**
	 * Returning true lets the search run with nothing selected, since the search is what produces
	 * the selection.
	 */
	public boolean canRunOnEmptySelection() {
		return true;
	}
	
}
