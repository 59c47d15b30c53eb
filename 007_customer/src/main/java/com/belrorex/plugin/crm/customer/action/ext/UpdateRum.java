package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustRumClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.RumDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Edits the selected account's RUM, or a selected RUM's account's, in a dialog, then saves the
 * account with the dialog's result under the system user id.
 */
public class UpdateRum extends ViewerActionAbstract {
	public static final String ID=	UpdateRum.class.getCanonicalName();	
	private final Logger logger=Logger.getLogger(UpdateRum.class);
	private List<Class> selectables;

	public UpdateRum() {
		super(ID);
	}

	@Override
	protected void exec() {
		CustAccountClient account=null;
		CustRumClient rum=null;
		try{
			if (getSelectedClients().get(0) instanceof CustAccountClient){
				account=(CustAccountClient)getSelectedClients().get(0);
				rum=account.getCustRum();
			}else if (getSelectedClients().get(0) instanceof CustRumClient){
				// A RUM row stands for its account, whose RUM is edited as for an account row.
				account=((CustRumClient)getSelectedClients().get(0)).getCustAccount();
				rum=account.getCustRum();
			}
			// While the account still points to the default RUM, a new volatile RUM of that account
			// is edited in its place, so the default object is never passed to the dialog.
			if (!rum.getRumId().equals(CustFactory.getInstance().getDefaultRum().getRumId())){
				rum=account.getCustRum();
			}else{
				rum=CustFactory.getInstance().createVolatileCustRumClient();
				rum.setCustAccount(account);
			}
				
			
			RumDialog ribDial=new RumDialog(Display.getDefault().getActiveShell());	
			CustRumClient saved=(CustRumClient) ribDial.openClient(rum);
			
			// The volatile RUM is released after the dialog whether or not anything was saved, and
			// the returned object is what gets stored.
			if (rum.isVolatile()){
				ClientPoolManager.getInstance().cancelVolatile(rum);	
			}

			
			// A null dialog result leaves the account unsaved.
			if (saved!=null && account!=null){
				account.setCustRum(saved);
				CustFactory.getInstance().saveCustAccount(account,UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			}
		
		}catch(Exception e){
			logger.error("",e);	
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables=new ArrayList<>();
			selectables.add(CustAccountClient.class);
			selectables.add(CustRumClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Update RUM";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/BANK_IMPORT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}
	
}
