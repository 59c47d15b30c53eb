/*
 * Builds the quotation or order document by giving PdfFactory a fixed list of pieces made from one
 * PdfDataHeader. Its settings come from the params map: the background URL, the trailing terms
 * file, and the author taken from the sender's coordinates. The page subtotal sums the lines whose
 * indexes match the body rows. This holds because the lines piece is the only body piece and makes
 * one row per line.
 */
package com.belrorex.pdf;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.belrorex.enumeration.LineType;

/**
 * The document of any PdfDataHeader (quotation, order, buy order) with the PDF settings given
 * ("pdf.order.background", "pdf.order.cgv", "pdf.order.coordonnees"...), each page but the last
 * ending with the total of its standard, bundle head and coupon lines.
 */
public class PdfOrderFactory extends PdfFactory {

	private static final Logger logger = Logger.getLogger(PdfOrderFactory.class);

	private final PdfDataHeader data;
	private final Map<String, String> params;
	/**
	 * Filled once in the constructor and returned as is by getPdfPieces. PdfFactory stacks pieces
	 * that share a place in this list order.
	 */
	private final List<PdfPiece> pieces = new ArrayList<PdfPiece>();

	public PdfOrderFactory(PdfDataHeader data, Map<String, String> params, boolean displayManufRef) {
		this.data = data;
		this.params = params;
		pieces.add(new PdfPieceLeftHeaderSite(data));
		pieces.add(new PdfPieceLeftHeaderRefs(data));
		pieces.add(new PdfPieceLeftHeaderContact(data));
		pieces.add(new PdfPieceAddressTop(data.getTopAddress()));
		pieces.add(new PdfPieceAddressWindowLetter(data.getBottomAddress()));
		pieces.add(new PdfPieceHeaderDocRefs(data));
		pieces.add(new PdfPieceHeaderBody());
		pieces.add(new PdfPieceBodyLines(data.getLines(), displayManufRef, data.displayQuoteRef()));
		pieces.add(new PdfPieceFooterComments(data));
		pieces.add(new PdfPieceFooterTotals(data));
		pieces.add(new PdfPieceFooterPayment(data));
		pieces.add(new PdfPieceFooterPaymentLeft(data));
		pieces.add(new PdfPieceFooterRibs(data));
		pieces.add(new PdfPieceFooterSiret(data));
	}

	@Override
	protected List<PdfPiece> getPdfPieces() {
		return pieces;
	}

	@Override
	protected URL getBackgroundUrl() {
		// A missing or empty setting means no background. A malformed URL is logged and also gives
		// none, so the document is still written.
		String url = params.get("pdf.order.background");
		try {
			return url == null || url.isEmpty() ? null : new URL(url);
		} catch (Exception e) {
			logger.warn("Bad background URL " + url);
			return null;
		}
	}

	@Override
	protected String getTitle() {
		return data.getDocType() + " " + data.getDocRef();
	}

	/** The first ";" field of the sender's coordinates that is not empty. */
	@Override
	protected String getAuthor() {
		// Example: "; a;b" splits into "", " a" and "b", and gives "a".
		String coordinates = params.get("pdf.order.coordonnees");
		if (coordinates != null) {
			for (String part : coordinates.split(";")) {
				if (!part.trim().isEmpty())
					return part.trim();
			}
		}
		return null;
	}

	@Override
	protected String getTrailingPdfFullName() {
		return params.get("pdf.order.cgv");
	}

	@Override
	protected float getMaxBodyHeightPerPage() {
		// PdfFactory takes the lower of this and the room left between the headers, the page
		// footer and a subtotal.
		return 290;
	}

	@Override
	protected PdfPiece getPdfSubTotal(int fromBodyRow, int toBodyRow) {
		double subTotal = 0;
		// The indexes are body row numbers. Example: rows 0 to 2 holding a standard line of 100, a
		// title and a coupon of -10 give 90.
		for (int i = fromBodyRow; i <= toBodyRow; i++) {
			PdfDataLine line = data.getLines().get(i);
			if (line.getLineType() == LineType.STANDARD || line.getLineType() == LineType.BUNDLEHEAD || line.getLineType() == LineType.COUPON)
				subTotal += line.getTotalPrice();
		}
		return new PdfPieceFooterSubTotals(subTotal);
	}
}
