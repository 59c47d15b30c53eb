/*
 * Creates a new market media record with no selection needed. A volatile MarketMediaClient is
 * edited in MarketMediaDialog. If openClient returns null, the volatile client is cancelled in
 * ClientPoolManager.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMediaClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.MarketMediaDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddMarketMediaAction extends ViewerActionAbstract {
	public static final String ID = AddMarketMediaAction.class.getCanonicalName();
	public AddMarketMediaAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		MarketMediaClient gDrtf = MarketFactory.getInstance().createVolatileMarketMediaClient();
		// The variable name is reused from the other add actions, but the object here is a
		// MarketMediaClient. A null dialog result cancels it.
		if (new MarketMediaDialog(Display.getDefault().getActiveShell()).openClient(gDrtf) == null){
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
		return "Add Media";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_MEDIA_SMALL.PNG";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
