/*
 * Turns the document lines into the body table, with one row of exactly six cells per line
 * whatever its type, so row i of the table is line i. PdfFactory splits pages on these rows, and
 * PdfOrderFactory sums page subtotals by the same indexes. Lines carrying more text (quote
 * reference, period, serial numbers) make taller rows and so take more of a page.
 */
package com.belrorex.pdf;

import java.util.List;

import com.belrorex.enumeration.LineType;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/**
 * The lines table: one row per line, in the columns of {@link PdfPieceHeaderBody}. Titles and
 * comments span the row, subtotal lines show their amount only, bundle components their quantity
 * only.
 */
public class PdfPieceBodyLines extends PdfPiece {

	/**
	 * Relative widths summing to 100, in the order reference, designation, quantity, unit price,
	 * total, tax. On the 535-point body width, the designation gets about 230 points.
	 */
	static final float[] COLUMNS = { 15f, 43f, 7f, 12f, 13f, 10f };

	private final List<PdfDataLine> lines;
	private final boolean displayManufRef;
	private final boolean displayQuoteRef;

	/**
	 * @param displayManufRef the reference column shows the line's reference, else the product id
	 * @param displayQuoteRef the quote reference is added under the designation
	 */
	public PdfPieceBodyLines(List<PdfDataLine> lines, boolean displayManufRef, boolean displayQuoteRef) {
		this.lines = lines;
		this.displayManufRef = displayManufRef;
		this.displayQuoteRef = displayQuoteRef;
	}

	@Override
	public Place getPlace() {
		return Place.BODY;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, COLUMNS);
		// No lines gives a table with no rows, which PdfFactory leaves out.
		if (lines == null)
			return table;
		for (PdfDataLine line : lines) {
			LineType type = line.getLineType();
			if (type == LineType.TITLE || type == LineType.COMMENT) {
				add(table, line.getName(), type == LineType.TITLE ? Font.BOLD : Font.ITALIC, Element.ALIGN_LEFT, COLUMNS.length);
			} else if (type == LineType.SUBTOTAL) {
				// The label spans the reference to unit price columns so the amount lands in the
				// total column, and a blank cell fills the tax column.
				add(table, line.getName() == null || line.getName().isEmpty() ? "Sous-total" : line.getName(), Font.BOLD, Element.ALIGN_RIGHT, 4);
				add(table, price(line.getTotalPrice()), Font.BOLD, Element.ALIGN_RIGHT, 1);
				add(table, "", Font.NORMAL, Element.ALIGN_LEFT, 1);
			} else if (type == LineType.BUNDLECOMPO) {
				add(table, reference(line), Font.NORMAL, Element.ALIGN_LEFT, 1);
				add(table, "   " + designation(line), Font.NORMAL, Element.ALIGN_LEFT, 1);
				add(table, String.valueOf(line.getQuantity()), Font.NORMAL, Element.ALIGN_RIGHT, 1);
				// This one blank cell covers unit price, total and tax, keeping the row at six
				// cells.
				add(table, "", Font.NORMAL, Element.ALIGN_LEFT, 3);
			} else {
				// Standard, bundle head, coupon and any other type fill all six columns.
				add(table, reference(line), Font.NORMAL, Element.ALIGN_LEFT, 1);
				add(table, designation(line), type == LineType.BUNDLEHEAD ? Font.BOLD : Font.NORMAL, Element.ALIGN_LEFT, 1);
				add(table, String.valueOf(line.getQuantity()), Font.NORMAL, Element.ALIGN_RIGHT, 1);
				add(table, price(line.getUnitPrice()), Font.NORMAL, Element.ALIGN_RIGHT, 1);
				add(table, price(line.getTotalPrice()), Font.NORMAL, Element.ALIGN_RIGHT, 1);
				add(table, line.getTax() == null ? "" : rate(line.getTax().getValue()), Font.NORMAL, Element.ALIGN_RIGHT, 1);
			}
		}
		return table;
	}

	private String reference(PdfDataLine line) {
		// Example: with displayManufRef false, product 1234 shows "1234".
		return displayManufRef ? line.getRef() : String.valueOf(line.getProductIdentifier());
	}

	/** The name, then the quote reference, the subscription period and the serial numbers. */
	private String designation(PdfDataLine line) {
		// Example: name "Cable", quote "Q1" and serials a and b give three text lines: "Cable",
		// "Devis : Q1", "N° de série : a, b".
		StringBuilder text = new StringBuilder(line.getName() == null ? "" : line.getName());
		if (displayQuoteRef && line.getQuoteReference() != null && !line.getQuoteReference().isEmpty())
			text.append("\nDevis : ").append(line.getQuoteReference());
		if (line.getSubscriptionPeriodForInvoice() != null)
			text.append("\nP\u00e9riode : ").append(line.getSubscriptionPeriodForInvoice());
		List<String> serials = line.getSerialNumbers();
		if (serials != null && !serials.isEmpty())
			text.append("\nN\u00b0 de s\u00e9rie : ").append(String.join(", ", serials));
		return text.toString();
	}

	private static void add(PdfPTable table, String text, int style, int align, int colSpan) {
		PdfPCell cell = cell(text, style, align);
		cell.setColspan(colSpan);
		// Replaces the no-border setting of cell() with a thin rule under each cell, which draws a
		// line under every row.
		cell.setBorder(Rectangle.BOTTOM);
		cell.setBorderWidth(0.2f);
		table.addCell(cell);
	}
}
