/*
 * Creates a new market source with no selection needed. A volatile MarketSourceClient is opened in
 * MarketSourceDialog and cancelled in the client pool when the dialog returns null.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketSourceClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.dialog.MarketSourceDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddMarketSourceAction extends ViewerActionAbstract {
	public static final String ID = AddMarketSourceAction.class.getCanonicalName();
	public AddMarketSourceAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		MarketSourceClient gDrtf = MarketFactory.getInstance().createVolatileMarketSourceClient();
		// When the dialog yields null, cancelVolatile discards the volatile source. Any other
		// result is left as the dialog left it.
		if (new MarketSourceDialog(Display.getDefault().getActiveShell()).openClient(gDrtf) == null){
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
		return "Add Source";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SOURCE_SMALL.PNG";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
