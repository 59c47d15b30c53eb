/*
 * Writes a multi-page A4 PDF slip listing the payments of one group deposit into the temp
 * directory, and can then hand that file to the desktop to open. All the work runs in the
 * constructor: it builds the file path, counts the payments to size the pages, opens an iText
 * writer, lets buildPdfDocument draw every page, and closes the document. Each page is drawn at
 * fixed coordinates on the writer's direct content: a background image, a header cell, column
 * headings, a slice of payment rows, a total or subtotal block, a footer and a page label. The
 * fields gDeposit, tag and nbLignes are set in the constructor and read by the drawing methods.
 */
package com.belrorex.plugin.finance.reglement.pdf;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.pdf.PdfUtils;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Le Class permettant de cree un Depot (PDF) 
 */
public class DepositPdf {

	/** The id. 
	 */
	public static final String ID = DepositPdf.class.getCanonicalName();
	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(DepositPdf.class);
	/** The client tag. */
	private ClientTag tag;
	private static final Integer BORDER = 0;

	/**
	 * Created and filled entirely inside the constructor; it stays null when the constructor
	 * returns early on a null deposit.
	 */
	private Document doc;
	/** The default padding. */
	private float defaultPaddingRight = 5;
	/**
	 * Default left and right paddings passed to nearly every PdfUtils cell; the amount column
	 * overrides the right padding with 10.
	 */
	private float defaultPaddingLeft = 5;
	/** le chemin du fichier vers  ce fichier. */
	private String filePath;
	/**
	 * Read once per instance from the parameter pool and later passed to new URL, so it must hold
	 * a full URL rather than a plain file path.
	 */
	private String bgPath = ParameterPool.getInstance().getStringParam("pdf.remise.background") ;
	/** le groupDeposit. */
	private OmGroupDepositClient gDeposit;
	/**
	 * Number of payments in the deposit, counted in the constructor; buildPdfDocument uses it
	 * alone to decide how many pages to draw.
	 */
	private int nbLignes = 0;

	/**
	 * Creates le DepositPdf.
	 *
	 */
	public DepositPdf(OmGroupDepositClient deposit) {
		// A null deposit leaves filePath, doc and gDeposit null, and no file is written.
		if(deposit == null){
			return;
		}

		// Falls back to an empty string when the property is unset, so the name then ends up
		// directly under the file separator.
		filePath = System.getProperty("java.io.tmpdir", "");
		if(filePath.endsWith(File.separator)){
			// Strips one trailing separator so that exactly one stands before the file name:
			// "/tmp/" becomes "/tmp", then "/tmp/deposit12.pdf" for deposit id 12.
			filePath = new String(filePath.substring(0, filePath.length()-1));
		}

		filePath += File.separator+"deposit"+deposit.getGroupDepositId()+".pdf";

		// Stored before any drawing, because every create method reads the deposit from this
		// field.
		this.gDeposit = deposit;

		PdfWriter writer = null;
		// A4 with 10-point margins; the tables ignore these margins because they are written at
		// absolute positions.
		this.doc = new Document(PageSize.A4, 10, 10, 10, 10);
		this.doc.addAuthor("Acme SAS");

		// The tag is created here from the pool tagger keyed by this class, and the same tag is
		// reused when createTableau fetches the payments again.
		if (tag == null)
			tag= ClientPoolTagger.getInstance().createClientTag(this.getClass());
		try {
			// The payment count is fetched up front because paging must be known before the first
			// page is drawn.
			nbLignes = gDeposit.getOmPaymentReceiveds(tag).size();
			this.doc.addTitle(gDeposit.getLuPaymentMode().getName() + "Deposit N°" + gDeposit.getGroupDepositId() + " Date: " +  gDeposit.getCreatedDate());

		} catch (FetchException e1) {
			logger.error("",e1);
			// Clearing filePath on a failed fetch is the only way this constructor marks that no
			// file was produced for the deposit.
			filePath = null;
			return;
		}

		try {
			// FileOutputStream replaces any file already at this path, so rebuilding the same
			// deposit overwrites the earlier slip.
			writer = PdfWriter.getInstance(doc, new FileOutputStream(filePath));
		} catch (DocumentException e) {
			logger.error("",e);
			return;
		} catch (FileNotFoundException e) {
			logger.error("",e);
			return;
		}
		//open the doc.
		this.doc.open();

		try {
			// The finally block closes the document even when drawing throws an unchecked
			// exception, which flushes the writer and ends the file.
			buildPdfDocument(this.doc, writer);
		} finally {
			//close docs
			doc.close();
		}
	}
	
	public void openDocument(){
		// Opens whatever path the constructor left in filePath, so call it only after construction
		// succeeded.
		GuiUtils.openFile(filePath, false);
	}

