/*
 * Opens the recovery SelectionDialog for account three and records whether its default button is
 * enabled before and after a recipient is chosen. The contact source comes from an extension
 * registry built in memory and installed as the default before the dialog is created. The dialog
 * is handled by a callback registered beforehand, which closes it so that open returns.
 */
package com.belrorex.plugin.invoice.recovery.dialog;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.find;
import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.plugin.crm.customer.tool.ComboDaoDataCustAccountContactWithEmail;

import java.io.ByteArrayInputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs the seeded MariaDB (account three has two contacts with an email) and a display. */
public class SelectionDialogTest {

	@Test
	public void okStaysGreyedUntilARecipientIsPicked() throws Exception {
		// the recipients' source, contributed as 007's plugin.xml does
		Object token = new Object();
		// The registry is created with a token and set as the default provider so that the
		// dialog's combo finds the contributed contact source.
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		registry.addContribution(new ByteArrayInputStream(("<plugin><extension-point id='comboDaoData' name='c'/>"
				+ "<extension point='com.belrorex.common.comboDaoData'><opener class='"
				+ ComboDaoDataCustAccountContactWithEmail.class.getName() + "'/></extension></plugin>").getBytes()),
				ContributorFactorySimple.createContributor("com.belrorex.common"), false, null, null, token);

		Shell parent = new Shell(Display.getDefault());
		// The lambda can only append to an array element, because local variables it captures must
		// be effectively final.
		final String[] seen = { "" };
		// Registered before open, since open blocks until the dialog closes.
		answer("Email Selection", s -> {
			seen[0] += s.getDefaultButton().isEnabled();
			Combo recipient = find(s, Combo.class);
			// Combo.select fires no event on its own, so the Selection event is sent by hand so
			// that the dialog's listener runs.
			recipient.select(0);
			recipient.notifyListeners(SWT.Selection, new Event());
			seen[0] += " " + s.getDefaultButton().isEnabled();
			// Closing the dialog lets open return, after which the recorded states are checked.
			s.close();
		});
		try {
			new SelectionDialog(parent, CustFactory.getInstance().loadCustAccount(3L, ClientPoolTagger.getInstance().getGenericTag())).open();
		} finally {
			parent.dispose();
		}
		// Greyed before the pick and enabled after it.
		assertEquals("false true", seen[0]);
	}
}
