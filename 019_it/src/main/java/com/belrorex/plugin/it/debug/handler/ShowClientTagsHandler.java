/*
 * Command handler that builds a DialogTaggedIClients on the active shell and opens it through
 * BelrorexDialog's openClient with a null client, ignoring the execution event.
 */
package com.belrorex.plugin.it.debug.handler;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.plugin.it.debug.DialogTaggedIClients;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;

public class ShowClientTagsHandler  extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		BelrorexDialog dialog = new DialogTaggedIClients(Display.getDefault().getActiveShell());
		dialog.openClient(null);
		return null;
	}

}
