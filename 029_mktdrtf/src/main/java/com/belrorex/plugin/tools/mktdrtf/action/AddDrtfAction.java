/*
 * Adds a new Drtf under the one campaign group the user has selected. A volatile Drtf client is
 * created from that group and opened in DrtfDialog. If the dialog returns null, the volatile
 * client is cancelled in the client pool so it is not left behind.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.DrtfDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddDrtfAction extends ViewerActionAbstract{
	public static final String ID = AddDrtfAction.class.getCanonicalName();
	private List<Class> selectables;
	public AddDrtfAction() {
		super(ID);
	}
	
	@Override
	protected void exec() {
		// The first selected client is cast to a group without checking.
		// getSelectableCandidateClasses lists only MarketMarcomDrtfGroupClient, so the action
		// expects at least one such client in the selection.
		MarketMarcomDrtfClient drtf = MarketFactory.getInstance().createVolatileDrtfClient((MarketMarcomDrtfGroupClient) getSelectedClients().get(0));
		// A null result from openClient is treated as no save, and the volatile Drtf is then
		// handed back to ClientPoolManager.
		if (new DrtfDialog(Display.getDefault().getActiveShell()).openClient(drtf) == null){
			ClientPoolManager.getInstance().cancelVolatile(drtf);
		}
	}
	
	
	
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built lazily on the first call, and the same list is returned on every later
		// call.
		if (selectables == null){
			selectables = new ArrayList<Class>();
			selectables.add(MarketMarcomDrtfGroupClient.class);
		}
		return  selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add New Drtf";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_BOOKMARK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
