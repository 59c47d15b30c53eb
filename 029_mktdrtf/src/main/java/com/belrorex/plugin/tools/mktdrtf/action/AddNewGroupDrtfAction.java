/*
 * UI action that creates a new DRTF group. It gets a volatile group client from MarketFactory,
 * which needs no selection, and edits it in a GroupDrtfDialog, whose save step rejects names that
 * already exist.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.mktdrtf.dialog.GroupDrtfDialog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddNewGroupDrtfAction extends BelrorexAllowedAction {

	public static final String ID = AddNewGroupDrtfAction.class.getCanonicalName();
	
	public AddNewGroupDrtfAction(){
		super(ID);
		setText("Add New Group");
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.mktdrtf", "icons/bookmarks_list_add-16.png"));
		setToolTipText("Add New Group ...");
	}
	
	@Override
	public void run() {
		MarketMarcomDrtfGroupClient p = MarketFactory.getInstance().createVolatileDrtfGroupClient();
		GroupDrtfDialog d = new GroupDrtfDialog(Display.getDefault().getActiveShell());
		// When open returns null, the volatile group client is handed back to the pool manager via
		// cancelVolatile; a non-null result keeps it.
		if(d.open(p)==null){
			ClientPoolManager.getInstance().cancelVolatile(p);
		}
	}

}
