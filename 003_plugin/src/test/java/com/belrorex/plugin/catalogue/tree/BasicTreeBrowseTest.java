/*
 * Builds the category tree viewer in a bare shell with a workbench content provider over
 * TreeBasicTreeImpl, expanded two levels, and drives it as a user would. Categories are opened by
 * firing SWT.Expand with the item set. Rows are read back through each item's ITreeObject data.
 * The last test saves a real sub-category, tells the viewer through updateUi and checks the model,
 * then removes the record in finally.
 */
package com.belrorex.plugin.catalogue.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.junit.Test;

/** The category tree as the Tree view shows it, on the seeded MariaDB: Catalogue / Hardware / Network, Printers. */
public class BasicTreeBrowseTest {

	/**
	 * Reads the model's name from each item's data, not the label text, so the items must already
	 * be bound to ITreeObject nodes.
	 */
	private static List<String> names(TreeItem[] items) {
		List<String> names = new ArrayList<String>();
		for (TreeItem item : items)
			names.add(((ITreeObject) item.getData()).getName());
		return names;
	}

	/** The Tree view's tree in the shell, opened on the catalogue's categories. */
	private static TreeViewerControler tree(Shell shell) {
		TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "test");
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(new TreeBasicTreeImpl());
		// Two levels realise the root and its direct categories, so an item like Hardware exists
		// and reports a child count before it is opened.
		viewer.expandToLevel(2);
		return viewer;
	}

	/** Opens the category named under parent, as a click on its expander does. */
	private static TreeItem open(TreeViewerControler viewer, TreeItem parent, String name) {
		// indexOf gives -1 for a missing name, and indexing with -1 throws
		// ArrayIndexOutOfBoundsException instead of returning null.
		TreeItem item = parent.getItems()[names(parent.getItems()).indexOf(name)];
		Event open = new Event();
		open.item = item;
		// The expand event goes straight to the tree's listeners, the path an expander click
		// takes, so the viewer loads the category's children.
		viewer.getTree().notifyListeners(SWT.Expand, open);
		return item;
	}

	@Test
	public void openingACategoryLoadsAndShowsItsSubCategories() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = tree(shell);
			TreeItem catalogue = viewer.getTree().getItem(0);
			assertTrue(names(catalogue.getItems()).contains("Hardware"));
			// Before it is opened, Hardware already reports children, which is what makes the tree
			// show an expander on it.
			assertTrue(catalogue.getItems()[names(catalogue.getItems()).indexOf("Hardware")].getItemCount() > 0);
			TreeItem hardware = open(viewer, catalogue, "Hardware");
			assertEquals("[Network, Printers]", names(hardware.getItems()).toString());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aLastCategoryShowsItsMenuAndSupplierCategoriesByName() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = tree(shell);
			TreeItem catalogue = viewer.getTree().getItem(0);
			TreeItem software = open(viewer, catalogue, "Software");
			// A last category lists its menu mapping, named as category -> menu path, and then its
			// supplier category by name.
			assertEquals("[Software -> /Shop/Catalogue/Software, SOFT]", names(software.getItems()).toString());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aSavedSubCategoryShowsUnderItsOpenParent() {
		Shell shell = new Shell(Display.getDefault());
		CatBasicTreeClient saved = null;
		try {
			TreeViewerControler viewer = tree(shell);
			TreeItem catalogue = viewer.getTree().getItem(0);
			TreeItem hardware = open(viewer, catalogue, "Hardware");
			CatBasicTreeClient child = CatFactory.getInstance()
					.createVolatileCatBasicTreeClient((CatBasicTreeClient) ((ITreeObject) hardware.getData()).getNodeObject());
			child.setName("Storage");
			saved = CatFactory.getInstance().saveCatBasicTree(child, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			// The save event is handed straight to the viewer, not through the notification path,
			// and the test needs updateUi to return true. The check below then reads the model's
			// children, not tree items.
			assertTrue(viewer.updateUi(new DaoOperation(saved, DaoOperationType.DAOSAVE, null)));
			List<String> children = new ArrayList<String>();
			for (ITreeObject node : ((ITreeObject) hardware.getData()).getChildren())
				children.add(node.getName());
			assertEquals("[Network, Printers, Storage]", children.toString());
		} finally {
			// saved is still null if the save threw, so only a stored row is removed.
			if (saved != null)
				CatFactory.getInstance().removeCatBasicTree(saved.getBasicTreeId());
			shell.dispose();
		}
	}
}
