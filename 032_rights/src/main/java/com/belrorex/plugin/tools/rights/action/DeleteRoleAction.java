/*
 * Action that deletes whole roles after a confirmation. It accepts a role or a component-role
 * link; for a link, the link's role is the one deleted.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.RolesViewGui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteRoleAction extends ViewerActionAbstract {
	public final static String ID = DeleteRoleAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(DeleteRoleAction.class);
	public DeleteRoleAction() {
		// Delegates to the view constructor with null.
		this(null);
	}
	public DeleteRoleAction(RolesViewGui view) {
		super(ID);
	}
	protected void exec() {
		try {
			for (IClient compoOuRole : getSelectedClients()) {
				// Asked once per selected client. Declining skips only that client, and the loop
				// goes on with the next one.
				if ( MessageDialog.openConfirm( getShell(), "Confirm", "Are you sure you want to delete a complete Role ?")) {
					// A link resolves to its role, so several selected links of one role pass the
					// same role id to deleteLuAppRole repeatedly.
					if ( compoOuRole instanceof LuAppComponentRoleClient) {
						LuAppRoleClient role = ((LuAppComponentRoleClient)compoOuRole).getLuAppRole();
						LuFactory.getInstance().deleteLuAppRole(role.getAppRoleId());						 
					} else if ( compoOuRole instanceof LuAppRoleClient) {
						LuAppRoleClient role = (LuAppRoleClient)compoOuRole;
						LuFactory.getInstance().deleteLuAppRole(role.getAppRoleId());
					}
				}
			}
		} catch(Exception e) {
			// An exception stops the remaining deletions. Those already done are kept, and the
			// error is only logged.
			logger.error("",e);
		}
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  /**
   * Created on the first call and reused afterwards.
   */
  private List<Class> selectables;
   public List<Class> getSelectableCandidateClasses() {
      if ( null == selectables ) {
          selectables = new ArrayList<Class>();
          selectables.add(LuAppRoleClient.class);
          selectables.add(LuAppComponentRoleClient.class);
      }
      return selectables;
  }
	public String getMenuLabel() {
		return "Delete Role";
	}
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
