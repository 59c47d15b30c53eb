/*
 * Command handler that asks for confirmation on the active shell and calls LuFactory's
 * refreshParamsPool only when the user agrees; cancelling does nothing.
 */
package com.belrorex.plugin.it.debug.handler;

import com.belrorex.data.factory.LuFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class PoolRefreshHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// openConfirm waits for the user's answer and returns true only for OK.
		if (MessageDialog.openConfirm(
				Display.getDefault().getActiveShell(),
				"CONFIRMATION", "Are you Sure you want to Refresh the Param Pool ?")) {
			LuFactory.getInstance().refreshParamsPool();
		}
		return null;
	}

}
