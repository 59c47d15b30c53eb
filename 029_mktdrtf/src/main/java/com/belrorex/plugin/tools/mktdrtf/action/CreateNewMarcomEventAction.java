/*
 * Opens NewMarcomEventDialog on the first selected marcom event. The result of the dialog is not
 * used, and no volatile client is created or cancelled here.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.NewMarcomEventDialog;

import java.util.ArrayList;
import java.util.List;

public class CreateNewMarcomEventAction extends ViewerActionAbstract {

	private List<Class> selectables;
	public static final String ID = CreateNewMarcomEventAction.class.getCanonicalName();
	public CreateNewMarcomEventAction() {
		super(ID);
	}
	@Override
	protected void exec() {
			NewMarcomEventDialog mEventDialog = new NewMarcomEventDialog(this.getShell());
			// Casts the first selected client without checking. getSelectableCandidateClasses
			// limits the selection to MarketMarcomEventClient.
			mEventDialog.openClient((MarketMarcomEventClient) this.getSelectedClients().get(0));
		}
	

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is created once, on the first call, and reused after that.
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomEventClient.class);
		}
		return  selectables;
	}

	@Override
	public String getMenuLabel() {
		return "New Event Phone ...";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SMS_PROTOCOL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
