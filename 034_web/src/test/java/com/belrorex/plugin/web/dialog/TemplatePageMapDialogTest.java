package com.belrorex.plugin.web.dialog;

import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Edit Templates Map on the seeded page home. Needs a display. */
public class TemplatePageMapDialogTest {

	@Test
	public void itOpensLargeEnoughToShowItsLists() throws Exception {
		System.setProperty("belrorex.user", "admin");
		final Shell parent = new Shell(Display.getDefault());
		try {
			parent.setSize(1200, 800);
			final Point[] size = { null };
			Dialogs.answer(s -> s.getParent() == parent, s -> {
				size[0] = s.getSize();
				s.close();
			});
			new TemplatePageMapDialog(parent).openClient(SiteFactory.getInstance().loadPage("home", ClientPoolTagger.getInstance().getGenericTag()));
			assertTrue(String.valueOf(size[0]), size[0].x >= 600 && size[0].y >= 400);
		} finally {
			parent.dispose();
		}
	}
}
