/*
 * Puts a whole letter text in one borderless, justified cell of 10-point Helvetica. Being a single
 * row, it is kept on one page by the page split of PdfFactory.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/** A free text as the body, for letters. */
public class PdfPieceBodyString extends PdfPiece {

	private final String text;

	public PdfPieceBodyString(String text) {
		this.text = text;
	}

	@Override
	public Place getPlace() {
		return Place.BODY;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 1f);
		// A null text gives an empty cell rather than an error.
		Paragraph paragraph = new Paragraph(text == null ? "" : text.replace("\t", "    "), FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL));
		PdfPCell cell = new PdfPCell(paragraph);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
		cell.setPadding(10f);
		table.addCell(cell);
		return table;
	}
}
