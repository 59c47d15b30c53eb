package com.belrorex.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/** The tables and cells the document pieces are made of (Helvetica text). */
public final class PDF_COMPONENT_BUILDERS {

	private PDF_COMPONENT_BUILDERS() {
	}

	/** A table of absolute column widths: {50f, 100f} gives two columns of 50 and 100 points. */
	public static PdfPTable createDueTable(float[] columnsSize) throws DocumentException {
		PdfPTable table = new PdfPTable(columnsSize.length);
		table.setTotalWidth(columnsSize);
		table.setLockedWidth(true);
		return table;
	}

	/** A borderless cell with one line per ";"-separated part of the content. */
	public static PdfPCell createLargeCell(String content, int leading, int colSpan) {
		Font font = FontFactory.getFont(FontFactory.HELVETICA, 8);
		Paragraph paragraph = new Paragraph();
		if (content != null) {
			for (String part : content.split(";"))
				paragraph.add(new Phrase(part + "\n", font));
		}
		paragraph.setLeading(leading);
		PdfPCell cell = new PdfPCell(paragraph);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(colSpan);
		return cell;
	}

	/**
	 * A text cell: style is a Font style (Font.BOLD...), align an Element alignment, tabBorder a
	 * Rectangle border mask (0 for none). A null label prints nothing.
	 */
	public static PdfPCell createCell(String label, int style, int size, int align, float rpad, int colSpan, int tabBorder) {
		Font font = FontFactory.getFont(FontFactory.HELVETICA, size, style);
		PdfPCell cell = new PdfPCell(new Paragraph(new Phrase(label == null ? "" : label, font)));
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setPaddingRight(rpad);
		cell.setPaddingLeft(5f);
		cell.setBorder(tabBorder);
		cell.setColspan(colSpan);
		cell.setNoWrap(false);
		return cell;
	}

	/** Sets a tight fixed leading of 4 points on the cell. */
	public static PdfPCell decoreCell(PdfPCell cell) {
		cell.setLeading(4f, 0f);
		return cell;
	}

	/** A borderless blank cell, as high as a line of colHeight points. */
	public static PdfPCell createEmptyCell(int colSpan, int colHeight) {
		Font font = FontFactory.getFont(FontFactory.HELVETICA, colHeight, Font.NORMAL);
		PdfPCell cell = new PdfPCell(new Paragraph(" ", font));
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(colSpan);
		return cell;
	}
}
