/*
 * Static helpers that build iText tables and Helvetica cells for the invoice layouts: a
 * fixed-width table, borderless multi-line text cells, styled label cells and blank spacer cells.
 * Each builder returns a new cell, while decoreCell changes the cell it is given.
 */
package com.belrorex.plugin.invoice.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

final class PdfCommentBuilders {

	
	static PdfPTable createDueTable(float[] columnsSize) throws DocumentException {

		// The column count is the array length, and the same array sets each column's width, so
		// {100f, 50f} gives two columns with a total width of 150.
		PdfPTable table = new PdfPTable(columnsSize.length);
		table.setTotalWidth(columnsSize);
		return table;
	}

	/*
	 * Builds a large cell with one line per part of @content separated by the ";" char
	 */
	static PdfPCell createLargeCell(final String content, final int leading, final int colSpan) {
		// "a;b" becomes two lines. Each part gets its own trailing newline, so the last line ends
		// with one too.
		String[] blablas = content.split(";");
		Font font = FontFactory.getFont(FontFactory.HELVETICA, 8);
		Paragraph pBlaBla = new Paragraph();

		for (String s : blablas) {
			pBlaBla.add(new Phrase(s + "\n", font));
		}

		// Fixed leading in points, applied to the whole paragraph.
		pBlaBla.setLeading(leading);
		PdfPCell cell = new PdfPCell(pBlaBla);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(colSpan);
		return cell;
	}

	/**
	 * style is a Font style constant, align an Element alignment and tabBorder a Rectangle border
	 * mask. Left padding is always 5 points, and only the right padding is configurable.
	 */
	static PdfPCell createCell(final String label, final int style, final int size, final int align,
			final float rpad, final int colSpan, final int tabBorder) {
		Font font = FontFactory.getFont(FontFactory.HELVETICA, size, style);
		Paragraph paragraph = new Paragraph(new Phrase(label, font));
		PdfPCell cell = new PdfPCell(paragraph);
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingRight(rpad);
		cell.setPaddingLeft(5.0f);
		cell.setBorder(tabBorder);
		cell.setColspan(colSpan);
		cell.setNoWrap(false);
		return cell;
	}

	static PdfPCell decoreCell(final PdfPCell cell) {
		// Fixed leading of 4 points with no multiplier, which tightens line spacing inside the
		// given cell.
		cell.setLeading(4.0f,0.0f);
		return cell;
	}

	static PdfPCell createEmptyCell(final int colSpan, final int colHeight) {
		// The spacer's height comes from the font size of a single space, so colHeight acts as a
		// point size, not as a cell height.
		Font font = FontFactory.getFont(FontFactory.HELVETICA, colHeight, Font.NORMAL);
		String space=" ";
		PdfPCell cell = new PdfPCell(new Paragraph(space, font));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(colSpan);
		return cell;
	}

}
