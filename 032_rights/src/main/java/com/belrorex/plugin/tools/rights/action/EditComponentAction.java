/*
 * Action that opens ComponentDialog on an existing component. The component is reached either
 * directly from a selected component or through a selected component-role link.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.dialog.ComponentDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditComponentAction extends ViewerActionAbstract {
	public final static String ID = EditComponentAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(EditComponentAction.class);
	public EditComponentAction() {
		super(ID);
	}
	protected void exec() {
		try {
			// Only the first selected client is edited; any others in the selection are ignored.
			if ( getSelectedClients().get(0) instanceof LuAppComponentClient)			
				new ComponentDialog(Display.getDefault().getActiveShell()).openClient(getSelectedClients().get(0));
			else
				new ComponentDialog(Display.getDefault().getActiveShell()).
					openClient(((LuAppComponentRoleClient)getSelectedClients().get(0)).getLuAppComponent());
		} catch(Exception e) {
			// A failed cast or any dialog error is caught here and logged, so the action ends
			// without further effect.
			logger.error("",e);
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
		return "Edit...";
	}
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}
	public boolean isDirtyControled() {
		return false;
	}
}
