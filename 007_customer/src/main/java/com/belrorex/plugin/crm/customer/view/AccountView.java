/*
 * Edits a customer account through one AccountViewGui, created lazily under the view's lock. Save
 * writes the account via CustFactory as the system user with the generic pool tag. If the result
 * has no default delivery address, or that address's id is 1, save sets it to the current address
 * and saves again.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.AccountViewGui;

import org.apache.log4j.Logger;

public class AccountView extends BelrorexView {
	public static final String ID = AccountView.class.getCanonicalName();
	
	private final Logger logger = Logger.getLogger(getClass());

	private AccountViewGui accountViewGui;
	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public synchronized IGuiBelrorex newGui() {
		if (accountViewGui==null) {
			accountViewGui = new AccountViewGui();
		}
		return accountViewGui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		CustAccountClient cust = (CustAccountClient)daoToSave;
		
		// Exceptions from this first save propagate to the caller; those from the follow-up step
		// below are logged and then rethrown.
		cust = CustFactory.getInstance().saveCustAccount((CustAccountClient)daoToSave,UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
		try {
		// Example: if the first save returns a delivery address with id 1, the current address is
		// copied in and the second save's result is returned. A null address id fails inside the
		// try and comes back wrapped.
		if (cust.getDefaultDeliveryAddresse()==null||cust.getDefaultDeliveryAddresse().getAddresseId().equals(1L)) {
			//update si besoin
			
			cust.setDefaultDeliveryAddresse(cust.getCurrentAddresse());
			cust =  CustFactory.getInstance().saveCustAccount(cust,UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
			
		}}catch (Exception e) {
			logger.error("", e);
			throw new RuntimeException(e);
		}
		return cust;
	}

	}
