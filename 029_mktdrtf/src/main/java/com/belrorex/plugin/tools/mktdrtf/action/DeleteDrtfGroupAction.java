/*
 * Deletes the selected campaign groups one at a time. A group is deleted only if it has no Drtfs
 * and is not the default group. The first group that breaks either rule shows an error and stops
 * the loop, so groups already handled stay deleted and later ones are not touched.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteDrtfGroupAction extends ViewerActionAbstract{
	public static final String ID = DeleteDrtfGroupAction.class.getCanonicalName();
	private List<Class> selectables;
	public DeleteDrtfGroupAction() {
		super(ID);
		// The action is tied to the perspective id that matches the Perspective class in this
		// module.
		this.addRestrictedPerspectiveId("com.belrorex.plugin.tools.mktdrtf.Perspective");
	}
	
	@Override
	protected void exec() {
		for (IClient client :getSelectedClients()){
			MarketMarcomDrtfGroupClient campain = (MarketMarcomDrtfGroupClient) client;
			// Loads the group's Drtfs for the system user and this action's client tag, to check
			// whether the group is empty.
			List<MarketMarcomDrtfClient> drtfs = MarketFactory.getInstance().loadMarketMarcomDrtf4DrtfGroup(campain.getMarcomDrtfGroupId(),UserContextSGS.getInstance().getSystemUserId(), getClientTag());
			// Both a null list and an empty list count as an empty group.
			if (drtfs == null || drtfs.isEmpty()){
				// The group id is compared with IDefaultParams.BDD_DEFAULT_LONG_ID using equals. A
				// group with the default id is never deleted.
				if (!campain.getMarcomDrtfGroupId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)){
					MarketFactory.getInstance().deleteMarketMarcomDrtfGroupClient(campain.getMarcomDrtfGroupId());
				}else{
					MessageDialog.openError(getShell(), "Delete No Possible", "The Default Campain cannot be deleted.");
					// Returns out of the whole loop. For example, with the selection [A empty, B
					// default, C empty], A is deleted, the error is shown for B, and C is never
					// checked.
					return ;
				}
			}else{
				// A non-empty group also ends the loop, with the same partial effect as the
				// default-group case.
				MessageDialog.openError(getShell(),"Delete No Possible", "The Campain is not empty.");
				return ;
			}
		}
		
	}
	
	
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomDrtfGroupClient.class);
		}
		return  selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Campain";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
