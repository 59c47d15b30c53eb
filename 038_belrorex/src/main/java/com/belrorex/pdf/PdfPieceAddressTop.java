package com.belrorex.pdf;

import com.itextpdf.text.pdf.PdfPTable;

/** The main address (billing, delivery), with its phone, email and VAT number. */
public class PdfPieceAddressTop extends PdfPiece {

	private final PdfDataAddress address;

	public PdfPieceAddressTop(PdfDataAddress address) {
		this.address = address;
	}

	@Override
	public Place getPlace() {
		return Place.ADDRESS_TOP;
	}

	@Override
	public PdfPTable getTable(float width) {
		return addressTable(address, width, true);
	}
}
