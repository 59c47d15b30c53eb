/*
 * Prints the seeded invoice 3 to a PDF file and checks the footer's monthly subscription total on
 * a duplicated invoice. The second test switches the product's subscription flag on for the
 * duration of the test and deletes its invoice in a finally block, so the seed is left as it was.
 */
package com.belrorex.plugin.invoice.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.io.File;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: invoice 3 bills order 3 of account three, 20 months of the office suite at 5. */
public class PdfInvoiceFactoryTest {

	@Test
	public void theSeededInvoicePrints() throws Exception {
		// A temporary file, deleted when the JVM exits, so no PDF is left in the home directory.
		File pdf = File.createTempFile("invoice", ".pdf");
		pdf.deleteOnExit();
		PdfInvoiceFactory factory = new PdfInvoiceFactory(OmFactory.getInstance().loadOmInvoice(3L, ClientPoolTagger.getInstance().getGenericTag()));
		assertTrue(factory.buildPdf(pdf.getPath()));
		// More than 1000 bytes shows that content was written, not just an empty file.
		assertTrue(pdf.length() > 1000);
	}

	/** The footer's monthly total of two monthly subscription lines at one tax rate (100 and 10) is their sum. */
	@Test
	public void twoMonthlyLinesAddUpToTheMonthlyTotal() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		// A duplicate of invoice 3, so the seeded invoice itself is never changed.
		OmInvoiceClient invoice = om.createVolatileInvoiceDuplication(om.loadOmInvoice(3L, tag), tag);
		OmInvoiceDetailClient seeded = invoice.getOmInvoiceDetails().get(0);
		CatProductClient suite = seeded.getCatProductLocal().getCatProduct();
		try {
			// Only lines of subscription products count in the monthly total, so the flag is set
			// and saved before the invoice is saved.
			suite.setSubscription(true); // ticked on its product screen
			CatFactory.getInstance().saveCatProduct(suite, null, 0, tag);
			OmInvoiceDetailClient second = om.createVolatileOmInvoiceDetail(invoice, tag);
			second.setCatProductLocal(seeded.getCatProductLocal());
			second.setCatTax(seeded.getCatTax());
			// The duplicated seeded line at 100 and this one at 10, at the same tax, must add up
			// to 110 under "Monthly".
			second.setProductCustomerPrice(10);
			invoice = om.saveOmInvoice(invoice, null, 1, tag);
			assertEquals(110, new InvoicePdfHeader(invoice, false).getTotalSubscriptionTTC().get("Monthly"), 0.001);
		} finally {
			// Restores the flag even when the assertion fails, and deletes the invoice's lines
			// before the invoice row.
			suite.setSubscription(false);
			CatFactory.getInstance().saveCatProduct(suite, null, 0, tag);
			Store.get().execute("DELETE FROM OM_InvoiceDetail WHERE OmInvoiceId = ?", invoice.getInvoiceId());
			Store.get().execute("DELETE FROM OM_Invoice WHERE InvoiceId = ?", invoice.getInvoiceId());
		}
	}
}
