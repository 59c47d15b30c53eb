/*
 * Deletes the selected invoice detail lines through the tree viewer once the user confirms. A line
 * can be deleted if it is volatile. Otherwise it can be deleted only if its invoice's current
 * status id is below the id of the sent status from LuFactory.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteLineInvoiceAction extends ViewerActionAbstract {
	
	/** Identifiant de l'action. */
    public static final String ID = DeleteLineInvoiceAction.class.getCanonicalName();

    /** Logger de la class. */
    private static final Logger LOGGER = Logger.getLogger(DeleteLineInvoiceAction.class);

    private List<Class> selectables = null;
    
	/**
	 * Ctor.
	 */
	public DeleteLineInvoiceAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		
		// openConfirm returns true only for OK, so cancelling leaves every selected node in place.
		boolean doIt = MessageDialog
				.openConfirm(
						Display.getCurrent().getActiveShell(),
						"Confirm",
						"Are you sure you want to delete selected line.");
		if (doIt) {
			// Each selected node is passed in turn to the viewer's deleteNode.
			for (ITreeObject node : this.getSelectedNodes()) {
				((TreeViewerControler) this.getViewer()).deleteNode(node);
			}
		}
		else {
			return;
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		boolean canEnable = false;

		try {
			// A volatile line is deletable without any look at its invoice's status.
			if (selectedClient.isVolatile()) {
				canEnable = true;
			}
			else {
				// For example, if the sent status id is 3, lines on invoices with status id 1 or 2
				// can be deleted and those at 3 or above cannot.
				if (((OmInvoiceDetailClient) selectedClient).getOmInvoice().getCurrentStatut().getInvoiceStatutId() < LuFactory.getInstance().getInvoiceSent().getInvoiceStatutId()) {
					canEnable = true;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failed status lookup or a client that is not an
			// OmInvoiceDetailClient, is logged and the action stays disabled.
			LOGGER.error("", e);
		}
		return canEnable;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {

		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceDetailClient.class);
		}

		return this.selectables;
	}
	
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	
	@Override
	public String getMenuLabel() {
		return "Delete";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}
}
