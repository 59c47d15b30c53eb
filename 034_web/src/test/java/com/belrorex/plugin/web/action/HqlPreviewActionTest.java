/*
 * Runs the HQL preview action on the request of the first seeded HQL feed and checks that the
 * preview tree gets at least one node. The action reads its query from a Text widget and writes
 * into the viewer attached with addToViewer. The viewer's input container is kept so its children
 * can be counted after the run.
 */
package com.belrorex.plugin.web.action;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (the HQL feed Best sellers, online products) and a display. */
public class HqlPreviewActionTest {

	@Test
	public void theSeededHqlFeedPreviewsProducts() {
		// Set before anything else, so any code that reads the belrorex.user property sees admin.
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		try {
			Text request = new Text(shell, SWT.NONE);
			// Index 0 needs the seed to hold at least one HQL feed; an empty list throws here
			// instead of failing the assertion.
			request.setText(SiteFactory.getInstance().loadAllSitePubHql(ClientPoolTagger.getInstance().getGenericTag()).get(0).getRequest());
			TreeViewerControler preview = new TreeViewerControler(shell, SWT.NONE, HqlPreviewActionTest.class.getName());
			preview.setContentProvider(BelrorexContentProviderSGA.getInstance());
			SimpleTreeContainerImpl found = new SimpleTreeContainerImpl();
			// found stays a local so the assertion can read what the action put into the viewer's
			// input.
			preview.setInput(found);
			HqlPreviewAction action = new HqlPreviewAction(request);
			action.addToViewer(preview);
			action.run();
			assertTrue(found.getChildren().length > 0);
		} finally {
			// Disposing the shell also disposes the Text and viewer made on it, even when the
			// assertion fails.
			shell.dispose();
		}
	}
}
