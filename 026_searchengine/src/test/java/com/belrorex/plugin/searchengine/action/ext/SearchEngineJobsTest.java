/*
 * Runs search engine actions and trees against the seeded database. stubs.backend.Store is used to
 * run SQL and to count rows of a client class that match a where clause. Tests either insert rows
 * with ids from 9001 or change seeded rows, check row counts, and undo their changes in finally
 * blocks. selecting builds a Viewer that hands an action a fixed one-node selection.
 */
package com.belrorex.plugin.searchengine.action.ext;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSearchComboClient;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.searchengine.tree.SearchRuleDetailAppTreeImpl;
import com.belrorex.plugin.searchengine.tree.SearchRuleDetailSpecTreeImpl;

import java.util.Arrays;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Control;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/**
 * Runs against the seeded MariaDB: rule 2 (Network) holds search spec 1 on spec 2 (Speed), with its
 * search value 1, and app tree 4; rule 1 is the default rule.
 */
public class SearchEngineJobsTest {

	/**
	 * This generic tag is used for every load and save in these tests.
	 */
	private static final ClientTag TAG = ClientPoolTagger.getInstance().getGenericTag();

	@BeforeClass
	public static void signIn() {
		// Sets the belrorex.user system property to admin once, before any test runs.
		System.setProperty("belrorex.user", "admin");
	}

	@Test
	public void regenerateAddsTheMissingSearchValuesOnce() throws Exception {
		// A new combo value on spec 2 (Speed), which has no search value yet in search spec 1.
		Store.get().execute("INSERT INTO CAT_ComboValue (ComboValueId, Name, Description, CatSpecId) VALUES (9001, '10 Gbit/s', '', 2)");
		try {
			CatSearchSpecClient speed = Store.get().load(CatSearchSpecClient.class, 1L);
			new RegenerateSearchComboAction().run(speed);
			// The action runs twice, so the count of 1 shows that regeneration does not add a
			// value that already exists.
			new RegenerateSearchComboAction().run(speed);
			assertEquals(1, Store.get().count(CatSearchComboClient.class, "CatComboValueId = 9001 AND CatSearchSpecId = 1"));
		} finally {
			// The search value goes first, since it refers to the combo value 9001.
			Store.get().execute("DELETE FROM CAT_SearchCombo WHERE CatComboValueId = 9001");
			Store.get().execute("DELETE FROM CAT_ComboValue WHERE ComboValueId = 9001");
		}
	}

	@Test
	public void anAppTreeTakenOffARuleGoesBackToTheDefaultRule() throws Exception {
		SearchRuleDetailAppTreeImpl tree = new SearchRuleDetailAppTreeImpl();
		// Rule 2 holds only app tree 4, so the first child is that tree.
		tree.rebuiltTree(CatFactory.getInstance().loadCatSearchRule(2L, TAG));
		CatAppTreeClient appTree = (CatAppTreeClient) tree.getChildren()[0].getNodeObject();
		// Deleting the node takes the app tree off rule 2, and the count then expects it on rule
		// 1.
		tree.deleteTreeNode(tree.getChildren()[0]);
		try {
			assertEquals(1, Store.get().count(CatAppTreeClient.class, "AppTreeId = 4 AND CatSearchRuleId = 1"));
		} finally {
			// Attaches the app tree to rule 2 again and saves it, restoring the seed data.
			appTree.setCatSearchRule(CatFactory.getInstance().loadCatSearchRule(2L, TAG));
			CatFactory.getInstance().saveCatAppTree(appTree, 2L, 0, TAG);
		}
	}

	@Test
	public void mergedSpecsHandTheirValuesToTheOneKept() throws Exception {
		Store.get().execute("INSERT INTO CAT_Spec (SpecId, Name) VALUES (9001, 'Link speed')");
		Store.get().execute("INSERT INTO CAT_ComboValue (ComboValueId, Name, Description, CatSpecId) VALUES (9002, '100 Mbit/s', '', 9001)");
		try {
			// Merges spec 9001 into spec 2. Its row must disappear, and its combo value 9002 must
			// now point at spec 2.
			CatFactory.getInstance().mergeCatSpec(2L, Arrays.asList(9001L), TAG);
			assertEquals(0, Store.get().count(CatSpecClient.class, "SpecId = 9001"));
			assertEquals(1, Store.get().count(CatComboValueClient.class, "ComboValueId = 9002 AND CatSpecId = 2"));
		} finally {
			// After a successful merge the spec row is already gone, and the delete then matches
			// nothing.
			Store.get().execute("DELETE FROM CAT_ComboValue WHERE ComboValueId = 9002");
			Store.get().execute("DELETE FROM CAT_Spec WHERE SpecId = 9001");
		}
	}

