/*
 * Builds the Work Flow View's tree in a real shell over the shared WorkFlowTreeImplSGS model, then
 * moves a pattern of status 250 with the move actions, saves through WorkFlowTreeView and checks
 * the stored Sequence values. A DirtyControler watches the tree, so the test can check that only a
 * real move marks it dirty. Two extra patterns using rule 3 are created first, giving the status
 * three children. A second round deletes two of them and saves again, and the finally block puts
 * the table back to the seeded pattern 1 at sequence 1.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.workflowmanager.action.ext.MoveNodeDownAction;
import com.belrorex.plugin.tools.workflowmanager.action.ext.MoveNodeUpAction;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/**
 * The Work Flow View's tree, its node actions and its save, as the view joins them. Needs the
 * seeded MariaDB (pattern 1, rule 2, under status 250) and a display.
 */
public class WorkFlowTreeViewTest {

	/**
	 * Id and Sequence of every pattern of status 250, ordered by id and rendered as a string of
	 * row maps, so one assertion checks the whole stored state.
	 */
	private static String sequences() {
		return String.valueOf(Store.get().rows("SELECT ValidationPatternId AS Id, Sequence FROM OM_ValidationPattern WHERE LuOrderStatutId = 250 ORDER BY Id"));
	}

	@Test
	public void aPatternMovedOrDeletedOnTheTreeIsStoredOnSave() {
		// signed in as the administrator (user 2, role 1), whichever test of the run made the session's context
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		UserContextSGS.getInstance().setUser(EmpFactory.getInstance().loadEmpUser(2L, tag), LuFactory.getInstance().loadLuAppComponentRole4Role(1L, tag));
		Shell shell = new Shell(Display.getDefault());
		// Picks status 250 out of all loaded statuses; get() throws if the seed does not have it.
		LuOrderStatutClient status250 = LuFactory.getInstance().loadLuOrderStatut(tag).stream().filter(s -> s.getOrderStatutId() == 250).findFirst().get();
		OmValidationPatternClient second = OmFactory.getInstance().saveOmValidationPattern(
				OmFactory.getInstance().createVolatileOmValidationPatternClient(OmFactory.getInstance().loadOmValidationRule(3L, tag), status250), null, 0, tag);
		OmValidationPatternClient third = OmFactory.getInstance().saveOmValidationPattern(
				OmFactory.getInstance().createVolatileOmValidationPatternClient(OmFactory.getInstance().loadOmValidationRule(3L, tag), status250), null, 0, tag);
		try {
			TreeViewerControler tree = new TreeViewerControler(shell, SWT.MULTI, "test");
			WorkFlowTreeImplSGS model = WorkFlowTreeImplSGS.getInstance();
			// The model is a singleton shared with the view, so it is given this viewer before
			// becoming its input.
			model.setTreeViewerController(tree);
			tree.setContentProvider(BelrorexContentProviderSGA.getInstance());
			tree.setInput(model);
			DirtyControler dirty = new DirtyControler();
			// as the view's gui lists its tree
			dirty.registerPart(new GuiPartToControl(tree, "tree", false));
			// Reloads from the back-end so the two patterns saved above appear under status 250.
			model.rebuildTree();
			ITreeObject status = null;
			for (ITreeObject node : model.getChildren())
				if (((LuOrderStatutClient) node.getNodeObject()).getOrderStatutId() == 250)
					status = node;
			// The seeded pattern 1, which the assertions after the first save show was first among
			// the children.
			ITreeObject first = status.getChildren()[0];
			MoveNodeUpAction up = new MoveNodeUpAction();
			MoveNodeDownAction down = new MoveNodeDownAction();
			up.setViewer(tree);
			down.setViewer(tree);

			tree.setSelection(new StructuredSelection(status));
			// With the status node itself selected, moving down is not offered.
			assertFalse(down.isEnabled());
			tree.setSelection(new StructuredSelection(first));
			// Moving the first child up changes nothing, so the tree must not turn dirty.
			up.run();
			assertFalse(dirty.isDirty());
			assertTrue(down.isEnabled());
			down.run();
			// Down swaps it with the next child, so the order becomes second, pattern 1, third.
			assertEquals(first, status.getChildren()[1]);
			assertTrue(dirty.isDirty());
			assertTrue(up.isEnabled());

			// Saving writes the order as sequences 1 to 3: second gets 1, pattern 1 gets 2, third
			// gets 3.
			new WorkFlowTreeView().save(null);
			assertEquals("[{Id=1, Sequence=2}, {Id=" + second.getValidationPatternId() + ", Sequence=1}, {Id=" + third.getValidationPatternId() + ", Sequence=3}]", sequences());
			// two nodes selected at once, deleted one after the other as DeleteNodeAction does
			ITreeObject[] selected = { status.getChildren()[0], status.getChildren()[2] };
			for (ITreeObject node : selected)
				model.deleteTreeNode(node);
			assertEquals(1, status.getChildren().length);
			new WorkFlowTreeView().save(null);
			// Pattern 1 is the only one left and is renumbered to 1.
			assertEquals("[{Id=1, Sequence=1}]", sequences());
		} finally {
			shell.dispose();
			// Restores the seed: only pattern 1 remains, at sequence 1.
			Store.get().execute("DELETE FROM OM_ValidationPattern WHERE ValidationPatternId <> 1");
			Store.get().execute("UPDATE OM_ValidationPattern SET Sequence = 1 WHERE ValidationPatternId = 1");
		}
	}
}
