/*
 * Singleton tree model that shows employees as a flat list of top-level nodes, sorted by first
 * name. Its input is either an EmpTeamClient, whose members are loaded, or a SearchEmpUserClient,
 * whose choice and text drive a search. basicRebuild turns the result into expanded TreeObject
 * children. The tag-awareness methods declare that the tree stores EmpUserClient and that it
 * reacts to users whose current team equals the input. A drop onto this tree saves nothing.
 */
package com.belrorex.plugin.tools.employees.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.Activator;
import com.belrorex.plugin.tools.employees.tool.SearchEmpUserClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class EmployeeTreeImplSGA extends ITreeDataModel {

	/*--------------------------------------------------*/
	/* 						Members						*/
	/*--------------------------------------------------*/
	public static final String ID = EmployeeTreeImplSGA.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(EmployeeTreeImplSGA.class);
	
	/*--------------------------------------------------*/
	/* 					Public Interface				*/
	/*--------------------------------------------------*/
	
	private EmployeeTreeImplSGA() {
		super(ID);
		// Building the tree right away means a new instance is filled before getInstance returns
		// it.
		rebuildTree();
	}
	
	public static synchronized EmployeeTreeImplSGA getInstance() {
		// Gets one instance per class, scoped to the plugin's class loader, so outside code uses
		// this method because the constructor is private.
		return (EmployeeTreeImplSGA) SingletonProviderGeneric.getAppInstance4Class(EmployeeTreeImplSGA.class, Activator.class.getClassLoader());
	}
	
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {

		// Gives the source back unchanged, and no data is saved.
		List<ITreeObject> t = new ArrayList<ITreeObject>(); 
		t.add(source);
		return t;
	}
	
	@Override
	public void basicRebuild() {
		super.basicRebuild();
		// With no input the tree stays empty after the base rebuild.
		if (getInput() == null)
			return;

		List<EmpUserClient> users = new ArrayList<EmpUserClient>();
		
		if (getInput() instanceof EmpTeamClient) {
			EmpTeamClient team = (EmpTeamClient)getInput();
			users = EmpFactory.getInstance().loadAllUsersFromTeam(team.getTeamId(), getClientTag());
		}
		else {
			// Any input that is not a team is cast to SearchEmpUserClient, so another input type
			// throws ClassCastException.
			SearchEmpUserClient search = (SearchEmpUserClient)getInput();
			users = EmpFactory.getInstance().searchEmpUser(search.getKey(), (String)search.getObject(), getClientTag());
		}
		
		// A null result from the factory leaves the tree empty.
		if (users == null)
			return;
		Collections.sort(users, ComparatorProvider.empUserFirstNameClient);
		for (EmpUserClient user : users) {
			TreeObject o = new TreeObject(user);
			o.setExpended(true);
			this.addChild(o);
		}
	}
	
	/*--------------------------------------------------*/
	/* 		Tag Awareness Implementation				*/
	/*--------------------------------------------------*/

	@Override
	public boolean isClassStoredInTree(String daoClass) {

		if (daoClass.equals(EmpUserClient.class.getCanonicalName()))
			return true;
		return false;
	}
	
	@Override
	public boolean isClientInterresting(IClient daoClient) {

		try {
			if (daoClient instanceof EmpUserClient) {
				if (((EmpUserClient)daoClient).getCurrentTeam().equals(getInput()))
						return true;
			}
		} catch (FetchException e) {
			// A fetch failure while reading the user's team is logged, and the user is treated as
			// not relevant.
			logger.error("", e);
			return false;
		}
		return false;
	}
}