	/**
	 * Builds the pdf document.
	 *
	 * @param document the document
	 * @param writer the writer
	 */
	private void buildPdfDocument(final Document document, final PdfWriter writer) {

		double nbPage = 1;
		double moduloPage = 0.0;
		int currentPage = 1;
		int startRow = 0;
		// startRow and endRow form a half-open window of payment rows for the current page,
		// starting at rows 0 to 40.
		int endRow = 40;

		// The first page holds 40 rows and each later page 26, rounded up: 85 payments give one
		// page plus 45 / 26 = 1 with remainder 19, so 3 pages. With no payments one page is
		// still drawn.
		if(nbLignes > endRow){
			nbPage  += (nbLignes - endRow) / 26;
			moduloPage = (nbLignes - endRow) % 26;
			if(moduloPage > 0)
				nbPage ++;
		}

		// Each iteration draws one page; nbPage is a double, so the comparison runs over whole
		// page counts.
		for(int i  = 0 ; i < nbPage ; i ++){
			try {
				// The background is reloaded from its URL on every page and scaled to 47 percent.
				Image background = Image.getInstance(new URL(bgPath));
				background.scalePercent(47);
				// Image.UNDERLYING draws the background beneath the tables placed on top of it.
				background.setAlignment(Image.UNDERLYING);
				// Added through the document flow, while every table below is written directly at
				// fixed coordinates.
				doc.add(background);
				creatHeader(writer);
				createTableauHeader(writer);
				// Only the rows in the current window are drawn, even though createTableau builds
				// the full table each time.
				createTableau(startRow, endRow, writer);

				// Only the last page gets the real total; every earlier page gets the subtotal
				// block instead.
				if(i + 1 == nbPage)
					creatTotal(writer);
				else
					creatSubTotal(writer);

				creatFooter(writer);
				currentPage = i;
				startRow = endRow;
				// Later pages take 26 rows, so with 85 payments the windows are 0 to 40, 40 to 66
				// and 66 to 92, the last reaching past the final row.
				endRow+=26;

				PdfPTable pageTable = new PdfPTable(1);
				pageTable.setTotalWidth(50);
				// currentPage is zero-based, so the label adds one: the second of three pages
				// reads "page 2/3".
				String sPage = "page " + (currentPage+1) + "/" + (int)nbPage;
				pageTable.addCell(PdfUtils.createCell(sPage , 1 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, 0)	); 
				// Placed at x 505, y 103, the same height as the footer, in a table 50 points
				// wide.
				pageTable.writeSelectedRows(0, -1, 505, 103, writer.getDirectContent());

				doc.newPage();
			} catch (BadElementException e) {
				// Every failure is logged and the loop goes on to the next page instead of
				// aborting the document.
				logger.error("",e);
			} catch (MalformedURLException e) {
				logger.error("",e);
			} catch (FileNotFoundException e) {
				logger.error("",e);
			} catch (IOException e) {
				logger.error("",e);
			} catch (DocumentException e) {
				logger.error("",e);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("",e);
			} catch (FetchException e) {
				logger.error("",e);
			}


		}
	}

	/**
	 * Creat header.
	 *
	 * @param writer the writer
	 * @throws DocumentException the document exception
	 */
	private void creatHeader(final PdfWriter writer) throws DocumentException {

		PdfPTable table = new PdfPTable(1);
		float[] rows = { 249f };
		table.setTotalWidth(rows);

		// A single 249-point cell showing the bank deposit id, written at x 288, y 758 near the
		// top right of the page.
		PdfUtils.addCell(table, "Remise No: " + gDeposit.getBankDepositId(), 1, 12, 2, 2 , defaultPaddingRight, 1, 0);
		table.writeSelectedRows(0, -1, 288, 758, writer.getDirectContent());
	}

