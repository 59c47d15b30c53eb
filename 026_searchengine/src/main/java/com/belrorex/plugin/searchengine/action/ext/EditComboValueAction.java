/*
 * Edits the first selected combo value in a ComboValueDialog. The viewer is refreshed only when
 * the dialog returns a non-null result. The selected client itself is edited, and unlike the add
 * actions nothing is handed to the pool on cancel.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.ComboValueDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditComboValueAction extends ViewerActionAbstract  {
	
	public static final String ID = EditSearchSpecAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(EditComboValueAction.class);
	private List<Class> selectables = null;
	
	public EditComboValueAction() {
		super(ID);
	}
	@Override
	protected void exec() {
		// The first selected client must be a CatComboValueClient, or the cast throws; an empty
		// selection makes get(0) throw.
		CatComboValueClient comboValue = (CatComboValueClient) getSelectedClients().get(0);

		 ComboValueDialog dial = new ComboValueDialog(Display.getDefault().getActiveShell());
		
		 // The dialog is given the selected client directly; a null result skips the refresh,
		 // leaving the viewer as it was.
		 if (dial.openClient(comboValue)!=null){
				getViewer().refresh();
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once and reused, so every call returns the same one-element list.
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatComboValueClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Name";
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
