/*
 * Runs NewFolderDialog, EditFileDialog, NewFileDialog and DeleteDialog against a live tree viewer,
 * answering each dialog through queued handlers and checking the stored SITE_WebTree rows. Each
 * test starts from a fresh WebTreeImpl shown in a TreeViewerControler and finds the css folder
 * under the first root. The viewer learns of a save only from a session event, so after each write
 * the tests replay that event through saved before looking the node up. Every record created has a
 * name starting with test-, so the After step can delete it.
 */
package com.belrorex.plugin.web.webeditor.modifier;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.lu.LuWebTreeTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.plugin.web.webeditor.tree.WebTreeImpl;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.Store;

/**
 * The dialogs of the Web files views' Add Folder, Edit and Delete, answered as a user would, on the folder
 * css of the shipped seed (03-seed-site.sql). Needs the database of bin/db.sh and a display.
 */
public class WebFileDialogsTest {

	private Shell shell;
	private TreeViewerControler viewer;
	/**
	 * The css folder node under the first root, found anew in each open. The tests create and look
	 * up their nodes beneath it.
	 */
	private ITreeObject css;

	@Before
	public void open() {
		System.setProperty("belrorex.user", "admin");
		shell = new Shell(Display.getDefault());
		viewer = new TreeViewerControler(shell, SWT.NONE);
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		WebTreeImpl tree = new WebTreeImpl();
		viewer.setInput(tree);
		css = child(tree.getChildren()[0], "css");
	}

	@After
	public void close() {
		shell.dispose();
		// Removes every row whose name starts with test-, whether flagged deleted or not, so
		// reruns start without leftovers.
		Store.get().execute("DELETE FROM SITE_WebTree WHERE Name LIKE 'test-%'");
	}

	/**
	 * Matches on file name, not display name, and returns null when nothing matches so that
	 * assertions can test for it.
	 */
	private static ITreeObject child(ITreeObject parent, String fileName) {
		for (ITreeObject node : parent.getChildren())
			if (fileName.equals(((SiteWebTreeClient) node.getNodeObject()).getFileName()))
				return node;
		return null;
	}

	/**
	 * Returns the first Text widget among the shell's direct children. In NewFolderDialog that is
	 * the folder name field, which is created before the description.
	 */
	private static Text text(Composite c) {
		for (Control k : c.getChildren())
			if (k instanceof Text)
				return (Text) k;
		return null;
	}

	/**
	 * Returns the id of the live row with that name, or null when there is none. If several rows
	 * match, only the first counts.
	 */
	private static Long id(String name) {
		List<Map<String, Object>> rows = Store.get().rows("SELECT WebTreeId FROM SITE_WebTree WHERE Name = ? AND Deleted = 0", name);
		return rows.isEmpty() ? null : ((Number) rows.get(0).get("WebTreeId")).longValue();
	}

	/** The saved node, as the session's save event brings it to the views. */
	private void saved(String name) {
		// Builds the DAOSAVE event the session would send, keyed by the class's canonical name and
		// the row id as text, so that the viewer reloads that node.
		viewer.updateUi(new DaoOperation(SiteWebTreeClient.class.getCanonicalName(), String.valueOf(id(name)), DaoOperationType.DAOSAVE, null));
	}

	@Test
	public void aNewFolderShowsUnderItsFolderAndASecondOfItsNameIsRefused() throws Exception {
		// The handler is queued before open, because open blocks in its own loop until the shell
		// closes.
		answer("New Folder", s -> {
			text(s).setText("test-print");
			press(s, "Ok");
		});
		new NewFolderDialog(shell, css).open();
		saved("test-print");
		ITreeObject folder = child(css, "test-print");
		// A folder made under css gets path /css/, which is its parent's path plus the parent's
		// file name and a slash.
		assertEquals("/css/", ((SiteWebTreeClient) folder.getNodeObject()).getFilePath());

		// Registered ahead of the New Folder handler whose Ok press raises this warning.
		answer("Warning", s -> press(s, "OK"));
		answer("New Folder", s -> {
			text(s).setText("test-print");
			press(s, "Ok");
			// A refused duplicate leaves the dialog open after the warning, so Cancel has to close
			// it.
			press(s, "Cancel");
		});
		new NewFolderDialog(shell, css).open();
		// The count covers live and deleted rows alike, and still finds one test-print.
		assertEquals(1, Store.get().count(SiteWebTreeClient.class, "Name = 'test-print'"));
	}

