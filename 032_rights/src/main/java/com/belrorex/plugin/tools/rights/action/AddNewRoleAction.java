/*
 * Action that creates a volatile role client and opens RoleDialog on it. It is enabled regardless
 * of selection.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.dialog.RoleDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddNewRoleAction extends ViewerActionAbstract {
	public final static String ID = AddNewRoleAction.class.getCanonicalName();
	public AddNewRoleAction() {
		super(ID);
		setToolTipText("Add New Role ...");
	}
	protected void exec() {
		LuAppRoleClient roleClt = LuFactory.getInstance().createVolatileLuAppRoleClient();
		RoleDialog roledlg = new RoleDialog(Display.getDefault().getActiveShell());
		// When openClient returns null, the new role is handed back to ClientPoolManager with
		// cancelVolatile, so an abandoned role does not stay in the pool.
		if ( roledlg.openClient(roleClt) == null)
			ClientPoolManager.getInstance().cancelVolatile(roleClt);
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
	public boolean canRunOnEmptySelection() {
		return true;
	}	
  /**
   * Returns no candidate class list, unlike the delete and edit actions, which each name the
   * client types they accept.
   */
  public List<Class> getSelectableCandidateClasses() {
      return null;
  }
	public String getMenuLabel() {
		return "Add";
	}
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
