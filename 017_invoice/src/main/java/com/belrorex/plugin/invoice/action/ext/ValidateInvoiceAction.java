/*
 * Moves the selected invoices to the sent status once the user confirms. exec reloads each
 * selected invoice through OmFactory with this action's client tag, adds one row per invoice to a
 * confirmation text, and keeps only the invoices whose detail lines all carry the same tax id as
 * the header freight tax. After confirmation, each kept invoice gets the status returned by
 * LuFactory's getInvoiceSent and is saved under the system user and the generic tag.
 * canEnableAction decides for each client whether the action is offered.
 */
package com.belrorex.plugin.invoice.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ValidateInvoiceAction extends ViewerActionAbstract {

	public static final String ID = ValidateInvoiceAction.class
			.getCanonicalName();

	private static final Logger logger = Logger
			.getLogger(ValidateInvoiceAction.class);

	public ValidateInvoiceAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		try {
			List<OmInvoiceClient> toSave = new ArrayList<OmInvoiceClient>();
			OmFactory omFactory = OmFactory.getInstance();
			String message = "Are you sure you want to validate the folowing invoices :\n";
			message += "InvoiceId\tDate\tAmount\tCustomer\n";

			for (IClient client : this.getSelectedClients()) {
				OmInvoiceClient invoiceClient = (OmInvoiceClient) client;
				// The loaded copy, not the selected object, feeds the message row, the tax check
				// and the later save.
				OmInvoiceClient iclient = omFactory
						.loadOmInvoice(invoiceClient.getInvoiceId(),
								this.getClientTag());
				message += iclient.getInvoiceId() + "\t"
						+ Convertion.date2String(iclient.getInvoiceDate(), "dd/MM/yy")
						+ "\t"
						+ iclient.getAmountDue() + "\t"
						+ Convertion.substr(iclient.getCompanyName(), 1, 30)
						+ "\n";

				// every line must carry the same VAT as the header freight tax
				boolean allOk = true;
				// allOk starts true for each invoice, and because of the && it stays false once a
				// line differs; the && also skips the tax lookups on the remaining lines. For
				// example, line taxes A, A, B against a header A give true, true, false. An
				// invoice with no detail lines keeps allOk true and is saved.
				Iterator iterator = iclient.getOmInvoiceDetails().iterator();
				while (iterator.hasNext()) {
					OmInvoiceDetailClient invoiceDetail = (OmInvoiceDetailClient) iterator
							.next();
					allOk = allOk
							&& invoiceDetail.getCatTax().getTaxId()
									.equals(
											iclient.getCatTaxFreight()
													.getTaxId());
				}

				if (allOk) {
					toSave.add(iclient);
				} else {
					// A rejected invoice still gets its row in the message, followed by this note,
					// but it never enters toSave, so confirming leaves it unchanged.
					message += "\t->Invoice lines have different VAT than Header. It will not be imported.Fix it.\n";
				}

			}
			message += "After you validate this invoice you wont be able to modify lines anymore.";

			// Cancelling the dialog saves nothing; the loaded invoices are dropped.
			if (MessageDialog.openConfirm(Display.getDefault()
					.getActiveShell(), "Confirm validation", message)) {
				for (OmInvoiceClient iclient : toSave) {
					iclient.setCurrentStatut(LuFactory.getInstance()
							.getInvoiceSent());
					omFactory.saveOmInvoice(iclient, UserContextSGS
							.getInstance().getSystemUserId(), 0,
							ClientPoolTagger.getInstance().getGenericTag());
				}
			}
		} catch (Exception e) {
			// Any failure, including one inside the save loop, is logged and reported to the
			// user; invoices saved before it stay saved.
			logger.error("", e);
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"Validation error",
					"The validation could not be completed: " + e.getMessage()
							+ "\nSome invoices may not have been validated.");
		}
	}

	@Override
	public boolean canEnableAction(IClient iaClient) {
		OmInvoiceClient iclient = (OmInvoiceClient) iaClient;
		try {
			// The action is offered only for a non-volatile invoice whose status id is at or below
			// the ready-to-send status id. Any exception, such as a failed status lookup, turns
			// the action off instead of propagating.
			return !iclient.isVolatile()
					&& iclient.getCurrentStatut().getInvoiceStatutId() <= LuFactory
							.getInstance().getInvoiceReadyToSend()
							.getInvoiceStatutId();
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	private List<Class> selectables = null;

	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call, and the same list is returned on every later call.
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(OmInvoiceClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Validate";
	}

	public String getImageString() {
		return "icons/SMALL/TRUE_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}

}
