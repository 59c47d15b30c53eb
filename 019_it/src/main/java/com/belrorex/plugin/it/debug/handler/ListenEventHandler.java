/*
 * Command handler that builds a new DialogListenWssEvents on each run, opens it, and returns null
 * whatever the event holds.
 */
package com.belrorex.plugin.it.debug.handler;

import com.belrorex.plugin.it.debug.DialogListenWssEvents;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ListenEventHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		DialogListenWssEvents dialog = new DialogListenWssEvents();
		dialog.open();
		return null;
	}

}
