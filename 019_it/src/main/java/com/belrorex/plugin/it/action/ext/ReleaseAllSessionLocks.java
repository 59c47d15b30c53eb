/*
 * Viewer action that signs out each selected session entry through PabxFactory.signOut4Event,
 * using the entry's applicationId property. decorate changes the label with the selection: Release
 * All Locks when the first selected entry has SignedIn equal to true, and Close Session otherwise
 * or when nothing is selected.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleaseAllSessionLocks extends ViewerActionAbstract{

	public static final String ID = ReleaseAllSessionLocks.class.getCanonicalName();
	
	private ArrayList<Class> selectables; 

	public ReleaseAllSessionLocks(){
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient client : getSelectedClients()) {
			StringIClient iClientSession = (StringIClient)client ;
			// The raw applicationId goes through StringUtil.stackFieldValue, together with its
			// field name, before it is used as the session id for signOut4Event.
			String sessionId = StringUtil.stackFieldValue("applicationId",iClientSession.getProperty("applicationId"));
			PabxFactory.getInstance().signOut4Event(sessionId);
		}
	}

	@Override
	protected void decorate() {
		if(getSelectedClients()==null || getSelectedClients().isEmpty()){
			setText("Close Session");
		}else if(((StringIClient)getSelectedClients().get(0)).getProperty("SignedIn").equals("true")){
			setText("Release All Locks");
		}else{
			setText("Close Session");
		}
	}
	
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Only entries that carry an applicationId enable the action, because exec needs that
		// property to build the session id.
		if( ((StringIClient)selectedClient).getProperty("applicationId") !=null){
			return true;
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null){
			selectables  = new ArrayList<Class>();
			selectables.add(StringIClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Close Session";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/USER_OUT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}




}
