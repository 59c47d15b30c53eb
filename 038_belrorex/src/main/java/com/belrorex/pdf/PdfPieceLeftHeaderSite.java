/*
 * Builds the one-column sender block for LEFT_HEADER from the shared PdfDataHeader: five address
 * lines, the first in bold, then phone, fax and email.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The sender's block: its address lines, phone, fax and email. */
public class PdfPieceLeftHeaderSite extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceLeftHeaderSite(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.LEFT_HEADER;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 1f);
		// Only the first address line is bold, so it stands out as the sender's name line.
		addText(table, data.getLine1(), Font.BOLD);
		addText(table, data.getLine2(), Font.NORMAL);
		addText(table, data.getLine3(), Font.NORMAL);
		addText(table, data.getLine4(), Font.NORMAL);
		addText(table, data.getLine5(), Font.NORMAL);
		// Phone, fax and email each go through label with their own prefix, unlike the bare
		// address lines above.
		addText(table, label("T\u00e9l : ", data.getTelephone()), Font.NORMAL);
		addText(table, label("Fax : ", data.getTelecopie()), Font.NORMAL);
		addText(table, label("Email : ", data.getEmail()), Font.NORMAL);
		return table;
	}
}
