/*
 * Deletes selected basic-tree and tree-map nodes after one combined confirmation that lists every
 * node name. The message gains a warning for each selected tree map that is canonical. On
 * confirmation, each node goes to the viewer's TreeViewerControler. A basic-tree node qualifies
 * only as a leaf with zero product references, so the stored count decides whether it can be
 * deleted.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteBasicTreeAction extends ViewerActionAbstract {

	public static final String						ID = DeleteBasicTreeAction.class.getCanonicalName();
	private static final Logger						logger = Logger.getLogger(DeleteBasicTreeAction.class );
	private List<Class> selectables = null;
	
	
	public DeleteBasicTreeAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		String title = "Delete Confirmation";
		String message = "Do you really want to delete the Following Node";
		// Pluralises the wording: with two nodes the text reads "Nodes :" followed by one
		// tab-indented name per line.
		if( this.getSelectedNodes().size() > 1) {
			message += "s";
		}
		message += " :\n";
		for (ITreeObject treeo : this.getSelectedNodes()) {
			message += "\t"+treeo.getName()+"\n";
		}
		// The warning is appended once per canonical map, with no newline between repeats.
		for (IClient node : this.getSelectedClients()) {
			if( node instanceof CatTreeMapClient) {
				if( ((CatTreeMapClient)node).isCanonicalMap() ) {
					message += "Warning you'll delete a canonical Map.";
				}
			}
		}
		// A single answer covers the whole selection: cancel deletes nothing, and OK deletes every
		// listed node.
		if( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), title , message) ) {
			for (ITreeObject treeo : this.getSelectedNodes()) {
				((TreeViewerControler)this.getViewer()).deleteNode(treeo);
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		if( selectedClient instanceof CatBasicTreeClient ) {
			// Example: a leaf with productRefCount 3 is refused, while a leaf with 0 is accepted.
			// A non-leaf is refused whatever its count.
			if( ((CatBasicTreeClient)selectedClient).isLastNode() && ((CatBasicTreeClient)selectedClient).getProductRefCount().longValue() == 0L)
				return true;
			else
				return false;
		}
		else if( selectedClient instanceof CatTreeMapClient ) {
			// Tree maps are deletable whether canonical or not; the canonical case only adds a
			// warning in exec.
			return true;
		}
		else
			return false;
	}

	public List<Class> getSelectableCandidateClasses() {
		if( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
			selectables.add(CatTreeMapClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete Node";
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
