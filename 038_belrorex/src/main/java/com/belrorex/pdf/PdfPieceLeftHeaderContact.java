/*
 * Builds the contact rows for LEFT_HEADER: name, phone and email of the salesman from the shared
 * PdfDataHeader.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfPTable;

/** Who to call about the document. */
public class PdfPieceLeftHeaderContact extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceLeftHeaderContact(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.LEFT_HEADER;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 2f, 5f);
		// The three rows are added whatever their values, so a missing value is left to addRow to
		// handle.
		addRow(table, "Votre contact", data.getSalesMan(), Element.ALIGN_LEFT);
		addRow(table, "T\u00e9l\u00e9phone", data.getSalesManPhone(), Element.ALIGN_LEFT);
		addRow(table, "Email", data.getSalesManMail(), Element.ALIGN_LEFT);
		return table;
	}
}
