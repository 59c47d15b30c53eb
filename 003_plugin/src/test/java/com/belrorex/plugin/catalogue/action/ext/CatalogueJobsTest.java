/*
 * Integration tests that run the catalogue's actions, drag-and-drop tools and factory calls
 * against the seeded database. Records are loaded either through CatFactory with one class-wide
 * client tag or through the Store stub. Each test that writes data, such as push dates, a relation
 * row, a manufacturer, a bundle component, a sticker or a category mapping, puts the seeded rows
 * back in a finally block, so later tests see the same data. The signed-in user is set once,
 * before any test runs.
 */
package com.belrorex.plugin.catalogue.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.tools.combos.ComboDaoDataCatStickerSGA;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.BundleComponentDndOperation;
import com.belrorex.plugin.catalogue.tool.ExportProductsCompare;
import com.belrorex.plugin.catalogue.tool.ProductStickerDnD;
import com.belrorex.plugin.catalogue.tool.SupplierCategoryBasicTreeUpdate;
import com.belrorex.service.utils.DateServiceUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.JsonServer;
import stubs.backend.Sessions;
import stubs.backend.Store;

/**
 * Runs against the seeded MariaDB: local products 3 (HL-L5100) and 4 (GS724T, head of a bundle of
 * product 2), with their pictures, sticker 2 (New), supplier category 4 (SOFT, new, products of basic tree 4), basic
 * tree 6 (Printers), manufacturer 3 (Brother).
 */
public class CatalogueJobsTest {

	/**
	 * One pool tag for the whole class, passed to every CatFactory load and save made here.
	 */
	private static final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(CatalogueJobsTest.class);

	@BeforeClass
	public static void signIn() {
		// The user is read from this system property, so it is set before the first test runs.
		System.setProperty("belrorex.user", "admin");
	}

	private static CatProductLocalClient product(long id) throws Exception {
		return CatFactory.getInstance().loadCatProductLocal(id, TAG);
	}

	@Test
	public void aPushedProductIsShownOnTheGanttAndCannotBePushedAgain() throws Exception {
		CatProductLocalClient hl = product(3);
		try {
			new PushProductAction().run(hl);
			assertFalse(new PushProductAction().canEnableAction(hl));
			Date now = new Date();
			// The window runs from one day before now (86400000 ms = 24 h) up to now, so a push
			// made a moment ago falls inside it.
			List<CatProductLocalClient> pushed = CatFactory.getInstance().loadCatProductPushed(
					DateServiceUtil.date2Xml(new Date(now.getTime() - 86400000L)), DateServiceUtil.date2Xml(now), TAG);
			assertTrue(pushed.contains(hl));
		} finally {
			// Puts the seeded push dates of product 3 back even when an assert failed, so the
			// product can be pushed again.
			Store.get().execute("UPDATE CAT_ProductLocal SET PushStart = '2024-03-01', PushStop = '2024-12-31' WHERE ProductLocalId = 3");
		}
		// Product 3 is loaded again here, so the check sees the restored row rather than the
		// client that was just pushed.
		assertTrue(new PushProductAction().canEnableAction(product(3)));
	}

	@Test
	public void productsAreComparedSeveralAtOnce() throws Exception {
		final ISelection two = new StructuredSelection(Arrays.asList(product(3), product(4)));
		CompareProduct compare = new CompareProduct();
		// A provider that only answers getSelection with the two products; its listener and setter
		// methods do nothing, so enablement can come only from the selection it hands back.
		compare.addToViewer(new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public ISelection getSelection() {
				return two;
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void setSelection(ISelection selection) {
			}
		});
		assertTrue(compare.isEnabled());
	}

