/*
 * Action that sets the right of component-role links to the value held in right and saves each
 * link as the system user. A selected component is expanded into all its role links, so every role
 * of that component gets the same value at once.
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

public class RightComponentForbiddenAction extends ViewerActionAbstract {
	public final static String ID = RightComponentForbiddenAction.class.getCanonicalName();
	public RightComponentForbiddenAction() {
		super(ID);
	}
	/**
	 * The value written by this action; the menu label calls it Force NoRight.
	 */
	private static final byte right = 0;
	protected void exec() {
		for ( IClient client : getSelectedClients()) {
			if ( client instanceof LuAppComponentClient) {
				// Loads every link of the component for the action's client tag; a component with
				// three role links yields three saves.
				List<LuAppComponentRoleClient> comproles = LuFactory.getInstance().loadAppComponentRoleByComponent
						(((LuAppComponentClient)client).getAppComponentId(), getClientTag());
				for ( LuAppComponentRoleClient comprole : comproles) {
					comprole.setComponentRight(right); // FOrbidden
					LuFactory.getInstance().saveLuAppComponentRole(comprole,UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
				}
			} else {
				((LuAppComponentRoleClient)client).setComponentRight(right); // FOrbidden
				LuFactory.getInstance().saveLuAppComponentRole((LuAppComponentRoleClient)client,UserContextSGS.getInstance().getSystemUserId(),0,getClientTag());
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
		return "Force NoRight";
	}
	public String getImageString() {
		return "icons/SMALL/FORBIDDEN_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
