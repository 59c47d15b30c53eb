/*
 * Clears the spec tree view and its new-spec filter, then opens a spec dialog on a fresh volatile
 * spec. If the dialog is cancelled, the volatile spec is handed back to the pool manager. Nothing
 * further is done here on confirm.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.searchengine.dialog.SpecDialog;
import com.belrorex.plugin.searchengine.gui.SpecTreeGui;

import org.eclipse.swt.widgets.Display;

public class AddSpecAction  extends BelrorexAllowedAction {

	public static final String ID = AddSpecAction.class.getCanonicalName();

	private SpecTreeGui specTreeGui;


	public AddSpecAction(SpecTreeGui _specTreeGui){
		super(ID);

		setText("Add Spec");
		setToolTipText("Add a Spec");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));

		this.specTreeGui = _specTreeGui;
	}


	@Override
	public void run() {
    	// The tree and filter are cleared and repainted before the dialog opens, so this happens
    	// whether the user later confirms or cancels.
    	specTreeGui.clearTree();
    	specTreeGui.clearNewSpecFilter();
    	specTreeGui.repaint();

		CatSpecClient sr = CatFactory.getInstance().createVolatileCatSpecClient();
		SpecDialog dialog = new SpecDialog( Display.getDefault().getActiveShell());
		if (dialog.open(sr) == null){
		 	ClientPoolManager.getInstance().cancelVolatile(sr);
		 	sr = null;
		}
	}
}
