/*
 * Action that creates a new, not yet stored component and lets the user fill it in through
 * ComponentDialog. It is always enabled, even with nothing selected.
 */
package com.belrorex.plugin.tools.rights.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.dialog.ComponentDialog;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class AddNewComponentAction extends ViewerActionAbstract {
	public final static String ID = AddNewComponentAction.class.getCanonicalName();
	public AddNewComponentAction() {
		super(ID);
		setToolTipText("Add New Component ...");
	}
	protected void exec() {
		LuAppComponentClient compo = LuFactory.getInstance().createVolatileLuAppComponentClient();
		ComponentDialog compodlg = new ComponentDialog(Display.getDefault().getActiveShell());
		// A null result from openClient means the dialog did not hand the client back, so the
		// volatile component is cancelled in the client pool instead of being left there.
		if ( compodlg.openClient(compo) == null)
			ClientPoolManager.getInstance().cancelVolatile(compo);
	}
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}	
	/**
	 * Allows running with an empty selection, since creating a component needs no selected client.
	 */
	public boolean canRunOnEmptySelection() {
		return true;
	}	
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
