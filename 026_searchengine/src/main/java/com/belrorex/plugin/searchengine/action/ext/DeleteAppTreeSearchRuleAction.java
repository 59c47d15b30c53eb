/*
 * Deletes every selected app-tree node from the viewer through TreeViewerControler.deleteNode,
 * without asking for confirmation. The constructor restricts the action to the search-engine
 * perspective id. CatAppTreeClient is its only candidate class.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class DeleteAppTreeSearchRuleAction extends ViewerActionAbstract  {
	
	public static final String ID = DeleteAppTreeSearchRuleAction.class.getCanonicalName();
	private List<Class> selectables = null;
	
	public DeleteAppTreeSearchRuleAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.searchengine.perspective.SearchEngine");
	}
	
	@Override
	protected void exec() {
		// Each selected node is deleted in turn; an empty selection deletes nothing and raises no
		// error.
		for (ITreeObject node: getSelectedNodes()){
			((TreeViewerControler)getViewer()).deleteNode(node);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once on first request; later calls return the same list.
		if (selectables == null){
			selectables = new ArrayList<>();
			selectables.add(CatAppTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete AppTree";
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
