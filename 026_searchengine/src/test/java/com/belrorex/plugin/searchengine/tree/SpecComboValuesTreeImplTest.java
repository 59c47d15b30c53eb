/*
 * Opens the combo values of spec 2 in a TreeViewerControler, saves a new combo value for that
 * spec, and passes the save to updateUi. updateUi must return true and add exactly one item. The
 * saved value is deleted in finally if the save went through.
 */
package com.belrorex.plugin.searchengine.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.DaoOperationType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.junit.Test;

/** The combo values of spec 2 (Speed) in the Spec Detail view, on the seeded MariaDB. */
public class SpecComboValuesTreeImplTest {

	@Test
	public void aComboValueAddedToTheSpecShowsInItsOpenTree() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		// Declared outside the try so the finally block can delete it; it stays null when the save
		// fails.
		CatComboValueClient saved = null;
		try {
			CatSpecClient speed = CatFactory.getInstance().loadCatSpec(2L, ClientPoolTagger.getInstance().getGenericTag());
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "test");
			viewer.setContentProvider(new BaseWorkbenchContentProvider());
			viewer.setInput(new SpecComboValuesTreeImpl(speed, ClientPoolTagger.getInstance().getGenericTag()));
			int before = viewer.getTree().getItemCount();
			// A volatile client from the factory, given a name and a spec before it is saved.
			CatComboValueClient value = CatFactory.getInstance().createVolatileCatComboValueClient();
			value.setName("10 Gbit/s");
			value.setCatSpec(speed);
			saved = CatFactory.getInstance().saveCatComboValue(value, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			assertTrue(viewer.updateUi(new DaoOperation(saved, DaoOperationType.DAOSAVE, null)));
			assertEquals(before + 1, viewer.getTree().getItemCount());
		} finally {
			// Deletes only if the save returned a value, so a failed save skips the delete.
			if (saved != null)
				CatFactory.getInstance().deleteCatComboValue(saved.getComboValueId());
			shell.dispose();
		}
	}
}
