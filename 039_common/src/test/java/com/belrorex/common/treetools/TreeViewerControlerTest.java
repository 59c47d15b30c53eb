package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.ForgeryIClient;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class TreeViewerControlerTest {

	/** 016 Supplier invoices: a buy order dragged from the BuyOrder search's rows (records, not nodes) onto the freight/costs. */
	@Test
	public void aRecordDraggedFromATableIsDroppedAsANode() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "costs");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			viewer.setInput(new ITreeDataModel("costs") {
				public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
					return source.getNodeObject() instanceof ForgeryIClient;
				}
			});
			StructuredSelection rows = new StructuredSelection(new ForgeryIClient("2", null));
			LocalSelectionTransfer.getTransfer().setSelection(rows);
			ViewerDropAdapter drop = (ViewerDropAdapter) ((DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
			assertTrue(drop.validateDrop(null, DND.DROP_COPY, null));
			drop.performDrop(rows);
			assertEquals(1, viewer.getTree().getItemCount());
		} finally {
			LocalSelectionTransfer.getTransfer().setSelection(null);
			shell.dispose();
		}
	}
}
