/*
 * A context action that sends one payment reminder email for the selected invoices and then
 * records it. exec writes a PDF for each invoice and asks once for the recipient and reminder
 * level. It builds an HTML letter with an invoice table and a total, and mails it with the PDFs
 * attached. It then asks the user to confirm the send. Only after a yes does it raise each
 * invoice's reminder level and date, save the invoices, and save one account event and one event
 * per invoice. All of these events share the same HTML summary. canEnableAction limits the action
 * to invoices that are past due and not fully paid.
 */
package com.belrorex.plugin.invoice.recovery.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.pdf.PdfInvoiceFactory;
import com.belrorex.plugin.invoice.recovery.dialog.SelectionDialog;
import com.belrorex.plugin.scheduler.model.MailerFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Display;

public class RecoveryAction extends ViewerActionAbstract{

	final Logger logger = Logger.getLogger(this.getClass());
	public static final String ID = RecoveryAction.class.getCanonicalName();

	
	
	/**
	 * Built on the first call to getSelectableCandidateClasses and reused after that.
	 */
	private List<Class>	selectables;
	
	public RecoveryAction(){
		super(ID);
		// This literal equals Perspective.ID, the canonical name of that class. Renaming or moving
		// Perspective means changing this string too.
		addRestrictedPerspectiveId("com.belrorex.plugin.invoice.recovery.Perspective");
	}

