/*
 * Checks that a product dropped on the favourites view shows up in the view's viewer input once
 * the view receives the save event. The favourite is made by the same drop operation the view
 * uses, under the view's own client tag, and its row is deleted afterwards.
 */
package com.belrorex.plugin.catalogue.gui;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.plugin.catalogue.tool.ProductFavoriteDndOperation;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** A product the signed-in admin drops on the Favorites view. Needs the seeded MariaDB (local product 3) and a display. */
public class ProductFavoriteGuiTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void aDroppedProductIsListedAtOnce() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		// Stays null until the drop succeeds, so the finally block deletes a row only if one was
		// made.
		CatProductFavoriteClient favorite = null;
		try {
			ProductFavoriteGui gui = new ProductFavoriteGui();
			gui.createContents(new Composite(shell, SWT.NONE));
			// The drop is a copy; the first client it returns is the new favourite.
			favorite = (CatProductFavoriteClient) new ProductFavoriteDndOperation(gui.getClientTag())
					.dropNode(null, CatFactory.getInstance().loadCatProductLocal(3L, gui.getClientTag()), DND.DROP_COPY).get(0);
			// The save event is passed straight to updateUi, as a notification of the save would
			// be.
			gui.updateUi(new DaoOperation(favorite, DaoOperationType.DAOSAVE, null));
			// The viewer's input is read as a list, and the new favourite must already be in it.
			assertTrue(((List<?>) ((Viewer) gui.getSelectionProvider()).getInput()).contains(favorite));
		} finally {
			// Deleted by the id of the saved favourite, so the seeded data keeps no favourite for
			// product 3.
			if (favorite != null)
				Store.get().execute("DELETE FROM CAT_ProductFavorite WHERE ProductFavoriteId = ?", favorite.getProductFavoriteId());
			shell.dispose();
		}
	}
}
