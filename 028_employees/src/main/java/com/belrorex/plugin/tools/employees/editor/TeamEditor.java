/*
 * Editor for a single team, with one form page backed by a TeamGui. Saving sends the team to
 * EmpFactory with the system user id and the GUI's client tag. Cancelling reloads a stored team by
 * id and returns null for a volatile one. getFormPages must run before save or cancelUpdate,
 * because it creates the teamGui whose tag they read.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.gui.TeamGui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorPart;

public class TeamEditor extends BelrorexEditor {

	public static final String ID = TeamEditor.class.getCanonicalName();

	private List<BelrorexFormPage> pages;
	private TeamGui teamGui;
	
	/** Opens the team in a TeamEditor on the active page. */
	public static IEditorPart openEditor(EmpTeamClient team) {
		// Passes a null perspective id, whereas the actions name the employees perspective.
		return openEditor(team, ID, null);
	}

	@Override
	public IClient save(IClient input) {
		return EmpFactory.getInstance().saveEmpTeam(
				(EmpTeamClient)input, 
				UserContextSGS.getInstance().getSystemUserId(), 
				0, 
				teamGui.getClientTag());
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		if ( !input.isVolatile() ) {
			return EmpFactory.getInstance().loadTeam(
					((EmpTeamClient)input).getTeamId(), 
					teamGui.getClientTag());
		}
		return null;
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		if ( pages == null ) {
			teamGui = new TeamGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add( new BelrorexFormPage(this, TeamEditor.class.getCanonicalName(), teamGui) );
		}
		return pages;
	}

}
