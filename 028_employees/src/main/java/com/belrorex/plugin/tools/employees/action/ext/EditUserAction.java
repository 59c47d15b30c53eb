/*
 * Viewer action that opens the first selected client in a UserEditor within the employees
 * perspective, and is offered for user nodes. After openEditor returns, that client is cancelled
 * in the client pool if it is still volatile. EmployeeTreeViewGui looks up this class by name and
 * runs it on double-click and from its context menu.
 */
package com.belrorex.plugin.tools.employees.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Perspective;
import com.belrorex.plugin.tools.employees.editor.UserEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditUserAction extends ViewerActionAbstract {

	public static final String ID = EditUserAction.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(EditUserAction .class);
	private List<Class> selectables = null;

	public EditUserAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		BelrorexEditor.openEditor(
				getSelectedClients().get(0), 
				UserEditor.class.getCanonicalName(), 
				Perspective.class.getCanonicalName());
		// Reads the selection again; the first selected client at this point is the one checked
		// and cancelled.
		if ( getSelectedClients().get(0).isVolatile() ) {
			ClientPoolManager.getInstance().cancelVolatile(getSelectedClients().get(0));
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if ( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add( EmpUserClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit User";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_USER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
