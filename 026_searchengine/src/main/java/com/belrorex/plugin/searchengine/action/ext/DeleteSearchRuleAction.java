/*
 * Deletes one search rule only when it is empty. The rule's id is used to load its app trees and
 * then its search specs. If either list is non-empty, an error dialog names what it contains and
 * the action stops. When both lists are empty, a confirmation dialog opens, and a confirmed delete
 * removes the rule's tree node through TreeViewerControler. Only the first selected node is
 * considered.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteSearchRuleAction extends ViewerActionAbstract  {
	
	public static final String ID = DeleteSearchRuleAction.class.getCanonicalName();
	private List<Class> selectables = null;
	
	public DeleteSearchRuleAction() {
		super(ID);
	}
	@Override
	protected void exec() {
		
		// Only the first selected node is used; its node object must be a CatSearchRuleClient or
		// the cast below throws.
		ITreeObject treeRule = getSelectedNodes().get(0);
		CatSearchRuleClient searchRule = (CatSearchRuleClient)treeRule.getNodeObject();
		
		// Check if empty or not
		// it is empty if we don't find any CatAppTrees or CatSearchSpecs
		List<CatAppTreeClient> appTrees = CatFactory.getInstance().loadCatAppTree4CatSearchRule(searchRule.getSearchRuleId(), ClientPoolTagger.getInstance().getGenericTag());
		// App trees are checked first, so a rule holding both app trees and search specs reports
		// only its app trees and the spec lookup never runs.
		if (appTrees.size() != 0){
			// Each name is appended on its own line: for trees X and Y the message ends with "X\n"
			// followed by "Y\n".
			String message = "This rule can't be deleted because it is not empty.\n It contains the following AppTrees:\n";
			for (CatAppTreeClient tree : appTrees){
				message += tree.getName()+"\n";
			}
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Can't Delete", message);
			return;

		}
		
		// Reached only when no app trees were found for the rule.
		List<CatSearchSpecClient> searchSpec = CatFactory.getInstance().loadCatSearchSpec4CatSearchRule(searchRule.getSearchRuleId(), ClientPoolTagger.getInstance().getGenericTag());
		if (searchSpec.size() != 0){
			String message = "This rule can't be deleted because it is not empty.\n It contains the following SearchSepcs:\n";
			for (CatSearchSpecClient tree : searchSpec ){
				message += tree.getName()+"\n";
			}
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Can't Delete", message);
			return;
		}
		
		// The tree node, not the rule client, is passed to deleteNode; declining the dialog leaves
		// the rule untouched.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete", "Do you really want to delete the Search Rule "+searchRule.getName()+" ?")){
			((TreeViewerControler)getViewer()).deleteNode(treeRule);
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
			selectables.add(CatSearchRuleClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete Search Rule";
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
