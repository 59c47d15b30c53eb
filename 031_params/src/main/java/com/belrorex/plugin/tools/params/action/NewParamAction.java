/*
 * Menu action labelled "New Param" that opens a modal, resizable 700x400 dialog for adding one
 * parameter. exec creates a volatile parameter client, shows it in the dialog with an "Add"
 * button, and then cancels that volatile client in the client pool. It is enabled for any selected
 * client and also runs when nothing is selected.
 */
package com.belrorex.plugin.tools.params.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.views.DialogUpdateView;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;

public class NewParamAction extends ViewerActionAbstract {
	public static final String ID = NewParamAction.class.getCanonicalName();
	

	
	
	
	public NewParamAction() {
		super(ID);
	}

	@Override
	protected void exec(){
		DialogUpdateView diag = new DialogUpdateView(this.getShell(),
				new Point(700, 400), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		diag.setButtonOkText("Add");
		diag.setIcon("icons/SMALL/Settings1_16x16.png");
		// cancelVolatile runs as soon as openClient returns, so the volatile client stays in the
		// pool only for the span of that call.
		LuParameterClient lpc = LuFactory.getInstance().createVolatileLuParameterClient();
		diag.openClient(lpc);
		ClientPoolManager.getInstance().cancelVolatile(lpc);
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Returns true for every client, and with canRunOnEmptySelection it is also offered when
		// nothing is selected.
		return true;
	}
	
	@Override
	public boolean canRunOnEmptySelection(){return true;}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "New Param";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PARAMS_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
