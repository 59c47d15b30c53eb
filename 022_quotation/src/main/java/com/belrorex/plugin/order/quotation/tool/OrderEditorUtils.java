/*
 * Static checks and prompts run on an OmOrderClient before it is edited or moved on. isWritable
 * combines the order's flags, the user roles that QuotationPool reports, and the order's status id
 * ranked against status ids from parameters and lookups. The address, expiry, email, SIRET and
 * card checks return true to go on and false to stop. Several of them open dialogs, and the email
 * and SIRET checks save what the user types. Exceptions in isWritable, isEMailValidated and
 * isSiretValidated are logged and read as false.
 */
package com.belrorex.plugin.order.quotation.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dialog.CBPayment;
import com.belrorex.common.dialog.InputValidations;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.order.quotation.action.Dialogs;
import com.belrorex.plugin.order.quotation.action.ext.MailOrderAction;
import com.belrorex.plugin.order.quotation.action.ext.SaveAsOrderAction;
import com.belrorex.plugin.order.quotation.action.ext.ValidateQuotationAction;
import com.belrorex.plugin.order.quotation.action.ext.VisibleOnWebAction;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Checks and prompts shared by the order editors and the order actions.
 */
public class OrderEditorUtils {

	private static final Logger logger = Logger.getLogger(OrderEditorUtils.class);

