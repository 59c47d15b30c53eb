/*
 * Two checks on contact editing. First, ContactModifier.save stores a changed first name, which is
 * read back under a new tag. Second, ContactDetailGui's getInput returns the title, service and
 * role a new contact was given. The first test restores the original name in finally; the second
 * only builds widgets on a shell that it disposes.
 */
package com.belrorex.plugin.crm.customer.dialog;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.crm.customer.gui.ContactDetailGui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Runs against the seeded MariaDB: contact 2 is a seeded contact with a main phone. */
public class ContactModifierTest {

	@Test
	public void theDialogSavesTheNameTypedIntoTheContact() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		CustContactClient contact = CustFactory.getInstance().loadCustContact(2, tag);
		String first = contact.getFirstName();
		// nanoTime makes the typed value differ from anything an earlier run left behind.
		String typed = "Typed" + System.nanoTime();
		try {
			contact.setFirstName(typed);
			new ContactModifier(shell, true).save(contact);

			// Loaded under a new tag rather than the one the edited object came from.
			assertEquals(typed, CustFactory.getInstance().loadCustContact(2, ClientPoolTagger.getInstance().createClientTag(getClass())).getFirstName());
		} finally {
			// The original name is put back on the same object and saved, even when the assert
			// failed.
			contact.setFirstName(first);
			CustFactory.getInstance().saveCustContact(contact, null, 0, tag);
			shell.dispose();
		}
	}

	/** Contact view on a new contact: the title, department and role it shows are read back from the form. */
	@Test
	public void aNewContactKeepsItsTitleServiceAndRoleThroughTheForm() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		Shell shell = new Shell(Display.getDefault());
		try {
			CustContactClient contact = CustFactory.getInstance().createVolatileCustContactClient();
			// Entry 1 is used rather than the first, so a form that fell back to the first entry
			// would fail the asserts. Each lookup list needs at least two entries.
			LuTitleClient title = LuFactory.getInstance().loadLuTitle(tag).get(1);
			LuServiceClient service = LuFactory.getInstance().loadAllLuService(tag).get(1);
			LuRoleClient role = LuFactory.getInstance().loadAllLuRole(tag).get(1);
			contact.setLuTitle(title);
			contact.setLuService(service);
			contact.setLuRole(role);
			ContactDetailGui gui = new ContactDetailGui();
			gui.createContents(shell);
			gui.setInput(contact);

			CustContactClient read = gui.getInput();
			assertEquals(title, read.getLuTitle());
			assertEquals(service, read.getLuService());
			assertEquals(role, read.getLuRole());
		} finally {
			shell.dispose();
		}
	}
}