	/** The compared products are exported with their pictures; one whose picture cannot be loaded leaves its picture out, not the table. */
	@Test
	public void comparedProductsAreExportedToAPdfWithTheirPictures() throws Exception {
		// The current URL setting is kept so the finally block can restore it, or clear it if it
		// was unset.
		String url = System.getProperty(JsonServer.URL_SETTING);
		// Port 0 is set before start; once the server is up, the setting is rewritten with the
		// port it reports, so the exports fetch pictures from this stub.
		System.setProperty(JsonServer.URL_SETTING, "http://127.0.0.1:0/");
		JsonServer.start();
		System.setProperty(JsonServer.URL_SETTING, "http://127.0.0.1:" + JsonServer.port() + "/");
		File pdf = File.createTempFile("compare", ".pdf");
		List<CatProductLocalClient> products = Arrays.asList(product(3), product(4));
		// The original picture URL of product 4 is kept so the finally block can put it back on
		// the shared client.
		String picture = products.get(1).getCatProduct().getLowPic();
		try {
			new ExportProductsCompare(products).asPDF(pdf.getPath());
			// With both pictures loaded, the comparison of two products fits on one page.
			assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
			// This URL points at a path the stub does not serve, so the second export has to cope
			// with a picture that fails to load and still write the product's text.
			products.get(1).getCatProduct().setLowPic("http://127.0.0.1:" + JsonServer.port() + "/missing/GS724T.jpg");
			new ExportProductsCompare(products).asPDF(pdf.getPath());
			assertTrue(PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1).contains("Switch 24 ports"));
		} finally {
			products.get(1).getCatProduct().setLowPic(picture);
			JsonServer.stop();
			if (url == null)
				System.clearProperty(JsonServer.URL_SETTING);
			else
				System.setProperty(JsonServer.URL_SETTING, url);
			pdf.delete();
		}
	}

	/** The master product listed in its own relation cannot be removed from it; another product of the relation can. */
	@Test
	public void theMasterProductOfARelationCannotBeRemovedFromIt() throws Exception {
		// Row 9001 places product 4 in relation 1; the seeded row 1 stands for another product of
		// that relation, whose removal stays allowed.
		Store.get().execute("INSERT INTO CAT_ProductRelationContain (ProductRelationContainId, CatProductId, CatProductRelationId) VALUES (9001, 4, 1)");
		try {
			DeleteProductRelationContainAction remove = new DeleteProductRelationContainAction();
			assertFalse(remove.canEnableAction(Store.get().load(CatProductRelationContainClient.class, 9001L)));
			assertTrue(remove.canEnableAction(Store.get().load(CatProductRelationContainClient.class, 1L)));
		} finally {
			Store.get().execute("DELETE FROM CAT_ProductRelationContain WHERE ProductRelationContainId = 9001");
		}
	}

	@Test
	public void mergedManufacturersHandTheirProductsToTheOneKept() throws Exception {
		// Manufacturer 9001 is an unconfirmed duplicate, and product 3 is moved onto it so the
		// merge has a product to hand over.
		Store.get().execute("INSERT INTO CAT_Manufacturer (ManufacturerId, Name, Confirmed) VALUES (9001, 'Brother Industries', 0)");
		Store.get().execute("UPDATE CAT_Product SET CatManufacturerId = 9001 WHERE ProductId = 3");
		try {
			// Manufacturer 3 is kept and 9001 is merged into it; afterwards 9001 no longer loads
			// and product 3 points at 3.
			CatFactory.getInstance().mergeCatManufacturer(3L, Arrays.asList(9001L));
			assertNull(Store.get().load(CatManufacturerClient.class, 9001L));
			assertEquals(3L, (long) Store.get().load(CatProductLocalClient.class, 3L).getCatProduct().getCatManufacturer().getManufacturerId());
		} finally {
			// The product goes back to manufacturer 3 before row 9001 is deleted, so no product is
			// left pointing at a missing manufacturer.
			Store.get().execute("UPDATE CAT_Product SET CatManufacturerId = 3 WHERE ProductId = 3");
			Store.get().execute("DELETE FROM CAT_Manufacturer WHERE ManufacturerId = 9001");
		}
	}

	@Test
	public void aProductDroppedOnABundleBecomesOneOfItsComponents() throws Exception {
		BundleComponentDndOperation dnd = new BundleComponentDndOperation();
		// Product 4 is the bundle head; the drop returns an unsaved component with head 4 and
		// quantity 1.
		dnd.setInput(product(4), null);
		List<IClient> dropped = dnd.dropNode(null, product(3), 0);
		CatBundleClient component = (CatBundleClient) dropped.get(0);
		assertEquals(4L, (long) component.getHead().getProductId());
		assertEquals(1, (int) component.getQty());
		// The saved instance is kept because its id is what the finally block deletes.
		component = CatFactory.getInstance().saveCatBundle(component, null, 0, TAG);
		try {
			// The seeded bundle of product 4 has one component (product 2), so the saved one makes
			// 2.
			assertEquals(2, CatFactory.getInstance().loadCatBundle4Head(4L, TAG).size());
		} finally {
			CatFactory.getInstance().deleteCatBundle(component.getBundleId());
		}
	}

	@Test
	public void aStickerDroppedOnAProductIsListedUnderItsKey() throws Exception {
		CatProductLocalClient gs = product(4);
		CatStickerClient sticker = Store.get().load(CatStickerClient.class, 2L);
		ProductStickerDnD dnd = new ProductStickerDnD();
		dnd.setProductLocal(gs);
		dnd.dropNode(null, sticker, 0);
		try {
			List<CatProductStickerClient> stickers = CatFactory.getInstance().loadAllCatProductSticker4Product(4L, TAG);
			assertEquals(1, stickers.size());
			// the product's sticker list reloads on a save whose key starts with the product's key
			assertEquals(gs.getKey(), stickers.get(0).getKey().split(":")[0]);
		} finally {
			// Removes only the link between product 4 and sticker 2; the sticker itself stays.
			CatFactory.getInstance().deleteCatProductSticker(4L, 2L);
		}
	}

	@Test
	public void aNewStickerJoinsTheStickerListOnceSaved() throws Exception {
		ComboDaoDataCatStickerSGA stickers = ComboDaoDataCatStickerSGA.getInstance();
		// The list is loaded before the new sticker exists, so finding it there later shows that
		// daoChanged added it.
		stickers.getAllDaoObjects();
		CatStickerClient sticker = CatFactory.getInstance().createVolatileCatStickerClient();
		sticker.setName("Hot");
		sticker = CatFactory.getInstance().saveCatSticker(sticker, 2L, 0, TAG);
		try {
			// A save event for the new sticker must be accepted by the list, which then returns
			// it.
			assertTrue(stickers.daoChanged(new DaoOperation(sticker, DaoOperationType.DAOSAVE, null)));
			assertTrue(stickers.getAllDaoObjects().contains(sticker));
		} finally {
			// Deleted by the id the save handed back.
			Store.get().execute("DELETE FROM CAT_Sticker WHERE StickerId = ?", sticker.getStickerId());
		}
	}

	@Test
	public void aDeletedStickerComesOffItsProductsAndTheirListsHearOfIt() throws Exception {
		ProductStickerDnD dnd = new ProductStickerDnD();
		dnd.setProductLocal(product(4));
		// Sticker 2 is linked to product 4 first, so deleting the sticker has a product link to
		// remove.
		dnd.dropNode(null, Store.get().load(CatStickerClient.class, 2L), 0);
		// The session is signed in before the delete, so the events the delete pushes are
		// collected under "sticker-test".
		Sessions.signIn("sticker-test");
		try {
			CatFactory.getInstance().deleteCatSticker(2L);
			assertEquals(0, CatFactory.getInstance().loadAllCatProductSticker4Product(4L, TAG).size());
			String events = Sessions.take("sticker-test").toString();
			// The collected events go in the failure message; both the delete type and the
			// product-sticker class name must appear.
			assertTrue(events, events.contains("DAODELETE") && events.contains(CatProductStickerClient.class.getCanonicalName()));
		} finally {
			Sessions.signOut("sticker-test");
			// Leftover links are removed, then the seeded sticker 2 is inserted again; INSERT
			// IGNORE leaves the row alone if it still exists.
			Store.get().execute("DELETE FROM CAT_ProductSticker WHERE CatStickerId = 2");
			Store.get().execute("INSERT IGNORE INTO CAT_Sticker (StickerId, Name, CssName, Priority, Pricing, Spec) VALUES (2, 'New', 'sticker-new', 2, 0, 0)");
		}
	}

	@Test
	public void aNewSupplierCategoryMappedOnABasicTreeTakesItsProductsThere() throws Exception {
		CatSupplierCategoryClient soft = Store.get().load(CatSupplierCategoryClient.class, 4L);
		try {
			// Maps supplier category 4 onto basic tree 6; the category's product 5 is expected to
			// follow it there.
			new SupplierCategoryBasicTreeUpdate(soft).updateParent(CatFactory.getInstance().loadCatBasicTree(6L, TAG));
			assertFalse(Store.get().load(CatSupplierCategoryClient.class, 4L).isNewCategory());
			assertEquals(6L, (long) Store.get().load(CatProductLocalClient.class, 5L).getCatProduct().getCatBasicTree().getBasicTreeId());
		} finally {
			// Sets the category back to new and to tree 4, and product 5 back to tree 4, as in the
			// seeded data.
			Store.get().execute("UPDATE CAT_SupplierCategory SET NewCategory = 1, CatBasicTreeId = 4 WHERE SupplierCategoryId = 4");
			Store.get().execute("UPDATE CAT_Product SET CatBasicTreeId = 4 WHERE ProductId = 5");
		}
	}
}
