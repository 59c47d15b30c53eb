/*
 * Viewer action that creates a new user in the selected team. It makes a volatile user, sets the
 * selected team as its current team and opens the user in a UserEditor within the employees
 * perspective. A user that is still volatile after openEditor returns is cancelled in the client
 * pool. It is offered for team nodes and never disabled by canEnableAction.
 */
package com.belrorex.plugin.tools.employees.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Perspective;
import com.belrorex.plugin.tools.employees.editor.UserEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddNewUserAction extends ViewerActionAbstract {

	public static final String ID = AddNewUserAction.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(AddNewUserAction .class);
	private List<Class> selectables = null;

	private EmpUserClient user;
	
	public AddNewUserAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		user = EmpFactory.getInstance().createVolatileEmpUser();
		// Unlike the team action, exec has no try/catch, so an empty selection or a client that is
		// not a team throws out of exec.
		user.setCurrentTeam( (EmpTeamClient) getSelectedClients().get(0) );
		BelrorexEditor.openEditor(
				user, 
				UserEditor.class.getCanonicalName(), 
				Perspective.class.getCanonicalName());
		if ( user.isVolatile() ) {
			ClientPoolManager.getInstance().cancelVolatile(user);
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if ( selectables == null ) {
			selectables = new ArrayList<>();
			selectables.add( EmpTeamClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add User";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_USER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