	/**
	 * Creat entete table.
	 *
	 * @param writer the writer
	 * @throws DocumentException the document exception
	 */
	private void createTableauHeader(final PdfWriter writer) throws DocumentException {

		PdfPTable table = new PdfPTable(4);
		// These four widths total 499 points, the same as the row table and the footer, so the
		// columns line up down the page.
		float[] col = {84f, 151f, 151f, 113f};
		table.setTotalWidth(col);

		table.addCell(PdfUtils.createCell("No Transaction" , 1 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);
		table.addCell(PdfUtils.createCell("Emetteur" , 1 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);
		table.addCell(PdfUtils.createCell("Banque" , 1 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);
		table.addCell(PdfUtils.createCell("Montant" , 1 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);

		// Written 20 points above the row table, which starts at y 685.
		table.writeSelectedRows(0, -1, 40, 705, writer.getDirectContent());
	}


	/**
	 * Creat tableau.
	 *
	 * @param start the start
	 * @param end the end
	 * @param writer the writer
	 * @throws DocumentException the document exception
	 */
	private void createTableau(final int start, final int end, final PdfWriter writer) throws DocumentException, FetchException{

		PdfPTable table = new PdfPTable(4);
		float[] col = {84f, 151f, 151f, 113f};
		table.setTotalWidth(col);
		String convert = "";

		// Every payment becomes a four-cell row, giving one table row per payment in fetch order;
		// row indexes here are what start and end refer to.
		for (OmPaymentReceivedClient pr : gDeposit.getOmPaymentReceiveds(tag)) {
			table.addCell(PdfUtils.createCell( pr.getTransactionNumber(), 0 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);
			table.addCell(PdfUtils.createCell(pr.getPorteurName() , 0 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);

			table.addCell(PdfUtils.createCell(pr.getPorteurBanque(), 0 , 8,  1, defaultPaddingLeft , defaultPaddingRight, 1, 0)	);
			convert = Convertion.formatDouble(pr.getMontantPayment());
			// The amount cell uses a 10-point right padding instead of the default 5.
			table.addCell(PdfUtils.createCell(convert, 0 , 8,  2, defaultPaddingLeft , 10f, 1, 0)	);
		}
		table.writeSelectedRows(start, end, 40, 685, writer.getDirectContent());
	}

	private void creatTotal(final PdfWriter writer) throws DocumentException, FetchException{
		PdfPTable table = new PdfPTable(7);
		// Label columns alternate with 21-point borderless spacer cells; the same widths are
		// reused by the value table so labels sit over their values.
		float[] rows = {87f, 21f, 196f, 21f, 43f, 21f, 112f};
		table.setTotalWidth(rows);
		table.addCell(PdfUtils.createCell("Date", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Numéro de compte", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Qte", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Total", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));

		// Labels at y 175 and values at y 157, so the value row sits 18 points below.
		table.writeSelectedRows(0, -1, 37, 175, writer.getDirectContent());

		PdfPTable table2 = new PdfPTable(7);
		table2.setTotalWidth(rows);
		
		// The date printed is the day the PDF is generated, formatted dd/MM/yyyy, not the
		// deposit's creation date.
		table2.addCell(PdfUtils.createCell(Convertion.date2String(new Date(), "dd/MM/yyyy") , 1 , 8,  1, 2f, defaultPaddingRight , 1, 0)	);
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table2.addCell(PdfUtils.createCell(gDeposit.getLuBank().getRibCompte() , 1 , 8,1, 2 , defaultPaddingRight, 1, 0)	);
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		// The quantity comes from the untagged payment fetch, while paging used the tagged fetch
		// counted in the constructor.
		table2.addCell(PdfUtils.createCell(String.valueOf(gDeposit.getOmPaymentReceiveds().size()) , 1 , 8,1, 2 , defaultPaddingRight, 1, 0)	);
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		// The total is read from the deposit itself, not summed from the rows drawn above.
		table2.addCell(PdfUtils.createCell(Convertion.formatDouble(gDeposit.getTotalDeposit()) , 1 , 8,2, 2 , defaultPaddingRight, 1, 0)	);
		table2.writeSelectedRows(0, -1, 37, 157, writer.getDirectContent());
	}

	private void creatSubTotal(final PdfWriter writer) throws DocumentException, FetchException{
		PdfPTable table = new PdfPTable(7);
		float[] rows = {87f, 21f, 196f, 21f, 43f, 21f, 112f};
		table.setTotalWidth(rows);
		table.addCell(PdfUtils.createCell("Date", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Numéro de compte", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Qte", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table.addCell(PdfUtils.createCell("Total", 1, 8, 1, 2 , defaultPaddingRight, 1, 0));

		// 157 plus 18 puts these labels at y 175, the same place as the labels in creatTotal.
		table.writeSelectedRows(0, -1, 37, 157 + 18, writer.getDirectContent());

		PdfPTable table2 = new PdfPTable(7);
		table2.setTotalWidth(rows);
		table2.addCell(PdfUtils.createCell(Convertion.date2String(new Date(), "dd/MM/yyyy"), 1, 8, 1, 2 , defaultPaddingRight, 1, 0));
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table2.addCell(PdfUtils.createCell(gDeposit.getLuBank().getRibCompte() , 1 , 8,1, 2 , defaultPaddingRight, 1, 0)	);
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		// Quantity and total cells here hold fixed text, while date and account are filled as in
		// creatTotal.
		table2.addCell(PdfUtils.createCell("XXX" , 1 , 8,1, 2 , defaultPaddingRight, 1, 0)	);
		table2.addCell(PdfUtils.createCell(" " , 0 , 8,  2, defaultPaddingLeft , defaultPaddingRight, 1, PdfUtils.NOBORDER));
		table2.addCell(PdfUtils.createCell("XXXXXXXXXXXXXXXXX" , 1 , 8,1, 2 , defaultPaddingRight, 1, 0)	);
		table2.writeSelectedRows(0, -1, 37, 157, writer.getDirectContent());

	}
	/**
	 * Creat footer.
	 *
	 * @param writer the writer
	 * @throws DocumentException the document exception
	 * @throws RecordNotFoundException_Exception 
	 */
	private void creatFooter(final PdfWriter writer) throws DocumentException, RecordNotFoundException_Exception {

		PdfPTable table = new PdfPTable(1);
		float[] rows = {499f};
		table.setTotalWidth(rows);
		// The footer text is read from the parameter pool each time a page is drawn.
		String coordonnees = ParameterPool.getInstance().getStringParam("pdf.collect.coordonnees") ;

		table.addCell(PdfUtils.createLargeCell(coordonnees, 6, 1));
		// Written at x 40, y 103, aligned with the left edge of the row tables.
		table.writeSelectedRows(0, -1, 40, 103, writer.getDirectContent());
	}
}