	/** The rule detail's spec tree, with the node selected, as the actions see it. */
	private static Viewer selecting(final ITreeObject node) {
		// Only getSelection carries data; the other methods return null or do nothing.
		return new Viewer() {
			public Control getControl() {
				return null;
			}

			public Object getInput() {
				return null;
			}

			public ISelection getSelection() {
				return new StructuredSelection(node);
			}

			public void refresh() {
			}

			public void setInput(Object input) {
			}

			public void setSelection(ISelection selection, boolean reveal) {
			}
		};
	}

	@Test
	public void aSpecMovedUpSwapsPlacesWithTheOneAboveAndTheFirstStays() throws Exception {
		// Adds Print speed at ordering 1 on rule 2 (for spec 3), under Speed at ordering 0.
		Store.get().execute("INSERT INTO CAT_SearchSpec (SearchSpecId, Name, Ordering, CatSearchRuleId, CatSpecId) VALUES (9001, 'Print speed', 1, 2, 3)");
		try {
			SearchRuleDetailSpecTreeImpl tree = new SearchRuleDetailSpecTreeImpl(TAG);
			tree.rebuiltTree(CatFactory.getInstance().loadCatSearchRule(2L, TAG));
			// Each node is moved up once in tree order. Speed, already first, stays put. Print
			// speed then swaps with it, giving 9001 ordering 0 and spec 1 ordering 1.
			for (ITreeObject node : tree.getChildren()) {
				UpDownSpecAction up = new UpDownSpecAction();
				up.setUp(true);
				up.addToViewer(selecting(node));
				up.run();
			}
			assertEquals(1, Store.get().count(CatSearchSpecClient.class, "SearchSpecId = 9001 AND Ordering = 0"));
			assertEquals(1, Store.get().count(CatSearchSpecClient.class, "SearchSpecId = 1 AND Ordering = 1"));
		} finally {
			Store.get().execute("DELETE FROM CAT_SearchSpec WHERE SearchSpecId = 9001");
			// Deletes the added row and puts Speed back at ordering 0.
			Store.get().execute("UPDATE CAT_SearchSpec SET Ordering = 0 WHERE SearchSpecId = 1");
		}
	}

	/** Rule detail: Speed dragged below the last spec, onto no spec, takes the last place. */
	@Test
	public void aSpecDroppedAtTheEndOfItsRuleTakesTheLastPlace() throws Exception {
		// The same seed row as the previous test, passed as bound parameters.
		Store.get().execute("INSERT INTO CAT_SearchSpec (SearchSpecId, Name, Ordering, CatSearchRuleId, CatSpecId) VALUES (?, ?, ?, ?, ?)", 9001L, "Print speed", 1L, 2L, 3L);
		try {
			SearchRuleDetailSpecTreeImpl tree = new SearchRuleDetailSpecTreeImpl(TAG);
			tree.rebuiltTree(CatFactory.getInstance().loadCatSearchRule(2L, TAG));
			for (ITreeObject node : tree.getChildren())
				if (((CatSearchSpecClient) node.getNodeObject()).getSearchSpecId() == 1L)
					tree.dropTreeNode(null, node, DND.DROP_MOVE);
			assertEquals(1, Store.get().count(CatSearchSpecClient.class, "SearchSpecId = ? AND Ordering = ?", 9001L, 0L));
			assertEquals(1, Store.get().count(CatSearchSpecClient.class, "SearchSpecId = ? AND Ordering = ?", 1L, 1L));
		} finally {
			Store.get().execute("DELETE FROM CAT_SearchSpec WHERE SearchSpecId = ?", 9001L);
			Store.get().execute("UPDATE CAT_SearchSpec SET Ordering = ? WHERE SearchSpecId = ?", 0L, 1L);
		}
	}

	@Test
	public void aSearchValueIsSwitchedOffAndOn() throws Exception {
		SwitchSearchComboAction off = new SwitchSearchComboAction();
		// Search value 1 is wrapped in a TreeObject and switched once, which must set Selectable
		// to 0.
		off.addToViewer(selecting(new TreeObject(Store.get().load(CatSearchComboClient.class, 1L))));
		off.run();
		try {
			assertEquals(1, Store.get().count(CatSearchComboClient.class, "SearchComboId = 1 AND Selectable = 0"));
		} finally {
			// Switches search value 1 back to selectable.
			Store.get().execute("UPDATE CAT_SearchCombo SET Selectable = 1 WHERE SearchComboId = 1");
		}
	}
}
