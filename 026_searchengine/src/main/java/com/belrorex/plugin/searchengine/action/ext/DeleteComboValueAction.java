/*
 * Deletes the selected combo-value or spec-value nodes after the user confirms a dialog that lists
 * their names. The message is built before the dialog opens, so nothing is removed if the user
 * declines. Deletion goes node by node through TreeViewerControler.deleteNode. The constructor
 * restricts the action to the search-engine perspective id.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteComboValueAction extends ViewerActionAbstract  {

	public static final String ID = DeleteSpecAction.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteComboValueAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.searchengine.perspective.SearchEngine");
	}

	@Override
	protected void exec() {
		String message = "Do you really want to delete the following ComboValue";
		List<ITreeObject> selectedClients = getSelectedNodes();
			
		// Pluralises only for more than one node: with nodes A and B the message is the heading
		// plus "s", then "\r", "A\r", "B\r"; with A alone the "s" is left out.
		if (selectedClients.size() > 1)
		{
			message += "s";
		}
		message += "\r";
		for (ITreeObject node :  selectedClients){
			message += node.getName() + "\r";
		}

		// Display.getCurrent() returns null off the UI thread, so exec must run on the display
		// thread; both loops walk the same list, so exactly the names shown are deleted.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete", message )){
			for (ITreeObject node :  selectedClients){
				((TreeViewerControler)getViewer()).deleteNode(node);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			// Both combo values and spec values are candidates, and exec only uses node names, so
			// it never casts to either type.
			selectables.add(CatComboValueClient.class);
			selectables.add(CatSpecValueClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Combo Value";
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
