/*
 * Viewer action that reads the daoClass and daoKey properties of each selected client and passes
 * them to the lock manager's ask4Release call. The action is enabled for a client only when both
 * properties are present. exec casts every selection to StringIClient, which is the single
 * candidate class this action lists.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

public class Ask4Release extends ViewerActionAbstract{

	public static final String ID = Ask4Release.class.getCanonicalName();
	
	private ArrayList<Class> selectables; 

	public Ask4Release(){
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient client : getSelectedClients()) {
			StringIClient iClientLock = (StringIClient)client ;
			String daoClass = iClientLock.getProperty("daoClass");
			String daoKey = iClientLock.getProperty("daoKey");
			LockManagerSGA.getInstance().ask4Release(daoClass, daoKey);
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		
		// Both properties must be non-null. A client that lacks either one leaves the action
		// disabled for it.
		if(((StringIClient)selectedClient).getProperty("daoClass") !=null && ((StringIClient)selectedClient).getProperty("daoKey") !=null){
			return true;
		}
		return false;
	}
	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built once, on the first call, and the same list is returned after
		// that.
		if(selectables == null){
			selectables  = new ArrayList<Class>();
			selectables.add(StringIClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Ask 4 Unlock";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/LOCK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}


}
