/*
 * Checks the tree built by WebTreeImpl against the seed. The first root carries record 1, files
 * sit under their folders, and paste is accepted onto a folder but not onto a file. Every child's
 * path must be its folder's path plus the folder's file name and a slash.
 */
package com.belrorex.plugin.web.webeditor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;

import org.junit.Test;

/** Runs against the seeded MariaDB (03-seed-site.sql): root 1 holds folders css and js and the page home.jsp. */
public class WebTreeImplTest {

	/**
	 * Looks a child up by file name and returns null when it is absent, so a missing node fails
	 * where it is used.
	 */
	private static ITreeObject child(ITreeObject parent, String fileName) {
		for (ITreeObject node : parent.getChildren())
			if (fileName.equals(((SiteWebTreeClient) node.getNodeObject()).getFileName()))
				return node;
		return null;
	}

	@Test
	public void theSeededFilesHangUnderTheirFolders() {
		ITreeObject root = new WebTreeImpl().getChildren()[0];
		assertEquals(1L, ((SiteWebTreeClient) root.getNodeObject()).getWebTreeId().longValue());
		// Only the first child of css is checked, so this expects shop.css to be listed first.
		assertEquals("shop.css", ((SiteWebTreeClient) child(root, "css").getChildren()[0].getNodeObject()).getFileName());
	}

	@Test
	public void onlyFoldersTakeAPastedNode() {
		WebTreeImpl tree = new WebTreeImpl();
		ITreeObject root = tree.getChildren()[0];
		ITreeObject menu = child(root, "js").getChildren()[0];
		// The target comes first and the pasted node second. The js folder's first node may go
		// into css but not into the page home.jsp.
		assertTrue(tree.isCopyPasteAllowed(child(root, "css"), menu));
		assertFalse(tree.isCopyPasteAllowed(child(root, "home.jsp"), menu));
	}

	/** NewFileDialog, NewFolderDialog and drops give a node the path of its parent folder. */
	@Test
	public void eachNodeLivesUnderThePathOfItsFolder() throws Exception {
		ITreeObject root = new WebTreeImpl().getChildren()[0];
		// The root itself is included, so it must also be typed Folder.
		for (ITreeObject folder : new ITreeObject[] { root, child(root, "css"), child(root, "js") }) {
			SiteWebTreeClient parent = (SiteWebTreeClient) folder.getNodeObject();
			assertEquals("Folder", parent.getLuWebTreeType().getName());
			for (ITreeObject node : folder.getChildren())
				assertEquals(parent.getFilePath() + parent.getFileName() + "/", ((SiteWebTreeClient) node.getNodeObject()).getFilePath());
		}
	}
}
