package com.belrorex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataHeader.taxKey;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

public class PdfDocumentTest {

	public static class Tax implements PdfDataTax {
		private final double value;

		public Tax(CatTaxClient tax) {
			value = tax.getTaxAmount();
		}

		public String getName() {
			return "TVA";
		}

		public double getValue() {
			return value;
		}
	}

	private static PdfDataTax tax(long id, double rate) {
		CatTaxClient tax = new CatTaxClient();
		tax.setTaxId(id);
		tax.setTaxAmount(rate);
		return PdfTaxFactory.getInstance().getPdfTax(tax, Tax.class);
	}

	private static PdfDataLine line(final LineType type, final String name, final long quantity, final double unitPrice, final PdfDataTax tax) {
		return new PdfDataLine() {
			public Long getLineNumber() { return 1L; }
			public LineType getLineType() { return type; }
			public String getRef() { return "REF-" + name; }
			public long getProductIdentifier() { return 7; }
			public String getName() { return name; }
			public long getQuantity() { return quantity; }
			public double getUnitPrice() { return unitPrice; }
			public double getTotalPrice() { return quantity * unitPrice; }
			public PdfDataTax getTax() { return tax; }
			public double getEcoTax() { return 0; }
			public String getQuoteReference() { return ""; }
			public List<String> getSerialNumbers() { return null; }
			public String getSubscriptionPeriodForInvoice() { return null; }
		};
	}

	@Test
	public void taxesAreSummedPerRateOverTheCountedLines() {
		List<PdfDataLine> lines = Arrays.asList(line(LineType.STANDARD, "a", 2, 50, tax(1, 20)), line(LineType.STANDARD, "b", 1, 50, tax(1, 20)),
				line(LineType.COUPON, "c", 1, 10, tax(2, 5.5)), line(LineType.BUNDLECOMPO, "d", 3, 100, tax(1, 20)));

		HashMap<PdfDataTax, HashMap<taxKey, Double>> taxes = PdfDataHeader.sumTaxes(lines, LineType.STANDARD, LineType.COUPON);

		assertEquals(2, taxes.size());
		assertEquals(150, taxes.get(tax(1, 20)).get(taxKey.TotalHt), 1e-9);
		assertEquals(30, taxes.get(tax(1, 20)).get(taxKey.TotalTva), 1e-9);
		assertEquals(180, taxes.get(tax(1, 20)).get(taxKey.TotalTtc), 1e-9);
		assertEquals(0.55, taxes.get(tax(2, 5.5)).get(taxKey.TotalTva), 1e-9);
	}

	@Test
	public void invoicePdfShowsItsLinesAndTotals() throws Exception {
		final Invoice invoice = new Invoice(Arrays.asList(line(LineType.STANDARD, "Laptop", 2, 600, tax(1, 20)), line(LineType.COMMENT, "Delivered", 0, 0, null)));
		PdfFactory factory = new PdfFactory() {
			protected List<PdfPiece> getPdfPieces() {
				return Arrays.<PdfPiece> asList(new PdfPieceLeftHeaderSite(invoice), new PdfPieceHeaderDocRefs(invoice), new PdfPieceHeaderBody(),
						new PdfPieceBodyLines(invoice.getLines(), true, false), new PdfPieceFooterTotals(invoice), new PdfPieceFooterSiret(invoice));
			}
			protected URL getBackgroundUrl() { return null; }
			protected String getTitle() { return "Facture"; }
			protected String getAuthor() { return "Test"; }
			protected String getTrailingPdfFullName() { return null; }
			protected float getMaxBodyHeightPerPage() { return 290; }
			protected PdfPiece getPdfSubTotal(int from, int to) { return null; }
		};
		File file = File.createTempFile("invoice", ".pdf");
		file.deleteOnExit();

		assertTrue(factory.buildPdf(file.getPath()));

		PdfReader reader = new PdfReader(file.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		assertTrue(text, text.contains("FACTURE N\u00b0 42"));
		assertTrue(text, text.contains("Laptop"));
		assertTrue(text, text.contains("1200.00"));
		assertTrue(text, text.contains("Total TTC"));
		assertTrue(text, text.contains("1440.00"));
	}

	/** An invoice of the given lines, whose totals are computed from them. */
	private static class Invoice extends PdfDataHeader {
		private final List<PdfDataLine> lines;

		Invoice(List<PdfDataLine> lines) { this.lines = lines; }

		public List<PdfDataLine> getLines() { return lines; }
		public HashMap<PdfDataTax, HashMap<taxKey, Double>> getVat() { return sumTaxes(lines, LineType.STANDARD); }
		public double getTotalHT() { return 1200; }
		public double getTotalVAT() { return 240; }
		public double getTotalTTC() { return 1440; }
		public String getDocType() { return "FACTURE"; }
		public String getDocRef() { return "42"; }
		public Date getDocDate() { return new Date(); }
		public String getLine1() { return "Seller"; }
		public String getFooterSiret() { return "SIRET 1;Capital 2"; }
		public List<String> getDocRefs() { return null; }
		public String getBL() { return null; }
		public String getClientNumber() { return "9"; }
		public String getClientRef() { return null; }
		public PdfDataAddress getTopAddress() { return null; }
		public PdfDataAddress getBottomAddress() { return null; }
		public Date getLimitDate() { return null; }
		public Date getSourceDate() { return null; }
		public Date getBookDate() { return null; }
		public String getSalesMan() { return null; }
		public String getSalesManPhone() { return null; }
		public String getSalesManMail() { return null; }
		public boolean isWebUser() { return false; }
		public boolean isCloudOrder() { return false; }
		public boolean isCloudResourceConsommation() { return false; }
		public boolean isAutoGeneratedCloudOrder() { return false; }
		public boolean isInvoiceStartMonth() { return false; }
		public double getEcoTax() { return 0; }
		public double getFretHT() { return 0; }
		public double getFretRate() { return 0; }
		public HashMap<String, Double> getTotalSubscriptionTTC() { return null; }
		public int getCloudPaymentTermDelay() { return 0; }
		public Date getPaymentDate() { return null; }
		public String getPaymentRule() { return null; }
		public String getPaymentMode() { return null; }
		public boolean isPaymentModePrelevement() { return false; }
		public boolean isPaymentModePresentation() { return false; }
		public boolean enCondition() { return false; }
		public double getInvoicePaymentValue() { return 0; }
		public Date getInvoicePaymentDate() { return null; }
		public String getComments() { return null; }
		public String getDeliveryComments() { return null; }
		public boolean addDeliveryComments() { return false; }
		public boolean displayManufRef() { return true; }
		public boolean displayQuoteRef() { return false; }
		public String getLibFret() { return null; }
		public String getLibEscompte() { return null; }
		public String getLine2() { return null; }
		public String getLine3() { return null; }
		public String getLine4() { return null; }
		public String getLine5() { return null; }
		public String getTelephone() { return null; }
		public String getTelecopie() { return null; }
		public String getEmail() { return null; }
		public String getWarning() { return null; }
		public String getRib1Lib() { return null; }
		public String getRib1() { return null; }
		public String getRib2Lib() { return null; }
		public String getRib2() { return null; }
		public String getRibCloudLib() { return null; }
		public String getRibCloud() { return null; }
		public String getReserve() { return null; }
		public List<String> getPrintableDocuments() { return null; }
		public String getSAOURL() { return null; }
		public String getSAOTXT() { return null; }
	}
}