	@Override
	protected void exec() {
		List<IClient> selection = getSelectedClients();
		String subject ="";		
		String msgHeader="Madame, Monsieur,<br><br>";
		String msgFooter="Le service comptable<br><br>";
		String msg="";
		String msgBoddy = "";
		String msgInvoice = "";
		
		String msgR1=
				"<p>Sauf erreur ou omission de notre part, nous constatons que votre compte client présente à ce jour un solde débiteur pour lequel vous trouverez ci-après le détail des factures impayées. "+
				"L’échéance étant dépassée, nous vous demandons de bien vouloir régulariser cette situation dans les meilleurs délais. Dans le cas où votre règlement aurait été adressé entre temps, "+
				"nous vous prions de ne pas tenir compte de la présente.</p>"+
				"Vous remerciant par avance, nous vous prions d'agréer, Madame, Monsieur, l’expression de nos salutations distinguées.<br><br><br>";
		String msgR2=
				"<p>Nous constatons avec regret que vous n'avez pas donné suite à notre précédent rappel et que votre compte reste toujours débiteur pour la somme des  factures suivantes restées impayées. "+
				"Nous vous demandons de procéder sous 8 JOURS au règlement de nos créances. Passé ce délai, nous serons contraints de signaler cet incident à notre assureur crédit, "+
				"ce qui aura pour conséquence la diminution ou la suppression de vos encours garantis.</p>"+
				"Dans l'attente d'un règlement, nous vous prions d'agréer, Madame, " +
				" Monsieur, nos salutations distinguées.<br><br><br>";
		String msgR4=
				"<p>Nous constatons avec regret que vous n'avez pas donné suite à notre précédent rappel et que votre compte reste toujours débiteur pour la somme des  factures suivantes restées impayées. "+
				"Nous vous mettons donc en demeure de nous régler sous 3 JOURS l'intégralité de la somme par virement bancaire sur le compte bancaire dont le détail se situe en pied de facture. "+
				"Passé ce délai, nous mettrons en œuvre les démarches nécessaires au recouvrement de nos créances en ouvrant une procédure contentieuse.</p>"+
				"Dans l'attente d'un règlement, nous vous prions d'agréer, Madame, " +
				" Monsieur, nos salutations distinguées.<br><br><br>";
		
		
		
		
		// The table is opened here and never closed inside the loop. Both the mail and the saved
		// comment append '</table>' after it, so the same rows serve both texts.
		msgInvoice=msgInvoice+
				"<table style='width:70%; border: 1px solid black; border-collapse: collapse; font-size: 12px; font-family: Helvetica Neue, Helvetica, Arial, sans-serif;'>"+
				"<tr><th style='border: 1px solid black; border-collapse: collapse;'>Facture</th><th style='border: 1px solid black; border-collapse: collapse;'>Date</th><th style='border: 1px solid black; border-collapse: collapse;'>Commande</th><th style='border: 1px solid black; border-collapse: collapse;'>Echéance</th><th style='border: 1px solid black; border-collapse: collapse;'>Total</th></tr>";
		
		// Sum of getAmountDue over all invoices. For example, amounts 120.0 and 80.5 give 200.5 on
		// the 'Total TTC' line.
		Double totalTTC = 0.00D;
		String email = null;
		EnumReminderType reminderType = null;
		CustAccountClient account = null;
		List<CustEventClient> events = new ArrayList<CustEventClient>();
		PdfInvoiceFactory factory  = null;
		List<OmInvoiceClient> invoices = new ArrayList<OmInvoiceClient>();
		List<String> pdfs = new ArrayList<String>();
		for(IClient inv: selection){
			OmInvoiceClient invoice = (OmInvoiceClient)inv;
			factory = new PdfInvoiceFactory(invoice);	
			// Each PDF is written to the home directory and named after the invoice ID, so ID 42
			// gives Invoice42.pdf. The path is kept for the attachments.
			String fullFileName = FileNameUtil.HOMEDIR+File.separator+"Invoice"+invoice.getInvoiceId()+".pdf";
			factory.buildPdf(fullFileName);
			pdfs.add(fullFileName);
			try {
				// recipient and reminder level are asked once, for the first invoice
				if(email==null){
					SelectionDialog dlg = new SelectionDialog(Display.getCurrent().getActiveShell(), invoice.getCustAccountBusiness());
					// Cancelling returns before any mail, save or event is made, though the first
					// invoice's PDF has already been written.
					if(dlg.open()==SelectionDialog.CANCEL){
						return;
					}
					email = dlg.getEmail();
					reminderType = dlg.getReminderType();
					// The account, subject and body all come from the first invoice's dialog, and
					// later invoices reuse them unchanged.
					account = invoice.getCustAccountBusiness();
					// NEW falls to default and leaves both subject and body empty.
					switch (reminderType) {
						case FIRST_REMINDER: subject ="Examplecorp / Facture(s) en attente(s) de règlement"; msgBoddy=msgR1; break;
						case SECOND_REMINDER: subject ="Examplecorp / Facture(s) impayée(s)"; msgBoddy=msgR2; break;
						case INJUNCTION: subject ="Examplecorp / Procédure de contentieux"; msgBoddy=msgR4; break;

						default:
							break;
					}
				}
			} catch (FetchException e) {
				// A fetch failure around the dialog aborts the whole action, so nothing is mailed
				// or saved.
				logger.error("", e);
				return;
			}
			try {
				msgInvoice=msgInvoice+
						"<tr><td style='border: 1px solid black; border-collapse: collapse;'>" +
						invoice.getInvoiceId()+"</td>"+
						"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" +
						Convertion.date2String(invoice.getInvoiceDate(),"dd/MM/yyyy")+"</td>"+
						"<td style='border: 1px solid black; border-collapse: collapse;'>" +
						invoice.getOmOrder().getOrderId()+"</td>"+
						"<td style='border: 1px solid black; border-collapse: collapse; text-align: center;'>" +
						Convertion.date2String(invoice.getDueDate(),"dd/MM/yyyy")+"</td>"+
						"<td style='border: 1px solid black; border-collapse: collapse;text-align: right;'>" +
						invoice.getAmountDue()+"</td>"+
						"</tr>";
			} catch (FetchException e) {
				// If a row fails to render, nothing is appended and the row is missing from the
				// table. Its amount still counts in the total, and the invoice is still updated
				// later.
				logger.error("", e);
			}
			totalTTC += invoice.getAmountDue();
			try {
				// The events are only built here. They are saved after confirmation, with their
				// description replaced by the shared comment.
				CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
				event.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
				event.setCreatedDate(new Date());
				event.setOmOrder(invoice.getOmOrder());
				event.setDescription("");
				event.setDone(true);
				event.setDoneDate(new Date());
				event.setEmpTeamOwner(UserContextSGS.getInstance().getSystemUser().getCurrentTeam());
				event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
				event.setEventDate(new Date());
				// The event type ID is read from the 'all.bdd.LuEventType.finance' parameter; the
				// account event below uses the same lookup.
				event.setLuEventType(LuFactory.getInstance().loadLuEventType(ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.finance"), ClientPoolTagger.getInstance().getGenericTag()));
				// subject was set during the first iteration, so every event gets the same name.
				event.setName(subject);
				events.add(event);
			} catch (Exception e) {
				logger.error("", e);
			}
			// The invoice is collected even if its event failed to build, so its level and date
			// are still updated.
			invoices.add(invoice);
		}
		msg=msg+msgHeader;
		msg=msg+msgBoddy;
		msg=msg+msgInvoice+"</table><br><br>";
		msg=msg+"Total TTC: "+ Convertion.formatDouble(totalTTC)+"&euro;<br><br>";
		msg=msg+msgFooter;
		// The mail is sent before the confirmation dialog, so answering No later skips only the
		// saves, not the email.
		MailerFactory.createMailer().createMail(email, null, null, subject, msg, true, false, pdfs.toArray(new String[0]));

		// The comment reuses msgInvoice, so the stored event carries the same invoice table and
		// total as the mail.
		String comment = "Payment Remeinder:<br>"+reminderType.getReminderValue()+" a été réalisée ce jour par: "+UserContextSGS.getInstance().getSystemUser().getFirstName()+" "+UserContextSGS.getInstance().getSystemUser().getLastName()+"<br>";
		comment = comment+"Email sent to: "+email+"<br><br>";
		comment = comment+msgInvoice+"</table><br><br>";
		comment = comment+"Total TTC: "+Convertion.formatDouble(totalTTC)+"&euro;<br><br>";
 		try {
			CustEventClient event = CustFactory.getInstance().createVolatileCustEventClient();
			event.setCreatedByEmp(UserContextSGS.getInstance().getSystemUser());
			event.setCreatedDate(new Date());
			// The per-invoice events are tied to orders; this one is tied to the account taken
			// from the first invoice.
			event.setCustAccount(account);
			event.setDescription("");
			event.setDone(true);
			event.setDoneDate(new Date());
			event.setEmpTeamOwner(UserContextSGS.getInstance().getSystemUser().getCurrentTeam());
			event.setEmpUserOwner(UserContextSGS.getInstance().getSystemUser());
			event.setEventDate(new Date());
			event.setLuEventType(LuFactory.getInstance().loadLuEventType(ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.finance"), ClientPoolTagger.getInstance().getGenericTag()));
			event.setName(subject);
			event.setDescription(comment);
			if(MessageDialog.openConfirm(this.getShell(), "Comments", "Please, confirm that you have really sent this reminder?")){
				for(OmInvoiceClient inv:invoices){
					switch (reminderType) {
						// An injunction stores level 4, not 3. NEW matches no case and keeps the
						// old level, while the remind date below is still set.
						case FIRST_REMINDER: inv.setRemindLevel(1L); break;
						case SECOND_REMINDER: inv.setRemindLevel(2L); break;
						case INJUNCTION: inv.setRemindLevel(4L); break;
		
						default:
							break;
					}
					inv.setRemindDate(new Date());
					// All saves share one try, so an exception stops the remaining invoices and
					// every event, and is shown to the user.
					OmFactory.getInstance().saveOmInvoice(inv, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				}
				// This runs only after every invoice save has succeeded, because the invoice loop
				// shares the enclosing try.
				CustFactory.getInstance().saveCustEvent(event, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				for(CustEventClient ev:events){
					ev.setDescription(comment);
					CustFactory.getInstance().saveCustEvent(ev, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				}
			}
		} catch (Exception e) {
			logger.error("", e);
			// When the exception has no message, string concatenation shows 'null' in the dialog.
			MessageDialog.openError(this.getShell(), "Payment Reminder", "The reminder could not be saved:\n" + e.getMessage());
		}	

	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// The action is enabled when the current date is strictly after the due date and the
		// invoice is not fully paid. For example, due yesterday and unpaid gives true, while an
		// invoice paid in full gives false whatever the date.
		OmInvoiceClient inv = (OmInvoiceClient)selectedClient;
		Date currdate = Convertion.currentDate();
		if(currdate.after(inv.getDueDate()) && !inv.isAllPaid()){
			return true;
		}
		return false;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Repeated calls return the same list instance, holding only OmInvoiceClient.
		if(selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(OmInvoiceClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Payment Reminder";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/GOOD_CALL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	/**
	 * Shows a contact's email. Any failure, including an element that is not a contact, is logged
	 * and shown as '<Error>'.
	 */
	private LabelProvider getLabelProvider() {
		return new LabelProvider(){
			@Override
			public String getText(Object element) {
				CustAccountContactClient contact;
				try {
					contact = (CustAccountContactClient)element;
					return contact.getCustContact().getEmail();
				} catch (Exception e) {
					logger.error("", e);
				}
				return "<Error>";
			}
		};
	}
}
