/*
 * Pastes the factory's default buy order as a child node under the current selection in the tree
 * viewer, then refreshes the viewer. No new object is created here, and the invoice's own lists
 * are not modified; only the tree gains a node. The action is offered for supplier invoices and is
 * always enabled.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;

public class InsertSupplierInvoiceMapAction extends ViewerActionAbstract {

	public final static String ID = InsertSupplierInvoiceMapAction.class.getCanonicalName();

	static final Logger logger = Logger.getLogger(InsertSupplierInvoiceMapAction.class);


	public InsertSupplierInvoiceMapAction() {
		super(ID);
	}


	// *****************************************************************************************
	@Override
	protected void exec() {
		OmSupplierInvoiceClient client = (OmSupplierInvoiceClient)getSelectedClients().get(0);
		IClient daoToAdd = null;

		// The node wraps whatever object the factory returns as the default buy order; nothing is
		// built or filled in here.
		OmBuyOrderClient bo = OmFactory.getInstance().getDefaultBuyOrder();
		daoToAdd = bo;

		// the default buy order is pasted as a child of the selected node (mode 1)
		TreeViewerControler currentViewerControler = ((TreeViewerControler)getViewer());
        // An empty selection gives a null parent; otherwise the first selected element becomes the
        // parent of the pasted node.
        if(currentViewerControler.getSelection().isEmpty()) {
            currentViewerControler.pasteNode(null,new TreeObject(daoToAdd),1);
        }
        else {
            currentViewerControler.pasteNode(
            		(ITreeObject)((IStructuredSelection)currentViewerControler.getSelection()).getFirstElement(),
					new TreeObject(daoToAdd), 
					1
            		);
        }
		// The refresh makes the new child visible right away. The detail-line insert action has no
		// such step after its paste.
		currentViewerControler.refresh();
	}


	// *****************************************************************************************
	@Override
	public boolean canEnableAction(IClient input) {
		// The action is always enabled, so only the selectable classes limit where it can run.
		return true;
	}


	// *****************************************************************************************
	private List<Class> selectables = null;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and later calls return the same instance.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmSupplierInvoiceClient.class);
		}
		return selectables;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "Insert Freight/Cost";
	}


	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SUPPLIERCRATE_SMALL.png";
	}


	// *****************************************************************************************
	@Override
	public boolean isDirtyControled() {
		return false;
	}


	// *****************************************************************************************
	@Override
	public boolean updateFromInputOnly() {
		return true;
	}


}
