/*
 * Action that deletes whole components after a confirmation. It accepts either a component or a
 * component-role link; for a link, the link's component is deleted.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class DeleteComponentAction extends ViewerActionAbstract {
	public final static String ID = DeleteComponentAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(DeleteComponentAction.class);
	public DeleteComponentAction() {
		super(ID);
	}
	protected void exec() {
		try {
			for (IClient compoOuRole : getSelectedClients()) {
				// The confirmation is asked once per selected client, so selecting three items
				// shows three dialogs, and declining one skips only that item.
				if ( MessageDialog.openConfirm( getShell(), "Confirm", "Are you sure you want to delete a complete component ?")) {
					// A selected link resolves to its component, so two links of the same
					// component send the same component id to deleteLuAppComponent twice.
					if ( compoOuRole instanceof LuAppComponentRoleClient) {
						LuAppComponentClient compo = ((LuAppComponentRoleClient)compoOuRole).getLuAppComponent();
						LuFactory.getInstance().deleteLuAppComponent(compo.getAppComponentId());						 
					} else if ( compoOuRole instanceof LuAppComponentClient) {
						LuAppComponentClient compo = (LuAppComponentClient)compoOuRole;
						LuFactory.getInstance().deleteLuAppComponent(compo.getAppComponentId());
					}
				}
			}
		} catch(Exception e) {
			// Any exception ends the loop. Components deleted before it stay deleted, and the
			// error is only logged.
			logger.error("",e);
		}
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  /**
   * Lazily filled once with the two accepted client types.
   */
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
		return "Delete Component";
	}
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
