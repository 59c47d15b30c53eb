/*
 * Turns a validated quotation into an order after a chain of interactive checks. In run, the
 * amount due is set to the total with tax. SIRET, invoice email and an optional card payment are
 * then checked in that order, and a refusal or fetch failure stops the conversion. The order is
 * then stamped with a session editor marker and saved. Next comes an optional prompt to mark the
 * linked project as won, and finally the workflow to the valid-quotation status. computeState
 * enables the action only when the order is not marked by that session stamp, not locked by
 * another user, saved, not WIP, and within a status range.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dialog.CBPayment;
import com.belrorex.common.dialog.InputValidations;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SaveAsOrderAction extends QuotationActions {
	public final static String ID = SaveAsOrderAction.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(SaveAsOrderAction.class);


	@Override
	protected void run() {
		final OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		if (order == null) {
			return;
		}

		// The amount due is set before any check runs, so it is already changed on the in-memory
		// order even if a check later aborts.
		order.setAmountDue(order.getTotalPriceTtc());

		// The checks run in order and the first false result returns without saving; a later check
		// is reached only if every earlier one passed.
		try {
			if (!isSiretValidated(order)) return;

			if (!isEMailValidated(order)) return;

			if (!isCBPaymentSelected(order)) return;
		} catch (FetchException e) {
			logger.error("",e);
			return;
		} catch (NumberFormatException e) { 
			logger.error("wrong value in LuParameter for id : all.id.payment.cb.luPaymentMode");
		}

		// The marker is the "biorim/" prefix followed by the user's login. Once saved and pushed
		// back, computeState sees a non-empty session id on an online order and keeps the action
		// disabled.
		order.setSessionIdEditor(new StringBuilder("biorim/").append(ApplicationContext.getInstance().getSystemUser().getLogin()).toString());
		order.setSessionIdDate(new Date());
		OmFactory.getInstance().saveOmOrder(order, ApplicationContext.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());
		setEnable(false);

		// The project update is optional. A fetch failure is logged and shown, and the workflow
		// still runs.
		if (Dialogs.getMessageDialogOpportunityWon().open() == MessageDialog.OK) {
			try {
				CustProjectClient proj = order.getOmProjectContainer().getCustProject();
				proj.setLuProbability(LuFactory.getInstance().getProba100());
				proj.setLuProjectStatut(LuFactory.getInstance().getProjectWon());
				CustFactory.getInstance().saveCustProject(proj, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			} catch (FetchException e) {
				logger.error("",e);
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "ERROR", "The project could not be marked as won.");
			}
		}

		// This runs whether or not the project was marked as won; the target status is the
		// valid-quotation status id.
		OmFactory.getInstance().runWorkflow(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId(), 
				order.getOrderId(),	ApplicationContext.getInstance().getSystemUserId());
	}



	private boolean isCBPaymentSelected(OmOrderClient order) {
		MessageDialog dialog = Dialogs.getMessageDialogCbPayment();
		int answer = dialog.open();
		// Button 0 requires a successful card payment, button 1 continues without one, and Cancel
		// or closing the dialog aborts.
		switch (answer) {
		case 0:
			if (!payCB(order)) return false;
			break;
		case 1:
			break;
		default:
			return false;
		}
		return true;
	}

	private boolean payCB(OmOrderClient order) {
		if (CBPayment.status.SUCCESS == new CBPayment(Display.getCurrent().getActiveShell()).open(order)) {
			return true;
		}
		return false;
	}

	private boolean isEMailValidated(OmOrderClient order) throws FetchException {
		String email = order.getInvoiceAddresse().getCustContact().getEmail();
		// The user is prompted only when the invoice contact has no email; the entered value is
		// saved on that contact immediately, before the order itself is saved.
		if (email == null || email.isEmpty()) {
			InputDialog dialog = Dialogs.getInputDialogEmail();
			if (dialog.open()!=InputDialog.OK) return false;
			else {
				CustContactClient client = order.getInvoiceAddresse().getCustContact();
				client.setEmail(dialog.getValue());
				CustFactory.getInstance().saveCustContact(client, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
		}
		return true;
	}

	private boolean isSiretValidated(OmOrderClient order) throws FetchException {
		CustAccountClient custAccountBusiness = order.getCustAccountBusiness();
		String siret = custAccountBusiness.getSiret();
		ParameterFactory parameterFactory = ParameterFactory.getInstance();
		Long accountTypeId = custAccountBusiness.getLuAccountType().getAccountTypeId();
		Long countryId = custAccountBusiness.getCurrentAddresse().getLuCountry().getCountryId();
		// Prompting happens only when all three hold: the SIRET is null or empty, the account's
		// current country equals the France parameter, and the account type is the default,
		// administration or entreprise type. For example, an empty SIRET on a foreign account
		// skips the prompt.
		if (	(	(siret == null) || (siret.isEmpty()) ) && 
				(countryId.equals(parameterFactory.getLongParam("all.bdd.default.LuCountry.France")))&&
				(
						accountTypeId.equals(IDefaultParams.BDD_DEFAULT_LONG_ID)||
						accountTypeId.equals(parameterFactory.getLongParam("crm.default.accounttype.administration")) ||
						accountTypeId.equals(parameterFactory.getLongParam("crm.default.accounttype.entreprise"))
				)
				) {

			InputDialog dialog = Dialogs.getInputDialogSiret();
			if (dialog.open()!=InputDialog.OK) return false;
			else {
				siret = dialog.getValue();
				if (!InputValidations.isValidSiret(siret, custAccountBusiness)) return false;
			}
		}
		// The account is saved on every successful pass, even when the SIRET is unchanged or still
		// empty.
		saveSiretCustAccount(order.getCustAccountBusiness(), siret);
		return true;
	}



	private void saveSiretCustAccount(CustAccountClient account, String siret) throws FetchException {
		account.setSiret(siret);
		CustFactory.getInstance().saveCustAccount(account, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	}


	@Override
	protected void computeState(OrderEditor editor) {
		OmOrderClient order = editor.getQuotation();
		// A non-empty session editor id on an online order disables the action before any status
		// lookup.
		if (order.isIsOnline() && order.getSessionIdEditor() != null && (!order.getSessionIdEditor().isEmpty())) {
			action.setEnabled(false);
			return;
		}
		try {
			action.setEnabled(
					actionEnabled(editor));
			return;
		} catch (NumberFormatException e) {
			logger.error("",e);
		} catch (FetchException e) {
			logger.error("",e);
		}
		action.setEnabled(false);
	}

	private boolean actionEnabled(OrderEditor editor) throws FetchException{
		OmOrderClient order = editor.getQuotation();
		Long currentOrderStatut = order.getCurrentStatut().getOrderStatutId();
		EmpUserClient locker = LockManager.getInstance().getLocker(order);
		// Another user's lock disables the action; the locker is compared by reference with the
		// current system user.
		if( locker != null && locker!=ApplicationContext.getInstance().getSystemUser()) return false;
		// The status must be at least the valid-quotation id and strictly below the accepted-order
		// id. For example, with bounds 300 and 400, status 300 qualifies and 400 does not.
		return (!editor.isDirty() && 
				(order != null)&& 
				(currentOrderStatut.compareTo(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()) >= 0)&&
				(currentOrderStatut.compareTo(LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()) < 0)&&
				!order.isWip());
	}
}
