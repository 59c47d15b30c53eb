/*
 * Builds menu editors in a shell, loads seeded records into them and checks what getInput gives
 * back. Before each test the user is set and the shell opened. After each test the shell is
 * disposed and the tag removed; every record was loaded under that tag.
 */
package com.belrorex.plugin.web.menu.editor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteSiteClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed (site 1, its sub-site Shop, node Network) and a display. */
public class EditorGuiTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own tag here.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(EditorGuiTest.class);
	private Shell shell;

	@Before
	public void open() {
		System.setProperty("belrorex.user", "admin");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		ClientPoolTagger.getInstance().removeTag(tag);
	}

	@Test
	public void theSiteEditorShowsTheSeededSiteAndTakesItBack() throws Exception {
		SiteEditorGui gui = new SiteEditorGui();
		gui.createContents(shell);
		gui.setInput(SiteFactory.getInstance().loadSiteSite(1L, tag));
		// validateInput must accept the seeded site before the input is read back.
		assertTrue(gui.validateInput());
		assertEquals("Main shop", ((SiteSiteClient) gui.getInput()).getName());
	}

	@Test
	public void theNodeEditorsKeepTheTypeOfTheirNode() throws Exception {
		SubSiteEditorGui subSite = new SubSiteEditorGui();
		subSite.createContents(shell);
		// Node 2 is expected to be of type tree.
		subSite.setInput(CatFactory.getInstance().loadCatAppTree(2L, tag));
		assertEquals("tree", ((CatAppTreeClient) subSite.getInput()).getTypeTree());
		OtherEditorGui node = new OtherEditorGui();
		node.createContents(shell);
		node.setInput(CatFactory.getInstance().loadCatAppTree(4L, tag));
		// The copy id is unboxed with longValue, so a null copy id would throw here instead of
		// failing the comparison.
		assertEquals(0L, ((CatAppTreeClient) node.getInput()).getCopyOfAppTreeId().longValue());
	}
}
