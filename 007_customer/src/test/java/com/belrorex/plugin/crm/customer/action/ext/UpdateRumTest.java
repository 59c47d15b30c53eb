package com.belrorex.plugin.crm.customer.action.ext;

import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: RUM 2 is account two's mandate; account three has none. */
public class UpdateRumTest {

	private final ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());

	/** Runs Update RUM on the record, its dialog answered with the button labelled label; whether it opened. */
	private boolean updateRum(IClient record, String label) {
		// the dialog opens on the active window, as on the program's
		Shell window = new Shell(Display.getDefault());
		window.open();
		window.forceActive();
		while (Display.getDefault().readAndDispatch())
			;
		boolean[] opened = { false };
		Runnable answer = new Runnable() {
			public void run() {
				for (Shell s : window.getShells())
					if (!s.isDisposed()) {
						opened[0] = true;
						press(s, label);
					}
				Display.getDefault().timerExec(50, this);
			}
		};
		try {
			Display.getDefault().timerExec(500, answer);
			UpdateRum action = new UpdateRum();
			action.setInput(record);
			action.exec();
			return opened[0];
		} finally {
			Display.getDefault().timerExec(-1, answer);
			window.dispose();
		}
	}

	/** Update RUM on a RUM row opens the RUM dialog of its account; here it is cancelled. */
	@Test
	public void updateRumOnARumRowOpensItsAccountsRumDialog() throws Exception {
		assertTrue(updateRum(CustFactory.getInstance().loadCustRum(2L, tag), "Cancel"));
	}

	/** The mandate that Update RUM makes for an account with none is that account's, as its detail view reads it. */
	@Test
	public void aNewMandateBelongsToItsAccount() throws Exception {
		Object modified = Store.get().rows("SELECT ModifiedDate FROM CUST_Account WHERE AccountId = 3").get(0).get("ModifiedDate");
		try {
			updateRum(CustFactory.getInstance().loadCustAccount(3L, tag), "OK");
			CustRumClient made = Store.get().load(CustAccountClient.class, 3L).getCustRum();
			assertEquals(made.getRumId(), CustFactory.getInstance().loadCustRum4Account(3L, tag).getRumId());
		} finally {
			Store.get().execute("DELETE FROM CUST_Rum WHERE RumId > 2 AND RumId = (SELECT CustRumId FROM CUST_Account WHERE AccountId = 3)");
			Store.get().execute("UPDATE CUST_Account SET CustRumId = 1, ModifiedDate = ? WHERE AccountId = 3", modified);
		}
	}
}
