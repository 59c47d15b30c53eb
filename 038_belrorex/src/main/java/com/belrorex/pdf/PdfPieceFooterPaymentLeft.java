/*
 * Builds the paid and left-to-pay rows for FOOTER_RIGHT from the invoice payment value and the TTC
 * total in the shared PdfDataHeader.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** What is paid already and what is left to pay, once something is paid. */
public class PdfPieceFooterPaymentLeft extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterPaymentLeft(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_RIGHT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 3f, 2f);
		double paid = data.getInvoicePaymentValue();
		// Only a payment of exactly 0 gives an empty table, so nothing prints when nothing is
		// paid.
		if (paid == 0)
			return table;
		// Without a payment date the label is just "Réglé"; with one it becomes "Réglé le " plus
		// the formatted date.
		String when = data.getInvoicePaymentDate() == null ? "" : " le " + date(data.getInvoicePaymentDate());
		addRow(table, "R\u00e9gl\u00e9" + when, price(paid), Element.ALIGN_RIGHT);
		table.addCell(cell("Reste \u00e0 payer", Font.BOLD, Element.ALIGN_LEFT));
		// The amount left is total TTC minus paid: 120 with 50 paid gives 70, and an overpayment
		// gives a negative amount.
		table.addCell(cell(price(data.getTotalTTC() - paid), Font.BOLD, Element.ALIGN_RIGHT));
		return table;
	}
}
