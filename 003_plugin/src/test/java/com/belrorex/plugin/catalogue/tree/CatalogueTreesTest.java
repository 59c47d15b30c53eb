/*
 * Exercises the catalogue's tree models: pricing rules, manufacturers, supplier mappings and the
 * shop menu tree. Most tests use no viewer and walk getChildren on the models directly, with
 * helpers that pick nodes by the id of the record they wrap. The two tests that write, a rename
 * and a filter drop, undo their change in finally so the seeded data stays as the class comment
 * describes.
 */
package com.belrorex.plugin.catalogue.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatManufacturerSupplierClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.junit.Test;

/**
 * Runs against the seeded MariaDB: shop 1 has a rule on nothing but defaults and a rule on basic
 * tree 5; supplier 2 maps Netgear (checked) and Softworks (still to check).
 */
public class CatalogueTreesTest {

	/**
	 * Collects ids only from children that wrap a pricing rule; children of any other type are
	 * skipped.
	 */
	private static List<Long> ruleIds(ITreeObject node) {
		List<Long> ids = new ArrayList<Long>();
		for (ITreeObject child : node.getChildren())
			if (child.getNodeObject() instanceof CatPricingRuleClient)
				ids.add(((CatPricingRuleClient) child.getNodeObject()).getPricingRuleId());
		return ids;
	}

	/**
	 * Matches both the requested type and the record's id, so a manufacturer and a supplier with
	 * the same id are told apart. Only direct children are searched, and null comes back when none
	 * matches.
	 */
	private static ITreeObject child(ITreeObject parent, Class<?> type, long id) {
		for (ITreeObject child : parent.getChildren()) {
			Object o = child.getNodeObject();
			if (o instanceof CatManufacturerClient && type == CatManufacturerClient.class
					&& ((CatManufacturerClient) o).getManufacturerId() == id)
				return child;
			if (o instanceof CatSupplierClient && type == CatSupplierClient.class && ((CatSupplierClient) o).getSupplierId() == id)
				return child;
		}
		return null;
	}

	@Test
	public void pricingRulesOfTheShopGoUnderTheNodeOfTheirLevel() {
		TreePricingRuleImpl tree = new TreePricingRuleImpl();
		// The model is filled from the first shop account the site factory returns, which the
		// expected ids take to be shop 1.
		tree.rebuiltTree(SiteFactory.getInstance().loadAllShopAccount(ClientPoolTagger.getInstance().getGenericTag()).get(0));
		// The rule on nothing but defaults sits under the root, rule 2 under the basic-tree level,
		// and the manufacturer level holds none.
		assertEquals("[1]", ruleIds(tree).toString());
		assertEquals("[2]", ruleIds(tree.getBasicTreePricingTree()).toString());
		assertTrue(ruleIds(tree.getManufPricingTree()).isEmpty());
	}

	@Test
	public void pricingRulesAreNamedByIdAndType() {
		TreePricingRuleImpl tree = new TreePricingRuleImpl();
		tree.rebuiltTree(SiteFactory.getInstance().loadAllShopAccount(ClientPoolTagger.getInstance().getGenericTag()).get(0));
		// The label joins the rule id and its type name with a space: rule 2 of type "Margin on
		// cost" gives "2 Margin on cost".
		assertEquals("2 Margin on cost", tree.getBasicTreePricingTree().getChildren()[0].getName());
	}

	@Test
	public void aManufacturerExpandsIntoItsSupplierMappings() {
		TreeManufacturerImpl tree = new TreeManufacturerImpl();
		ITreeObject netgear = child(tree, CatManufacturerClient.class, 2);
		// Expanding the node is what fills its children here, before they are counted.
		tree.expandTreeNode(netgear);
		assertEquals(1, netgear.getChildren().length);
		assertEquals(1L, (long) ((CatManufacturerSupplierClient) netgear.getChildren()[0].getNodeObject()).getManufacturerSupplierId());
	}

