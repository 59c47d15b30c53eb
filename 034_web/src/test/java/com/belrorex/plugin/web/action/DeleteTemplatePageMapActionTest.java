/*
 * UI test that deletes two template-page maps through DeleteTemplatePageMapAction: news-box from
 * page printing and home-banner from page home. It counts each page's maps in the store, selects
 * each template node in a viewer over a PageTreeImpl, arms an auto-confirm, and runs the action.
 * It then checks that both stored counts fell by one and that the home page object held by the
 * tree lost one map too. The finally block puts back any map still missing.
 */
package com.belrorex.plugin.web.action;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeImpl;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Needs the database of bin/db.sh, with the shipped seed (the menu node Printing shows page printing, which holds
 * news-box; page home, under Other Pages, holds home-banner) and a display. The test answers the confirmation with OK.
 */
public class DeleteTemplatePageMapActionTest {

	/**
	 * Depth-first search returning the first node whose object is a SiteTemplateClient with this
	 * id, checking a child before its subtree; null when none matches.
	 */
	private static ITreeObject template(ITreeObject node, String templateId) {
		for (ITreeObject child : node.getChildren()) {
			if (child.getNodeObject() instanceof SiteTemplateClient && templateId.equals(((SiteTemplateClient) child.getNodeObject()).getTemplateId()))
				return child;
			ITreeObject found = template(child, templateId);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Polls every 100 ms for a shell titled Confirmation with a default button and presses it
	 * once; it stops when the view is disposed.
	 */
	private static void confirmWhenAsked(final Shell view) {
		final Display display = view.getDisplay();
		display.timerExec(100, () -> {
			if (view.isDisposed())
				return;
			for (Shell s : display.getShells())
				if ("Confirmation".equals(s.getText()) && s.getDefaultButton() != null) {
					s.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					return;
				}
			confirmWhenAsked(view);
		});
	}

	/**
	 * Loads the page from the store again on each call, so the count reflects what was saved, not
	 * objects held in memory.
	 */
	private static int maps(String pageId, ClientTag tag) throws Exception {
		return SiteFactory.getInstance().loadPage(pageId, tag).getSiteTemplatePageMaps().size();
	}

	@Test
	public void theTemplateLeavesThePageUnderAMenuNodeAndUnderOtherPages() throws Exception {
		System.setProperty("belrorex.user", "admin");
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		SiteFactory site = SiteFactory.getInstance();
		// Counts before the action, e.g. printing with 3 maps must end with 2.
		int printing = maps("printing", tag), home = maps("home", tag);
		Shell shell = new Shell(Display.getDefault());
		try {
			PageTreeImpl pages = new PageTreeImpl();
			TreeViewerControler viewer = new TreeViewerControler(shell, 0, DeleteTemplatePageMapActionTest.class.getName());
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			viewer.setInput(pages);
			// the page as the Pages view holds it, which Edit Templates Map lists
			SitePageClient homePage = (SitePageClient) template(pages, "home-banner").getParent().getNodeObject();
			DeleteTemplatePageMapAction action = new DeleteTemplatePageMapAction();
			action.addToViewer(viewer);
			for (String templateId : new String[] { "news-box", "home-banner" }) {
				// The confirmation is armed again for each run because the poller stops after one
				// press.
				viewer.setSelection(new StructuredSelection(template(pages, templateId)), true);
				confirmWhenAsked(shell);
				action.run();
			}
			assertEquals(home - 1, homePage.getSiteTemplatePageMaps().size());
			assertEquals(printing - 1, maps("printing", tag));
			assertEquals(home - 1, maps("home", tag));
		} finally {
			shell.dispose();
			// The map is restored only when the count is below the starting value, so a run where
			// the deletion failed does not add a second map.
			if (maps("printing", tag) < printing)
				site.saveSiteTemplatePageMap(site.createVolatileSiteTemplatePageMapClient(site.loadSiteTemplate("news-box", tag),
						site.loadPage("printing", tag)), null, 0, tag);
			if (maps("home", tag) < home)
				site.saveSiteTemplatePageMap(site.createVolatileSiteTemplatePageMapClient(site.loadSiteTemplate("home-banner", tag),
						site.loadPage("home", tag)), null, 0, tag);
		}
	}
}
