/*
 * Saves a return of order 2 with carrier expense 1.5, opens ReturnGui on it and types "12,5" into
 * the Text showing that expense; the gui's input must then hold 12.5. The finally block disposes
 * the shell and deletes the saved return.
 */
package com.belrorex.plugin.ccare.dialog.gui;

import static org.junit.Assert.assertEquals;

import com.belrorex.app.IReturnStatus;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.backend.Store;

/** On the seeded MariaDB: order 2 is Account two's. A display is needed. */
public class ReturnGuiTest {

	/**
	 * Depth-first search for the first Text whose text equals the given string, or null if none; a
	 * null result makes the setText call below throw NullPointerException.
	 */
	private static Text showing(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			Text t = c instanceof Text && text.equals(((Text) c).getText()) ? (Text) c
					: c instanceof Composite ? showing((Composite) c, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** Expenses typed as the French keyboard gives them, with a decimal comma. */
	@Test
	public void carrierExpensesTypedWithADecimalCommaAreStored() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmOrderReturnClient r = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		r.setOmOrder(OmFactory.getInstance().loadOmOrder(2L, tag));
		r.setCarrierExpense(1.5);
		r.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.ON_GOING, tag));
		r = OmFactory.getInstance().saveOmOrderReturn(r, 2L, 0, tag);
		Shell shell = new Shell(Display.getDefault());
		try {
			ReturnGui gui = new ReturnGui();
			gui.createContents(shell);
			gui.setInput(r);
			// The expense shows as 1.5 followed by the euro sign, which finds the field; setText
			// fires SWT's Modify event, and the value is then read from the input with zero
			// tolerance.
			showing(shell, "1.5\u20ac").setText("12,5");
			assertEquals(12.5, ((OmOrderReturnClient) gui.getInput()).getCarrierExpense(), 0);
		} finally {
			shell.dispose();
			Store.get().execute("DELETE FROM OM_OrderReturn WHERE OrderReturnId = ?", r.getOrderReturnId());
		}
	}
}
