/*
 * Files a temporary file as a document on account 3 for the system user and finds it among the
 * account's documents by file name. It checks that reloading the document by key gives the same
 * id, and that the delete action stays enabled until the document is marked a mandatory contract.
 * The finally block deletes the document row, its event and the file at its document path.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: account 3; admin has no right on Delete Document. */
public class DeleteDocumentActionTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void theUserWhoJustFiledADocumentMayDeleteItButNotAMandatoryContract() throws Exception {
		File file = File.createTempFile("quote", ".txt");
		file.deleteOnExit();
		CustAccountClient account = Store.get().load(CustAccountClient.class, 3L);
		CustFactory.getInstance().downloadDocument(account, null, file.getPath(), UserContextSGS.getInstance().getSystemUser());
		CustDocumentClient document = null;
		// The last document whose name matches is kept; temporary file names are unique, so it is
		// the one just filed.
		for (CustDocumentClient filed : CustFactory.getInstance().loadAccountDocuments(3L, ClientPoolTagger.getInstance().getGenericTag()))
			if (filed.getName().equals(file.getName()))
				document = filed;
		try {
			// the documents view reloads a saved document from its save event to list it at once
			assertEquals(document.getDocumentId(), ((CustDocumentClient) DaoOperation.reload(CustDocumentClient.class.getCanonicalName(),
					document.getKey(), ClientPoolTagger.getInstance().getGenericTag())).getDocumentId());
			assertTrue(new DeleteDocumentAction().canEnableAction(document));
			// The flag is set only in memory, not saved, before the action is asked again.
			document.setMandatoryContractDoc(true);
			assertFalse(new DeleteDocumentAction().canEnableAction(document));
		} finally {
			Store.get().execute("DELETE FROM CUST_Document WHERE DocumentId = ?", document.getDocumentId());
			// The event linked to the document is deleted after the document row.
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = ?", document.getCustEvent().getEventId());
			new File(document.getDocFilePath()).delete();
		}
	}
}
