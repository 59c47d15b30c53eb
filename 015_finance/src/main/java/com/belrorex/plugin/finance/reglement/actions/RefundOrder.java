/*
 * Refunds a bank operation selected in a viewer by turning it into a group deposit. run builds an
 * unsaved deposit holding one received payment that mirrors the selected operation, and sets an
 * operation type on that operation. It then lets the group deposit dialog edit the deposit; when
 * the dialog returns a deposit, the operation is linked to it and saved. The payment mode used for
 * the payment, the deposit and the dialog is loaded once in the constructor, and selectionChanged
 * keeps the selection current.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupDeposit;
import com.belrorex.plugin.finance.reglement.views.BankView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RefundOrder extends BelrorexAllowedAction implements ISelectionChangedListener {
	public static final String ID = RefundOrder.class.getCanonicalName();
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(RefundOrder.ID);

	private Viewer viewer;
	private OmBankOperationClient selection;
	private LuPaymentModeClient pMode;

	private static final Logger logger = Logger.getLogger(RefundOrder.class);

	/**
	 * Constructor
	 */
	public RefundOrder(Viewer _viewer) {
		super(ID);
		viewer = _viewer;

		// Without this listener selection stays null and run does nothing.
		if (isAllowed())
			viewer.addSelectionChangedListener(this);

		try {
			// Looked up once per instance with this action's tag; if the record is not found, the
			// error is logged and pMode stays null, and that null is then passed to the payment,
			// the deposit and the dialog.
			pMode = LuFactory.getInstance().loadLuPaymentMode(12L, tag);
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/order_16_16.png");
	}

	@Override
	public String getText() {
		return "Refund Order";
	}

	@Override
	public void run() {
		if (selection == null)
			return;

		OmGroupDepositClient newDeposit = createGroupeDeposit();
		if (newDeposit == null)
			return;

		try {
			// Loaded with the bank view's tag and set on the selected operation before the dialog
			// opens. It reaches storage only through the save below, when the dialog returns a
			// deposit. A failed lookup is logged and run carries on.
			selection.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(10L, BankView.tag));
		} catch (RecordNotFoundException_Exception e1) {
			logger.error("", e1);
		}

		DlgPaymentGroupDeposit gd = new DlgPaymentGroupDeposit(viewer.getControl().getShell());
		OmGroupDepositClient gDeposit = gd.open(newDeposit, pMode);

		if (gDeposit != null) {
			selection.setGroupDepositId(gDeposit.getGroupDepositId());
			OmFactory.getInstance().saveOmBankOperationMetier(selection, ApplicationContext.getInstance().getSystemUserId(), 0, BankView.tag);
		}

	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection _selection = event.getSelection();

		if (_selection.isEmpty())
			return;

		if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			selection = (OmBankOperationClient) ((StructuredSelection) _selection).getFirstElement();
		}
	}

	/**
	 * Returns null only when the payment cannot be added to the deposit; a failed bank fetch is
	 * just logged and leaves the bank unset. Example: an operation of 150.0 gives a payment of
	 * 150.0 with 150.0 remaining, a total deposit of 150.0 and a payment count of 1.
	 */
	private OmGroupDepositClient createGroupeDeposit() {
		OmGroupDepositClient gd = OmFactory.getInstance().createVolatileOmGroupDeposit();

		Double total = 0d;

		OmPaymentReceivedClient pR = OmFactory.getInstance().createVolatileOmPaymentReceived();

		pR.setDateTransaction(selection.getOperationDate());
		pR.setLuPaymentMode(pMode);
		pR.setMontantPayment(selection.getAmount());
		pR.setAmountRemaining(selection.getAmount());
		pR.setOmBankOperation(selection);
		pR.setOmGroupDeposit(gd);
		pR.setTransactionNumber(selection.getReference());
		pR.setPorteurName(selection.getName());

		try {
			pR.setLuBank(selection.getLuBank());
		} catch (FetchException e) {
			logger.error("", e);
		}

		try {
			gd.addOmPaymentReceived(pR);
		} catch (FetchException e) {
			logger.error("", e);
			return null;
		}

		total += selection.getAmount();

		try {
			gd.setLuBank(selection.getLuBank());
		} catch (FetchException e) {
			logger.error("", e);
		}

		gd.setBankOperationId(-1L);
		gd.setDepositDate(new Date());
		gd.setLetteringBalance(0d);
		gd.setLuPaymentMode(pMode);
		gd.setPaymentCount(1L);
		gd.setTotalDeposit(total);

		return gd;
	}
}
