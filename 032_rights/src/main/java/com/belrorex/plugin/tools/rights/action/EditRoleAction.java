/*
 * Action that opens RoleDialog on the first selected client, declaring LuAppRoleClient as its only
 * candidate class.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.dialog.RoleDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditRoleAction extends ViewerActionAbstract {
	public final static String ID = EditRoleAction.class.getCanonicalName();
	public EditRoleAction() {
		super(ID);
	}
	protected void exec() {
		RoleDialog dlg = new RoleDialog(Display.getDefault().getActiveShell());
		// Only the first selected client is opened. Unlike the component edit action there is no
		// try block, so an exception here propagates to the caller.
		dlg.openClient(getSelectedClients().get(0));
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
  /**
   * Built once on demand and cached in this field.
   */
  private List<Class> selectables;
   public List<Class> getSelectableCandidateClasses() {
      if ( null == selectables ) {
          selectables = new ArrayList<Class>();
          selectables.add(LuAppRoleClient.class);
      }
      return selectables;
  }
	public String getMenuLabel() {
		return "Edit...";
	}
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
