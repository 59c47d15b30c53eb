/*
 * Builds a one-page PDF letter about an invoice's LCR. It has the same header and address pieces
 * as the invoice, a body made of one notice string, and the PdfPieceFooterSiret footer. It has no
 * line table, no subtotals and no trailing document. The background comes from the
 * "pdf.background" parameter instead of the invoice-specific one.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.pdf.PdfFactory;
import com.belrorex.pdf.PdfPiece;
import com.belrorex.pdf.PdfPieceAddressTop;
import com.belrorex.pdf.PdfPieceAddressWindowLetter;
import com.belrorex.pdf.PdfPieceBodyString;
import com.belrorex.pdf.PdfPieceFooterSiret;
import com.belrorex.pdf.PdfPieceLeftHeaderContact;
import com.belrorex.pdf.PdfPieceLeftHeaderRefs;
import com.belrorex.pdf.PdfPieceLeftHeaderSite;
import com.belrorex.utils.Convertion;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PdfLCRFactory extends PdfFactory {

	private static final Logger logger = Logger.getLogger(PdfLCRFactory.class);
	private InvoicePdfHeader data;
	private URL backgroungUrl;
	private ArrayList<PdfPiece> pieces;
	/**
	 * Kept only so that getNoticeText can read the due date, invoice id and invoice date.
	 */
	private OmInvoiceClient invoice;
	
	public PdfLCRFactory(OmInvoiceClient _invoice) {
		this.data = new InvoicePdfHeader(_invoice,false);
		// Must be set before getNoticeText() runs below, because the body text reads the invoice.
		this.invoice = _invoice;

		try {
			// On a lookup or URL parsing failure the error is logged, and pieces stays null if it
			// had not been created yet.
			this.backgroungUrl = new URL(ParameterPool.getInstance().getStringParam("pdf.background"));

			this.pieces = new ArrayList<PdfPiece>();
			this.pieces.add(new PdfPieceLeftHeaderSite(this.data));
			this.pieces.add(new PdfPieceLeftHeaderRefs(this.data));
			this.pieces.add(new PdfPieceLeftHeaderContact(this.data));
			this.pieces.add(new PdfPieceAddressTop(this.data.getTopAddress()));			
			this.pieces.add(new PdfPieceAddressWindowLetter(this.data.getBottomAddress()));
			// The notice text is built once, here in the constructor, so it reflects the invoice
			// values at construction time.
			this.pieces.add(new PdfPieceBodyString(getNoticeText()));
			this.pieces.add(new PdfPieceFooterSiret(this.data));
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	protected String getTitle() {
		return "Remise LCR";
	}

	@Override
	protected String getAuthor() {
		return "Acme Distribution";
	}

	@Override
	protected String getTrailingPdfFullName() {
		// Returns null instead of a path, unlike the invoice factory, which returns its cgv
		// parameter.
		return null;
	}

	@Override
	protected List<PdfPiece> getPdfPieces() {
		return this.pieces;
	}

	@Override
	protected float getMaxBodyHeightPerPage() {
		// A larger body limit than the invoice's 290 per page.
		return 600;
	}

	@Override
	protected URL getBackgroundUrl() {
		return backgroungUrl;
	}

	@Override
	protected PdfPiece getPdfSubTotal(int fromRow, int endRow) {
		// No subtotal piece is supplied for any row range.
		return null;
	}

	private String getNoticeText() {
		// Both dates go through Convertion.date2FormatedString, and the leading tabs indent the
		// first line of the body.
		return "\t\t\t\tBonjour," +
				"nous présentons à notre banque la LCR qui arrive à échence le "+Convertion.date2FormatedString(invoice.getDueDate())+".\n" +
				"pour paiement de la facture numéro "+invoice.getInvoiceId()+" en date du "+Convertion.date2FormatedString(invoice.getInvoiceDate())+"." +
				"\n\n";
	}
}
