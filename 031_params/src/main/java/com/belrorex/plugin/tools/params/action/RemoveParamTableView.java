/*
 * Action labelled "Delete" whose selectable candidates are StringIClient objects. exec builds a
 * confirmation text listing each selected client's key and asks the user a yes/no question.
 * canEnableAction returns false for every client.
 */
package com.belrorex.plugin.tools.params.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

public class RemoveParamTableView extends ViewerActionAbstract {
	public static final String ID = RemoveParamTableView.class.getCanonicalName();
	/**
	 * Built lazily on the first getSelectableCandidateClasses call and reused afterwards.
	 */
	private List<Class> selectables;
	
	public RemoveParamTableView() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void exec(){
		List<IClient> selection = getSelectedClients();
		String sMsg = "Are you sure you really want to delete the record :\n\n";
		for (int i = 0; i < selection.size(); i++) {
			// The cast relies on the selection holding only StringIClient objects, as
			// getSelectableCandidateClasses declares. Any other type throws ClassCastException.
			StringIClient pClient = (StringIClient) selection.get(i);
			// Each key is followed by a comma and a newline. For example, keys "a" and "b" end the
			// text with "a,\nb,\n".
			sMsg += pClient.getKey()+",\n";
		}
		// openQuestion returns true only when the user answers Yes.
		boolean result = MessageDialog.openQuestion(this.getShell(),
				"Delete Param", sMsg);
		if (result) {
			for (int i = 0; i < selection.size(); i++) {
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Returns false for any selected client.
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(StringIClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
