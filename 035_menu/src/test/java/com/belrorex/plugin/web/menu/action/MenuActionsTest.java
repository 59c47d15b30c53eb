package com.belrorex.plugin.web.menu.action;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.find;
import static com.belrorex.common.test.Dialogs.press;
import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.web.menu.editor.gui.OtherEditorGui;
import com.belrorex.plugin.web.menu.tree.AppTreeLabelProvider;
import com.belrorex.plugin.web.menu.tree.AppTreeMenuImplSGA;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import stubs.backend.Store;

/**
 * The Web menus' actions as the menu tree runs them, their dialogs answered as a user would. Needs the
 * database of bin/db.sh with the shipped seed (site 1, Shop > Catalogue, its main module) and a display.
 */
public class MenuActionsTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(MenuActionsTest.class);
	private Long made;

	@After
	public void dropMadeNodes() {
		if (made != null)
			Store.get().execute("DELETE FROM CAT_AppTree WHERE RootAppTreeId = ? OR ParentAppTreeId = ? OR AppTreeId = ?", made, made, made);
		ClientPoolTagger.getInstance().removeTag(tag);
	}

	/** Adds a shop under Shop (node 2) through Add New Shop's dialog, as a user does; its id. */
	private Long addShop(String name) throws Exception {
		answer("Shop name : :", s -> {
			find(s, Text.class).setText(name);
			press(s, "OK");
		});
		AddNewShop add = new AddNewShop();
		add.setInput(CatFactory.getInstance().loadCatAppTree(2L, tag));
		add.exec();
		return id(name);
	}

	private static Long id(String name) {
		List<Map<String, Object>> rows = Store.get().rows("SELECT AppTreeId FROM CAT_AppTree WHERE Name = ? AND Deleted = 0", name);
		return rows.isEmpty() ? null : ((Number) rows.get(0).get("AppTreeId")).longValue();
	}

	/** Add SubSite: a root of its own with the tree skeleton; its nodes show in the tree and open in the node editor. */
	@Test
	public void aSubSiteIsItsOwnRootAndItsNodesOpen() throws Exception {
		System.setProperty("belrorex.user", "admin");
		answer("New Site", s -> {
			find(s, Text.class).setText("Test sub-site");
			Combo type = find(s, Combo.class);
			type.select(type.indexOf("tree"));
			press(s, "Ok");
		});
		Shell shell = new Shell(Display.getDefault());
		AddSubSite add = new AddSubSite();
		add.addToViewer(selecting(shell, SiteFactory.getInstance().loadSiteSite(1L, tag)));
		add.exec();
		made = id("Test sub-site");
		CatAppTreeClient root = CatFactory.getInstance().loadCatAppTree(made, tag);
		assertEquals(made, root.getParentAppTreeId());
		assertEquals(made, root.getRootAppTreeId());
		assertEquals("", root.getPageUrl());
		assertEquals(5, CatFactory.getInstance().loadAppTreeNodeChilds(made, tag).size());

		AppTreeLabelProvider label = new AppTreeLabelProvider();
		ITreeObject node = new com.belrorex.common.treetools.TreeObject(root);
		assertTrue(label.getFont(node) != null);
		try {
			OtherEditorGui editor = new OtherEditorGui();
			editor.createContents(shell);
			editor.setInput(CatFactory.getInstance().loadCatAppTree(id("Accueil"), tag));
			assertFalse(((CatAppTreeClient) editor.getInput()).isLastNode());
		} finally {
			shell.dispose();
		}
	}

	/** Add New Shop: a shop node, the online children of the main module mirrored, and its overt tab. */
	@Test
	public void aShopMirrorsTheMainModule() throws Exception {
		System.setProperty("belrorex.user", "admin");
		made = addShop("Test outlet");
		List<CatAppTreeClient> children = CatFactory.getInstance().loadAppTreeNodeChilds(made, tag);
		CatAppTreeClient tab = children.get(children.size() - 1);
		assertEquals("/shop/test-outlet", tab.getPath());
		assertEquals("main.do?appTreeId=" + tab.getAppTreeId(), tab.getPageUrl());
		assertEquals("mirror", children.get(0).getTypeTree());
		assertFalse(CatFactory.getInstance().loadCatAppTree(made, tag).isProductFillable());
	}

	/** Add New Shop: the shop node's path is made from the name entered. */
	@Test
	public void aShopPathIsMadeFromItsName() throws Exception {
		System.setProperty("belrorex.user", "admin");
		made = addShop("Test l'outlet / Sud");
		assertEquals("/shop/test-l-outlet-sud", CatFactory.getInstance().loadCatAppTree(made, tag).getPath());
	}

	/** Delete: an offline node goes with its children once confirmed; an online one is refused. */
	@Test
	public void anOfflineNodeIsDeletedWithItsChildren() throws Exception {
		System.setProperty("belrorex.user", "admin");
		made = addShop("Test closed shop");

		AppTreeMenuImplSGA tree = AppTreeMenuImplSGA.getInstance();
		tree.rebuildTree();
		ITreeObject shopSubSite = null, shop = null;
		for (ITreeObject sub : tree.getChildren()[0].getChildren())
			if (((CatAppTreeClient) sub.getNodeObject()).getAppTreeId().equals(2L))
				shopSubSite = sub;
		for (ITreeObject module : shopSubSite.getChildren())
			if (((CatAppTreeClient) module.getNodeObject()).getAppTreeId().equals(made))
				shop = module;
		Shell shell = new Shell(Display.getDefault());
		answer("Question", s -> press(s, "Ok"));
		Delete delete = new Delete();
		delete.addToViewer(selecting(shell, shop));
		delete.exec();
		assertEquals(0, Store.get().count(CatAppTreeClient.class, "Deleted = 0 AND (AppTreeId = ? OR ParentAppTreeId = ?)", made, made));

		answer("Warning", s -> press(s, "Ok"));
		delete.addToViewer(selecting(shell, shopSubSite));
		delete.exec();
		shell.dispose();
		assertEquals(0, Store.get().count(CatAppTreeClient.class, "Deleted = 1 AND AppTreeId = ?", 2L));
	}
}
