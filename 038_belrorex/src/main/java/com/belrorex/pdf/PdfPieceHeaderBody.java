/*
 * Builds the bold, light-grey column headings that sit over the lines table, in the HEADER place.
 */
package com.belrorex.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/** The column headings of the lines table, over the body on every page. */
public class PdfPieceHeaderBody extends PdfPiece {

	/**
	 * Each heading fills one cell in order, so they line up with the body only while their count
	 * and order match PdfPieceBodyLines.COLUMNS.
	 */
	static final String[] HEADINGS = { "R\u00e9f\u00e9rence", "D\u00e9signation", "Qt\u00e9", "P.U. HT", "Total HT", "TVA" };

	@Override
	public Place getPlace() {
		return Place.HEADER;
	}

	@Override
	public PdfPTable getTable(float width) {
		// The widths come from the body's COLUMNS so that the headings sit right over the line
		// cells.
		PdfPTable table = table(width, PdfPieceBodyLines.COLUMNS);
		for (String heading : HEADINGS) {
			PdfPCell cell = cell(heading, Font.BOLD, Element.ALIGN_CENTER);
			cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
			table.addCell(cell);
		}
		return table;
	}
}
