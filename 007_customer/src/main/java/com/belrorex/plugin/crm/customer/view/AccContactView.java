/*
 * Edits a single customer contact. newGui creates the form and keeps it in gui, and save and
 * cancelUpdate both pass that form's client tag to CustFactory, so newGui must run before either
 * of them.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.AccContactViewGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class AccContactView extends BelrorexView {
	public static final String ID = AccContactView.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(AccContactView.class);
	
	private IGuiBelrorex gui;

	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// A volatile record is not reloaded, and cancelling yields null. Otherwise the stored copy
		// is fetched again by contact id; a missing record is logged and also yields null.
		if (daoToCancel.isVolatile()) {
			return null;
		} else {
			try {
				return CustFactory.getInstance().loadCustContact(((CustContactClient)daoToCancel).getContactId(), gui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				return null;
			}
		}
		
	}

	@Override
	public IGuiBelrorex newGui() {
		gui = new AccContactViewGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return CustFactory.getInstance().saveCustContact((CustContactClient)daoToSave,UserContextSGS.getInstance().getSystemUserId(),0,gui.getClientTag());
	}
	
	/**
	 * Special case for contacts
	 */
	@Override
	protected boolean showViewOnSelection() {
		return true;
	}
}
