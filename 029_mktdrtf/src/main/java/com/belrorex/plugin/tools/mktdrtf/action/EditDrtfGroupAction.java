/*
 * Opens DrtfGroupDialog on the first selected existing campaign group so it can be edited. Nothing
 * is created or cancelled in the client pool, and the dialog's return value is not checked.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.DrtfGroupDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditDrtfGroupAction extends ViewerActionAbstract {
	public static final String ID = EditDrtfGroupAction.class.getCanonicalName();
	public EditDrtfGroupAction() {
		super(ID);
	}
	private List<Class> selectables;
	@Override
	protected void exec() {
		// The cast relies on the candidate list below, which allows only
		// MarketMarcomDrtfGroupClient.
		new DrtfGroupDialog(Display.getDefault().getActiveShell()).openClient((MarketMarcomDrtfGroupClient) getSelectedClients().get(0));
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Initialised lazily, so every call returns the same list.
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomDrtfGroupClient.class);
		}
		return  selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Campain";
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
