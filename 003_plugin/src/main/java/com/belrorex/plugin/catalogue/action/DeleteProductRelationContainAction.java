/*
 * Removes selected product entries from a group in a tree viewer after a Yes/No confirmation. Each
 * selection change rebuilds the input list with only the nodes whose object is a
 * CatProductRelationContainClient. resetMenu enables the action when that list is non-empty and
 * permission is granted. A confirmed run passes each node to the viewer's deleteNode and then
 * empties the list.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteProductRelationContainAction extends BelrorexAllowedAction  implements ISelectionChangedListener{
	public static final String ID ="com.belrorex.plugin.searchengine.action.DeleteProductRelationContainAction";
	private static final Logger logger = Logger.getLogger(DeleteProductRelationContainAction.class);
	private TreeViewerControler viewer;
	private List<ITreeObject> input;
	private String []buts = { "Yes", "No"};

	public DeleteProductRelationContainAction(TreeViewerControler _viewer) {
		super(ID);
		setText("Remove Product");
		setToolTipText("Remove Product");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		viewer = _viewer;
		// The action listens only with permission; otherwise input stays empty and the action
		// stays disabled.
		if(isAllowed()){
			_viewer.addSelectionChangedListener(this);
		}
		input = new ArrayList<ITreeObject>();
		resetMenu();
	}

	@Override
	public void run() {
		// Recomputes the enabled state, so a run without permission or input does nothing.
		resetMenu();
		if(!isEnabled())return;
		deletePR();
	}

	private void deletePR() {
		String message="Do you really want to Remove in the group the Following Product";
		// One product gives "Following Product" and two or more give "Following Products"; each
		// name is then listed on its own indented line.
		if(input.size()>1)message+="s";
		message+=" :\n";
		for(ITreeObject treeo: input){
			message+="\t"+treeo.getName()+"\n";
		}
		MessageDialog msg = new MessageDialog(
				Display.getCurrent().getActiveShell(),
				"Delete Confirmation",
				null,message,
				MessageDialog.QUESTION, buts, 0);
		// Index 0 is the "Yes" button; any other result cancels.
		if(msg.open() != 0)return;

		for(ITreeObject treeo:input ){
			viewer.deleteNode(treeo);
		}
		// A new empty list disables the action until the next selection.
		input = new ArrayList<ITreeObject>();
		resetMenu();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		input = new ArrayList<ITreeObject>();
		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
			Object sel = iterator.next();
			if(sel instanceof ITreeObject){
				ITreeObject tri = (ITreeObject)sel;
				// Other node kinds in a mixed selection are skipped, so only group entries are
				// removed.
				if(tri.getNodeObject() instanceof CatProductRelationContainClient){
					input.add(tri);
					continue;
				}
		}

		}
		resetMenu();
	}

	private void resetMenu(){
		setEnabled(isAllowed()&&input.size()>0);
	}
}
