/*
 * Creates a new volatile detail line for the selected supplier invoice and fills it with defaults.
 * These are the default buy-order detail and local product, zero quantity, price and ecotax, and
 * empty references and name. The line is appended to the invoice's detail list and pasted into the
 * tree viewer under the current selection. Its sort value comes from the list size after
 * appending, which places it last. Any exception while the line is built is logged.
 */
package com.belrorex.plugin.finance.supplier.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;

public class InsertSupplierInvoiceDetailAction extends ViewerActionAbstract {

	public final static String ID = InsertSupplierInvoiceDetailAction.class.getCanonicalName();

	static final Logger logger = Logger.getLogger(InsertSupplierInvoiceDetailAction.class);

	
	public InsertSupplierInvoiceDetailAction() {
		super(ID);
	}


	// *****************************************************************************************
	@Override
	protected void exec() {
		// Only the first selected client is used. The cast depends on the candidate list, which
		// allows only supplier invoices.
		OmSupplierInvoiceClient supplierInvoice = ((OmSupplierInvoiceClient)getSelectedClients().get(0));
		OmSupplierInvoiceDetailClient client = null;
		
		try {
			// The factory binds the new line to this invoice, and the setters below give each
			// listed field a known starting value.
			OmSupplierInvoiceDetailClient supInvDet = OmFactory.getInstance().createVolatileOmSupplierInvoiceDetail(supplierInvoice);

			supInvDet.setOmBuyOrderDetail(OmFactory.getInstance().getDefaultBuyOrderDetail());
			supInvDet.setProductQty(0L);
			supInvDet.setCatProductLocal(CatFactory.getInstance().getDefaultProductLocal());
			supInvDet.setSupplierProductName("");
			supInvDet.setSupplierProductPrice(0.0);
			supInvDet.setEcotax(0.0);
			supInvDet.setSupplierInvoiceDetailRef("");
			supInvDet.setSupplierProductRef("");
			
			// Appending must come before the sort value is set. With three lines already present,
			// the list grows to four and the new line gets sorting 4.
			supplierInvoice.getOmSupplierInvoiceDetails().add(supInvDet);
			supInvDet.setLineSorting(new Long(supplierInvoice.getOmSupplierInvoiceDetails().size()));
			
			client = supInvDet;

		} catch (Exception e) {
			logger.error("", e);
		}

		// the new line is pasted as a child of the selected node (mode 1)
		TreeViewerControler currentViewerControler = ((TreeViewerControler)getViewer());
        // With an empty selection the node is pasted with a null parent; otherwise the first
        // element of the structured selection is the parent.
        if(currentViewerControler.getSelection().isEmpty()) {
            currentViewerControler.pasteNode(null,new TreeObject(client),1);
        }
        else {
            currentViewerControler.pasteNode(
            		(ITreeObject)((IStructuredSelection)currentViewerControler.getSelection()).getFirstElement(),
					new TreeObject(client), 
					1
            		);
        }

	}


	// *****************************************************************************************
	@Override
	public boolean canEnableAction(IClient input) {
		// The action is always enabled, so only the candidate class list limits where it applies.
		return true;
	}


	// *****************************************************************************************
	private List<Class> selectables = null;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and later calls reuse it.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmSupplierInvoiceClient.class);
		}
		return selectables;
	}


	// *****************************************************************************************
	@Override
	public String getMenuLabel() {
		return "Insert Line Detail";
	}


	// *****************************************************************************************
	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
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
