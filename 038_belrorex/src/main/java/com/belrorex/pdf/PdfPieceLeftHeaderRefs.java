/*
 * Builds the customer reference rows for LEFT_HEADER: account number, the customer's own
 * reference, the linked orders and the delivery note.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfPTable;

/** The customer's references: account number, own reference, orders and delivery notes. */
public class PdfPieceLeftHeaderRefs extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceLeftHeaderRefs(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.LEFT_HEADER;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 2f, 5f);
		addRow(table, "N\u00b0 Client", data.getClientNumber(), Element.ALIGN_LEFT);
		addRow(table, "Votre r\u00e9f.", data.getClientRef(), Element.ALIGN_LEFT);
		// The orders row appears only for a non-null, non-empty list, with the references joined
		// by ", ", so ["A1", "B2"] gives "A1, B2".
		if (data.getDocRefs() != null && !data.getDocRefs().isEmpty())
			addRow(table, "Commande(s)", String.join(", ", data.getDocRefs()), Element.ALIGN_LEFT);
		// Unlike the orders row, the delivery-note row is always added.
		addRow(table, "BL", data.getBL(), Element.ALIGN_LEFT);
		return table;
	}
}
