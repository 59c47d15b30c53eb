/*
 * Builds the title block for HEADER: a bold size-12 row with the document type and number on the
 * left and the date on the right, then an optional validity line.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPTable;

/** The document's title line: type, number and date, and the validity limit when there is one. */
public class PdfPieceHeaderDocRefs extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceHeaderDocRefs(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.HEADER;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 3f, 2f);
		// The cell is unboxed, with 3f as right padding and a span of one column, as the
		// PdfUtils.createCell parameters name them.
		table.addCell(PDF_COMPONENT_BUILDERS.createCell(join(data.getDocType(), "N\u00b0", data.getDocRef()), Font.BOLD, 12,
				Element.ALIGN_LEFT, 3f, 1, Rectangle.NO_BORDER));
		// With no document date an empty cell is still added, so the title row keeps both of its
		// cells.
		table.addCell(PDF_COMPONENT_BUILDERS.createCell(data.getDocDate() == null ? "" : "du " + date(data.getDocDate()), Font.BOLD, 12,
				Element.ALIGN_RIGHT, 3f, 1, Rectangle.NO_BORDER));
		// The validity line is added only when a limit date is set.
		if (data.getLimitDate() != null)
			addText(table, "Valable jusqu'au " + date(data.getLimitDate()), Font.NORMAL);
		return table;
	}
}
