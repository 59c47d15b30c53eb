package com.belrorex.plugin.invoice.gui;

import static org.junit.Assert.assertFalse;

import com.belrorex.common.sql.SqlSearcherGuiTest.InvoiceAction;
import com.belrorex.data.factory.OmFactory;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the seed: invoice 40 is a stored invoice. Needs a display. */
public class InvoiceGuiTest {

	/** The Invoice view's cancel of an invoice that can no longer be read shows no invoice: none is kept behind the cleared form. */
	@Test
	public void aStoredInvoiceFollowedByNoInvoiceLeavesNoInput() throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		String openers = "<opener id='com.belrorex.plugin.crm.customer.action.ext.OpenAccount' class='" + InvoiceAction.class.getName() + "'/>";
		for (String name : new String[] { "EmailInvoiceAction", "ViewInvoicePdfAction", "ValidateInvoiceAction", "AddLineInvoice", "DeleteLineInvoiceAction",
				"GenerateCreditNoteAction", "DuplicateInvoiceAction" })
			openers += "<opener id='com.belrorex.plugin.invoice.action.ext." + name + "' class='" + InvoiceAction.class.getName() + "'/>";
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension-point id='viewerAction' name='v'/>"
				+ "<extension point='com.belrorex.common.viewerAction'>" + openers + "</extension></plugin>").getBytes()),
				ContributorFactorySimple.createContributor("com.belrorex.common"), false, null, null, token);
		Shell shell = new Shell(Display.getDefault());
		try {
			InvoiceGui gui = new InvoiceGui();
			gui.createContents(shell);
			gui.setInput(OmFactory.getInstance().loadOmInvoice(40L, gui.getClientTag()));
			gui.setInput(null);
			assertFalse(gui.hasInput());
		} finally {
			shell.dispose();
		}
	}
}
