package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The total of one page's lines, under them on every page but the last. */
public class PdfPieceFooterSubTotals extends PdfPiece {

	private final double subTotal;

	public PdfPieceFooterSubTotals(double subTotal) {
		this.subTotal = subTotal;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_RIGHT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 3f, 2f);
		table.addCell(cell("Sous-total HT de la page", Font.BOLD, Element.ALIGN_LEFT));
		table.addCell(cell(price(subTotal), Font.BOLD, Element.ALIGN_RIGHT));
		return table;
	}
}
