/*
 * Builds the payment-terms block for FOOTER_LEFT from the shared PdfDataHeader: rule, optional due
 * date, mode, then a note for the two special modes.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The payment terms: rule, due date and mode. */
public class PdfPieceFooterPayment extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterPayment(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_LEFT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 2f, 3f);
		addRow(table, "Conditions de r\u00e8glement", data.getPaymentRule(), Element.ALIGN_LEFT);
		// The due-date row is skipped entirely when there is no payment date, so the mode row
		// moves up under the rule.
		if (data.getPaymentDate() != null)
			addRow(table, "\u00c9ch\u00e9ance", date(data.getPaymentDate()), Element.ALIGN_LEFT);
		addRow(table, "Mode de r\u00e8glement", data.getPaymentMode(), Element.ALIGN_LEFT);
		// The two mode checks are independent and in this order, so if both flags were set both
		// notes would print, the direct-debit one first.
		if (data.isPaymentModePrelevement())
			addText(table, "Pr\u00e9l\u00e8vement automatique \u00e0 l'\u00e9ch\u00e9ance.", Font.NORMAL);
		if (data.isPaymentModePresentation())
			addText(table, "LCR pr\u00e9sent\u00e9e \u00e0 l'\u00e9ch\u00e9ance.", Font.NORMAL);
		return table;
	}
}
