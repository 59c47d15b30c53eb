/*
 * Action that breaks the link between the selected bank operations and their group deposit through
 * OmFactory. canEnableAction decides per operation. It loads the payments received for that
 * operation and refuses when any of them is exported to accountancy and the user lacks the IT
 * right. Otherwise it allows only operation types whose id is below the configured wire id and is
 * not 1. The IT right and the wire id are read once, in the constructor. exec shows a warning
 * confirmation for each selected operation and breaks each confirmed link under a busy cursor.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class BreakDepositLink extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(BreakDepositLink.class);
	public static final String ID = BreakDepositLink.class.getCanonicalName();

	@SuppressWarnings("unused")
	private List<String> perspectives = new ArrayList<>();

	private List<Class> selectables = null;

	/**
	 * Per-instance tag passed to OmFactory when canEnableAction loads payments received.
	 */
	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	/**
	 * Starts true and is turned off only in the constructor.
	 */
	private boolean hasITRights = true;

	private long bOpTypeDefault = 1;
	private long bOpTypeWire;

	public BreakDepositLink() {
		super(ID);
		// Only bit 0 of the returned rights grants the IT right: 3 keeps it, 2 removes it.
		int rights = EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(),
				ID + "_IT");
		if ((rights & 1) == 0) {
			hasITRights = false;
		}

		// Read once here; canEnableAction compares every operation type id against it.
		bOpTypeWire = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.wire");
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");

	}

	@Override
	protected void exec() {

		// Each selected operation gets its own dialog, so answering No to one does not stop those
		// after it.
		List<IClient> selectedClients = getSelectedClients();
		for (IClient selection : selectedClients) {
			// The cast expects every selection to be a bank operation, the only class
			// getSelectableCandidateClasses declares.
			final OmBankOperationClient bop = (OmBankOperationClient) selection;

			// ask for validation
			String[] buts = new String[] { "Ok", "No" };

			String msgTxt = "\nYou are going to break the link between a bank operation and a group deposit."
					+ "\nThis link was probably built automaticaly during the import process"
					+ "\nand should normaly not be broken.\n"
					+ "\nBe carefull! "
					+ "\nIf this order is released and alredy sent to our provider,"
					+ "\nthis can produce discrepancy within Sage and let you beleive "
					+ "\nthat this order is already paid when it will not"
					+ "\nWould you like to proceed anyway ?";

			// The last argument makes index 0, Ok, the default button.
			MessageDialog msg = new MessageDialog(getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			int answer = msg.open();
			// index 0 is the "Ok" button
			if (answer == 0) {
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
					boolean state = false;

					@Override
					public void run() {
						// Runs once: state is set true right after breakLink.
						while (!state) {

							breakLink(bop);
							state = true;
						}

					}
				});

			}
		}
	}

	/**
	 * Example: with a configured wire id of 5, type 3 enables the action, while types 1, 5 and 7
	 * do not. The export check runs first and can refuse even a type that would pass.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		List<OmPaymentReceivedClient> prs = OmFactory.getInstance().loadOmPaymentReceivedByBankOp(
				bop.getBankOperationId(), tag);

		boolean exported = false;

		// Stops at the first exported payment; an empty list leaves exported false, so only the
		// type test decides.
		for (OmPaymentReceivedClient pr : prs) {
			if (pr.isAccountancyExported()) {
				exported = true;
				break;
			}

		}

		// no IT right and operation is exported from accountency --> not
		// possible
		if (exported && !hasITRights) {
			return false;
		}

		try {
			// types below wire, except the default one
			if ((bop.getLuBankOperationType().getBankOperationTypeId() < bOpTypeWire)
					&& (bop.getLuBankOperationType().getBankOperationTypeId() != bOpTypeDefault)) {
				return true;
			}

		} catch (FetchException e) {
			// If the type cannot be fetched, the error is logged and the action stays disabled
			// instead of the exception propagating.
			logger.error("", e);
			return false;
		}

		return false;
	}

	/**
	 * Built on first call and cached; it declares only OmBankOperationClient.
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmBankOperationClient.class);
		}

		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Break Deposit Link";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/BREAK_LINK_SMALL.png";
	}

	/**
	 * A missing record is only logged: the user sees no message, and the loop in exec moves on to
	 * the next operation.
	 */
	private void breakLink(OmBankOperationClient bOp) {
		try {
			OmFactory.getInstance().breakBankOpDepositLink(bOp.getBankOperationId(),
					UserContextSGS.getInstance().getSystemUserId());
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
