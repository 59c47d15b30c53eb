/*
 * Restores deleted contacts. Each selected contact, or the contact behind each selected
 * account-contact link, has its deleted flag cleared and is saved through CustFactory under the
 * system user id. Unlike the single-item actions beside it, exec walks every selected item. The
 * action is enabled only when the selected item's contact is currently marked deleted.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UndeleteContactAction  extends ViewerActionAbstract {
	public static final String ID=	UndeleteContactAction.class.getCanonicalName();	
	final static Logger logger=Logger.getLogger(UndeleteContactAction.class);	
	private List<Class> selectables=null;

	public UndeleteContactAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Any exception, including one from a save, is logged and ends the loop, so items after it
		// are left as they were while earlier saves stay.
		try{
			
			for (IClient cli:getSelectedClients()){
				
				CustContactClient contact=null;
				// If fetching the link's contact fails, contact stays null and this item is
				// skipped.
				if (cli instanceof CustAccountContactClient){
					try {
						contact=((CustAccountContactClient)cli).getCustContact();
					} catch (FetchException e) {
						logger.error("",e);
					}
				}
				
				if (cli instanceof CustContactClient){
					contact=(CustContactClient)cli;
				}
				
				if (contact!=null){
					contact.setDeleted(false);
					contact=CustFactory.getInstance().saveCustContact(contact, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				}
			}
			 
		}catch(Exception e){
			logger.error("",e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		CustContactClient contact=null;

		try {
			if (selectedClient instanceof CustContactClient){
				contact=(CustContactClient) selectedClient;
			}else{
				contact=((CustAccountContactClient)selectedClient).getCustContact();
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
		
		// Enabled only when the contact resolves and is flagged deleted; a failed fetch disables
		// it.
		if (contact!=null && contact.isDeleted() ){
			return true;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<>();
			selectables.add(CustContactClient.class);
			selectables.add(CustAccountContactClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Undelete Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/VALIDATE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
