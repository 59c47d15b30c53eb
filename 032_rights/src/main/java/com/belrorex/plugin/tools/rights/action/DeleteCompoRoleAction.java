/*
 * Action that removes component-role links. For each selected link it reads the component and role
 * the link joins and asks LuFactory to delete the link by that id pair. It runs without a
 * confirmation dialog.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeleteCompoRoleAction extends ViewerActionAbstract {
	public final static String ID = DeleteCompoRoleAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(DeleteCompoRoleAction.class);
	public DeleteCompoRoleAction() {
		super(ID);
	}
	protected void exec() {
		try {
			// Every selected client is cast to LuAppComponentRoleClient. An exception stops the
			// loop, so links deleted before it stay deleted and the rest are skipped.
			for (IClient compRole : getSelectedClients()) {
					LuAppComponentClient compo = ((LuAppComponentRoleClient)compRole).getLuAppComponent();
					LuAppRoleClient role = ((LuAppComponentRoleClient)compRole).getLuAppRole();
					LuFactory.getInstance().deleteLuAppComponentRole(compo.getAppComponentId(), role.getAppRoleId());
			}
		} catch(Exception e) {
			logger.error("",e);
		}
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  /**
   * Built on first call and cached, so every later call returns the same one-entry list.
   */
  private List<Class> selectables;
   public List<Class> getSelectableCandidateClasses() {
      if ( null == selectables ) {
          selectables = new ArrayList<Class>();
          selectables.add(LuAppComponentRoleClient.class);
      }
      return selectables;
  }
	public String getMenuLabel() {
		return "Delete Right";
	}
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
