/*
 * Builds the bank-details rows for FOOTER_LEFT: two accounts always, and a third cloud account
 * only for cloud orders.
 */
package com.belrorex.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfPTable;

/** The bank details to pay to; the cloud account too for cloud orders. */
public class PdfPieceFooterRibs extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterRibs(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_LEFT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 1f, 4f);
		addRow(table, name(data.getRib1Lib()), data.getRib1(), Element.ALIGN_LEFT);
		addRow(table, name(data.getRib2Lib()), data.getRib2(), Element.ALIGN_LEFT);
		// The cloud account row is added only when the header marks the order as a cloud order.
		if (data.isCloudOrder())
			addRow(table, name(data.getRibCloudLib()), data.getRibCloud(), Element.ALIGN_LEFT);
		return table;
	}

	/**
	 * Only a null label falls back to "RIB"; an empty label is kept as it is.
	 */
	private static String name(String label) {
		return label == null ? "RIB" : label;
	}
}
