/*
 * Viewer action that creates a child team from the selected team. It makes a volatile team,
 * attaches the selected team through setEmpTeam and opens the new team in a TeamEditor within the
 * employees perspective. After openEditor returns, a team that is still volatile is cancelled in
 * the client pool. Any exception is logged, not rethrown.
 */
package com.belrorex.plugin.tools.employees.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Perspective;
import com.belrorex.plugin.tools.employees.editor.TeamEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddNewTeamAction extends ViewerActionAbstract {

	public static final String ID = AddNewTeamAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Filled on the first call and then returned as the same list.
	 */
	private List<Class> selectables = null;

	private EmpTeamClient team;
	
	public AddNewTeamAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		try {
			team = EmpFactory.getInstance().createVolatileEmpTeam();
			// Expects at least one selected client that is an EmpTeamClient; otherwise the get or
			// the cast throws and the catch below logs it.
			team.setEmpTeam( (EmpTeamClient) getSelectedClients().get(0) );
			// The level is the selected team's level plus one: a selected team at level 2 gives
			// the new team level 3.
			team.setTeamLevel( ((EmpTeamClient)getSelectedClients().get(0)).getTeamLevel()+1 );
			BelrorexEditor.openEditor(
					team, 
					TeamEditor.class.getCanonicalName(), 
					Perspective.class.getCanonicalName());
			if ( team.isVolatile() ) {
				ClientPoolManager.getInstance().cancelVolatile(team);
			}
		} catch (Exception e) {
			logger.error("",e);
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
		return "Add Team";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_TEAM_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
