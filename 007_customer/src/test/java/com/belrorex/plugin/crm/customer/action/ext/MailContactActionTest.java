/*
 * Runs the mail action on a loaded contact with the outbox property pointed at a new temp
 * directory. It then expects exactly one draft in that directory's "drafts" folder, with a To
 * header for the contact's address.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Runs against the seeded MariaDB: contact 3 has the address three@example.com. */
public class MailContactActionTest {

	@Test
	public void mailingAContactLeavesADraftToThemInTheOutlookOutbox() throws Exception {
		File outbox = Files.createTempDirectory("outbox").toFile();
		// Cleared in finally so the property does not carry over into later tests.
		System.setProperty("belrorex.outbox", outbox.getPath());
		try {
			MailContactAction action = new MailContactAction();
			action.setInput(CustFactory.getInstance().loadCustContact(3, ClientPoolTagger.getInstance().createClientTag(getClass())));
			action.exec();

			File[] drafts = new File(outbox, "drafts").listFiles();
			assertEquals(1, drafts.length);
			// The draft is read as US-ASCII and searched for the To header line.
			assertTrue(new String(Files.readAllBytes(drafts[0].toPath()), "US-ASCII").contains("To: three@example.com"));
		} finally {
			System.clearProperty("belrorex.outbox");
		}
	}
}
