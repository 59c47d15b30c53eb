/*
 * Opens the deposit editing dialog either for a selected deposit group or for the group of a
 * selected received payment. run branches on the type of the remembered element. A group opens
 * directly with its own payment mode. A payment opens its group with the payment's mode, unless
 * that group's id is 1, in which case a warning says the card payment is not in a telecollect yet.
 * Fetch failures are only logged, with no dialog shown.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EditPaymentGroupDeposit extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = EditPaymentGroupDeposit.class.getCanonicalName();

	private Viewer viewer;

	/**
	 * First element of the last non-empty selection, of any type; run ignores any type other than
	 * the two it handles.
	 */
	private Object selection;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(EditPaymentGroupDeposit.class);

	public EditPaymentGroupDeposit(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/EDIT_SMALL.png");
	}

	@Override
	public String getText() {
		return "Edit Deposit ...";
	}

	@Override
	public void run() {
		if (selection instanceof OmGroupDepositClient) {
			DlgPaymentGroupDeposit dialog = new DlgPaymentGroupDeposit(viewer.getControl().getShell());
			try {
				dialog.open((OmGroupDepositClient) selection, ((OmGroupDepositClient) selection).getLuPaymentMode());
			} catch (FetchException e) {
				logger.error("", e);
			}
		} else if (selection instanceof OmPaymentReceivedClient) {

			OmPaymentReceivedClient pRecived = (OmPaymentReceivedClient) selection;
			try {
				// Group id 1 gets the warning; for example a payment in group 7 opens group 7's
				// dialog with the payment's own mode rather than the group's.
				if (pRecived.getOmGroupDeposit().getGroupDepositId().equals(1L)) {
					String buts[] = { "Ok" };
					String msgTxt = "\nThis CB is not linked to a telecollect yet.\nIf you need to change its order link, you need to switch its status\nthen move to the order view and execute find payment.";
					MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
					msg.open();
				} else {

					DlgPaymentGroupDeposit dialog = new DlgPaymentGroupDeposit(viewer.getControl().getShell());
					try {
						dialog.open(pRecived.getOmGroupDeposit(), pRecived.getLuPaymentMode());
					} catch (FetchException e) {
						logger.error("", e);
					}
				}
			} catch (FetchException e) {
				// This outer catch covers fetching the payment's group, while the inner catch
				// covers opening the dialog.
				logger.error("", e);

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
