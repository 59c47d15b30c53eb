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
import org.junit.Test;

import stubs.backend.Store;

/**
 * A reservation's validation and a return's sending to accounting, their dialogs answered as a user
 * would. Runs against the seeded MariaDB (order 4 in a project, its line of 2 rack kits, supplier 2 that
 * stocks them; order 2 of Account two) with a display.
 */
public class CareFollowUpTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
	private Shell shell;

	@Before
	public void open() {
		System.setProperty("belrorex.user", "admin");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
	}

	/** Validate: the supplier's reference and date are stored, the reservation is reserved and told on its order. */
	@Test
	public void aSentReservationIsValidatedWithTheSuppliersReference() throws Exception {
		OmOrderReservationClient resa = OmFactory.getInstance().createVolatileOmOrderReservationClient(
				OmFactory.getInstance().loadOmOrder(4L, tag), CatFactory.getInstance().loadCatProductLocal(2L, tag),
				CatFactory.getInstance().loadCatSupplier(2L, tag));
		resa.setCreatedByEmp(EmpFactory.getInstance().loadEmpUser(3L, tag));
		resa.setQuantity(2L);
		resa.setSupplierReservationRef("TMP-1-0");
		resa.setLuOrderReservationStatut(LuFactory.getInstance().loadLuOrderReservationStatut(IReservationStatus.SENT, tag));
		resa = OmFactory.getInstance().saveOmOrderReservation(resa, 2L, 0, tag);
		final Date until = new Date(System.currentTimeMillis() + 86400000L);
		try {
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
		} finally {
			Store.get().execute("DELETE FROM CUST_Event WHERE EventId = (SELECT CustEventId FROM OM_OrderReservation WHERE OrderReservationId = ?)",
					resa.getOrderReservationId());
			Store.get().execute("DELETE FROM OM_OrderReservation WHERE OrderReservationId = ?", resa.getOrderReservationId());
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
			int status = 0;
			while (!"Status".equals(table.getColumn(status).getText()))
				status++;

			answer(s -> "Warning".equals(s.getText()), s -> press(s, "OK"));
			SendReturn2Accounting send = new SendReturn2Accounting();
			send.addToViewer(selecting(shell, row.getData()));
			send.exec();
			assertEquals(IReturnStatus.ACCOUNTING, OmFactory.getInstance().loadOmOrderReturn(r.getOrderReturnId(), tag)
					.getLuOrderReturnStatut().getOrderReturnStatutId());
			CometObserverSGS.getInstance().notifyParts(new DaoOperation(OmOrderReturnClient.class.getCanonicalName(), r.getKey(),
					DaoOperationType.DAOSAVE, null));
			assertEquals("Accounting", row.getText(status));
		} finally {
			Store.get().execute("DELETE FROM OM_OrderReturn WHERE OrderReturnId = ?", r.getOrderReturnId());
		}
	}
}
