package com.belrorex.plugin.order.quotation.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.GuiPartsRightSGS;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.data.factory.OmFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed (quotation 4). Needs a display. */
public class OrderTab2GuiTest {

	/**
	 * The quotation editor's Order Full Header page: its header is greyed while the quotation is not
	 * edited, and a customer reference typed in it while edited is an edit.
	 */
	@Test
	public void aCustomerReferenceTypedInTheFullHeaderIsAnEdit() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OrderTab2Gui gui = new OrderTab2Gui(new SyncFieldEngine());
			gui.createContents(shell);
			DirtyControler changes = new DirtyControler();
			changes.registerGui(gui);
			changes.startLoading();
			gui.setInput(OmFactory.getInstance().loadOmOrder(4L, gui.getClientTag()));
			changes.endLoading();
			GuiPartsRightSGS.getInstance().setReadOnly(gui);
			IGuiBelrorex header = (IGuiBelrorex) gui.getGuiPartsToControl().get(0).getPart();
			for (GuiPartToControl part : header.getGuiPartsToControl())
				if (part.getPartId().endsWith(".customerRef")) {
					assertFalse(part.getControl().isEnabled());
					GuiPartsRightSGS.getInstance().setAccess(gui);
					((Text) part.getControl()).setText("PO-4");
				}
			assertTrue(changes.isDirty());
		} finally {
			shell.dispose();
		}
	}
}