	@Test
	public void aSupplierListsOnlyItsMappingsStillToCheck() {
		TreeSupplierNewManufacturerMappingImpl tree = new TreeSupplierNewManufacturerMappingImpl();
		// Unlike the manufacturer tree, no expand call is made: the supplier nodes come with their
		// mappings already in place.
		ITreeObject supplier = child(tree, CatSupplierClient.class, 2);
		assertEquals(1, supplier.getChildren().length);
		assertEquals(2L, (long) ((CatManufacturerSupplierClient) supplier.getChildren()[0].getNodeObject()).getManufacturerSupplierId());
	}

	@Test
	public void aRenamedManufacturerShowsItsNewNameInTheOpenTree() {
		Shell shell = new Shell(Display.getDefault());
		CatManufacturerClient netgear = null;
		try {
			// No expandToLevel is called, so only the top level is realised, and that level holds
			// the manufacturer items read below.
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "test");
			viewer.setContentProvider(new BaseWorkbenchContentProvider());
			TreeManufacturerImpl tree = new TreeManufacturerImpl();
			viewer.setInput(tree);
			netgear = (CatManufacturerClient) child(tree, CatManufacturerClient.class, 2).getNodeObject();
			netgear.setName("Netgear Inc");
			CatFactory.getInstance().saveCatManufacturer(netgear, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			assertTrue(viewer.updateUi(new DaoOperation(netgear, DaoOperationType.DAOSAVE, null)));
			// Item 2 is the third top-level row, where the seeded data puts this manufacturer. Its
			// label shows the new name only if updateUi refreshed it.
			assertEquals("Netgear Inc", viewer.getTree().getItem(2).getText());
		} finally {
			// The old name is put back and saved again, so later tests and runs see the seeded
			// name.
			if (netgear != null) {
				netgear.setName("Netgear");
				CatFactory.getInstance().saveCatManufacturer(netgear, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			}
			shell.dispose();
		}
	}

	/** Catalogue > Tree AppTree: the shop's root opened on its menus, and the one at that place opened. */
	private static ITreeObject menu(AppTreeImpl tree, int place) {
		// Each level is expanded before its children are read: first the shop, then its catalogue
		// node, then the menu at the given place.
		ITreeObject shop = tree.getChildren()[0];
		tree.expandTreeNode(shop);
		ITreeObject catalogue = shop.getChildren()[0];
		tree.expandTreeNode(catalogue);
		ITreeObject menu = catalogue.getChildren()[place];
		tree.expandTreeNode(menu);
		return menu;
	}

	/** The shop's root opens on its menus, a last menu on the basic tree it maps, named by both ends. */
	@Test
	public void theMenuTreeOpensDownToTheBasicTreesOfItsLastMenus() {
		ITreeObject network = menu(new AppTreeImpl(), 0);
		List<String> menus = new ArrayList<String>();
		for (ITreeObject menu : network.getParent().getChildren())
			menus.add(menu.getName());
		assertEquals("[Network, Printing, Software]", menus.toString());
		// A last menu's child is named after the menu, then "->", then the path of the basic tree
		// it maps.
		assertEquals("Network -> /Shop/Catalogue/Network", network.getChildren()[0].getName());
	}

	/** A manufacturer dropped on a last menu filters it, once only, until its filter is deleted. */
	@Test
	public void aManufacturerDroppedOnAMenuFiltersItUntilDeleted() {
		AppTreeImpl tree = new AppTreeImpl();
		ITreeObject network = menu(tree, 0);
		ITreeObject netgear = child(new TreeManufacturerImpl(), CatManufacturerClient.class, 2);
		// The returned list holds the nodes the drop made; the first is the new filter node.
		List<ITreeObject> made = tree.dropTreeNode(network, netgear, DND.DROP_COPY);
		try {
			assertEquals("Netgear -> /Shop/Catalogue/Network", made.get(0).getName());
			// A second drop of the same manufacturer on the same menu makes no node, so a filter
			// is not added twice.
			assertTrue(tree.dropTreeNode(network, netgear, DND.DROP_COPY).isEmpty());
		} finally {
			// Deleting the made node must also remove the stored filter, as the check after
			// finally shows.
			tree.deleteTreeNode(made.get(0));
		}
		// Runs after finally, so it checks that the delete reached the store, not just the model.
		assertTrue(CatFactory.getInstance().loadAllAppTreeManufacturerFilterForAppTree(4L, tree.getClientTag()).isEmpty());
	}
}
