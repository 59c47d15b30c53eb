package com.belrorex.plugin.order.quotation.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.GuiPartsRightSGS;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;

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

	/**
	 * The page's Delivery Address part: a street typed with no shipping contact chosen is kept (here
	 * the account and contact combos are empty, the customer plug-in that fills them not being loaded).
	 */
	@Test
	public void aStreetTypedWithNoShippingContactGoesIntoTheDeliveryAddress() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OrderDeliveryAddressGui gui = new OrderDeliveryAddressGui();
			gui.createContents(shell);
			gui.setInput(OmFactory.getInstance().loadOmOrder(4L, gui.getClientTag()));
			for (GuiPartToControl part : gui.getGuiPartsToControl())
				if (part.getPartId().endsWith(".txt_ShipStreet1"))
					((Text) part.getControl()).setText("5 dock street");
			assertEquals("5 dock street", ((OmOrderClient) gui.getInput()).getDeliveryAddresse().getStreet1());
		} finally {
			shell.dispose();
		}
	}
}
