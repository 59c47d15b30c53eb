/*
 * Builds an invoice PDF by giving the base PdfFactory its pieces, background, title, author,
 * trailing document and per-page subtotals. The constructor wraps the invoice in InvoicePdfHeader
 * and creates the pieces from the left header through to the footer. The base class then reads
 * them through the overridden getters. Subtotals add up only standard, bundle head and coupon
 * lines over a range of body rows.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataLine;
import com.belrorex.pdf.PdfFactory;
import com.belrorex.pdf.PdfPiece;
import com.belrorex.pdf.PdfPieceAddressTop;
import com.belrorex.pdf.PdfPieceAddressWindowLetter;
import com.belrorex.pdf.PdfPieceBodyLines;
import com.belrorex.pdf.PdfPieceFooterComments;
import com.belrorex.pdf.PdfPieceFooterPayment;
import com.belrorex.pdf.PdfPieceFooterPaymentLeft;
import com.belrorex.pdf.PdfPieceFooterRibs;
import com.belrorex.pdf.PdfPieceFooterSiret;
import com.belrorex.pdf.PdfPieceFooterSubTotals;
import com.belrorex.pdf.PdfPieceFooterTotals;
import com.belrorex.pdf.PdfPieceHeaderBody;
import com.belrorex.pdf.PdfPieceHeaderDocRefs;
import com.belrorex.pdf.PdfPieceLeftHeaderContact;
import com.belrorex.pdf.PdfPieceLeftHeaderRefs;
import com.belrorex.pdf.PdfPieceLeftHeaderSite;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PdfInvoiceFactory extends PdfFactory {

	private static final Logger logger = Logger.getLogger(PdfInvoiceFactory.class);

	/**
	 * Shared by every piece and by the subtotal calculation.
	 */
	private InvoicePdfHeader data;
	private URL backgroungUrl;
	/**
	 * Passed to the base class as the trailing PDF name.
	 */
	private String cgv;
	private ArrayList<PdfPiece> pieces;

	public PdfInvoiceFactory(OmInvoiceClient _invoice) {
		this.data = new InvoicePdfHeader(_invoice,false);
		try{
			// If the parameter lookup or the URL parsing throws, the error is logged and the
			// constructor still returns. Fields assigned after the failure stay null, including
			// pieces.
			this.backgroungUrl=new URL(ParameterPool.getInstance().getStringParam("pdf.order.background"));
			this.cgv=ParameterPool.getInstance().getStringParam("pdf.order.cgv");

			// Pieces are added in page-layout order, from header through body to footer.
			this.pieces=new ArrayList<PdfPiece>();
			
			this.pieces.add(new PdfPieceLeftHeaderSite(this.data));
			this.pieces.add(new PdfPieceLeftHeaderRefs(this.data));
			this.pieces.add(new PdfPieceLeftHeaderContact(this.data));
			this.pieces.add(new PdfPieceAddressTop(this.data.getTopAddress()));			
			this.pieces.add(new PdfPieceAddressWindowLetter(this.data.getBottomAddress()));
			this.pieces.add(new PdfPieceHeaderDocRefs(this.data));
			this.pieces.add(new PdfPieceHeaderBody());
			// The body receives the full line list and the flags that control the manufacturer
			// reference and quote reference columns.
			this.pieces.add(new PdfPieceBodyLines(this.data.getLines(),this.data.displayManufRef(),this.data.displayQuoteRef()));
			this.pieces.add(new PdfPieceFooterComments(this.data));
			this.pieces.add(new PdfPieceFooterTotals(this.data));
			this.pieces.add(new PdfPieceFooterPayment(this.data));
			this.pieces.add(new PdfPieceFooterPaymentLeft(this.data));
			this.pieces.add(new PdfPieceFooterRibs(this.data));
			this.pieces.add(new PdfPieceFooterSiret(this.data));
	
		}catch(Exception e){
			logger.error("",e);
		}
	}

	@Override
	protected List<PdfPiece> getPdfPieces() {
		// Null if the constructor failed before the list was created.
		return this.pieces;
	}

	@Override
	protected URL getBackgroundUrl() {
		return backgroungUrl;
	}

	@Override
	protected String getTitle() {
		return "Facture";
	}

	@Override
	protected String getAuthor() {
		return "Acme Distribution";
	}

	@Override
	protected String getTrailingPdfFullName() {
		return this.cgv;
	}

	@Override
	protected float getMaxBodyHeightPerPage() {
		// Body height limit per page, smaller than the 600 used by the LCR letter.
		return 290;
	}

	@Override
	protected PdfPiece getPdfSubTotal(int fromBodyRow, int toBodyRow) {
		// Bounds are inclusive. For rows 0 to 2 holding a standard line at 10.0, a bundle
		// component at 4.0 and a coupon at -2.0, the subtotal is 8.0, because the component is
		// skipped.
		double subTotal=0;
		
		for(int i=fromBodyRow;i<=toBodyRow;i++){
			// toBodyRow must be a valid index into the line list.
			PdfDataLine line=this.data.getLines().get(i);
			if(
			    LineType.isSTANDARD(line.getLineType().getTypeId()) || 
			    LineType.isBUNDLEHEAD(line.getLineType().getTypeId()) || 
			    LineType.isCOUPON(line.getLineType().getTypeId())
			  )
				subTotal+=line.getTotalPrice();
		}
		
		return new PdfPieceFooterSubTotals(subTotal);
	}

}
