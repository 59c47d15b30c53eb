/*
 * Tree data model of sent invoices, each expanding into the orders it covers. The tree is built in
 * the constructor, and expandTreeNode loads an invoice's orders on first expansion.
 * isClassStoredInTree and isClientInterresting accept invoices whose current status equals the
 * sent status from LuFactory. A drop yields just the dragged node, and copy-paste is allowed only
 * when the source holds an invoice.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class WorkspaceInvoicesTreeImpl extends ITreeDataModel implements
		IDirtyControled {
	private static final Logger logger = Logger
			.getLogger(WorkspaceInvoicesTreeImpl.class);
	public static final String ID = WorkspaceInvoicesTreeImpl.class
			.getCanonicalName();

	private IDirtyState dirtyState = null;

	public WorkspaceInvoicesTreeImpl() {
		super(ID);
		rebuildTree();
	}

	public List<ITreeObject> dropTreeNode(ITreeObject target,
			ITreeObject source, int _dndOperation) {
		// The result is a one-element list holding the source, whatever the target or operation;
		// nothing is moved here.
		List<ITreeObject> t = new ArrayList<ITreeObject>();
		t.add(source);

		return t;
	}

	protected void expandTreeNode(ITreeObject treeNode) {

		if (!treeNode.wasExpended()) {

			// Only invoice nodes load children; any other node is simply marked expanded with
			// none, and the flag is set after the load.
			if (treeNode.getNodeObject() instanceof OmInvoiceClient) {
				List<OmOrderClient> orders = OmFactory.getInstance()
						.loadOmOrder4Invoice(
								((OmInvoiceClient)treeNode.getNodeObject()).getInvoiceId(),
								getClientTag());
				
				treeNode.addNodeList2Tree (orders) ;
			}
			treeNode.setExpended(true);
		}
	}

	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		return source.getNodeObject() instanceof OmInvoiceClient;

	}

	public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(OmInvoiceClient.class.getCanonicalName())) {
			return true;
		}
		return false;
	}

	public boolean isClientInterresting(IClient daoClient) {
		try {
			// The status is compared with equals against the sent status; a FetchException is
			// logged and gives false below.
			return ((OmInvoiceClient) daoClient).getCurrentStatut().equals(LuFactory.getInstance().getInvoiceSent());
		
		} catch (FetchException e) {
			logger.error("",e);
		}
		
		return false ;
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState = _dirtyState;
	}
}
