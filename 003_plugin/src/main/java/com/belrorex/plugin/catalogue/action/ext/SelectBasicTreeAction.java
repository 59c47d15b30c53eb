/*
 * Lets the user pick a basic tree in SelectBasicTreeDialog and makes it the viewer input, with no
 * selection needed.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SelectBasicTreeDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class SelectBasicTreeAction extends ViewerActionAbstract {

	public static final String ID = SelectBasicTreeAction.class
			.getCanonicalName();

	public SelectBasicTreeAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		BelrorexDialog dialog = new SelectBasicTreeDialog(Display.getDefault().getActiveShell());
		// The dialog is opened without a starting client.
		dialog.openClient(null);
		// Cancelling leaves the current input untouched. A confirmed choice that is not a
		// CatBasicTreeClient, including no choice at all, sets the input to null.
		if(!dialog.wasCanceled()) {
			IClient selected = dialog.getSelection();
			if(selected instanceof CatBasicTreeClient) 
				this.setInput(selected);
			else
				this.setInput(null);

		}
	}

	

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
			return true;
	}

	@Override
	public String getMenuLabel() {
		return "Select BasicTree";
	}


	@Override
	public String getImageString() {
		return "icons/SMALL/CATALOG_SMALL.png";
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
