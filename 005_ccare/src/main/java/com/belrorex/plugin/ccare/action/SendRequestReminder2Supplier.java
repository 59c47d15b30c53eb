/*
 * Builds and sends a reminder e-mail that asks a supplier for news on reservation requests. exec
 * starts from the one selected reservation and loads every reservation that shares its supplier
 * reservation reference. ResaRequestDialog then gives the recipient, a free-text description, the
 * reservations to include and a single or multi mode. That mode chooses the greeting and whether
 * two extra table columns appear. The HTML body is built as one string and handed to the mailer,
 * and the action is offered only while the reservation's status is SENT.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReservationStatus;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.ResaRequestDialog;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;

public class SendRequestReminder2Supplier extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public final static String ID = SendRequestReminder2Supplier.class.getCanonicalName();

	/**
	 * Created lazily on the first getSelectableCandidateClasses call and reused on later calls.
	 */
	private List<Class> selectables;

	/**
	 * Greeting for single mode; msgMulti is the plural variant. Accents are written as HTML
	 * entities because the whole body is assembled as HTML.
	 */
	private final String msgSingle = "<p>Bonjour,</p><p>Pouvez-vous me faire un retour sur la demande de r&eacute;servation suivante svp :</p>"; 
	private final String msgMulti = "<p>Bonjour,</p><p>Pouvez-vous me faire un retour sur les demandes de r&eacute;servations ci-dessous svp :</p>";

	
	public SendRequestReminder2Supplier() {
		super(ID);
	}

	@Override
	protected void exec() {
		
		// Multi-selection is disabled, so only the first selected client is used and it is cast to
		// a reservation.
		OmOrderReservationClient res = (OmOrderReservationClient) this.getSelectedClients().get(0);
		
		String tmpResaNum = res.getSupplierReservationRef();
		
		// Every reservation made under the same supplier reference is offered, so one reminder can
		// cover several of them. The loaded list is copied into a new ArrayList before it goes to
		// the dialog.
		List<IClient> resas = new ArrayList<>(OmFactory.getInstance().loadOmOrderReservation4SupplierResaRef(tmpResaNum, ClientPoolTagger.getInstance().getGenericTag()));
		
		ResaRequestDialog dlg = new ResaRequestDialog(this.getShell(), resas, true);
		if (dlg.open() == Dialog.CANCEL) {
			return;
		}
		
		String msg = "";
		if (dlg.isSingleReservation()) {
			msg = msgSingle;
		} else {
			msg = msgMulti;
		}
		
		// The header has four columns in single mode and six in multi mode. Each row below must
		// add cells under the same condition so that it stays aligned.
		msg += "<table style='width:50%; border: 1px solid black; border-collapse: collapse; font-size: 12px; font-family: Helvetica Neue, Helvetica, Arial, sans-serif;'>";
				msg += "<tr>";
					msg += "<th style='border: 1px solid black; border-collapse: collapse;'>Votre R&eacute;f&eacute;rence</th>";
					msg += "<th style='border: 1px solid black; border-collapse: collapse;'>R&eacute;f&eacute;rence Constructeur</th>";
					msg += "<th style='border: 1px solid black; border-collapse: collapse;'>Constructeur</th>";
					msg += "<th style='border: 1px solid black; border-collapse: collapse;'>Quantité</th>";
					
					if (!dlg.isSingleReservation()) {
						msg += "<th style='border: 1px solid black; border-collapse: collapse;'>Num&eacute;ro de Reservation</th>";
						msg += "<th style='border: 1px solid black; border-collapse: collapse;'>Date de validit&eacute;</th>";
					}
					
				msg += "</tr>";
		
				for (IClient client : dlg.getResas()) {
					OmOrderReservationClient resa = (OmOrderReservationClient) client;
					try {
						// The supplier's own product reference comes from the first stock entry
						// for this supplier and local product. With no stock entry, that cell is
						// left empty.
						List<CatStockClient> stocks = CatFactory.getInstance().loadCatStock4SupplierProduct(resa.getCatSupplier().getSupplierId(), resa.getCatProductLocal().getProductLocalId(), ClientPoolTagger.getInstance().getGenericTag());
						msg += "<tr>";
							msg +=	"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + (stocks.isEmpty() ? "" : stocks.get(0).getSupplierRef()) + "</td>";
							msg +=	"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getCatProductLocal().getCatProduct().getManufacturerRef() + "</td>";
							msg +=	"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getCatProductLocal().getCatProduct().getCatManufacturer().getName() + "</td>";
							msg +=	"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" + resa.getQuantity() + "</td>";
							
							if (!dlg.isSingleReservation()) {
								// In multi mode the reservation-number and validity-date cells are
								// written empty, which keeps the row at six cells to match the
								// header.
								msg += "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'></td>"; 
								msg += "<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'></td>";
							}							
						msg += "</tr>";
					} catch (FetchException e) {
						// A reservation whose data can't be fetched is logged and the loop moves
						// on to the next one, so the mail is still sent.
						logger.error("", e);
					}
				}
								
		msg += "</table><br>";
		// The text typed in the dialog is inserted as is, after the table.
		msg += "<p>" + dlg.getDescription() + "</p><br><br>";
		msg += "<p>Cordialement<br>Service Achat<br>Exemplar</p>";

		// The subject is fixed. The current user's sender address goes in as the third argument,
		// inside a one-element array.
		MailerFactory.createMailer().createMail(dlg.getEmailTo(), null, new String[] { UserContextSGS.getInstance().getFromEmail() }, "Suivi demande de Réservation", msg, true, false, null);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		final OmOrderReservationClient resa = (OmOrderReservationClient) selectedClient;
		
		try {
			// Enabled only when the status id equals SENT. A status that can't be fetched disables
			// the action.
			if (!resa.getLuOrderReservationStatut().getOrderReservationStatutId().equals(IReservationStatus.SENT)) {
				return false;				
			}
			
			return true;
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
		
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<>();
			this.selectables.add(OmOrderReservationClient.class);
		}
		return this.selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Supplier Reminder";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MAIL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
