/*
 * Opens a BasicTreeDialog on each selected CatBasicTreeClient so that basic tree can be edited.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.BasicTreeDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditBasicTreeAction extends ViewerActionAbstract {
	public static final String ID = EditBasicTreeAction.class.getCanonicalName();

	private List<Class> selectables = null;

	public EditBasicTreeAction() {
		super(ID);
	}

	/**
	 * Open a dialog to modify an object, given in the selection.
	 */
	@Override
	protected void exec() {
		// A new dialog is created for each selected client, in selection order.
		for (IClient selected : getSelectedClients()) {
			BasicTreeDialog dialog = new BasicTreeDialog(Display.getDefault().getActiveShell());
			dialog.openClient(selected);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		// Every client of the accepted type enables the action.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once, on the first call.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit BasicTree";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
