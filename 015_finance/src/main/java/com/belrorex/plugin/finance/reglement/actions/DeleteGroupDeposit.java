/*
 * Deletes the deposit group selected in a viewer once the group is empty and not tied to a bank
 * operation. The constructor subscribes to the viewer's selections only when the action is
 * allowed, selectionChanged keeps the first selected element, and run checks that element and then
 * either calls the deletion in OmFactory or explains in a dialog why it refuses.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteGroupDeposit extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = DeleteGroupDeposit.class.getCanonicalName();

	private Viewer viewer;

	/**
	 * First element of the latest non-empty selection; an empty selection leaves it unchanged, so
	 * run acts on the last element picked, and it stays null when the listener was never
	 * registered.
	 */
	private Object selection;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(DeleteGroupDeposit.class);

	public DeleteGroupDeposit(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/db_remove.png");
	}

	@Override
	public String getText() {
		return "Delete";
	}

	@Override
	public void run() {

		// Any other element type, null included, makes run do nothing.
		if (selection instanceof OmGroupDepositClient) {
			OmGroupDepositClient deposit = (OmGroupDepositClient) selection;
			try {
				// The delete is reached only when the deposit has no received payments and its
				// bank operation id is exactly 1. Any other id below 1 but -1 shows the not-empty
				// warning, a linked one the link warning and -1 the error.
				if ((deposit.getOmPaymentReceiveds() != null && !deposit.getOmPaymentReceiveds().isEmpty()) || (deposit.getBankOperationId() < 1 && deposit.getBankOperationId() != -1)) {
					// A null list of received payments counts as empty here, so only a non-empty
					// list or an id in that range brings up this warning.
					String buts[] = { "Ok" };
					String sMsg = "\nThis Deposit is not empty, you cannot delete it.";
					MessageDialog msg = new MessageDialog(viewer.getControl().getShell(), "WARNING", null, sMsg, MessageDialog.WARNING, buts, 0);
					msg.open();
				} else {

					if (deposit.getBankOperationId() > 1) {

						String buts[] = { "Ok" };
						String sMsg = new StringBuilder("\nThis Deposit is linked to the Bank Operation num: ").append(deposit.getBankOperationId()).append("\nYou need to break this link before deleting it.").toString();
						MessageDialog msg = new MessageDialog(viewer.getControl().getShell(), "WARNING", null, sMsg, MessageDialog.WARNING, buts, 0);
						msg.open();
					} else if (deposit.getBankOperationId() != -1) {
						// Deletion is by group deposit id: for example a deposit with no received
						// payments and bank operation id 1 lands here, while id 5 gets the link
						// warning and id 0 the not-empty warning.
						OmFactory.getInstance().deleteOmGroupeDeposit(deposit.getGroupDepositId());
					} else {

						String buts[] = { "Ok" };
						String sMsg = new StringBuilder("\nThis case should never happen.\nPlease contact IT with this Bank Operation number: ").append(deposit.getBankOperationId()).toString();
						MessageDialog msg = new MessageDialog(viewer.getControl().getShell(), "ERROR", null, sMsg, MessageDialog.ERROR, buts, 0);
						msg.open();
					}
				}
			} catch (FetchException e) {
				// A FetchException from the getters or from the delete is logged and reported to
				// the user; nothing is retried.
				logger.error("", e);
				MessageDialog.openError(viewer.getControl().getShell(), "ERROR", "\nThe Deposit could not be deleted.");
			}
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		if (!event.getSelection().isEmpty()) {
			selection = ((IStructuredSelection) event.getSelection()).getFirstElement();
		}
	}
}
