/*
 * Opens a ManufacturerDialog on each selected CatManufacturerClient so that manufacturer can be
 * edited.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ManufacturerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditManufacturerAction extends ViewerActionAbstract {
	public static final String ID = EditAppTreeManufacturerFilterAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditManufacturerAction.class);

	private List<Class> selectables = null;

	/**
	 * Default constructor
	 */
	public EditManufacturerAction() {
		super(ID);
	}

	/**
	 * Open a dialog to modify an object, given in the selection.
	 */
	@Override
	protected void exec() {
		// One dialog is created per selected client, in selection order. Only
		// CatManufacturerClient is declared selectable.
		for (IClient selected : getSelectedClients()) {
			ManufacturerDialog dialog = new ManufacturerDialog(Display.getDefault().getActiveShell());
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
		// Built once, on the first call, and then reused.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatManufacturerClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {

		return "Edit Manufacturer";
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
