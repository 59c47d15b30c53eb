/*
 * Lets the user delete several selected catalogue tree nodes at once, after a Yes/No confirmation.
 * Each selection change refills the input list with only the deletable nodes. resetMenu enables
 * the action when permission is granted and that list is non-empty, and run asks for confirmation
 * before passing each node to the viewer's deleteNode. After a confirmed delete the list is
 * emptied, so the action stays disabled until the next selection.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatTreeMapClient;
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

public class DeleteBasicTreeAction extends BelrorexAllowedAction  implements ISelectionChangedListener{
	public static final String ID ="com.belrorex.plugin.searchengine.action.DeleteBasicTreeAction";
    private static final Logger logger = Logger.getLogger(DeleteBasicTreeAction.class);
	private TreeViewerControler viewer;
	/**
	 * Deletable nodes from the latest selection; it is replaced, not cleared, on each selection
	 * change and after deletion.
	 */
	private List<ITreeObject> input;
	private String []buts = { "Yes", "No"};

	public DeleteBasicTreeAction(TreeViewerControler _viewer) {
		super(ID);
		viewer = _viewer;
		setText("Delete Node");
		setToolTipText("Delete Tree Node");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		// Without permission no listener is attached, so input stays empty and the action stays
		// disabled.
		if(isAllowed()){
			_viewer.addSelectionChangedListener(this);
		}
		input = new ArrayList<ITreeObject>();
		resetMenu();
	}
	@Override
	public void run() {
		// Re-checks permission and the current input before acting, so a stale enabled state
		// cannot trigger a deletion.
		resetMenu();
		if(!isEnabled())return;
		deleteBT();
	}

	private void deleteBT() {
		String message="Do you really want to delete the Following Node";
		// Makes the prompt plural: two selected nodes give "Following Nodes", one gives "Following
		// Node".
		if(input.size()>1)message+="s";
		message+=" :\n";
		for(ITreeObject treeo: input){
			message+="\t"+treeo.getName()+"\n";
		}

		MessageDialog msg = new MessageDialog(
				Display.getCurrent().getActiveShell(),
				"Delete Confirmation",
				null,
				message,
				MessageDialog.QUESTION, buts, 0);
		// Index 0 is the "Yes" button; any other result cancels.
		if(msg.open() != 0)return;
		// Deletion is handed to the viewer one node at a time, in selection order.
		for(ITreeObject treeo:input ){
			viewer.deleteNode(treeo);
		}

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

				// A basic-tree node qualifies only if it has been expanded, shows no children and
				// reports itself as a last node, so nodes that still hold children are skipped.
				if(tri.getNodeObject() instanceof CatBasicTreeClient
						&& tri.wasExpended()
						&& tri.getChildren().length==0
						&& ((CatBasicTreeClient)tri.getNodeObject()).isLastNode()){
					input.add(tri);
					continue;

				}

				// Tree-map nodes qualify unless they are canonical maps.
				if(tri.getNodeObject() instanceof CatTreeMapClient){
					if(!((CatTreeMapClient)tri.getNodeObject()).isCanonicalMap()){
					input.add(tri);
					continue;
					}
				}

				// Product nodes always qualify; any other selected object is ignored.
				if(tri.getNodeObject() instanceof CatProductClient){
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
