/*
 * Deletes a single search-rule node from a tree viewer after a Yes/No confirmation.
 * selectionChanged keeps the first selected element only when it wraps a CatSearchRuleClient that
 * has no attached app trees. resetMenu then enables the action if permission is granted and such a
 * node is held, and deleteRule hands the node to the viewer's deleteNode and clears it.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeletePricingRule  extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID ="com.belrorex.plugin.searchengine.action.DeleteSearchRuleAction";
    private static final Logger logger = Logger.getLogger(DeletePricingRule.class);
	private TreeViewerControler viewerSearchRule;
	/**
	 * Rule node waiting to be deleted, or null when the selection holds no deletable rule.
	 */
	private ITreeObject input;
	private String []buts = { "Yes", "No"};

	public DeletePricingRule(TreeViewerControler viewer) {
		super(ID);
		viewerSearchRule =viewer;
		setText("Delete Search Rule");
		setToolTipText("Delete a Search Rule");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		if(isAllowed()){
			viewerSearchRule.addSelectionChangedListener(this);
		}
		input =null;
		resetMenu();
	}
	@Override
	public void run() {
		// Depends on the enabled state: input must be non-null here, because the prompt reads its
		// name.
		deleteRule();
	}


	private void deleteRule() {
		MessageDialog msg = new MessageDialog(
				Display.getCurrent().getActiveShell(),
				"Delete Confirmation",
				null,
				"Do you really want to delete the Search Rule "+input.getName() + " ?",
				MessageDialog.QUESTION, buts, 0);
		// Index 0 is the "Yes" button; "No" or closing the dialog cancels.
		if(msg.open() != 0)return;
		viewerSearchRule.deleteNode(input);
		// Clearing input disables the action until a new deletable rule is selected.
		input = null;
		resetMenu();
		return;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if(tri.getNodeObject() instanceof CatSearchRuleClient){
				try {
					// A rule still linked to any app tree is not offered for deletion.
					if(((CatSearchRuleClient)tri.getNodeObject()).getCatAppTrees().size()==0){
						input=tri;
						resetMenu();
						return;
					}
				} catch (FetchException e) {
					;
				}
			}
		}
		setEnabled(false);
		input=null;
		resetMenu();
	}

	private void resetMenu(){
		setEnabled(isAllowed()&&(input!=null));
	}



}
