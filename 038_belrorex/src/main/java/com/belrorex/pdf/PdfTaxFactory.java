package com.belrorex.pdf;

import java.util.HashMap;
import java.util.Map;

import com.belrorex.data.cat.CatTaxClient;

/**
 * Gives one PdfDataTax per tax and kind, so that lines with the same tax share the key their
 * totals are kept under.
 */
public class PdfTaxFactory {

	private static final PdfTaxFactory INSTANCE = new PdfTaxFactory();

	private final Map<String, PdfDataTax> taxes = new HashMap<String, PdfDataTax>();

	private PdfTaxFactory() {
	}

	public static PdfTaxFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The PdfDataTax of that kind for the tax, made through the kind's constructor taking the
	 * CatTaxClient; null for no tax.
	 */
	public synchronized PdfDataTax getPdfTax(CatTaxClient tax, Class<? extends PdfDataTax> kind) {
		if (tax == null)
			return null;
		String key = kind.getName() + '#' + tax.getTaxId() + '#' + tax.getTaxAmount();
		PdfDataTax pdfTax = taxes.get(key);
		if (pdfTax == null) {
			try {
				pdfTax = kind.getConstructor(CatTaxClient.class).newInstance(tax);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(kind.getName() + " cannot be made from a CatTaxClient", e);
			}
			taxes.put(key, pdfTax);
		}
		return pdfTax;
	}
}
