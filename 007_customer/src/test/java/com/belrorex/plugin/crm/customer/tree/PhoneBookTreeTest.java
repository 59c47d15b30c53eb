/*
 * Builds the phone book tree from seeded contact 3 and checks that the numbers on its direct
 * children equal the two seeded numbers. The numbers are compared as sets, so the order of the
 * nodes does not matter.
 */
package com.belrorex.plugin.crm.customer.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Runs against the seeded MariaDB: contact 3 has the phones 0602030405 and 0102030405. */
public class PhoneBookTreeTest {

	@Test
	public void theContactsPhoneBookListsItsNumbers() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		PhoneBookTree tree = new PhoneBookTree("PhoneBooks");
		tree.rebuiltTree(CustFactory.getInstance().loadCustContact(3, tag));

		Set<String> numbers = new HashSet<String>();
		// Only direct children are read, and each node's object is taken as a phone book entry.
		for (ITreeObject node : tree.getChildren())
			numbers.add(((CustPhoneBookClient) node.getNodeObject()).getPhoneNumber());
		assertEquals(new HashSet<String>(java.util.Arrays.asList("0602030405", "0102030405")), numbers);
	}
}
