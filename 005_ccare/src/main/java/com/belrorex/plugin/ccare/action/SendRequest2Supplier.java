/*
 * Mails a supplier a reservation request for reservations chosen in a dialog and, once the user
 * confirms sending, records them as sent. exec works in two phases. First it builds an HTML table
 * with one row per reservation, collects the reservations whose rows were built and hands the mail
 * to the mailer. Only after confirmation does it update and save each collected reservation. The
 * action is offered only for reservations in the ON_GOING status.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaRequestDialog;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

/**
 * Builds an HTML reservation request mail for the selected reservations. Once the user confirms
 * the mail was sent, each reservation in the mail is marked SENT with a temporary supplier reference.
 */
public class SendRequest2Supplier extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SendRequest2Supplier.class.getCanonicalName();
	private List<Class> selectables;

	/**
	 * This intro asks for a single reservation covering all the listed references.
	 */
	private final String msgSingle = "<p>Bonjour,</p><p>Merci de bien vouloir m\u2019&eacute;tablir une r&eacute;servation pour la (les) r&eacute;f&eacute;rence(s) suivante(s) svp :</p>";
	/**
	 * This intro asks for one reservation per reference, which matches the extra number and
	 * validity columns.
	 */
	private final String msgMulti = "<p>Bonjour,</p><p>Merci de bien vouloir &eacute;tablir une r&eacute;servation pour chaque r&eacute;f&eacute;rence(s) ci-dessous svp :</p>";

	public SendRequest2Supplier() {
		super(ID);
	}

	@Override
	protected void exec() {
		ResaRequestDialog dlg = new ResaRequestDialog(getShell(), getSelectedClients());
		// Cancelling the dialog ends the action before any mail is built or any reservation is
		// changed.
		if (dlg.open() == Window.CANCEL)
			return;

		// Initiate the email and calling the External Mailer
		String msg = "";
		// The dialog's single-reservation choice selects the intro text, the two extra columns and
		// the format of the temporary reference.
		if (dlg.isSingleReservation())
			msg = msgSingle;
		else
			msg = msgMulti;
		msg += "<table style='width:50%; border: 1px solid black; border-collapse: collapse; font-size: 12px; font-family: Helvetica Neue, Helvetica, Arial, sans-serif;'>"
				+ "<tr>"
				+ "<th style='border: 1px solid black; border-collapse: collapse;'>"
				+ "Votre R&eacute;f&eacute;rence"
				+ "</th>"
				+ "<th style='border: 1px solid black; border-collapse: collapse;'>"
				+ "R&eacute;f&eacute;rence Constructeur"
				+ "</th>"
				+ "<th style='border: 1px solid black; border-collapse: collapse;'>"
				+ "Constructeur"
				+ "</th>"
				+ "<th style='border: 1px solid black; border-collapse: collapse;'>"
				+ "Quantit\u00e9"
				+ "</th>";

		if (!dlg.isSingleReservation()) {
			msg += "<th style='border: 1px solid black; border-collapse: collapse;'>"
					+ "Num&eacute;ro de Reservation"
					+ "</th>"
					+ "<th style='border: 1px solid black; border-collapse: collapse;'>"
					+ "Date de validit&eacute;"
					+ "</th>";
		}

		msg += "</tr>";

		List<IClient> sentResas = new ArrayList<IClient>();
		for (IClient client : dlg.getResas()) {
			OmOrderReservationClient resa = (OmOrderReservationClient) client;

			try {
				// The supplier reference comes from the first stock entry for this supplier and
				// product. An empty list leaves the cell empty.
				List<CatStockClient> stocks = CatFactory.getInstance()
						.loadCatStock4SupplierProduct(
								resa.getCatSupplier().getSupplierId(),
								resa.getCatProductLocal().getProductLocalId(),
								ClientPoolTagger.getInstance().getGenericTag()
										);

				// The whole concatenation is evaluated before msg changes, so a FetchException
				// from a getter leaves no partial row. That reservation is logged, gets no row and
				// is not added to sentResas, so it is never marked SENT.
				msg += "<tr>" + "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + (stocks.isEmpty() ? "" : stocks.get(0).getSupplierRef()) + "</td>"
						+ "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getCatProductLocal().getCatProduct().getManufacturerRef() + "</td>"
						+ "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getCatProductLocal().getCatProduct().getCatManufacturer().getName() + "</td>"
						+ "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getQuantity() + "</td>";

				// Empty cells left for the supplier to fill in
				if (!dlg.isSingleReservation())
					msg += "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"
							+ "</td>"
							+ "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>"
							+ "</td>";

				msg += "</tr>";
				sentResas.add(client);
			} catch (FetchException e) {
				logger.error("", e);
			}

		}
		
		msg += "</table>"
		+ "<br>";
		
		msg += "<p>"
			+ dlg.getDescription() + "</p>"
			+ "<br><br>";
		msg += "<p>Cordialement</p>"
			+ "<br>";

		msg += UserContextSGS.getInstance().getEmailSignature();

		// The HTML mail goes to the dialog's recipient, with the user's sender address as blind
		// copy and UNIQUE off.
		MailerFactory.createMailer().createMail(
				dlg.getEmailTo(), // TO
				null, // CC
				new String[] { UserContextSGS.getInstance().getFromEmail() }, // CCI
				"Demande de r\u00e9servation", // SUJET
				msg, // MESSAGE
				true, // HTML
				false, // UNIQUE
				null);

		// Asking the user if the mail has been sent
		if (!MessageDialog.openConfirm(getShell(), "Comments", "Please, confirm that you have really sent this request?"))
			return;

		// This is reached only after confirmation; declining leaves every reservation unchanged
		// although the mail was already handed over. One timestamp is shared by all references of
		// this run.
		long uuid = new Date().getTime();
		int count = 0;

		// count follows the order of sentResas. With uuid 123456 and three rows, a multi request
		// gives TMP-123456-0, -1 and -2, while a single request gives each reservation
		// TMP-123456-0.
		for (IClient client : sentResas) {
			OmOrderReservationClient resa = (OmOrderReservationClient) client;

			resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(
					IReservationStatus.SENT,
					ClientPoolTagger.getInstance().getGenericTag()));

			// The supplier chosen in the dialog replaces the reservation's own supplier.
			resa.setCatSupplier(dlg.getSupplier());
			
			resa.setLastStatutDate(new Date());
			// The previous description is overwritten, not appended to.
			resa.setDescription(dlg.getDescription() + "\n\n email sent to :" + dlg.getEmailTo() + " from supplier " + dlg.getSupplier().getName());

			// Temporary reference until the supplier sends the real one
			if (dlg.isSingleReservation())
				resa.setSupplierReservationRef("TMP-" + String.valueOf(uuid) + "-0");
			else
				resa.setSupplierReservationRef("TMP-" + String.valueOf(uuid) + "-" + String.valueOf(count));
			// Reservations are saved one at a time under the system user id, and count grows only
			// after each save.
			OmFactory.getInstance().saveOmOrderReservation(
					resa,
					UserContextSGS.getInstance().getSystemUserId(), 0,
					ClientPoolTagger.getInstance().getGenericTag());

			count++;
		}

	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmOrderReservationClient resa = (OmOrderReservationClient) selectedClient;

		try {
			// Only ON_GOING reservations enable the action. If the status fetch fails, the error
			// is logged and the action is disabled.
			return resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.ON_GOING);
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}

	// Multi selection is allowed only when all the reservations share the same supplier
	@SuppressWarnings("unchecked")
	@Override
	public boolean isMultiSelectionAllowed() {
		// value starts as false, so an empty selection is refused.
		boolean value = false;
		Long supplierId = null;
		for (IClient client : getSelectedClients()) {
			OmOrderReservationClient resa = (OmOrderReservationClient) client;

			// The first reservation fixes the supplier id. For example, supplier ids 5, 5 and 7
			// set value to true, true and then false, and the loop stops at the third. Any
			// FetchException also refuses multi-selection.
			if (supplierId == null)
				try {
					supplierId = resa.getCatSupplier().getSupplierId();
					value = true;
				} catch (FetchException e) {
					logger.error("", e);
					value = false;
					break;
				}
			else
				try {
					if (resa.getCatSupplier().getSupplierId().equals(supplierId))
						value = true;
					else {
						value = false;
						break;
					}
				} catch (FetchException e) {
					logger.error("", e);
					value = false;
					break;
				}
		}
		return value;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is created and filled on the first call, then reused.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderReservationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Supplier Request";
	}

	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}

}
