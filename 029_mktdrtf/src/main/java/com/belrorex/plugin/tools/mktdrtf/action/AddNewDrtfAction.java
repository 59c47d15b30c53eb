/*
 * UI action that creates a new DRTF entry. It asks MarketFactory for a volatile DRTF client bound
 * to the group currently selected in the owning DrtfView, then opens that client in a DrtfDialog
 * for editing.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.mktdrtf.dialog.DrtfDialog;
import com.belrorex.plugin.tools.mktdrtf.views.DrtfView;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AddNewDrtfAction extends BelrorexAllowedAction {

	public static final String ID = AddNewDrtfAction.class.getCanonicalName();
	private DrtfView view;
	
	public AddNewDrtfAction(DrtfView _view){
		super(ID);
		view = _view;
		setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.tools.mktdrtf", "icons/bookmark_add-16.png"));
		setToolTipText("Add New Drtf ...");
		setText("Add New Drtf");
	}
	
	@Override
	public void run() {
		// The client is built before the dialog opens, so it is tied to the group that was
		// selected at click time.
		MarketMarcomDrtfClient p = MarketFactory.getInstance().createVolatileDrtfClient(view.getGroupDrtfSelected());
		DrtfDialog d = new DrtfDialog(Display.getDefault().getActiveShell());
		// A null result from open sends the volatile client back to the pool manager through
		// cancelVolatile; any other result leaves it in place.
		if(d.open(p)==null){
			ClientPoolManager.getInstance().cancelVolatile(p);
		}
	}
	
	

}
