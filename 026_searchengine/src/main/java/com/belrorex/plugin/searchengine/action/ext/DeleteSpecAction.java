/*
 * Deletes the first selected spec or search-spec node after the user confirms a dialog that names
 * it. Deletion goes through TreeViewerControler.deleteNode. Any further selected nodes are
 * ignored.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteSpecAction extends ViewerActionAbstract  {
	
	public static final String ID = DeleteSpecAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(DeleteSpecAction.class);
	private List<Class> selectables = null;
	
	public DeleteSpecAction() {
		super(ID);
	}
	@Override
	protected void exec() {		

		// Only the first node is used; an empty selection makes get(0) throw before any dialog
		// opens.
		ITreeObject input = getSelectedNodes().get(0);
		
		// Display.getCurrent() is null outside the UI thread, so this must run on the display
		// thread; declining the dialog leaves the node in place.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete Confirmation", "Do you really want to delete the Spec "+ input.getName() +" ?")){
		((TreeViewerControler) getViewer()).deleteNode((input));
		}	
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Both CatSpecClient and CatSearchSpecClient are candidates, so exec reads only the node's
		// name instead of casting to either type.
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSpecClient.class);
			selectables.add(CatSearchSpecClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Spec";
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
