/*
 * Exercises the condition tree model against stored records: expanding a condition lists its
 * operands, dropping one condition on another fills the target's operand, deleting takes the
 * operands with it, and a saved condition first shows at the root and then moves under the
 * condition that takes it as an operand. Tests that write data name their records with a shared
 * prefix plus System.nanoTime(), so parallel or repeated runs do not clash. A finally block then
 * removes every such row with one LIKE, whether or not the assertions passed.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: condition 1 is the default (none), 4 "Paid and not blocked" joins 2 and 3. */
public class WorkflowConditionTreeImplTest {

	/**
	 * Generic tag handed to every factory save and load in these tests.
	 */
	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();

	private final OmFactory om = OmFactory.getInstance();

	@Test
	public void aConditionShowsItsOperands() {
		WorkflowConditionTreeImpl tree = new WorkflowConditionTreeImpl();
		// The loop keeps the last child whose name matches.
		ITreeObject paidAndNotBlocked = null;
		for (ITreeObject node : tree.getChildren())
			if ("Paid and not blocked".equals(node.getName()))
				paidAndNotBlocked = node;
		tree.expandTreeNode(paidAndNotBlocked);
		assertEquals(2, paidAndNotBlocked.getChildren().length);
	}

	@Test
	public void aDropFillsTheFirstEmptyOperandAndDeletingTakesTheOperandsButNotTheDefault() throws Exception {
		String name = "condition test " + System.nanoTime();
		OmWorkFlowConditionClient parent = om.createVolatileOmWorkFlowConditionClient();
		parent.setName(name);
		parent.setConditionOperator("OR");
		// The saved client is kept in place of the volatile one, as its id is read later to reload
		// and to check operands.
		parent = om.saveOmWorkFlowCondition(parent, null, 0, tag);
		OmWorkFlowConditionClient leaf = om.createVolatileOmWorkFlowConditionClient();
		leaf.setName(name + " leaf");
		leaf = om.saveOmWorkFlowCondition(leaf, null, 0, tag);
		try {
			WorkflowConditionTreeImpl tree = new WorkflowConditionTreeImpl();
			// Dropped as a move onto a parent whose two operands are both unset.
			tree.dropTreeNode(new TreeObject(parent), new TreeObject(leaf), DND.DROP_MOVE);
			// Reloaded from the back-end, so the assertions check what the drop stored rather than
			// the in-memory parent.
			OmWorkFlowConditionClient stored = om.loadOmWorkFlowCondition(parent.getWorkFlowConditionId(), tag);
			assertEquals(leaf.getWorkFlowConditionId(), stored.getLeftOperandCondition().getWorkFlowConditionId());
			// The unfilled right operand refers to record 1, the default, and not to null, since
			// its id is read directly.
			assertEquals(Long.valueOf(1), stored.getRightOperandCondition().getWorkFlowConditionId());

			// Deleting the reloaded parent must remove the leaf it holds but leave record 1, which
			// it also refers to, in place.
			tree.deleteTreeNode(new TreeObject(stored));
			assertNull(Store.get().load(OmWorkFlowConditionClient.class, leaf.getWorkFlowConditionId()));
			assertNotNull(Store.get().load(OmWorkFlowConditionClient.class, 1L));
		} finally {
			// The LIKE on the prefix also matches the name + " leaf" record, so both rows go in
			// one statement.
			Store.get().execute("DELETE FROM OM_WorkFlowCondition WHERE Name LIKE ?", name + "%");
		}
	}

	/** A condition added with Add WorkFlow Condition shows at the top of the tree once saved, and under the condition it was added on once that one is saved with it. */
	@Test
	public void aNewConditionShowsAtTheTop() {
		String name = "condition test " + System.nanoTime();
		// The viewer is an SWT widget and needs a live shell as parent, which is disposed in the
		// finally block.
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE);
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			WorkflowConditionTreeImpl tree = new WorkflowConditionTreeImpl();
			// With the tree as input, updateUi can pass save events on to this model.
			viewer.setInput(tree);
			OmWorkFlowConditionClient added = om.createVolatileOmWorkFlowConditionClient();
			added.setName(name);
			added = om.saveOmWorkFlowCondition(added, null, 0, tag);
			// Reports the save to the viewer the way a save made elsewhere would.
			viewer.updateUi(new DaoOperation(added, DaoOperationType.DAOSAVE, null));
			assertEquals(1, tree.getTreeObject(added).size());
			// A condition held by no other shows directly under the tree root.
			assertEquals(tree, tree.getTreeObject(added).get(0).getParent());

			// added on the opened condition "Any" (OR): its operand once that one is saved with it
			OmWorkFlowConditionClient any = om.createVolatileOmWorkFlowConditionClient();
			any.setName(name + " any");
			any.setConditionOperator("OR");
			any = om.saveOmWorkFlowCondition(any, null, 0, tag);
			viewer.updateUi(new DaoOperation(any, DaoOperationType.DAOSAVE, null));
			ITreeObject anyNode = tree.getTreeObject(any).get(0);
			// Expanded first, so the node has loaded children the update can place the operand
			// among.
			viewer.expandNode(anyNode);
			any.setLeftOperandCondition(added);
			om.saveOmWorkFlowCondition(any, null, 0, tag);
			viewer.updateUi(new DaoOperation(any, DaoOperationType.DAOSAVE, null));
			// Still one node after the second save: the condition is moved under anyNode rather
			// than shown twice.
			assertEquals(1, tree.getTreeObject(added).size());
			assertEquals(anyNode, tree.getTreeObject(added).get(0).getParent());
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM OM_WorkFlowCondition WHERE Name LIKE ?", name + "%");
		}
	}
}
