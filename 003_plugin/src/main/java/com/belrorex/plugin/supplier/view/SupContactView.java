/*
 * Edit view for one customer contact. newGui creates the form and keeps it in gui, and both save
 * and cancelUpdate pass that form's client tag to the shared factory, so newGui must run before
 * either of them.
 */
package com.belrorex.plugin.supplier.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.gui.SupContactViewGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class SupContactView extends BelrorexView {

	public static final String ID = SupContactView.class.getCanonicalName();
	private static Logger logger =  Logger.getLogger(SupContactView.class);

	private IGuiBelrorex gui;

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		IClient result = null;
		// A volatile object is not reloaded, so cancelling it returns null. Any other object is
		// reloaded from the store by its contact id, which discards the edits.
		if(daoToCancel.isVolatile() == false)
		{
			try {
				result = CustFactory.getInstance().loadCustContact(((CustContactClient)daoToCancel).getContactId(), (gui.getClientTag()));
			} catch (RecordNotFoundException_Exception e) {
				// When the record is missing, the error is logged and null is returned instead of
				// an exception.
				logger.error("", e);
			}
		}

		return result;
	}

	@Override
	public IGuiBelrorex newGui() {
		gui = new SupContactViewGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		IClient result = null;

		// The current system user id is sent along with the contact, and the object the factory
		// returns becomes the result.
		result = CustFactory.getInstance().saveCustContact((CustContactClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
		return result;
	}

	@Override
	protected boolean showViewOnSelection() {
		return true;
	}
}
