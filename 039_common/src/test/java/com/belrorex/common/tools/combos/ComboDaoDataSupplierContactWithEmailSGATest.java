package com.belrorex.common.tools.combos;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the catalogue seed (supplier 2 Distri Pro, contact Claire Two). */
public class ComboDaoDataSupplierContactWithEmailSGATest {

	/** As the reservation's supplier request (005 ResaRequestDialog) reads them: the contacts and their mail. */
	@Test
	public void supplierRequestListsTheSupplierContactsWithTheirEmail() throws Exception {
		ComboDaoDataSupplierContactWithEmailSGA emails = ComboDaoDataSupplierContactWithEmailSGA.getInstance();
		emails.setSeed(CatFactory.getInstance().loadCatSupplier(2L, ClientPoolTagger.getInstance().getGenericTag()));
		List<String> mails = new ArrayList<String>();
		for (IClient contact : emails.getAllDaoObjects())
			mails.add(((CustContactClient) contact).getEmail());
		assertEquals(List.of("two@example.com"), mails);
	}
}
