/*
 * Editor input that wraps one EmpTeamClient and gives the team editor its tab title, the team
 * name. equals lets the workbench reactivate an editor already showing an equal team instead of
 * opening another. exists() is false and getPersistable() is null, so the input is kept out of the
 * recent-files list and is not restored in a later session.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.plugin.tools.employees.Activator;
import com.swtdesigner.ResourceManager;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class TeamInput extends PlatformObject implements IEditorInput {

	private EmpTeamClient team;
	
	public TeamInput(EmpTeamClient _team){
		team = _team;
	}
	
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ResourceManager.getPluginImageDescriptor(Activator.getDefault(), "icons/agt_forum_16.png");
	}

	@Override
	public String getName() {
		return team.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return "Team Details";
	}
	/*
	 * Hashes by the team id, consistent with equals.
	 */
	@Override
	public int hashCode() {
		return team.getTeamId().intValue();
	}
	/*
	 * Two inputs are equal when they hold equal teams.
	 */
	@Override
	public boolean equals(Object obj) {
		// The identity check comes first; PlatformObject keeps Object's reference equality.
		if (super.equals(obj)){
			return true;
		}
		if(obj instanceof TeamInput){
			// Equality is delegated to EmpTeamClient.equals.
			return team.equals(((TeamInput)obj).getTeam());
		}
		return false;
	}
	
	public final EmpTeamClient getTeam() {
		return team;
	}
	
	

}
