/*
 * Builds the totals column for FOOTER_RIGHT from the shared PdfDataHeader: HT, optional freight,
 * one VAT row per rate, total VAT, bold TTC, then the optional eco tax and subscription rows.
 */
package com.belrorex.pdf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belrorex.pdf.PdfDataHeader.taxKey;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

/** The totals: HT, freight, VAT per rate, TTC, eco tax and subscriptions. */
public class PdfPieceFooterTotals extends PdfPiece {

	private final PdfDataHeader data;

	public PdfPieceFooterTotals(PdfDataHeader data) {
		this.data = data;
	}

	@Override
	public Place getPlace() {
		return Place.FOOTER_RIGHT;
	}

	@Override
	public PdfPTable getTable(float width) {
		PdfPTable table = table(width, 3f, 2f);
		addRow(table, "Total HT", price(data.getTotalHT()), Element.ALIGN_RIGHT);
		// Freight shows only when it is non-zero, under its own label or "Frais de port HT" when
		// that label is null or empty.
		if (data.getFretHT() != 0)
			addRow(table, data.getLibFret() == null || data.getLibFret().isEmpty() ? "Frais de port HT" : data.getLibFret(), price(data.getFretHT()),
					Element.ALIGN_RIGHT);
		// For each tax, the inner map holds its HT base under TotalHt and its VAT amount under
		// TotalTva; a null map just skips the per-rate rows.
		HashMap<PdfDataTax, HashMap<taxKey, Double>> vat = data.getVat();
		if (vat != null) {
			List<PdfDataTax> taxes = new ArrayList<PdfDataTax>(vat.keySet());
			// The rates are sorted ascending because the HashMap gives no fixed order, so 5.5
			// always prints before 20.
			taxes.sort(Comparator.comparingDouble(PdfDataTax::getValue));
			// Each row reads "TVA", the rate, "sur" and the base, with the VAT amount on the
			// right.
			for (PdfDataTax tax : taxes)
				addRow(table, "TVA " + rate(tax.getValue()) + " sur " + price(vat.get(tax).get(taxKey.TotalHt)), price(vat.get(tax).get(taxKey.TotalTva)),
						Element.ALIGN_RIGHT);
		}
		// Total VAT comes from the header as given and is not summed from the per-rate rows above.
		addRow(table, "Total TVA", price(data.getTotalVAT()), Element.ALIGN_RIGHT);
		table.addCell(cell("Total TTC", Font.BOLD, Element.ALIGN_LEFT));
		table.addCell(cell(price(data.getTotalTTC()), Font.BOLD, Element.ALIGN_RIGHT));
		// The eco tax row shows only for a positive amount, under TTC as a part of it.
		if (data.getEcoTax() > 0)
			addRow(table, "Dont \u00e9co-participation", price(data.getEcoTax()), Element.ALIGN_RIGHT);
		if (data.getTotalSubscriptionTTC() != null) {
			// Subscriptions print in the returned map's own iteration order; nothing sorts them
			// here.
			for (Map.Entry<String, Double> subscription : data.getTotalSubscriptionTTC().entrySet())
				addRow(table, "Abonnement " + subscription.getKey(), price(subscription.getValue()), Element.ALIGN_RIGHT);
		}
		return table;
	}
}
