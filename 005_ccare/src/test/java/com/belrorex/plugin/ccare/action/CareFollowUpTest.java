/*
 * Drives two customer-care actions end to end with their dialogs answered by code: ValidationResa
 * on sent reservations, and SendReturn2Accounting on a validated return shown in a Returns list.
 * Each test saves its rows through OmFactory, runs the action on a selection made on a shell,
 * checks the reloaded rows, and deletes what it saved in a finally block. The system properties
 * set before each test name the user and point the outbox at a temporary folder, where the
 * validation's mails are then counted.
 */
package com.belrorex.plugin.ccare.action;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.find;
import static com.belrorex.common.test.Dialogs.press;
import static com.belrorex.common.test.Dialogs.selecting;
import static org.junit.Assert.assertEquals;

import com.belrorex.app.IReservationStatus;
import com.belrorex.app.IReturnStatus;
import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGui;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.plugin.ccare.search.ReturnSearchPart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.backend.Store;

/**
 * A reservation's validation and a return's sending to accounting, their dialogs answered as a user
 * would. Runs against the seeded MariaDB (order 4 in a project, its line of 2 rack kits, supplier 2 that
 * stocks them; order 2 of Account two) with a display.
 */
public class CareFollowUpTest {

	@Rule
	public TemporaryFolder outbox = new TemporaryFolder();

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Shell shell;

	@Before
	public void open() {
		System.setProperty("belrorex.user", "admin");
		// Points belrorex.outbox at this test's fresh temporary folder, where the mail files are
		// later counted; close() clears it again.
		System.setProperty("belrorex.outbox", outbox.getRoot().getPath());
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		System.clearProperty("belrorex.outbox");
	}

	/** The text of a mail that the Outlook stand-in wrote. */
	private static String body(File eml) throws Exception {
		// Takes the text after the first blank line that follows "base64", up to the next CRLF and
		// "--" boundary line, decodes it with the MIME decoder, which skips line breaks, and reads
		// it as UTF-8; a file without such a header makes index [1] throw
		// ArrayIndexOutOfBoundsException.
		String part = new String(Files.readAllBytes(eml.toPath()), StandardCharsets.US_ASCII).split("base64\r\n\r\n")[1];
		return new String(Base64.getMimeDecoder().decode(part.substring(0, part.indexOf("\r\n--"))), StandardCharsets.UTF_8);
	}

