package com.belrorex.pdf;

import com.itextpdf.text.pdf.PdfPTable;

/** The postal address, placed where a window envelope shows it. */
public class PdfPieceAddressWindowLetter extends PdfPiece {

	private final PdfDataAddress address;

	public PdfPieceAddressWindowLetter(PdfDataAddress address) {
		this.address = address;
	}

	@Override
	public Place getPlace() {
		return Place.ADDRESS_WINDOW;
	}

	@Override
	public PdfPTable getTable(float width) {
		return addressTable(address, width, false);
	}
}
