/*
 * Wraps a catalogue tax as the tax of PDF document lines, copying its id, name and rate once when
 * built. Equality and the hash code use the id and the rate only, so the name does not count.
 */
package com.belrorex.common.pdf.order;

import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.pdf.PdfDataTax;

/** A catalogue tax (CAT_Tax) as the tax of document lines; equal when the tax and rate are. */
public class PdfTaxProvider implements PdfDataTax {

	private final Long taxId;
	private final String name;
	private final double value;

	public PdfTaxProvider(CatTaxClient tax) {
		this.taxId = tax.getTaxId();
		this.name = tax.getName();
		// A tax with no amount gets a rate of 0.
		this.value = tax.getTaxAmount() == null ? 0 : tax.getTaxAmount();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PdfTaxProvider))
			return false;
		PdfTaxProvider tax = (PdfTaxProvider) other;
		// A null id equals only another null id. Rates are compared exactly, and the name is not
		// compared.
		return (taxId == null ? tax.taxId == null : taxId.equals(tax.taxId)) && value == tax.value;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal taxes hash alike.
		return (taxId == null ? 0 : taxId.hashCode()) * 31 + Double.hashCode(value);
	}
}
