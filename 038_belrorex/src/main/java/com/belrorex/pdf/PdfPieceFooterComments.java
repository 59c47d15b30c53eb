/*
 * Builds the one-column block of free texts for FOOTER_LEFT, reading every value from the shared
 * PdfDataHeader each time getTable is called.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The document's comments, delivery comments, reserve, discount terms and warning. */
public class PdfPieceFooterComments extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterComments(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_LEFT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 1f);
		// A null, empty or whitespace-only comment adds neither the bold heading nor the text, so
		// the heading never shows on its own.
		if (data.getComments() != null && !data.getComments().trim().isEmpty()) {
			addText(table, "Commentaires", Font.BOLD);
			addText(table, data.getComments(), Font.NORMAL);
		}
		// The delivery line appears only when the header asks for it, and goes through label with
		// the "Livraison : " prefix.
		if (data.addDeliveryComments())
			addText(table, label("Livraison : ", data.getDeliveryComments()), Font.NORMAL);
		addText(table, data.getReserve(), Font.NORMAL);
		addText(table, data.getLibEscompte(), Font.NORMAL);
		addText(table, data.getWarning(), Font.ITALIC);
		return table;
	}
}
