/*
 * Checks the menu tree from the AppTreeMenuImplSGA singleton against the seed. The first child of
 * its root must carry site 1, and the Catalogue node under Shop must hold exactly the three seeded
 * entries. Two helpers each walk one level of the tree by child name.
 */
package com.belrorex.plugin.web.menu.tree;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteSiteClient;

/** Needs the database of bin/db.sh, with the shipped seed: site 1, Shop > Catalogue > Network, Printing, Software. */
public class AppTreeMenuImplSGATest {

	/**
	 * Collects only the names of the direct children. The test compares them with a size check
	 * plus containsAll, so their order does not matter.
	 */
	private static List<String> names(ITreeObject node) {
		List<String> names = new ArrayList<String>();
		for (ITreeObject child : node.getChildren())
			names.add(child.getName());
		return names;
	}

	/**
	 * Returns the first direct child with exactly that name. A missing name fails the test with an
	 * AssertionError naming both nodes, rather than a NullPointerException further on.
	 */
	private static ITreeObject child(ITreeObject node, String name) {
		for (ITreeObject child : node.getChildren())
			if (child.getName().equals(name))
				return child;
		throw new AssertionError(name + " not under " + node.getName());
	}

	@Test
	public void eachSiteHoldsItsMenuTree() {
		// Index 0 expects the singleton's root to list at least one site node, with the seeded
		// site first.
		ITreeObject site = AppTreeMenuImplSGA.getInstance().getChildren()[0];
		assertEquals(1L, (long) ((SiteSiteClient) site.getNodeObject()).getSiteId());
		ITreeObject catalogue = child(child(site, "Shop"), "Catalogue");
		// A size of 3 together with containsAll of three distinct names leaves no room for extra
		// or duplicate entries.
		assertEquals(3, names(catalogue).size());
		assertEquals(true, names(catalogue).containsAll(java.util.Arrays.asList("Network", "Printing", "Software")));
	}
}
