/*
 * Attaches the first selected node as a child of the viewer's input node through
 * TreeViewerControler.addNode. Candidates are limited to CatSpecClient, and canEnableAction
 * accepts any selected client, so exec relies on the selection holding at least one node.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class AddSearchSpecAction extends ViewerActionAbstract  {
	
	public static final String ID = AddSearchSpecAction.class.getCanonicalName();
	private List<Class> selectables = null;
	
	public AddSearchSpecAction() {
		super(ID);
	}
	@Override
	public boolean updateFromInputOnly(){
		return true;
	}
	
	@Override
	protected void exec() {		
		// The viewer input must be an ITreeObject and the viewer a TreeViewerControler, or the
		// casts throw; an empty selection makes get(0) throw before addNode runs.
		ITreeObject input = (ITreeObject)getViewer().getInput(); 
		
		((TreeViewerControler)getViewer()).addNode(input, getSelectedNodes().get(0), 1);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once and reused, so later calls return the same list.
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSpecClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Spec to SearchRule";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