	/** The order may be edited: main order, not in the workflow, user allowed, status still open. */
	public static boolean isWritable(OmOrderClient order) {
		// Null, non-main and in-workflow orders, and users who are not editors, are refused before
		// any status lookup.
		if (order == null || !order.isMainOrder() || order.isWip() || !QuotationPool.getInstance().isEditor()) {
			return false;
		}
		try {
			// Status ids are compared by number, so this relies on ids rising along the workflow.
			// With an interrupted id of 5, accepted 10 and sourcing 15: status 3 gives false, 7
			// gives true, 12 gives true only for finance or quoter editors, and 15 gives false.
			long statut = order.getCurrentStatut().getOrderStatutId();
			if (statut <= ParameterFactory.getInstance().getLongParam("bo.id.luOrderStatut.quoteInterrupted")) {
				return false;
			}
			if (statut >= LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()) {
				return (QuotationPool.getInstance().isFinanceEditor() || QuotationPool.getInstance().isQuoterEditor())
						&& statut < LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId();
			}
			return true;
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	/** The workflow actions of an order, created once into the given list. */
	public static List<Action> getActions(List<Action> actions) {
		// A null list is replaced by a new one. A list that already holds anything is returned
		// untouched, so repeated calls add no duplicate actions.
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		if (actions.isEmpty()) {
			actions.add(new ValidateQuotationAction());
			actions.add(new SaveAsOrderAction());
			actions.add(new MailOrderAction());
			actions.add(new VisibleOnWebAction());
		}
		return actions;
	}

	public static boolean orderContainsCloudProduct(OmOrderClient order) {
		return OmFactory.orderContainsCloudProduct(order);
	}

	public static boolean isWorkFlowInProgress(OmOrderClient order) {
		return order.isWip();
	}

	/** True (after a warning) when the invoice or delivery address lacks street, postal code, city or country. */
	public static boolean isBlankAddress(OmOrderClient order) {
		// Starts as true, so a FetchException counts as incomplete and still shows the warning.
		boolean blank = true;
		try {
			// The delivery address is not checked when the invoice address is already blank.
			blank = isBlank(order.getInvoiceAddresse()) || isBlank(order.getDeliveryAddresse());
		} catch (FetchException e) {
			logger.error("", e);
		}
		if (blank) {
			// The warning is shown asynchronously, so this method returns before the user sees it.
			GuiUtils.asyncMessageWarning("Address", "Invoice and delivery addresses must be complete.");
		}
		return blank;
	}

	private static boolean isBlank(OmAddresseClient address) {
		return address == null
				|| Convertion.isEmptyOrNull(address.getStreet1())
				|| Convertion.isEmptyOrNull(address.getPostalCode())
				|| Convertion.isEmptyOrNull(address.getCity())
				|| Convertion.isEmptyOrNull(address.getCountry())
				|| address.getCountry().compareToIgnoreCase("--") == 0;
	}

	/** A quotation past its valid limit goes on only if the user confirms. */
	public static boolean okToProcessIfExpired(OmOrderClient order) {
		Date limit = order.getQuoteValidLimit();
		// A null limit, or a limit on or after the current date, goes on without asking; only a
		// limit strictly before it opens the question.
		if (limit == null || !limit.before(Convertion.currentDate())) {
			return true;
		}
		return MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Quotation expired",
				"This quotation expired on " + Convertion.dateFormatter_dd_MM_yyyy.format(limit) + ".\nGo on anyway ?");
	}

	/** Asks for the bill contact's email when it has none and saves it. */
	public static boolean isEMailValidated(OmOrderClient order) {
		try {
			OmAddresseClient address = order.getInvoiceAddresse();
			CustContactClient contact = address == null ? null : address.getCustContact();
			if (contact == null) {
				// no bill contact yet: the address check says what is missing
				return true;
			}
			String email = contact.getEmail();
			// Both a null and an empty email open the prompt; any other value is kept as it is.
			if (email == null || email.isEmpty()) {
				InputDialog dialog = Dialogs.getInputDialogEmail();
				// If the user cancels, the method returns false and nothing is saved.
				if (dialog.open() != InputDialog.OK) {
					return false;
				}
				contact.setEmail(dialog.getValue());
				// The contact is saved immediately, under the system user id and the generic tag.
				CustFactory.getInstance().saveCustContact(contact, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
			return true;
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	/** Asks for the SIRET of a French company or administration that has none, and saves it. */
	public static boolean isSiretValidated(OmOrderClient order) {
		try {
			CustAccountClient account = order.getCustAccountBusiness();
			String siret = account.getSiret();
			ParameterFactory parameterFactory = ParameterFactory.getInstance();
			Long accountTypeId = account.getLuAccountType().getAccountTypeId();
			Long countryId = account.getCurrentAddresse().getLuCountry().getCountryId();
			// The prompt opens only when all three hold: the SIRET is empty, the account's current
			// address is in the country of the France parameter, and the account type is the
			// default id, administration or company. Any other account returns true without
			// asking.
			if ((siret == null || siret.isEmpty())
					&& countryId.equals(parameterFactory.getLongParam("all.bdd.default.LuCountry.France"))
					&& (accountTypeId.equals(IDefaultParams.BDD_DEFAULT_LONG_ID)
							|| accountTypeId.equals(parameterFactory.getLongParam("crm.default.accounttype.administration"))
							|| accountTypeId.equals(parameterFactory.getLongParam("crm.default.accounttype.entreprise")))) {
				InputDialog dialog = Dialogs.getInputDialogSiret();
				if (dialog.open() != InputDialog.OK) {
					return false;
				}
				siret = dialog.getValue();
				// An invalid entry stops the check without saving and without asking again.
				if (!InputValidations.isValidSiret(siret, account)) {
					return false;
				}
				account.setSiret(siret);
				CustFactory.getInstance().saveCustAccount(account, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
			return true;
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	/** Yes: the card payment must succeed; No: goes on without; Cancel: stops. */
	public static boolean isCBPaymentSelected(OmOrderClient order) {
		// The button index picks the case: 0 is Yes, 1 is No, and any other value stops.
		switch (Dialogs.getMessageDialogCbPayment().open()) {
		case 0:
			// Goes on only when the card dialog reports SUCCESS.
			return CBPayment.status.SUCCESS == new CBPayment(Display.getCurrent().getActiveShell()).open(order);
		case 1:
			return true;
		default:
			return false;
		}
	}
}
