package com.belrorex.plugin.order.quotation.gui;

import static com.belrorex.common.test.Dialogs.answer;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.om.OmQuoteClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB. Needs a display. */
public class ManufQuoteGUITest {

	/** Edit Manuf. Quote on a quote deleted meanwhile: the user is told it could not be read. */
	@Test
	public void aQuoteThatCannotBeReadIsReported() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ManufQuoteGUI gui = new ManufQuoteGUI();
			gui.createContents(shell);
			OmQuoteClient gone = new OmQuoteClient();
			gone.setQuoteId(Long.MAX_VALUE);
			boolean[] told = { false };
			answer("Fatal Error", s -> {
				told[0] = true;
				s.close();
			});
			gui.setInput(gone);
			assertTrue(told[0]);
		} finally {
			shell.dispose();
		}
	}
}
