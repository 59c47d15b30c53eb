/*
 * Exercises the return actions and editors: a new return detail's defaults, ReturnRequestGui
 * refusing an empty request, ValidateReturn answered Cancel, and RefuseReturn with no editor.
 * Dialogs are answered by handlers registered with answer() before the call that opens them. Only
 * the last test saves a row, and close() deletes it by its description after every test.
 */
package com.belrorex.plugin.ccare.action;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrorex.app.IReturnStatus;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;
import com.belrorex.plugin.ccare.dialog.gui.ReturnRequestGui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB (order 3 is a delivered customer's order) with a display. */
public class ReturnActionTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Shell shell;

	@Before
	public void open() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		// Details go first because their subquery finds the return ids through OM_OrderReturn
		// rows, which the next statement deletes.
		Store.get().execute("DELETE FROM OM_OrderReturnDetail WHERE OmOrderReturnId IN (SELECT OrderReturnId FROM OM_OrderReturn WHERE Description = ?)", "Refused with no editor");
		Store.get().execute("DELETE FROM OM_OrderReturn WHERE Description = ?", "Refused with no editor");
	}

	/** As ReturnAction builds it: a line once, its error source still to choose ("--", which ReturnRequestGui refuses). */
	@Test
	public void aReturnRequestHoldsEachLineOnceWithNoErrorSourceChosen() throws Exception {
		OmOrderDetailClient line = OmFactory.getInstance().loadOmOrder(3L, tag).getOmOrderDetails().get(0);
		OmOrderReturnClient oReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		OmOrderReturnDetailClient detail = OmFactory.getInstance().createVolatileOmOrderReturnDetailClient(oReturn, line, tag);
		oReturn.addOmOrderReturnDetail(detail);

		assertEquals(1, oReturn.getOmOrderReturnDetails().size());
		// A fresh detail starts with error source id 1 and an empty description rather than null.
		assertEquals(Long.valueOf(1), detail.getLuOrderReturnErrorSource().getOrderReturnErrorSourceId());
		assertEquals("", detail.getDescription());
	}

	/** A request whose lines were all taken off still needs its description; the dialog's warning is closed. */
	@Test
	public void aReturnRequestWithNoLinesNorDescriptionIsRefused() throws Exception {
		ReturnRequestGui gui = new ReturnRequestGui();
		gui.createContents(shell);
		// The input is a volatile return with no lines and no description; the warning handler is
		// registered before validateInput, which must then answer false.
		gui.setInput(OmFactory.getInstance().createVolatileOmOrderReturnClient(tag));
		answer("WARNING", s -> press(s, "Cancel"));
		assertFalse(gui.validateInput());
	}

	/** Validate Return in the return's editor asks first; answered Cancel, the return stays on going. */
	@Test
	public void aReturnWhoseValidationIsCancelledStaysOnGoing() throws Exception {
		ReturnGui gui = new ReturnGui();
		gui.createContents(shell);
		OmOrderReturnClient oReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		// The status is set on an unsaved return, so the assertion reads the same in-memory object
		// back instead of reloading it.
		oReturn.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.ON_GOING, tag));
		ValidateReturn validate = new ValidateReturn(gui);
		validate.setInput(oReturn);
		answer("Warning", s -> press(s, "Cancel"));
		// run() raises the Warning dialog; pressing Cancel there must leave the status set above.
		validate.run();
		assertEquals(IReturnStatus.ON_GOING, oReturn.getLuOrderReturnStatut().getOrderReturnStatutId());
	}

	/** Refuse Return run with no editor attached saves the refusal itself. */
	@Test
	public void aReturnRefusedWithNoEditorIsSavedRefused() throws Exception {
		OmOrderReturnClient oReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		oReturn.setOmOrder(OmFactory.getInstance().loadOmOrder(3L, tag));
		oReturn.setDescription("Refused with no editor");
		// Saved with the description close() deletes by; RefuseReturn gets null for its editor,
		// and the status is checked on a fresh load, so the refusal has to reach the database.
		oReturn = OmFactory.getInstance().saveOmOrderReturn(oReturn, 2L, 1, tag);
		RefuseReturn refuse = new RefuseReturn(null);
		refuse.setInput(oReturn);
		refuse.run();
		assertEquals(IReturnStatus.REFUSED, OmFactory.getInstance().loadOmOrderReturn(oReturn.getOrderReturnId(), tag)
				.getLuOrderReturnStatut().getOrderReturnStatutId());
	}
}
