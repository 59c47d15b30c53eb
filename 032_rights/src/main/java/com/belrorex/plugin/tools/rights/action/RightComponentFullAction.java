/*
 * Action that writes the right constant into component-role links and persists them under the
 * system user id and the action's client tag. Selecting a component applies the value to all of
 * its role links; selecting a link changes only that link.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

public class RightComponentFullAction extends ViewerActionAbstract {
	public final static String ID = RightComponentFullAction.class.getCanonicalName();
	public RightComponentFullAction() {
		super(ID);
	}
	
	/**
	 * Stored unchanged on each link; the menu label shows it as Force FullRight.
	 */
	private static final byte right = 7;
	
	protected void exec() {
		for ( IClient client : getSelectedClients()) {
			if ( client instanceof LuAppComponentClient) {
				// A component with two role links is loaded as two clients, each set and saved
				// separately, so there is one save per link.
				List<LuAppComponentRoleClient> comproles = LuFactory.getInstance().loadAppComponentRoleByComponent
						(((LuAppComponentClient)client).getAppComponentId(), getClientTag());
				for ( LuAppComponentRoleClient comprole : comproles) {
					comprole.setComponentRight(right); // FullRight
					LuFactory.getInstance().saveLuAppComponentRole(comprole,UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
				}
			} else {
				((LuAppComponentRoleClient)client).setComponentRight(right); // FullRight
				LuFactory.getInstance().saveLuAppComponentRole((LuAppComponentRoleClient)client,UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  private List<Class> selectables;
   public List<Class> getSelectableCandidateClasses() {
      if ( null == selectables ) {
          selectables = new ArrayList<Class>();
          selectables.add(LuAppComponentClient.class);
          selectables.add(LuAppComponentRoleClient.class);
      }
      return selectables;
  }
	public String getMenuLabel() {
		return "Force FullRight";
	}
	public String getImageString() {
		return "icons/SMALL/XWRITE_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
