package com.belrorex.pdf;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import com.belrorex.utils.Convertion;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/** One block of a document, drawn by {@link PdfFactory} at the place it names. */
public abstract class PdfPiece {

	/** Where a piece goes on the page. */
	public enum Place {
		/** Stacked in the left column at the top of every page. */
		LEFT_HEADER,
		/** The right column at the top of every page. */
		ADDRESS_TOP,
		/** Below the top address, where the envelope window shows it. */
		ADDRESS_WINDOW,
		/** Stacked across the page above the body, on every page. */
		HEADER,
		/** The rows spread over the pages. */
		BODY,
		/** Stacked in the left column after the last body rows. */
		FOOTER_LEFT,
		/** Stacked in the right column after the last body rows; also where page subtotals go. */
		FOOTER_RIGHT,
		/** At the bottom of every page. */
		PAGE_FOOTER
	}

	protected static final int SIZE = 8;

	public abstract Place getPlace();

	/** The piece as a table of that total width; null or no rows when it has nothing to show. */
	public abstract PdfPTable getTable(float width);

	protected static PdfPTable table(float width, float... relativeWidths) {
		PdfPTable table = new PdfPTable(relativeWidths.length);
		try {
			table.setWidths(relativeWidths);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		table.setTotalWidth(width);
		table.setLockedWidth(true);
		return table;
	}

	protected static PdfPCell cell(String text, int style, int align) {
		PdfPCell cell = PDF_COMPONENT_BUILDERS.createCell(text, style, SIZE, align, 3f, 1, Rectangle.NO_BORDER);
		cell.setPaddingTop(1f);
		cell.setPaddingBottom(2f);
		return cell;
	}

	/** Adds a "label value" row to a two-column table, unless the value is empty. */
	protected static void addRow(PdfPTable table, String label, String value, int valueAlign) {
		if (value == null || value.trim().isEmpty())
			return;
		table.addCell(cell(label, Font.BOLD, Element.ALIGN_LEFT));
		table.addCell(cell(value, Font.NORMAL, valueAlign));
	}

	/** Adds a row spanning the whole table, unless the text is empty. */
	protected static void addText(PdfPTable table, String text, int style) {
		if (text == null || text.trim().isEmpty())
			return;
		PdfPCell cell = cell(text, style, Element.ALIGN_LEFT);
		cell.setColspan(table.getNumberOfColumns());
		table.addCell(cell);
	}

	protected static String price(double amount) {
		return Convertion.formatPrice(Convertion.roundDouble(amount)) + " \u20ac";
	}

	/** A rate in percent: 5.5 gives "5.5 %". */
	protected static String rate(double value) {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value) + " %";
	}

	protected static String date(Date date) {
		return Convertion.date2FormatedString(date);
	}

	/** "a b" of the non-empty parts. */
	protected static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null && !part.trim().isEmpty())
				text.append(text.length() > 0 ? " " : "").append(part.trim());
		}
		return text.toString();
	}

	/** The address block: title, company, contact, streets, postal code and city, country. */
	protected static PdfPTable addressTable(PdfDataAddress address, float width, boolean details) {
		PdfPTable table = table(width, 1f);
		if (address == null)
			return table;
		addText(table, address.getTitle(), Font.BOLD);
		addText(table, address.getCompany(), Font.BOLD);
		if (address.showContact())
			addText(table, address.getContact(), Font.NORMAL);
		addText(table, address.getStreet1(), Font.NORMAL);
		addText(table, address.getStreet2(), Font.NORMAL);
		addText(table, address.getStreet3(), Font.NORMAL);
		addText(table, join(address.getPostal(), address.getCity()), Font.NORMAL);
		addText(table, address.getCountry(), Font.NORMAL);
		if (details) {
			addText(table, label("T\u00e9l : ", address.getPhone()), Font.NORMAL);
			addText(table, label("Fax : ", address.getFax()), Font.NORMAL);
			addText(table, label("Email : ", address.getEmail()), Font.NORMAL);
			addText(table, label("TVA intracommunautaire : ", address.getVatNumber()), Font.NORMAL);
		}
		return table;
	}

	/** The label and the value, or null without a value. */
	protected static String label(String label, String value) {
		return value == null || value.trim().isEmpty() ? null : label + value.trim();
	}
}
