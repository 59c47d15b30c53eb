/*
 * Opens the templates-map dialog on the seeded page home inside a 1200 by 800 parent and checks
 * that it opened at least 600 by 400.
 */
package com.belrorex.plugin.web.dialog;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePageClient;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Edit Templates Map on the seeded page home. Needs a display. */
public class TemplatePageMapDialogTest {

	@Test
	public void itOpensLargeEnoughToShowItsLists() throws Exception {
		System.setProperty("belrorex.user", "admin");
		Shell parent = new Shell(Display.getDefault());
		try {
			// The parent is larger than both bounds checked below: 1200 against 600, and 800
			// against 400.
			parent.setSize(1200, 800);
			SitePageClient home = SiteFactory.getInstance().loadPage("home", ClientPoolTagger.getInstance().getGenericTag());
			Point size = Dialogs.openedSize(parent, () -> new TemplatePageMapDialog(parent).openClient(home));
			// The size is passed as the message, so a failure prints the point the dialog actually
			// opened at.
			assertTrue(String.valueOf(size), size.x >= 600 && size.y >= 400);
		} finally {
			parent.dispose();
		}
	}
}
