/*
 * Rebuilds the component table for the com.belrorex.common.sql prefix. It checks that each child
 * component's own prefix is exactly that one, and that the seed yields two such children.
 */
package com.belrorex.common.treeImpls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.lu.LuAppComponentClient;

/** Needs the database of bin/db.sh, with the shipped seed. */
public class ComponentTreeTableImplSGATest {

	@Test
	public void aPrefixListsOnlyTheComponentsDirectlyUnderIt() {
		ComponentTreeTableImplSGA table = ComponentTreeTableImplSGA.getInstance();
		// Only components directly under the prefix may appear; one under a deeper prefix would
		// fail the prefix check below.
		table.rebuiltTree(new ForgeryIClient("com.belrorex.common.sql", "com.belrorex.common.sql"));
		for (ITreeObject node : table.getChildren())
			assertEquals("com.belrorex.common.sql",
					ComponentTreeImplSGA.getPrefix(((LuAppComponentClient) node.getNodeObject()).getName()));
		assertEquals(2, table.getChildren().length);
	}
}
