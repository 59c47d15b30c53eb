/*
 * Creates a search rule through a SearchRuleDialog. When the dialog returns a non-null result, the
 * volatile rule is wrapped in a TreeObject, added under the viewer's input node and the viewer is
 * refreshed. A cancelled dialog returns the volatile rule to the client pool instead. exec never
 * reads the selection, and the action allows an empty selection.
 */
package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.SearchRuleDialog;
import com.belrorex.plugin.searchengine.tree.SearchRuleImpl;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddSearchRuleAction extends ViewerActionAbstract  {
	
	public static final String ID = AddSearchRuleAction.class.getCanonicalName();
	
	public AddSearchRuleAction() {
		super(ID);
	}
	@Override
	protected void exec() {
		CatSearchRuleClient sr = CatFactory.getInstance().createVolatileCatSearchRuleClient();
		
		SearchRuleDialog searchRuleDialog = new SearchRuleDialog(Display.getDefault().getActiveShell());

		// Only a null result counts as cancellation. The new tree node wraps sr, the object passed
		// to the dialog, not the value the dialog returns.
		if (searchRuleDialog.openClient(sr) != null){
			
			// Create the TreeObject
			ITreeObject sourceNode = new TreeObject(sr);
			
			// Get the viewer input = Main Node
			SearchRuleImpl srMain = (SearchRuleImpl) getViewer().getInput();
			
			((TreeViewerControler)getViewer()).addNode(srMain, sourceNode, 1);
			
			((TreeViewerControler)getViewer()).refresh();
			
		} else {
			// Releasing the volatile client on cancel keeps an unsaved rule from staying in the
			// pool.
			ClientPoolManager.getInstance().cancelVolatile(sr);			
			sr = null;
		}


	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection(){
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// No candidate classes are declared; the result is null, not an empty list.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Add Search Rule";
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
