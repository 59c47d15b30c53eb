/*
 * Creates a new campaign group with nothing selected. MarketFactory creates a volatile group
 * client, and DrtfGroupDialog edits it. A null dialog result cancels the volatile client in
 * ClientPoolManager.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.DrtfGroupDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddDrtfGroupAction extends ViewerActionAbstract {
	public static final String ID = AddDrtfGroupAction.class.getCanonicalName();
	public AddDrtfGroupAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		MarketMarcomDrtfGroupClient gDrtf = MarketFactory.getInstance().createVolatileDrtfGroupClient();
		// When openClient returns null, the volatile group is cancelled. Any other result leaves
		// it as the dialog left it.
		if (new DrtfGroupDialog(Display.getDefault().getActiveShell()).openClient(gDrtf) == null){
			ClientPoolManager.getInstance().cancelVolatile(gDrtf);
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

	

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Add Campain";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_CAMPAIN_SMALL.PNG";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