	@Test
	public void aFileIsRenamedInPlaceThenDeleted() throws Exception {
		// The new file takes the type of stored node 4, so it shares an existing file's type.
		saveFile("test-a.css", SiteFactory.getInstance().loadSiteWebTree(4L, ClientPoolTagger.getInstance().getGenericTag()).getLuWebTreeType());

		answer("Edit", s -> {
			// Only the base name is typed. The test expects test-a.css to become test-b.css, so
			// the extension is kept.
			text(s).setText("test-b");
			press(s, "Save");
		});
		new EditFileDialog(shell, child(css, "test-a.css")).open();
		saved("test-b.css");
		assertTrue(child(css, "test-b.css") != null);

		answer("Delete", s -> press(s, "Ok"));
		new DeleteDialog(shell, child(css, "test-b.css")).open();
		// DeleteDialog flags the row with Deleted = 1 rather than removing it.
		assertEquals(1, Store.get().count(SiteWebTreeClient.class, "Name = 'test-b.css' AND Deleted = 1"));
	}

	/** A file of that name and type under css, saved by the web user. */
	private void saveFile(String name, LuWebTreeTypeClient type) throws Exception {
		// Built directly rather than through a dialog, under parent 2 at path /css/ and created by
		// employee 4. The call to saved then replays the save event so the node shows under css.
		SiteWebTreeClient file = SiteFactory.getInstance().createVolatileSiteWebTreeClient();
		file.setName(name);
		file.setFileName(name);
		file.setFilePath("/css/");
		file.setDescription("");
		file.setParentTreeId(2L);
		file.setCreatedByEmp(EmpFactory.getInstance().loadEmpUser(4L, ClientPoolTagger.getInstance().getGenericTag()));
		file.setModifiedByEmp(file.getCreatedByEmp());
		file.setLuWebTreeType(type);
		SiteFactory.getInstance().saveSiteWebTree(file, null, 0, ClientPoolTagger.getInstance().getGenericTag());
		saved(name);
	}

	/** Saving an HTML file unchanged keeps its name: the base name loses the whole ".html", not four characters. */
	@Test
	public void anHtmlFileSavedUnchangedKeepsItsName() throws Exception {
		// Saves one file for each type named HTML. If there is no such type, no node exists to
		// edit.
		for (LuWebTreeTypeClient type : LuFactory.getInstance().loadAllLuWebTreeType(ClientPoolTagger.getInstance().getGenericTag()))
			if ("HTML".equals(type.getName()))
				saveFile("test-a.html", type);

		// Save on an unchanged name keeps the shell open, so the handler closes it itself.
		answer("Edit", s -> {
			press(s, "Save");
			// nothing changed leaves the dialog open
			if (!s.isDisposed())
				s.close();
		});
		new EditFileDialog(shell, child(css, "test-a.html")).open();
		assertEquals(1, Store.get().count(SiteWebTreeClient.class, "Name = ?", "test-a.html"));
		// A name starting with test-a. followed by a further dot would mean the base name kept a
		// dot and the extension was added again.
		assertEquals(0, Store.get().count(SiteWebTreeClient.class, "Name LIKE ?", "test-a..%"));
	}

	/** A folder whose only file was deleted is empty for Delete, as the view shows it. */
	@Test
	public void aFolderIsDeletedOnceItsFileIs() throws Exception {
		// Builds a folder and then a file inside it through the dialogs. The file is then looked
		// up as test-c.html, so New File adds the .html extension.
		answer("New Folder", s -> {
			text(s).setText("test-old");
			press(s, "Ok");
		});
		new NewFolderDialog(shell, css).open();
		saved("test-old");
		ITreeObject folder = child(css, "test-old");
		answer("New File", s -> {
			text(s).setText("test-c");
			press(s, "Ok");
		});
		new NewFileDialog(shell, folder).open();
		// The id is read before the delete, while the row is still live, because id skips deleted
		// rows.
		Long file = id("test-c.html");
		saved("test-c.html");

		answer("Delete", s -> press(s, "Ok"));
		new DeleteDialog(shell, child(folder, "test-c.html")).open();
		// Replays a save event for the deleted file so the view drops it from the folder.
		// DeleteDialog then sees the folder as empty.
		viewer.updateUi(new DaoOperation(SiteWebTreeClient.class.getCanonicalName(), String.valueOf(file), DaoOperationType.DAOSAVE, null));
		answer("Delete", s -> press(s, "Ok"));
		new DeleteDialog(shell, folder).open();
		assertEquals(1, Store.get().count(SiteWebTreeClient.class, "Name = 'test-old' AND Deleted = 1"));
	}
}
