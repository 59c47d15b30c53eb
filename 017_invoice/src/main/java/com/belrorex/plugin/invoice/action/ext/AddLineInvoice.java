/*
 * Adds a new volatile detail line to the first selected invoice, then rebuilds the viewer's tree
 * and marks its input dirty so the line shows up as an unsaved change. The action is offered only
 * for invoice clients that pass the status check in canEnableAction.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddLineInvoice extends ViewerActionAbstract {
	
	/** Identifiant de l'action. */
    public static final String ID = AddLineInvoice.class.getCanonicalName();

    /** Logger de la class. */
    private static final Logger LOGGER = Logger.getLogger(AddLineInvoice.class);

    private List<Class> selectables = null;
    
	/**
	 * Ctor.
	 */
	public AddLineInvoice() {
		super(ID);
        this.addRestrictedPerspectiveId("NONE");
	}

	@Override
	protected void exec() {
		
		// Only the first selected client is used, and the cast relies on OmInvoiceClient being the
		// one selectable class.
		OmInvoiceClient invoice = (OmInvoiceClient) getSelectedClients().get(0);
		// The line is created under this action's client tag. The two calls that follow expect the
		// viewer to be a TreeViewerControler whose input implements both ITreeDataModel and
		// IDirtyControled.
		OmFactory.getInstance().createVolatileOmInvoiceDetail(invoice, this.getClientTag());
		
		((ITreeDataModel) ((TreeViewerControler) this.getViewer()).getInput()).rebuildTree();
		
		((IDirtyControled) ((TreeViewerControler) this.getViewer()).getInput()).getDirtyState().dirty();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		boolean canEnable = false;

		try {
			// Lines can only be added while the status id is at most 5.
			if (((OmInvoiceClient) selectedClient).getCurrentStatut().getInvoiceStatutId() <= 5L)
				canEnable = true;
		} catch (Exception e) {
			// Any exception is logged and the action stays disabled, for example a
			// ClassCastException for a non-invoice client or a NullPointerException for a missing
			// status.
			LOGGER.error("", e);
		}
		return canEnable;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {

		// The list is built on the first call and reused after that.
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}

		return this.selectables;
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public boolean updateFromInputOnly() {
		return true;
	}
	
	@Override
	public String getMenuLabel() {
		return "Add Line";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}
}
