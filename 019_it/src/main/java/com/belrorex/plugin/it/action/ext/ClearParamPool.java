/*
 * Viewer action that asks the user to confirm, then refreshes three parameter pools in order: the
 * one held by LuFactory, the server-side one through ParameterFactory, and the ParameterPool
 * singleton. It is always enabled, runs with an empty selection and lists no selectable classes,
 * so it does not depend on what the viewer holds.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ClearParamPool extends ViewerActionAbstract{

	public static final String ID = ClearParamPool.class.getCanonicalName();

	public ClearParamPool() {
		super(ID);
	}

	@Override
	protected void exec() {
		 if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(),"CONFIRMATION", 
				 "Are you Sure you want to Refresh the Param Pool ?")) {
			 // If the user cancels the dialog, none of the three refreshes run.
			 LuFactory.getInstance().refreshParamsPool();
			 ParameterFactory.getInstance().refreshParamsPoolServer();
			 ParameterPool.getInstance().refresh();
		 }
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Clean Server Parameter Pool";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/WIP_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}


}
