package com.belrorex.plugin.order.quotation.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderDetailClient;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed: quotation 4's second line holds the rack kits. Needs a display. */
public class OrderDetailGuiTest {

	/** Order2Editor saves the lines of a quotation whose lines viewer is changed: a quantity typed in a line changes it. */
	@Test
	public void aQuantityTypedInALineChangesTheLines() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OrderDetailGui gui = new OrderDetailGui();
			// the lines of the Select Order Lines dialog: the same quantity cell, with no line menu to build
			gui.setShowSelectionBoxes(true);
			gui.createContents(shell);
			DirtyControler changes = new DirtyControler();
			changes.registerGui(gui);
			gui.setInput(OmFactory.getInstance().loadOmOrder(4L, gui.getClientTag()));
			TableViewer lines = (TableViewer) gui.getSelectionProvider();
			OmOrderDetailClient rackKits = (OmOrderDetailClient) lines.getTable().getItem(1).getData();
			lines.getCellModifier().modify(lines.getTable().getItem(1), "Qty", String.valueOf(rackKits.getQuantity() + 2));
			assertEquals(OrderDetailGui.ID + ".linesViewer", changes.getDirtyParts().get(0).getPartId());
		} finally {
			shell.dispose();
		}
	}
}
