package com.belrorex.plugin.crm.customer.action.ext;

import static org.junit.Assert.assertTrue;

import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB: RUM 2 is account two's mandate. */
public class UpdateRumTest {

	/** Update RUM on a RUM row opens the RUM dialog of its account; here it is cancelled. */
	@Test
	public void updateRumOnARumRowOpensItsAccountsRumDialog() throws Exception {
		CustRumClient rum = CustFactory.getInstance().loadCustRum(2L, ClientPoolTagger.getInstance().createClientTag(getClass()));
		// the dialog opens on the active window, as on the program's
		Shell window = new Shell(Display.getDefault());
		window.open();
		window.forceActive();
		while (Display.getDefault().readAndDispatch())
			;
		boolean[] opened = { false };
		Runnable cancel = new Runnable() {
			public void run() {
				for (Shell s : window.getShells())
					if (!s.isDisposed()) {
						opened[0] = true;
						s.close();
					}
				Display.getDefault().timerExec(50, this);
			}
		};
		try {
			Display.getDefault().timerExec(500, cancel);
			UpdateRum action = new UpdateRum();
			action.setInput(rum);
			action.exec();
			assertTrue(opened[0]);
		} finally {
			Display.getDefault().timerExec(-1, cancel);
			window.dispose();
		}
	}
}
