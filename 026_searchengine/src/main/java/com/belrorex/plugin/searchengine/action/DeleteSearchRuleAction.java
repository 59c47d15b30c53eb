/*
 * Deletes the search rule selected in a tree viewer, but only if the rule is empty. run loads the
 * app trees and then the search specs attached to the rule's id. If either list is non-empty, it
 * shows an error listing their names and stops. Otherwise it asks for confirmation and deletes the
 * node. The action is enabled only while the first selected element wraps a search rule and the
 * user is allowed.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteSearchRuleAction extends BelrorexAllowedAction implements  ISelectionChangedListener {

	public static final String ID = DeleteSearchRuleAction.class.getCanonicalName();

	private TreeViewerControler viewerSearchRule;
	private ITreeObject input;
	private String[] buts = {"Yes","No"};

	public DeleteSearchRuleAction(TreeViewerControler _viewerSearchRule) {
		super(ID);

		setText("Delete Search Rule");
		setToolTipText("Delete a Search Rule");

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));

		this.viewerSearchRule = _viewerSearchRule;

		// Without permission no listener is added, so input stays null and the action is never
		// enabled.
		if (isAllowed() == true){
			_viewerSearchRule.addSelectionChangedListener(this);
		}
		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		deleteRule();
	}

	private void deleteRule() {

	    	// App trees are checked before search specs; if both exist, only the app trees are
	    	// reported and the specs are never loaded.
	    	List<CatAppTreeClient> appTrees = CatFactory.getInstance().loadCatAppTree4CatSearchRule(((CatSearchRuleClient)input.getNodeObject()).getSearchRuleId(), ClientPoolTagger.getInstance().getGenericTag());
		if (appTrees.size() != 0){
			String message = "This rule can't be deleted because it is not empty.\n It contains the following AppTrees:\n";
			for (CatAppTreeClient tree : appTrees){
				message = message +tree.getName()+"\n";
			}
			// Each blocking entry appears on its own line after the header, and nothing is
			// deleted.
			MessageDialog.openError( Display.getDefault().getActiveShell(), "Can't Delete", message);
			return;
		}

		List<CatSearchSpecClient> searchSpec = CatFactory.getInstance().loadCatSearchSpec4CatSearchRule(((CatSearchRuleClient)input.getNodeObject()).getSearchRuleId(), ClientPoolTagger.getInstance().getGenericTag() );
		if (searchSpec.size() != 0){
			String message = "This rule can't be deleted because it is not empty.\n It contains the following SearchSepcs:\n";
			for (CatSearchSpecClient tree : searchSpec){
				message = message +tree.getName()+"\n";
			}
			MessageDialog.openError( Display.getDefault().getActiveShell(), "Can't Delete", message);
			return;
		}

    	// "Yes" is button index 0 and the default; the rule's node name is shown in the question.
    	MessageDialog msg = new MessageDialog( Display.getCurrent() .getActiveShell(),"Delete Confirmation",null,"Do you really want to delete the Search Rule "+input.getName()+" ?",MessageDialog.QUESTION,buts,0);

    	// "No" is index 1, equal to Window.CANCEL, so pressing it leaves the rule in place.
    	if (msg.open() == MessageDialog. CANCEL){
    		return;
    	}


		viewerSearchRule.deleteNode(input);

		// Cleared so the action stays disabled until another search rule is selected.
		input = null;
		resetMenu();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so any selection that does not match below ends with no target.
		input = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatSearchRuleClient ){
				input = tri;
				resetMenu();
				return;
			}
		}
		setEnabled(false);
		resetMenu();
	}

	private void resetMenu() {
		setEnabled(isAllowed() && input != null);
	}

}
