package com.belrorex.plugin.invoice.pdf;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.invoice.action.ext.EnumDueDateStatus;
import com.belrorex.plugin.invoice.action.ext.EnumReminderStatus;
import com.belrorex.plugin.invoice.gui.DialogViewReceivableDetails;
import com.belrorex.service.utils.ComparatorProvider;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Cette classe se charge de produire un fichier PDF détaillant les encours pour un client donné. 
 * Le PDF est composé de 4 partie:
 * 	#1 - En tête, contenant l'ID client et l'adresse de la société + le destinataire
 *  #2 - Une explication concernant la relance.
 *  #3 - Le détail des encours de loin le plus vieux au plus récent.
 *  #4 - L'adresse bancaire et le SIRET de la société.
 */
public final class ReceivableDetailsPDF {

	static final Logger logger = Logger.getLogger(ReceivableDetailsPDF.class);

	@SuppressWarnings("unused")
	private static final String ID = ReceivableDetailsPDF.class.getCanonicalName();

	static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ReceivableDetailsPDF.class);
	static final ParameterPool paramFactory = ParameterPool.getInstance();

	static final String backgroundURL1 = paramFactory.getStringParam("pdf.receivable.details.background.1");
	static final String backgroundURL2 = paramFactory.getStringParam("pdf.receivable.details.background.2");

	/**
	 * Utility
	 */
	private ReceivableDetailsPDF(){
		// Throwing here prevents instantiation even through reflection, since everything in the
		// class is static.
		throw new UnsupportedOperationException("Not allowed");
	}
	
	/**
	 * Génère le fichier PDF dans le chemin donné.
	 * 
	 * @param path
	 *            Nom du fichier dans lequel le PDF sera placé en cas de succès
	 * @param custAccount Compte Client.
	 * @param invoicesExpired
	 * @param invoicesNotExpired
	 * @param invoicesToOrders
	 * @param reminderText
	 * @param reminderStatus
	 * @param dueStatus
	 */
	public static boolean generate(String path, CustAccountClient custAccount, LinkedList<OmInvoiceClient> invoicesExpired, LinkedList<OmInvoiceClient> invoicesNotExpired, TreeMap<Long, LinkedList<OmOrderClient>> invoicesToOrders, String reminderText, EnumReminderStatus reminderStatus, EnumDueDateStatus dueStatus) {
		logger.info("Starting PDF Generation for due status = '" + dueStatus+"' AND reminder status ='"+reminderStatus+"' IN '" + path + "'");

		Document itextDocument = new Document(PageSize.A4);
		itextDocument.addAuthor("EXAMPLE COMPANY");

		FileOutputStream fos = null;

		PdfWriter writer = null;

		boolean documentClosed = true;

		/**
		 * Calcul des montants en jeu sur l'écran.
		 */
		double[] amounts = getAmounts(invoicesExpired, invoicesNotExpired);

		try {
			fos = new FileOutputStream(path);
			writer = PdfWriter.getInstance(itextDocument, fos);

			writer.setPageEvent(new ReceivableDetailsComponents.PageOf());

			itextDocument.open();

			// Only the first page uses the first background; pages added in makeNewPage use the
			// second one.
			addBackgroundImage(itextDocument, true);

			/**
			 * #1 - Création de l'entête
			 */
			createHEADER(custAccount, reminderStatus, writer);

			/**
			 * #2 + #3 - Création du début du body.
			 */
			createBODY(invoicesExpired, invoicesNotExpired, invoicesToOrders, reminderText,  dueStatus, writer, itextDocument, reminderStatus, custAccount, amounts);

			/**
			 * #4 - Création du footer
			 */
			createFOOTER(writer, true, amounts);

		} catch (FileNotFoundException e) {
			logger.error("File not found.", e);
			return false;
		} catch (DocumentException e) {
			logger.error("Exception on document", e);
			return false;
		} catch (Exception e){
			logger.error("Other", e);
			return false;
		} finally {
			logger.info("Complete finally bloc");
			try{
				// The document is closed before the stream, so the writer can still write the rest
				// of the PDF to it.
				itextDocument.close();
				itextDocument = null;
			}
			catch(Exception e){
				logger.error("Error when closing itextDocument." , e);
				documentClosed = false;
			}
			if (fos != null) {
				try {
					// An error while closing is logged and makes generate return false, as the
					// file may be incomplete.
					fos.flush();
					fos.close();
				} catch (IOException e) {
					logger.error("Failed to close file output stream", e);
					documentClosed = false;
				}
				fos = null;
			}
			amounts = null;
		}

		return documentClosed;
	}

	static void addBackgroundImage(Document itextDocument, boolean aIsFirst) throws BadElementException, MalformedURLException, IOException, DocumentException {
		String url = aIsFirst?backgroundURL1:backgroundURL2;
		logger.debug("Using Image from "+url);

		// The image is loaded from the configured URL each time a page is started. An unreadable
		// URL makes generate return false.
		Image background = Image.getInstance(new URL(url));
		// UNDERLYING draws the image behind the text. Scaling it to the page size and anchoring it
		// at 0,0 covers the whole A4 page.
		background.setAlignment(Image.UNDERLYING);
		background.scaleAbsoluteHeight(itextDocument.getPageSize().getHeight());
		background.scaleAbsoluteWidth(itextDocument.getPageSize().getWidth());
		background.setAbsolutePosition(0, 0);
		itextDocument.add(background);		
	}

	static void createHEADER(CustAccountClient account, EnumReminderStatus reminderStatus, PdfWriter writer) throws DocumentException {
		HEADER.createBelrorexAddress(writer);
		HEADER.createClientNumber(writer, account);
		HEADER.createEmpContact(writer);
		HEADER.createCustomerAddress(writer, account);
		HEADER.createHeadPieceTitle(writer, reminderStatus);
	}

	/**
	 * 
	 * @param dueInvoices
	 * @param openInvoices
	 * @param statusFilter
	 * @param writer
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws DocumentException
	 */

	private final static void createBODY(LinkedList<OmInvoiceClient> dueInvoices, 
										 LinkedList<OmInvoiceClient> openInvoices, 
										 TreeMap<Long, LinkedList<OmOrderClient>> order2ip,
										 String reminderText,
										 EnumDueDateStatus statusFilter,
										 PdfWriter writer,
										 Document itextDocument,
										 EnumReminderStatus reminderStatus,
										 CustAccountClient account, double[] amounts) throws DocumentException, MalformedURLException, IOException {

		float offset = BODY.createText(writer, reminderText);
		// Leaves a 10 point gap between the reminder text and the column header.
		offset = BODY.createDueHeader(writer, offset-10);
		offset = BODY.createOverdue(writer, statusFilter, dueInvoices, order2ip, offset, itextDocument,reminderStatus,account,amounts);
		BODY.createPending(writer, statusFilter, openInvoices, order2ip, offset, itextDocument,reminderStatus,account, amounts);

	}

	/**
	 * 
	 * @param writer
	 * @param writeTTC
	 * @param amounts
	 * @throws DocumentException
	 */
	static void createFOOTER(PdfWriter writer, 
							 boolean writeTTC,
							 double[] amounts) throws DocumentException {
		FOOTER.createAmounts(writer, amounts,writeTTC);
		FOOTER.createRIBS(writer);
		FOOTER.createSIRET(writer);
	}

	/**
	 * Intermédiaire vers les tables du footer
	 *
	 */
	private final static class FOOTER {
		static void createRIBS(PdfWriter writer) {
			PdfPTable t = ReceivableDetailsComponents.FOOTER.getRIBS();
			t.writeSelectedRows(0, -1, 35, 90, writer.getDirectContent());
		}

		static void createAmounts(PdfWriter writer, double[] amounts, boolean writeTTC) {
			PdfPTable t = ReceivableDetailsComponents.FOOTER.getWholeAmounts(amounts,writeTTC);

			/**
			 * Calcul de l'offset horizontal en fonction des colonnes de la table du body du PDF et des marges.
			 */
			float hOffset = getHorizontalOffset(35);

			t.writeSelectedRows(0, -1, hOffset, 155, writer.getDirectContent());
		}

		private static float getHorizontalOffset(float baseOffset) {
			float hOffset = baseOffset;
			// Sums every column width except the last two, so the amounts table lines up under the
			// last two body columns. For example, with widths 100, 80, 60, 50 and 50, the offset
			// is 35+100+80+60 = 275.
			for(int i = 0 ; i < ReceivableDetailsComponents.BODY.columnsSize.length - 2 ; i++){
				hOffset+=ReceivableDetailsComponents.BODY.columnsSize[i];
			}
			return hOffset;
		}

		static void createSIRET(PdfWriter writer) {
			PdfPTable t = ReceivableDetailsComponents.FOOTER.getSIRET();
			t.writeSelectedRows(0, -1, 35, 65, writer.getDirectContent());
		}
	}

	/**
	 * Intermédaire vers la table body
	 *
	 */
	private final static class BODY {

		static final float BASE_OFFSET = 570f;

		static float createText(PdfWriter writer, String reminderText) throws DocumentException {
			PdfPTable t = ReceivableDetailsComponents.BODY.getText(reminderText);
			t.writeSelectedRows(0, -1, 51, BASE_OFFSET, writer.getDirectContent());

			// PDF y grows upward and writeSelectedRows puts the table's top edge at the given y.
			// The next free position is therefore the top minus the table height.
			return BASE_OFFSET - t.getTotalHeight();
		}

		/**
		 * Création de la liste des lignes de facture déjà échus.
		 * @param writer
		 * @param statusFilter
		 * @param dueInvoices
		 * @param order2ip
		 * @param offset
		 * @param itextDocument 
		 * @throws MalformedURLException 
		 * @throws IOException 
		 * @throws DocumentException 
		 */
		static float createOverdue(PdfWriter writer,
						   EnumDueDateStatus statusFilter,
						   LinkedList<OmInvoiceClient> dueInvoices,
						   TreeMap<Long, LinkedList<OmOrderClient>> order2ip,
						   float offset, Document itextDocument, EnumReminderStatus reminderStatus, CustAccountClient account, double[] amounts) throws DocumentException, MalformedURLException, IOException {
			// With the PENDING filter, or with no overdue invoices, the overdue title is not drawn
			// and the offset is returned unchanged.
			if(statusFilter == EnumDueDateStatus.PENDING || dueInvoices.size() == 0){
				return offset;
			}

			float vOffset = offset;

			/**
			 * Rajout d'une ligne de titre
			 */
			vOffset = createDueTypeHeader(writer, vOffset, EnumDueDateStatus.OVERDUE.getTextFr());

			/**
			 * Rajout d'une ligne pour chacune des factures 
			 */
			vOffset = createLines(writer, dueInvoices, order2ip,itextDocument,reminderStatus,account,amounts,vOffset);
			return vOffset;
		}

		/**
		 * Création de la liste des lignes de facture non échus.
		 * @param writer
		 * @param statusFilter
		 * @param offset
		 * @param order2ip 
		 * @param openInvoices 
		 * @throws MalformedURLException 
		 * @throws IOException 
		 * @throws DocumentException 
		 */
		static void createPending(PdfWriter writer, 
								  EnumDueDateStatus statusFilter,
								  LinkedList<OmInvoiceClient> openInvoices, 
								  TreeMap<Long, LinkedList<OmOrderClient>> order2ip, 
								  float offset, Document itextDocument, EnumReminderStatus reminderStatus, CustAccountClient account, double[] amounts) throws DocumentException, MalformedURLException, IOException {
			// With the OVERDUE filter, or with no open invoices, nothing is drawn for the pending
			// section.
			if(statusFilter == EnumDueDateStatus.OVERDUE || openInvoices.size() == 0){
				return;
			}

			float vOffset = offset;

			/**
			 * Rajout d'une ligne de titre
			 */
			PdfPTable t = ReceivableDetailsComponents.BODY.getDueTypeHeader(EnumDueDateStatus.PENDING.getTextFr());

			
			// The pending title goes through the page-break check like a row, so it never sits
			// alone at the bottom of a page above the footer.
			vOffset = makeNewPage(writer, itextDocument, reminderStatus, account, offset, t, amounts);
			
			t.writeSelectedRows(0, -1, 35, vOffset, writer.getDirectContent());

			vOffset-=t.getTotalHeight();
			/**
			 * Rajout d'une ligne pour chacune des factures 
			 */
			vOffset = createLines(writer, openInvoices, order2ip,itextDocument,reminderStatus,account,amounts,vOffset);
		}

		/**
		 * Rajout des lignes des factures à la position offset dans le document courrant via writer.
		 * 
		 * @param writer
		 * @param invoices
		 * @param offset
		 * @param order2ip 
		 * @return
		 * @throws MalformedURLException 
		 * @throws IOException 
		 * @throws DocumentException 
		 */
		private static float createLines(PdfWriter writer, LinkedList<OmInvoiceClient> invoices, TreeMap<Long, LinkedList<OmOrderClient>> order2ip,Document itextDocument, EnumReminderStatus reminderStatus, CustAccountClient account, double[] amounts, float offset) throws DocumentException, MalformedURLException, IOException {
			// Sorts the caller's list in place with the invoice date comparator, so the list
			// passed to generate is reordered.
			Collections.sort(invoices, ComparatorProvider.omInvoice_InvoiceDate);

			/**
			 * La ligne est scrollée à partir de la position vOffset qui est calculée par défaut.
			 */
			float vOffset = offset;

			PdfPTable line = null;

			for(OmInvoiceClient invoice:invoices){
				String ordersString = DialogViewReceivableDetails.TEXTS.getOrdersListAsString(invoice.getInvoiceId(), order2ip, true);
				line = ReceivableDetailsComponents.BODY.getDueLine(invoice.getInvoiceId(), invoice.getInvoiceDate() , ordersString , invoice.getMailingContactName() , invoice.getDueDate() , invoice.getAmountDue());

				vOffset = makeNewPage(writer, itextDocument, reminderStatus, account, vOffset, line,amounts);

				line.writeSelectedRows(0, -1, 35, vOffset, writer.getDirectContent());
				// Moves the cursor to the bottom of this row, which becomes the next row's top.
				vOffset-=line.getTotalHeight();

			}
			return vOffset;
		}

		private static float createDueTypeHeader(PdfWriter writer, float offset, String text) {
			float vOffset = offset;

			/**
			 * Rajout d'une ligne de titre
			 */
			PdfPTable t = ReceivableDetailsComponents.BODY.getDueTypeHeader(text);
			t.writeSelectedRows(0, -1, 35, vOffset, writer.getDirectContent());
			vOffset-=t.getTotalHeight();
			return vOffset;
		}

		/**
		 * Création d'une nouvelle page du PDF si besoin.
		 * @param writer
		 * @param itextDocument
		 * @param reminderStatus
		 * @param account
		 * @param offset
		 * @param line
		 * @param amounts 
		 * @throws DocumentException
		 * @throws MalformedURLException
		 * @throws IOException
		 */
		private static float makeNewPage(PdfWriter writer, Document itextDocument, EnumReminderStatus reminderStatus, CustAccountClient account, float offset, PdfPTable line, double amounts[]) throws DocumentException, MalformedURLException, IOException {
			float vOffset = offset;

			// A row is drawn only if its bottom stays at or above 155, which is the y at which the
			// amounts footer is written. Otherwise the current page gets a footer without the TTC
			// flag, and a new page starts with the second background, the header and the column
			// header. Drawing then resumes below these.
			if(vOffset - line.getTotalHeight()<155){
				
				ReceivableDetailsPDF.createFOOTER(writer,false, amounts);
				
				itextDocument.newPage();
				ReceivableDetailsPDF.addBackgroundImage(itextDocument, false);
				// This is the same top position as BODY.BASE_OFFSET, so continuation pages start
				// the body where the first page's text started.
				vOffset = 570;
				
				ReceivableDetailsPDF.createHEADER(account, reminderStatus, writer);

				vOffset = createDueHeader(writer,vOffset);

			}
			return vOffset;
		}

		/**
		 * Permet la création du header si un nouveau paragraphe est nécessaire dans le document.
		 * @param writer
		 * @param offset
		 * @return
		 */
		static float createDueHeader(PdfWriter writer, float offset) {
			float vOffset = offset;

			PdfPTable t = ReceivableDetailsComponents.BODY.getDueHeader();
			t.writeSelectedRows(0, -1, 35, offset, writer.getDirectContent());
			vOffset-=t.getTotalHeight();
			return vOffset;
		}

	}

	private final static class HEADER {

		static void createBelrorexAddress(PdfWriter writer) throws DocumentException {
			PdfPTable tableAddress = ReceivableDetailsComponents.HEADER.getBelrorexAddress();
			tableAddress.writeSelectedRows(0, -1, 31, 750, writer.getDirectContent());
		}

		static void createHeadPieceTitle(PdfWriter writer, EnumReminderStatus reminderStatus) {
			PdfPTable t = ReceivableDetailsComponents.HEADER.getHeadPieceText(reminderStatus);
			t.writeSelectedRows(0, -1, 31, 595, writer.getDirectContent());
		}

		static void createCustomerAddress(PdfWriter writer, CustAccountClient account) {
			PdfPTable t = ReceivableDetailsComponents.HEADER.getCustomerAddress(account.getAccountId());
			t.writeSelectedRows(0, -1, 340, 720, writer.getDirectContent());
		}

		static void createClientNumber(PdfWriter writer, CustAccountClient account) {
			PdfPTable t = ReceivableDetailsComponents.HEADER.getClientNumber(account.getAccountancyNumber());
			t.writeSelectedRows(0, -1, 31, 672, writer.getDirectContent());
		}

		static void createEmpContact(PdfWriter writer) {
			PdfPTable t = ReceivableDetailsComponents.HEADER.getEmpContact();
			t.writeSelectedRows(0, -1, 31, 650, writer.getDirectContent());
		}

	}

	/**
	 * Calcul des montants échus et non échus.
	 */
	static double[] getAmounts(LinkedList<OmInvoiceClient> dueInvoices, LinkedList<OmInvoiceClient> openInvoices){
		double dueAmount = 0;
		double openAmount = 0;
		
		dueAmount = getAmount(dueInvoices);
		openAmount = getAmount(openInvoices);
		
		// Index 0 is the overdue total and index 1 the pending total; the footer reads the array
		// by these positions.
		return new double[]{dueAmount,openAmount};
	}

	static double getAmount(LinkedList<OmInvoiceClient> openInvoices) {
		double d = 0;
		for(OmInvoiceClient invoice: openInvoices){
			// An empty list gives 0.
			d+=invoice.getAmountDue();
		}
		return d;
	}
}
