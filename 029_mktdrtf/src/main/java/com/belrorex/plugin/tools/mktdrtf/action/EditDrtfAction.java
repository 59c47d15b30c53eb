/*
 * Opens DrtfDialog on the first selected existing Drtf so it can be edited. The dialog result is
 * ignored, and because the client already exists there is no volatile client to cancel.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.DrtfDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditDrtfAction extends ViewerActionAbstract{
	public static final String ID = EditDrtfAction.class.getCanonicalName();
	public EditDrtfAction() {
		super(ID);
	}
	private List<Class> selectables;
	@Override
	protected void exec() {
		// Casts the first selected client without checking. getSelectableCandidateClasses allows
		// only MarketMarcomDrtfClient.
		new DrtfDialog(Display.getDefault().getActiveShell()).openClient((MarketMarcomDrtfClient) getSelectedClients().get(0));
	}

	
	
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Builds the single-entry candidate list on the first call and returns that same list on
		// later calls.
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomDrtfClient.class);
		}
		return  selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Drtf";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
