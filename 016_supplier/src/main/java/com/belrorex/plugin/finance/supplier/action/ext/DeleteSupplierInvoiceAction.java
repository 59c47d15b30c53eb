/*
 * Removes the selected detail-line or buy-order-map nodes from the tree viewer and then refreshes
 * it once. The action is enabled only for volatile input. Its menu text changes with the class of
 * the first selected client.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmSupplierInvoiceBuyOrderMapClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class DeleteSupplierInvoiceAction extends ViewerActionAbstract {

	public final static String ID = DeleteSupplierInvoiceAction.class.getCanonicalName();


	public DeleteSupplierInvoiceAction() {
		super(ID);
	}


	// *****************************************************************************************
	@Override
	protected void exec() {
		// Each node is deleted through the viewer cast to TreeViewerControler, so the cast throws
		// if the viewer is of another type.
		for (ITreeObject ob : getSelectedNodes()) {
			((TreeViewerControler)getViewer()).deleteNode(ob);
		}
		// One refresh after the loop redraws the tree once all deletions are done, instead of once
		// per node.
		getViewer().refresh();
	}


	// *****************************************************************************************
	@Override
	public boolean canEnableAction(IClient input) {
		// Deletion is offered only while the input is volatile; for a non-volatile input the
		// action stays disabled.
		return input.isVolatile();
	}

	// *****************************************************************************************
	private List<Class> selectables = null;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and later calls return that same instance.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmSupplierInvoiceDetailClient.class);
			selectables.add(OmSupplierInvoiceBuyOrderMapClient.class);
		}
		return selectables;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "Delete";
	}


	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}


	// *****************************************************************************************
	@Override
	public boolean isDirtyControled() {
		return false;
	}


	// *****************************************************************************************
	@Override
	protected void decorate() {
		// Only the first selected client sets the label: a detail line gives "Delete Line" and any
		// other class gives "Delete Map". A null or empty selection keeps the plain label.
		if (getSelectedClients() == null || getSelectedClients().isEmpty()) {
			setText("Delete");

		} else if (getSelectedClients().get(0) instanceof OmSupplierInvoiceDetailClient) {
			setText("Delete Line");

		} else {
			setText("Delete Map");
		}
	}

}
