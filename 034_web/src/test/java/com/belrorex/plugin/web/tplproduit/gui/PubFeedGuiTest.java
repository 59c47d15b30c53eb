/*
 * Checks that a feed saved outside the GUI appears in the feed tree once the viewer is told of the
 * save. It builds the GUI and counts the first group's children. It then saves a new flash feed,
 * passes a DAOSAVE operation to updateUi and expects one more child. The feed is deleted
 * afterwards.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.enumeration.DaoOperationType;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs the database of bin/db.sh and a display. */
public class PubFeedGuiTest {

	@Test
	public void aFeedSavedElsewhereShowsInItsGroup() {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell();
		try {
			PubFeedGui gui = new PubFeedGui();
			gui.createContents(shell);
			// The first controlled part is taken to be the tree viewer; the cast fails otherwise.
			TreeViewerControler viewer = (TreeViewerControler) gui.getGuiPartsToControl().get(0).getPart();
			// Child 0 of the root is the flash group, the same group PubFeedTreeImplTest finds
			// first.
			ITreeObject flashes = ((ITreeObject) viewer.getInput()).getChildren()[0];
			int before = flashes.getChildren().length;
			SitePubFlashClient feed = SiteFactory.getInstance().createVolatileSitePubFlashClient();
			// nanoTime keeps the name distinct from one run to the next.
			feed.setName("Test feed " + System.nanoTime());
			feed = SiteFactory.getInstance().saveSitePubFlash(feed, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			try {
				viewer.updateUi(new DaoOperation(feed, DaoOperationType.DAOSAVE, "other"));
				assertEquals(before + 1, flashes.getChildren().length);
			} finally {
				// An inner finally deletes the saved row even when the count is wrong.
				SiteFactory.getInstance().deleteSitePubFlash(feed.getPubFlashId());
			}
		} finally {
			shell.dispose();
		}
	}
}
