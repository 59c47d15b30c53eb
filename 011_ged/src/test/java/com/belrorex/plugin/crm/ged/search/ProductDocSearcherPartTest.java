/*
 * Files a temporary file as a document on seeded local product 1, runs the product-document
 * searcher's default conditions through a SQL resolver and checks that the new document's id is
 * among the links found. Cleanup runs before the assert rather than in a finally block, so a
 * failed assert leaves no rows, but an exception raised earlier does.
 */
package com.belrorex.plugin.crm.ged.search;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.sql.SqlFactoryResolver;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: product local 1 is a seeded product. */
public class ProductDocSearcherPartTest {

	@Test
	public void aDocumentFiledOnAProductIsListedWithIt() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		File file = File.createTempFile("datasheet", ".pdf");
		file.deleteOnExit();
		CustDocumentClient document = CustFactory.getInstance()
				.downloadDocument(CatFactory.getInstance().loadCatProductLocal(1L, tag), file.getPath(), null);

		ProductDocSearcherPart searcher = new ProductDocSearcherPart();
		SqlFactoryResolver query = new SqlFactoryResolver(searcher.getDaoClassToQuery());
		for (SqlQueryCondition condition : searcher.getQueryConditions())
			query.addWhereCondition(condition);
		List<Long> documentIds = new ArrayList<Long>();
		// Records 0 up to the total count bring every match in one page, and each record is a
		// product-document link whose document id is collected.
		for (Object record : query.getRecords(0, query.getTotalRecords(), tag))
			documentIds.add(((CatProductDocumentClient) record).getCustDocument().getDocumentId());
		// The link row is deleted before the document row it points to.
		Store.get().execute("DELETE FROM CAT_ProductDocument WHERE CustDocumentId = ?", document.getDocumentId());
		Store.get().execute("DELETE FROM CUST_Document WHERE DocumentId = ?", document.getDocumentId());
		new File(document.getDocFilePath()).delete();

		assertTrue(documentIds.contains(document.getDocumentId()));
	}
}
