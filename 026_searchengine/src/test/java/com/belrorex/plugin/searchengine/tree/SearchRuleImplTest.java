/*
 * Shows SearchRuleImpl in a TreeViewerControler on a new shell, then saves rule 2 and passes that
 * save to updateUi as a DaoOperation. The top-level item count must not change, so the saved rule
 * is neither dropped nor shown twice. The test needs a display, and the shell is disposed in
 * finally.
 */
package com.belrorex.plugin.searchengine.tree;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.junit.Test;

/** The Rule Tree on the seeded MariaDB: rules 1 (--) and 2 (Network). Needs a display. */
public class SearchRuleImplTest {

	@Test
	public void aSavedRuleStaysInTheRuleTree() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "test");
			viewer.setContentProvider(new BaseWorkbenchContentProvider());
			viewer.setInput(new SearchRuleImpl());
			// as the Rule Tree opens: its rules have no children to show
			viewer.expandToLevel(2);
			// Item 1 is rule 2, which shows no children even after expanding two levels.
			assertEquals(0, viewer.getTree().getItem(1).getItemCount());
			int before = viewer.getTree().getItemCount();
			CatFactory cat = CatFactory.getInstance();
			CatSearchRuleClient network = cat.loadCatSearchRule(2L, ClientPoolTagger.getInstance().getGenericTag());
			// The client returned by the save is the one passed to updateUi.
			network = cat.saveCatSearchRule(network, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			viewer.updateUi(new DaoOperation(network, DaoOperationType.DAOSAVE, null));
			assertEquals(before, viewer.getTree().getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
