/*
 * Tree model for the workflow editor: each order status is a root child, and the validation
 * patterns loaded for it hang beneath it. reloadData fills the caches of statuses, rules, event
 * types, teams and users and then rebuilds usedRuleList through WorkFlowTreeImplUtils. Other
 * classes such as RecipentFormatter read these caches through the getters. Rule drops, pattern
 * deletion and reordering are delegated to WorkFlowTreeImplUtils, which receives this model. The
 * tree viewer controller and the dirty state are attached from outside through setters.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.node;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.emp.EmpTeamClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.Activator;
import com.belrorex.utils.ClassUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class WorkFlowTreeImplSGS extends ITreeDataModel implements IDirtyControled
{
	private static Logger logger = Logger.getLogger(WorkFlowTreeImplSGS.class);

	/** Pointer on current dirty control */
	IDirtyState dirtyState = null;

	/** List of new data to be save. */
	Set<IClient> iClientToSave = new HashSet<IClient>();

	/** Set to store removed patterns, to clean table */
	Set<IClient> iClientToDelete = new HashSet<IClient>();

	/** Cache of order statut */
	List<LuOrderStatutClient> orderStatuts = null;

	/** Cache of validation rules */
	private List<OmValidationRuleClient> validationRules = null;

	/** Cache of event types */
	private List<LuEventTypeClient> eventTypes = null;

	/** Cache of teams */
	private List<EmpTeamClient> teams = null;

	/** Cache of users */
	private List<EmpUserClient> users = null;

	/** The list of id's of used validation rules */
	TreeMap<Long,Integer> usedRuleList;
	/**
	 * Must be set through setTreeViewerController before a validation rule is dropped, because
	 * dropTreeNode dereferences it in its finally block.
	 */
	TreeViewerControler treeViewerController = null;

	/**
	 * isClassStoredInTree checks all four classes by name, while isClientInterresting leaves out
	 * validation rules.
	 */
	private static Set<Class<?>> interrestingIClient=new HashSet<Class<?>>();		
	static
	{
		interrestingIClient.add(LuOrderStatutClient.class );
		interrestingIClient.add(OmValidationPatternClient.class );
		interrestingIClient.add(OmValidationRuleClient.class);
		interrestingIClient.add(LuEventTypeClient.class);
	}


	public static synchronized WorkFlowTreeImplSGS getInstance()
	{
		return (WorkFlowTreeImplSGS) SingletonProviderGeneric.getUiSessionInstance4Class(WorkFlowTreeImplSGS.class, Activator.class.getClassLoader());
	}

	private WorkFlowTreeImplSGS()
	{
		super("WorkFlowTreeRootNode");
		reloadData();
		rebuildTree();
	}


	@Override
	public void basicRebuild()
	{
		super.basicRebuild();
		// Caches are refreshed on every rebuild, so the nodes reflect current database data.
		reloadData();

		WorkFlowTreeImplUtils.getSiteID();

		//add root node the order statements
		TreeObject node = null;
		// Each status node is added to the root before its patterns are loaded and attached under
		// it.
		for (LuOrderStatutClient orderStatut : orderStatuts)
		{
			node = new TreeObject(orderStatut);
			addChild(node);
			List<OmValidationPatternClient> patterns = OmFactory.getInstance().loadOmValidationPatterns(orderStatut.getOrderStatutId(), getClientTag());
			node.addNodeList2Tree(patterns);
		}

		// Only when a dirty state is attached and dirty, the used-rule list is rebuilt again once
		// the nodes exist and the validation rules list is refreshed.
		if ((dirtyState != null) && (dirtyState.isDirty()))
		{
			WorkFlowTreeImplUtils.buildUsedRuleList(this);
			WorkFlowTreeImplUtils.refreshValidationRulesList();
		}
	}

	/**
	 * Force data loading
	 */
	public void reloadData()
	{
		orderStatuts = LuFactory.getInstance().loadLuOrderStatut(getClientTag());
		validationRules = OmFactory.getInstance().loadAllOmValidationRules(getClientTag());
		eventTypes = LuFactory.getInstance().loadLuEventType(getClientTag());
		teams = EmpFactory.getInstance().loadAllTeams(getClientTag());
		users = EmpFactory.getInstance().loadAllNonSysPresentUsers(getClientTag());

		// Runs last, after all caches have been replaced.
		WorkFlowTreeImplUtils.buildUsedRuleList(this);
	}

	public IDirtyState getDirtyState()
	{
		return dirtyState;

	}

	public void setDirtyState(IDirtyState _dirtyState)
	{
		dirtyState = _dirtyState;
	}


	/**
	 * Only a node holding a validation rule is inserted, and the result is the list of nodes the
	 * insertion changed. Patterns are refused with a warning and any other object is refused
	 * silently; both cases return null.
	 */
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation)
	{
		// only a validation rule can be dropped.
		if (source.getNodeObject() instanceof OmValidationRuleClient)
		{
			try
			{
				return WorkFlowTreeImplUtils.getModifiedNodesListAndInsertSource(target, source, this);
			} 
			finally
			{
				// Focus returns to the tree even when the insertion throws.
				treeViewerController.getTree().forceFocus();
			}
		}
		else if(source.getNodeObject() instanceof OmValidationPatternClient){
			logger.warn(new StringBuilder("Add tree node containing '").append(OmValidationPatternClient.class.getCanonicalName()).append("' not supported.").toString());
		}
		return null;
	}

	/**
	 * Only pattern nodes are deleted; order statuses and any other object are just logged as
	 * errors.
	 */
	public void deleteTreeNode(ITreeObject treeNode)
	{
		Object o = treeNode.getNodeObject();
		if (o instanceof OmValidationPatternClient)
		{
			WorkFlowTreeImplUtils.deleteValidationPattern(treeNode, (OmValidationPatternClient) o, this);
		}
		else if (o instanceof LuOrderStatutClient)
		{
			logger.error(new StringBuilder("Support for '").append(LuOrderStatutClient.class.getCanonicalName()).append("' not available").toString());
		}    	
		else
		{
			logger.error(new StringBuilder("Unable to delete object from class '").append(o.getClass().getCanonicalName()).append("'").toString());
		}
	}

	public void moveValidationPatternUp(ITreeObject node)
	{
		WorkFlowTreeImplUtils.moveUpValidationPattern(node, this);
	}

	public void moveValidationPatternDown(ITreeObject node)
	{
		WorkFlowTreeImplUtils.moveDownValidationPattern(node, this);    
	}

	/**
	 * Validation rules get no non-data parent; any other client hangs directly under this model.
	 */
	public ITreeObject getNonDaoParent(IClient child)
	{
		if (child instanceof OmValidationRuleClient )
		{
			return null;
		}
		else
			return this;
	}

	/**
	 * Patterns belong under an order status, given by its canonical class name; every other client
	 * returns null.
	 */
	public String getParentDaoClass(IClient child)
	{
		if (child instanceof OmValidationPatternClient )
		{
			return LuOrderStatutClient.class.getCanonicalName();
		}
		return null;
	}

	public boolean isClassStoredInTree(String daoClass)
	{
		for(Class <?> cl : interrestingIClient)
			if (cl.getCanonicalName().equals(daoClass))
				return true;

		return false;
	}

	public boolean isClientInterresting(IClient daoClient)
	{
		// Rules are excluded by instanceof even though they are in the set and
		// ValidationRulesListImplSGS accepts them; other clients must match the set by exact
		// class.
		if(daoClient instanceof OmValidationRuleClient){
			return false;
		}
		else
			return interrestingIClient.contains(daoClient.getClass());
	}	

	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source)
	{
		// A missing target or an empty source node blocks pasting; otherwise only rule and pattern
		// objects may be pasted.
		if( (target == null) || (source.getNodeObject()==null))
			return false;
		Object o = source.getNodeObject();
		return ClassUtils.isInstanceOf(o, new Class<?>[] {OmValidationRuleClient.class,OmValidationPatternClient.class});

	}

	/**
	 * Checks if a given rule is used or not.
	 * @param id	The Id of the validation rule to test.
	 * @return	<code>true</code> if the validation rule is used, <code>false</code> otherwise.
	 */
	public boolean isValidationRuleUsed(Long id)
	{
		// Locks the current map and consults only its keys, so with keys 4 and 9, id 4 counts as
		// used and id 5 does not.
		synchronized (usedRuleList)
		{
			return usedRuleList.keySet().contains(id);    
		}
	}

	/**
	 * Checks if a given rule is used.
	 * @param rule	The validation rule to test.
	 * @return	<code>true</code> if the validation rule is used, <code>false</code> otherwise.
	 */
	public boolean isValidationRuleUsed(OmValidationRuleClient rule)
	{
		return isValidationRuleUsed(rule.getValidationRuleId());    
	}

	/**
	 * These getters return the cached lists themselves, and reloadData assigns new lists, so a
	 * reference held across a reload keeps the old data.
	 */
	public List<EmpTeamClient> getTeams()
	{
		return teams;
	}

	public List<LuOrderStatutClient> getOrderStatuts()
	{
		return orderStatuts;
	}

	public List<OmValidationRuleClient> getValidationRules()
	{
		return validationRules;
	}

	public List<LuEventTypeClient> getEventTypes()
	{
		return eventTypes;
	}

	public List<EmpUserClient> getUsers()
	{
		return users;
	}

	/**
	 * Returns the shared set itself, so callers add pending saves to it directly.
	 */
	public final Set<IClient> getIClientToSave()
	{
		return iClientToSave;
	}

	public final Set<IClient> getIClientToDelete()
	{
		return iClientToDelete;
	}

	public void setTreeViewerController(TreeViewerControler controller)
	{
		treeViewerController=controller;
	}

	@Override
	protected void finalize() throws Throwable {
		// Clears and drops every cache and pending set before the superclass finalizer runs.
		dirtyState = null;
		if(orderStatuts != null)
			{ orderStatuts.clear(); orderStatuts=null;}
		if(validationRules != null)
			{ validationRules.clear(); validationRules=null;}
		if(eventTypes != null)
			{ eventTypes.clear(); eventTypes=null;}
		if(teams != null)
			{ teams.clear(); teams=null;}
		if(users != null)
			{ users.clear(); users=null;}
		if(usedRuleList != null)
			{ usedRuleList.clear(); usedRuleList=null;}
		if(iClientToSave != null)
			{ iClientToSave.clear(); iClientToSave=null;}
		if(iClientToDelete != null)
			{ iClientToDelete.clear(); iClientToDelete=null;}
		
		super.finalize();
	}	
		
	
}
