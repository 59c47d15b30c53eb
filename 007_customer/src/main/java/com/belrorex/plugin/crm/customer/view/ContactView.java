/*
 * Edits a single customer contact through a save/cancel view: newGui creates the contact form and
 * keeps it in a field, and save and cancelUpdate both read that form's client tag when they call
 * CustFactory. The gui field is set only by newGui, so save and cancelUpdate depend on newGui
 * having run first.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.plugin.crm.customer.gui.ContactGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

@SuppressWarnings("restriction")
public class ContactView extends SaveCancelView {

	public static final String ID = ContactView.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(ContactView.class);
	private IGuiBelrorex gui;

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// A volatile contact has nothing stored to reload, so cancelling it returns null.
		if (!daoToCancel.isVolatile()) {
			try {
				// Cancelling restores the stored state by reloading the contact by its id, using
				// the form's client tag.
				return CustFactory.getInstance().loadCustContact(((CustContactClient) daoToCancel).getContactId(),
						gui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				// A contact missing from the store is logged, and the method then returns null,
				// the same as for a volatile contact.
				logger.error("", e);
			}
			return null;
		}
		return null;
	}


	@Override
	public IGuiBelrorex newGui() {
		gui = new ContactGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// The contact is saved with the current system user's id and the form's client tag, and
		// the object that CustFactory returns is handed back to the caller.
		return CustFactory.getInstance().saveCustContact((CustContactClient) daoToSave,
				ApplicationContext
				.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}

}
