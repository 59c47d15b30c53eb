/*
 * Recounts the products that refer to a selected leaf basic-tree node and saves that count. It
 * then asks the user to confirm and, on confirmation, expands the node's products in the viewer's
 * tree model. The action is enabled only on last nodes, and the confirmation text reads from the
 * object that the save returns.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.TreeBasicTreeImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class ExpandBasicTreeRefAction extends ViewerActionAbstract {
	public static final String ID =  ExpandBasicTreeRefAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ExpandBasicTreeRefAction.class);

	private List<Class> selectables = null;

	public ExpandBasicTreeRefAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// The client and its tree node are both read from index 0 of their own selection lists.
		CatBasicTreeClient basicTree = (CatBasicTreeClient) getSelectedClients().get(0);
		ITreeObject basicTreeNode = getSelectedNodes().get(0);
		// The count is recomputed and stored before saving, so the confirmation reports the
		// current number of products.
		long pCount = CatFactory.getInstance().countCatProduct4BasicTree(basicTree.getBasicTreeId());
		basicTree.setProductRefCount(pCount);
		// The local reference is replaced by the object saveCatBasicTree returns, and it receives
		// the system user id, 0 and the client tag.
		basicTree = CatFactory.getInstance().saveCatBasicTree(basicTree,UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
		String message = "Are you sure you want to expand Products for " +
				basicTree.getBasicTreeId() + " " + basicTree.getName() + "\n" +
				basicTree.getDescription() + "\n" +
				"It will request " + basicTree.getProductRefCount() + " products";

		// Products are expanded only after confirmation, and cancelling leaves the tree alone, but
		// the save above has already been done.
		if (MessageDialog.openConfirm(getShell(), "Confirm", message)){
			((TreeBasicTreeImpl) getViewer().getInput()).expandProducts(basicTreeNode);
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		CatBasicTreeClient btc = (CatBasicTreeClient) selectedClient;
		// Enabled only when the selected basic tree reports itself as a last node.
		return btc.isLastNode();
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Expand Products";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EXPAND_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	
}
