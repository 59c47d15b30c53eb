/*
 * Singleton tree model of the team hierarchy. basicRebuild loads all teams, makes level-0 teams
 * roots, and attaches each other team under the node already built for its parent. Because of
 * this, a team is placed only if its parent came earlier in the loaded list. dropTreeNode
 * reparents a dropped team under the target team, unless that would create a cycle, or assigns a
 * dropped user to the target team, and saves the change. isCopyPasteAllowed accepts teams and
 * users only onto a team. The tag-awareness methods say only EmpTeamClient is stored and every
 * team change is relevant.
 */
package com.belrorex.plugin.tools.employees.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Activator;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class TeamTreeImplSGA extends ITreeDataModel {

	/*--------------------------------------------------*/
	/* 						Members						*/
	/*--------------------------------------------------*/
	public static final String ID = TeamTreeImplSGA.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(TeamTreeImplSGA.class);

	/*--------------------------------------------------*/
	/* 					Public Interface				*/
	/*--------------------------------------------------*/
	
	private TeamTreeImplSGA() {
		super(ID);
		rebuildTree();
	}
	
	public static synchronized TeamTreeImplSGA getInstance() {
		return (TeamTreeImplSGA) SingletonProviderGeneric.getAppInstance4Class(TeamTreeImplSGA.class, Activator.class.getClassLoader());
	}
	
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {

		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();
		
		// With no target object, nothing changes and the source is returned.
		if (oTarget != null) {
		
			if (oSource instanceof EmpTeamClient) {
				EmpTeamClient teamChild = (EmpTeamClient)oSource;
				// The target is assumed to be a team; any other target object throws
				// ClassCastException.
				EmpTeamClient teamParent = (EmpTeamClient)oTarget;
				// Climbs from the target upward; if the dragged team appears there, the target is
				// the dragged team or one of its descendants, so the move would form a cycle and
				// nothing is saved.
				if (isSameOrSubTeam(teamParent, teamChild)) {
					List<ITreeObject> t = new ArrayList<ITreeObject>(); 
					t.add(source);
					return t;
				}
				teamChild.setEmpTeam(teamParent);
				// The new level is one deeper than the parent; for example, a parent at level 2
				// makes the moved team level 3.
				teamChild.setTeamLevel(teamParent.getTeamLevel()+1L);
				EmpFactory.getInstance().saveEmpTeam(teamChild, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
				List<ITreeObject> t = new ArrayList<ITreeObject>(); 
				t.add(source);
				return t;
			}
			else if (oSource instanceof EmpUserClient) {
				EmpUserClient userChild = (EmpUserClient)oSource;
				EmpTeamClient teamParent = (EmpTeamClient)oTarget;
				userChild.setCurrentTeam(teamParent);
				EmpFactory.getInstance().saveEmpUser(userChild, UserContextSGS.getInstance().getSystemUserId(), 1, getClientTag());
				// Unlike a team drop, a user drop returns an empty list after saving.
				return new ArrayList<ITreeObject>();
			}
		}
		List<ITreeObject> t = new ArrayList<ITreeObject>(); 
		t.add(source);
		return t;

	}
	
	private static boolean isSameOrSubTeam(EmpTeamClient team, EmpTeamClient ancestor) {
		try {
			// Follows parents until it reaches a level-0 team, whose parent is not read; for
			// example, team C at level 2 goes to B at level 1, then A at level 0, then stops.
			for (EmpTeamClient t = team; t != null; t = t.getTeamLevel() == 0 ? null : t.getEmpTeam()) {
				if (t.getTeamId().equals(ancestor.getTeamId()))
					return true;
			}
		} catch (FetchException e) {
			logger.error("", e);
			// A fetch failure counts as a match, so the drop is refused rather than risk a cycle.
			return true;
		}
		return false;
	}
	
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (target == null)
			return false;
		
		Object oTarget = target.getNodeObject();
		Object oSource = source.getNodeObject();
		
		// Dropping a node onto itself is refused.
		if (target.equals(source))
			return false;
		
		if (	oTarget instanceof EmpTeamClient 
		   			&& oSource instanceof EmpTeamClient) {
			return true;
		}
		else if (oTarget instanceof EmpTeamClient 
	   			&& oSource instanceof EmpUserClient) {
			return true;
		}
		return false;
	}
	
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// Maps each team id to its built node so that later children can find their parent.
		HashMap<Long, TreeObject> mapTeams = new HashMap<Long, TreeObject>();
		
		List<EmpTeamClient> teams = EmpFactory.getInstance().loadAllTeams(getClientTag());
		for (EmpTeamClient team : teams) {
			TreeObject obj = new TreeObject(team);
			obj.setExpended(true);
			if (team.getTeamLevel() == 0)
				addChild(obj);
			else {
				TreeObject parent = null;
				try {
					parent = mapTeams.get(team.getEmpTeam().getTeamId());
				} catch (FetchException e) {
					logger.error("", e);
				}
				// A missing parent is logged and the team is skipped; because it is then never put
				// in the map, its own descendants are skipped as well.
				if (parent == null) {
					logger.error("parent shouldn't be null for teamId: "+team.getTeamId());
					continue;
				}
				parent.addChild(obj);
			}
			// Registering the node only after it is placed is what lets later children attach to
			// it.
			mapTeams.put(team.getTeamId(), obj);
		}
	}

	/*--------------------------------------------------*/
	/* 		Tag Awareness Implementation				*/
	/*--------------------------------------------------*/

	@Override
	public boolean isClassStoredInTree(String daoClass) {

		if (daoClass.equals(EmpTeamClient.class.getCanonicalName()))
			return true;
		return false;
	}

	@Override
	public String getParentDaoClass(IClient child) {
		EmpTeamClient team = (EmpTeamClient)child;
		// Root teams report no parent class; every other team's parent is a team.
		if (team.getTeamLevel() == 0)
			return null;
		return EmpTeamClient.class.getCanonicalName();
	}

	@Override
	public boolean isClientInterresting(IClient daoClient) {
		if (daoClient instanceof EmpTeamClient)
			return true;
		return false;
	}
}
