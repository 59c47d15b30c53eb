package com.belrorex.plugin.invoice.pdf;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.io.File;

import org.junit.Test;

/** Runs against the seeded MariaDB: invoice 3 bills order 3 of account three. */
public class PdfInvoiceFactoryTest {

	@Test
	public void theSeededInvoicePrints() throws Exception {
		File pdf = File.createTempFile("invoice", ".pdf");
		pdf.deleteOnExit();
		PdfInvoiceFactory factory = new PdfInvoiceFactory(OmFactory.getInstance().loadOmInvoice(3L, ClientPoolTagger.getInstance().getGenericTag()));
		assertTrue(factory.buildPdf(pdf.getPath()));
		assertTrue(pdf.length() > 1000);
	}
}
