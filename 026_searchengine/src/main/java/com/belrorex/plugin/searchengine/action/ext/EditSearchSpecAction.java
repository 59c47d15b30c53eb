/*
 * Opens a SearchSpecDialog on the first selected search spec. The dialog's result is ignored, so
 * no refresh follows here. EditComboValueAction, by contrast, refreshes after a non-null result.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.SearchSpecDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditSearchSpecAction extends ViewerActionAbstract  {
	
	public static final String ID = EditSearchSpecAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(EditSearchSpecAction.class);
	private List<Class> selectables = null;
	
	public EditSearchSpecAction() {
		super(ID);
	}
	@Override
	protected void exec() {
		// Only the first selected client is used; it must be a CatSearchSpecClient, and an empty
		// selection makes get(0) throw.
		CatSearchSpecClient comboValue = (CatSearchSpecClient) getSelectedClients().get(0);

		 SearchSpecDialog dial = new SearchSpecDialog(Display.getDefault().getActiveShell());
		
		 // The return value is discarded, so confirming and cancelling take the same path through
		 // this method.
		 dial.openClient(comboValue);		 
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built on first request, after which the same list is returned on every call.
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSearchSpecClient.class);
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
