/*
 * Asks for confirmation and then removes the selected products from a product relation group. Only
 * CatProductRelationContainClient selections are accepted, and canEnableAction reloads the
 * relation to block its master product. exec lists every selected node's name in a confirmation
 * dialog. If the user accepts, it hands each node to the viewer controller's deleteNode, so this
 * class only gates and confirms the removal.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteProductRelationContainAction extends ViewerActionAbstract {
	public static final String ID = DeleteProductRelationContainAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(DeleteProductRelationContainAction.class);

	/**
	 * Built on the first call to getSelectableCandidateClasses and reused after that, so each
	 * action instance builds the list only once.
	 */
	private List<Class> selectables = null;

	public DeleteProductRelationContainAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		String message = "Do you really want to Remove in the group the Following Product";
		// The plural suffix depends on the selection size: one node gives "Product", and two or
		// more give "Products".
		if (getSelectedNodes().size() > 1) {
			message += "s";
		}
		
		message += " :\n";

		// Each name goes on its own tab-indented line. For example, nodes A and B give
		// "...Products :\n\tA\n\tB\n".
		for (ITreeObject treeo : getSelectedNodes()) {
			message += "\t" + treeo.getName() + "\n"; 
		}
		
		// SWT's Display.getCurrent is null on a thread with no display, so this must run on the UI
		// thread. Cancel makes openConfirm return false, and then nothing is deleted.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete Confirmation", message)) {
			// The viewer is cast to TreeViewerControler, so the action must be attached to that
			// kind of viewer. The removal itself happens in deleteNode.
			for (ITreeObject treeo : getSelectedNodes()) {
				((TreeViewerControler) getViewer()).deleteNode(treeo);
			}
		}
	}

	/**
	 * The master product of a relation can't be removed from it.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The relation is reloaded by id so the check uses its stored master product. The action
		// stays enabled only when the master's name differs from the selected product's name. Any
		// exception during the load or the casts disables it.
		try {
			CatProductRelationClient catProductRelation = CatFactory.getInstance().loadCatProductRelation(
					((CatProductRelationContainClient) selectedClient).getCatProductRelation().getProductRelationId(), getClientTag());
			if (catProductRelation.getCatProductMaster().getName()
					.equals(((CatProductRelationContainClient) selectedClient).getCatProduct().getName()))
				return false;
			else
				return true;

		} catch (Exception e) {
			// The failure is logged with an empty message, and control falls through to the final
			// return false, which disables the action.
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductRelationContainClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Remove Product";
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