	/**
	 * Saves a SENT reservation of product 2 on order 4 from supplier 2, created by user 3, with
	 * the given quantity and a temporary supplier reference; both reservations of the test come
	 * from here, so they share order, product and supplier.
	 */
	private OmOrderReservationClient sent(long quantity) throws Exception {
		OmOrderReservationClient resa = OmFactory.getInstance().createVolatileOmOrderReservationClient(
				OmFactory.getInstance().loadOmOrder(4L, tag), CatFactory.getInstance().loadCatProductLocal(2L, tag),
				CatFactory.getInstance().loadCatSupplier(2L, tag));
		resa.setCreatedByEmp(EmpFactory.getInstance().loadEmpUser(3L, tag));
		resa.setQuantity(quantity);
		resa.setSupplierReservationRef("TMP-1-0");
		resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(IReservationStatus.SENT, tag));
		return OmFactory.getInstance().saveOmOrderReservation(resa, 2L, 0, tag);
	}

	/**
	 * Validate: the supplier's reference and date are stored, the reservations sharing it are reserved
	 * and told on their order, and each creator is mailed about his own reservation only.
	 */
	@Test
	public void sentReservationsAreValidatedWithTheSuppliersReference() throws Exception {
		// Only resa is put in the selection below, yet the test expects two mail files, so the
		// reservation other, sharing its order, product and supplier, is reached by the validation
		// too.
		OmOrderReservationClient resa = sent(2L), other = sent(1L);
		// 86400000 ms is 24 × 60 × 60 × 1000, so the date typed into the dialog is one day from
		// now.
		final Date until = new Date(System.currentTimeMillis() + 86400000L);
		try {
			// The handler is registered before exec() so it is waiting when the dialog opens
			// during exec; it picks the shell whose data is a ResaValidationDialog, types the
			// reference and the date, and presses OK.
			answer(s -> s.getData() instanceof com.belrorex.plugin.ccare.dialog.ResaValidationDialog, s -> {
				find(s, Text.class).setText("DP-R-1");
				find(s, IDateChooserCombo.class).setValue(until);
				press(s, "OK");
			});
			ValidationResa validate = new ValidationResa();
			validate.addToViewer(selecting(shell, resa));
			validate.exec();
			OmOrderReservationClient done = OmFactory.getInstance().loadOmOrderReservation4SupplierResaRef("DP-R-1", tag).get(0);
			assertEquals(IReservationStatus.RESERVED, done.getLuOrderReservationStatut().getOrderReservationStatutId());
			assertEquals("DP-R-1", done.getSupplierReservationRef());
			assertEquals(4L, (long) done.getCustEvent().getOmOrder().getOrderId());
			File[] mails = outbox.getRoot().listFiles(f -> f.isFile());
			assertEquals(2, mails.length);
			for (File mail : mails)
				assertEquals(1, body(mail).split("has been done!", -1).length - 1);
		} finally {
			// Each reservation's customer event is deleted first, because the subquery finds the
			// event's id through the reservation row, which must still exist at that point.
			for (OmOrderReservationClient r : new OmOrderReservationClient[] { resa, other }) {
				Store.get().execute("DELETE FROM CUST_Event WHERE EventId = (SELECT CustEventId FROM OM_OrderReservation WHERE OrderReservationId = ?)",
						r.getOrderReservationId());
				Store.get().execute("DELETE FROM OM_OrderReservation WHERE OrderReservationId = ?", r.getOrderReservationId());
			}
		}
	}

	/** Send to Accounting: the return goes to accounting, and the Returns list shows it at once. */
	@Test
	public void aValidatedReturnGoesToAccountingAndItsListFollows() throws Exception {
		OmOrderReturnClient r = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		r.setOmOrder(OmFactory.getInstance().loadOmOrder(2L, tag));
		r.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(IReturnStatus.VALIDATED, tag));
		r = OmFactory.getInstance().saveOmOrderReturn(r, 2L, 0, tag);
		try {
			SqlSearcherGui list = new SqlSearcherGui(Collections.<ISqlSearcher> singletonList(new ReturnSearchPart()));
			list.createPartControl(shell);
			Table table = find(shell, Table.class);
			TableItem row = null;
			for (TableItem item : table.getItems())
				if (((OmOrderReturnClient) item.getData()).getOrderReturnId().equals(r.getOrderReturnId()))
					row = item;
			// Walks the columns from index 0 until one is titled "Status"; with no such column,
			// getColumn throws once the index passes the last one.
			int status = 0;
			while (!"Status".equals(table.getColumn(status).getText()))
				status++;

			answer(s -> "Warning".equals(s.getText()), s -> press(s, "OK"));
			SendReturn2Accounting send = new SendReturn2Accounting();
			send.addToViewer(selecting(shell, row.getData()));
			send.exec();
			assertEquals(IReturnStatus.ACCOUNTING, OmFactory.getInstance().loadOmOrderReturn(r.getOrderReturnId(), tag)
					.getLuOrderReturnStatut().getOrderReturnStatutId());
			// The DAOSAVE notification is sent for the return's key, and the same TableItem found
			// before the action must then show "Accounting", so the row is updated in place rather
			// than replaced.
			CometObserverSGS.getInstance().notifyParts(new DaoOperation(OmOrderReturnClient.class.getCanonicalName(), r.getKey(),
					DaoOperationType.DAOSAVE, null));
			assertEquals("Accounting", row.getText(status));
		} finally {
			Store.get().execute("DELETE FROM OM_OrderReturn WHERE OrderReturnId = ?", r.getOrderReturnId());
		}
	}
}
