/*
 * Turns the header's ";"-separated identifier text into centred one-column rows for PAGE_FOOTER.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The company's identifiers (";"-separated lines), at the bottom of every page. */
public class PdfPieceFooterSiret extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterSiret(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.PAGE_FOOTER;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 1f);
		// A null text gives an empty table rather than a failure.
		if (data.getFooterSiret() != null) {
			// Each part is trimmed and blank parts are dropped, so "A; ;B;" gives the two rows "A"
			// and "B".
			for (String line : data.getFooterSiret().split(";")) {
				if (!line.trim().isEmpty())
					table.addCell(cell(line.trim(), Font.NORMAL, Element.ALIGN_CENTER));
			}
		}
		return table;
	}
}
