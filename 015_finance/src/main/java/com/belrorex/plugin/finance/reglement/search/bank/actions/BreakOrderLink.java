/*
 * Action that removes the links between a selected bank operation and its orders through
 * OmFactory.breakBankOpLink2OmOrder. canEnableAction refuses when any payment received for the
 * operation is exported to accountancy and the user lacks the IT right. After that, it enables
 * wire and LCR operations directly, and refund operations only when their group deposit is not
 * already tied to a bank operation. The rights flag and the three type ids come from EmpFactory
 * and ParameterPool once, in the constructor. exec confirms each selected operation separately and
 * runs each confirmed break under a busy cursor.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.om.OmGroupDepositClient;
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

public class BreakOrderLink extends ViewerActionAbstract {
	private static final Logger logger = Logger.getLogger(BreakOrderLink.class);
	public static final String ID = BreakOrderLink.class.getCanonicalName();

	private List<Class> selectables = null;

	private ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	private boolean hasITRights = true;
	private long bOpTypeWire;
	/**
	 * Configured type ids; together with the wire id, these are the only types that can enable the
	 * action.
	 */
	private long bOpTypeLCR, bOpTypeRefund;

	public BreakOrderLink() {
		super(ID);
		int rights = EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(),
				ID + "_IT");
		// Bit 0 of rights is the IT right: 1 or 5 keep it, 0 or 4 drop it.
		if ((rights & 1) == 0) {
			hasITRights = false;
		}

		bOpTypeWire = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.wire");
		bOpTypeLCR = ParameterPool.getInstance().getLongParam("bo.id.luBankOperationType.lcr");
		bOpTypeRefund = ParameterPool.getInstance().getLongParam("all.id.luBankOperationType.refund");
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");

	}

	@Override
	protected void exec() {

		List<IClient> selectedClients = getSelectedClients();
		// One confirmation per operation; Cancel skips only that operation.
		for (IClient selection : selectedClients) {
			final OmBankOperationClient bo = (OmBankOperationClient) selection;

			// ask for validation
			String[] buts = new String[] { "Ok", "Cancel" };

			// Putting the operation id in the message lets the user tell the dialogs apart when
			// several operations are selected.
			String msgTxt = "\nYou are ready to delete links to orders for the Bank Operation n\ufffd " + bo.getBankOperationId() + "," + "\nThis action will be definitive."
					+ "\nAll orders previously linked are going to be blocked."
					+ "\nWould you like to carry on ?";

			// Parented to the display's active shell; Ok, at index 0, is the default button.
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			int answer = msg.open();
			// index 0 is the "Ok" button
			if (answer == 0) {
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
					boolean state = false;

					@Override
					public void run() {
						// Single pass: a missing record is logged, state is still set, and the
						// runnable ends without telling the user.
						while (!state) {
							try {
								OmFactory.getInstance().breakBankOpLink2OmOrder(UserContextSGS.getInstance().getSystemUserId(), bo.getBankOperationId());
							} catch (RecordNotFoundException_Exception e) {
								logger.error("", e);
							}
							state = true;
						}

					}
				});

			}
		}
	}

	/**
	 * Each call loads payments received from the server. An empty list counts as not exported, so
	 * only the type rules then decide.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmBankOperationClient bop = (OmBankOperationClient) selectedClient;
		// Uses the per-instance tag for the load.
		List<OmPaymentReceivedClient> prs = OmFactory.getInstance().loadOmPaymentReceivedByBankOp(bop.getBankOperationId(), tag);

		boolean exported = false;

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

		// Wire and LCR operations need no further check once the export rule has passed.
		try {
			/** wire, LCR **/
			if (bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeWire) || bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeLCR)) {
				return true;
			} else if (bop.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeRefund)) {
				try {
					// A group deposit id of 1 disables the action without loading the deposit.
					if (bop.getGroupDepositId() == 1) {
						return false;
					}

					// The deposit must show a bankOperationId of -1 for the action to be enabled.
					// For example, a refund whose deposit shows -1 is enabled, while one whose
					// deposit shows 17 is not.
					OmGroupDepositClient gd = OmFactory.getInstance().loadOmGroupDeposit(bop.getGroupDepositId(), tag);
					// the deposit is already linked to a bank operation
					if (gd.getBankOperationId() != -1) {
						return false;
					}

					return true;
				} catch (RecordNotFoundException_Exception e1) {
					// If the deposit is not found, the error is logged and control falls through
					// to the final return false.
					logger.error("", e1);
				}
			}
			/** nothing found that will allow us to call the service **/
			return false;
		} catch (FetchException e) {
			// If the type cannot be fetched, the action is disabled.
			logger.error("", e);
			return false;
		}
	}

	/**
	 * Built on first call and cached; it declares only the bank operation class, which the casts
	 * in exec and canEnableAction depend on.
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
		return "Break Order Link";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/BREAK_LINK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
