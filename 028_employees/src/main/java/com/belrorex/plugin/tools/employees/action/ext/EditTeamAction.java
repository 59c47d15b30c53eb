/*
 * Viewer action that opens the first selected client in a TeamEditor within the employees
 * perspective. It is offered for team nodes through its selectable classes and never disabled by
 * canEnableAction.
 */
package com.belrorex.plugin.tools.employees.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Perspective;
import com.belrorex.plugin.tools.employees.editor.TeamEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EditTeamAction extends ViewerActionAbstract {

	public static final String ID = EditTeamAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Filled with EmpTeamClient on the first call and then returned as the same list.
	 */
	private List<Class> selectables = null;

	public EditTeamAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Passes the selected client without a cast, so the editor receives whatever client the
		// first selection holds.
		BelrorexEditor.openEditor(
				getSelectedClients().get(0), 
				TeamEditor.class.getCanonicalName(), 
				Perspective.class.getCanonicalName());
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
		return "Edit Team";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_TEAM_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
