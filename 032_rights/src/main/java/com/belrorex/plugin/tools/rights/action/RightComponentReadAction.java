/*
 * Action that sets every targeted component-role link to the right constant and saves it as the
 * system user with the action's client tag. Components are expanded to all their role links, and
 * links are updated one by one.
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

public class RightComponentReadAction extends ViewerActionAbstract {
	public final static String ID = RightComponentReadAction.class.getCanonicalName();
	public RightComponentReadAction() {
		super(ID);
	}
	/**
	 * The value saved by this action, shown in the menu as Force ReadOnly.
	 */
	private static final byte right = 4;
	protected void exec() {
		for ( IClient client : getSelectedClients()) {
			if ( client instanceof LuAppComponentClient) {
				List<LuAppComponentRoleClient> comproles = LuFactory.getInstance().loadAppComponentRoleByComponent
						(((LuAppComponentClient)client).getAppComponentId(), getClientTag());
				// Each loaded link is saved right after being set, so an exception partway through
				// leaves the earlier links already saved.
				for ( LuAppComponentRoleClient comprole : comproles) {
					comprole.setComponentRight(right); // Read
					LuFactory.getInstance().saveLuAppComponentRole(comprole,UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
				}
			} else {
				((LuAppComponentRoleClient)client).setComponentRight(right); // Read
				LuFactory.getInstance().saveLuAppComponentRole((LuAppComponentRoleClient)client,UserContextSGS.getInstance().getSystemUserId(),0, getClientTag());
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  private List<Class> selectables;
   /**
    * Filled on first use with the two accepted types and reused afterwards.
    */
   public List<Class> getSelectableCandidateClasses() {
      if ( null == selectables ) {
          selectables = new ArrayList<Class>();
          selectables.add(LuAppComponentClient.class);
          selectables.add(LuAppComponentRoleClient.class);
      }
      return selectables;
  }
	public String getMenuLabel() {
		return "Force ReadOnly";
	}
	public String getImageString() {
		return "icons/SMALL/READONLY_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
