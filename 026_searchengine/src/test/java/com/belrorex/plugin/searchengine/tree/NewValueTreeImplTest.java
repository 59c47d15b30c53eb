/*
 * Builds NewValueTreeImpl for the spec name "Port colour" and checks that it lists the one
 * inserted spec value. Deleting that node must remove the CAT_SpecValue row but keep the CAT_Spec
 * row. The rows with id 9011 are removed in finally.
 */
package com.belrorex.plugin.searchengine.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.cat.CatSpecValueClient;

import org.junit.Test;

import stubs.backend.Store;

/** The New Value tree lists the unmapped values of combo specs, on the seeded MariaDB. */
public class NewValueTreeImplTest {

	@Test
	public void deletingANodeDeletesItsValueAndKeepsTheSpec() throws Exception {
		// A spec with ComboValue set to 1, plus one value, "Teal", attached to it.
		Store.get().execute("INSERT INTO CAT_Spec (SpecId, Name, ComboValue) VALUES (9011, 'Port colour', 1)");
		Store.get().execute("INSERT INTO CAT_SpecValue (SpecValueId, DisplayValue, CatComboValueId, CatSpecId) VALUES (9011, 'Teal', 1, 9011)");
		try {
			NewValueTreeImpl tree = new NewValueTreeImpl("Port colour");
			// Exactly one node, the inserted value.
			assertEquals(1, tree.getChildren().length);
			tree.deleteTreeNode(tree.getChildren()[0]);
			assertEquals(0, Store.get().count(CatSpecValueClient.class, "SpecValueId = 9011"));
			assertEquals(1, Store.get().count(CatSpecClient.class, "SpecId = 9011"));
		} finally {
			// Deletes by spec id, so the cleanup also works if the node delete failed.
			Store.get().execute("DELETE FROM CAT_SpecValue WHERE CatSpecId = 9011");
			Store.get().execute("DELETE FROM CAT_Spec WHERE SpecId = 9011");
		}
	}
}
