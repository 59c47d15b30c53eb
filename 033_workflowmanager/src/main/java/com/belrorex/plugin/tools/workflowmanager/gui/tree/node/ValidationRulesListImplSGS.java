/*
 * Tree model that lists the validation rules as flat nodes under one root. Its rebuild takes the
 * rule list cached by WorkFlowTreeImplSGS instead of loading its own, so this list is only as
 * current as that cache. Instances come from SingletonProviderGeneric, keyed by this class and the
 * plugin's class loader.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.node;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.Activator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidationRulesListImplSGS extends ITreeDataModel
{


	private List<OmValidationRuleClient> validationRules=null;
	private TreeViewerControler treeViewerControler=null;

	/**
	 * Holds only OmValidationRuleClient, matched by exact class, so subclasses do not count as
	 * interesting.
	 */
	private static Set<Class<?>> interrestingIClient=new HashSet<Class<?>>();		
	static
	{
		interrestingIClient.add(OmValidationRuleClient.class);
	}		
	
	
    public static ValidationRulesListImplSGS getInstance()
    {
        return (ValidationRulesListImplSGS) SingletonProviderGeneric.getUiSessionInstance4Class(ValidationRulesListImplSGS.class, Activator.class.getClassLoader());
    }	
	
	private ValidationRulesListImplSGS()
	{
		super("ValidationRulesListRootNode");
		// Builds the nodes at once, which requires the WorkFlowTreeImplSGS instance.
		rebuildTree();
	}
	
	@Override
	public void basicRebuild()
	{
		super.basicRebuild();
		validationRules=WorkFlowTreeImplSGS.getInstance().getValidationRules();
		addNodeList2Tree(validationRules);
	}
	
	public boolean isClassStoredInTree(String daoClass)
	{
		// Compares canonical class names, so "com.belrorex.data.om.OmValidationRuleClient" returns
		// true.
		return daoClass.equals(OmValidationRuleClient.class.getCanonicalName());
	}

	public boolean isClientInterresting(IClient daoClient)
	{
		return interrestingIClient.contains(daoClient.getClass());
	}	
	
	public void setTreeViewercontroller(TreeViewerControler ctrl)
	{
		treeViewerControler=ctrl;
	}
	
	public TreeViewerControler getTreeViewercontroller()
	{
		return treeViewerControler;
	}
	
}
