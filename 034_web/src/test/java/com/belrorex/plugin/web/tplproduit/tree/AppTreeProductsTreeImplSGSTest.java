package com.belrorex.plugin.web.tplproduit.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;

import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed: site 1's menus are Shop > Catalogue > Network, Printing, Software. */
public class AppTreeProductsTreeImplSGSTest {

	private static long id(ITreeObject node) {
		return ((CatAppTreeClient) node.getNodeObject()).getAppTreeId();
	}

	/** Catalogue > Product Search > Site > Shop "…": the picker shows the site's menus from its root. */
	@Test
	public void theShopPickerShowsTheSiteTreeFromItsRoot() {
		ITreeObject shop = AppTreeProductsTreeImplSGS.getInstance().getChildren()[0];
		assertEquals(2L, id(shop));
		ITreeObject catalogue = shop.getChildren()[0];
		assertEquals(3L, id(catalogue));
		assertEquals(3, catalogue.getChildren().length);
	}
}
