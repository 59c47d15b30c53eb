/*
 * Toolbar action that creates a temporary comparator account and lets the user fill it in through
 * NewComparatorDialog. It is always enabled and needs no selection.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.dialog.NewComparatorDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddNewComparator extends ViewerActionAbstract {

	public static final String ID = AddNewComparator.class.getCanonicalName();

	public AddNewComparator() {
		super(ID);
		setToolTipText("Add New Comparator...");
	}

	@Override
	protected void exec() {
		// The account stays volatile until the dialog handles it. A null result from openClient
		// hands it to ClientPoolManager.cancelVolatile instead of keeping it.
		CustAccountClient acc=CustFactory.getInstance().createVolatileComparator();
		 if(new NewComparatorDialog(Display.getDefault().getActiveShell()).openClient(acc) == null) {
		 	ClientPoolManager.getInstance().cancelVolatile(acc);
		 }

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// No candidate classes are given, which fits an action that runs on an empty selection.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Add new Comparator";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
