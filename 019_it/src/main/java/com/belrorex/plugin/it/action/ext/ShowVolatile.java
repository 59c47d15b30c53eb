/*
 * Viewer action that opens DialogVolatiles over the active shell. It ignores the viewer selection:
 * it is always enabled, is allowed on an empty selection and lists no selectable classes.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.it.debug.DialogVolatiles;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class ShowVolatile extends ViewerActionAbstract{

	public static final String ID = ShowVolatile.class.getCanonicalName();
	
	public ShowVolatile(){
		super(ID);
	}

	@Override
	protected void exec() {
		// The dialog is held as the shared dialog base type, so only openClient is called. Null is
		// passed because no selected client is involved.
		BelrorexDialog dialog = new DialogVolatiles(Display.getDefault().getActiveShell());
		dialog.openClient(null);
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
		return "Show Volatiles";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/VOLATILE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}




}
