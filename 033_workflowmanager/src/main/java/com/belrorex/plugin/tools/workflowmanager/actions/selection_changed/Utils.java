package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.plugin.tools.workflowmanager.gui.MESSAGES_SGS;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;
import com.belrorex.utils.ClassUtils;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Selection checks for the workflow tree actions.
 */
class Utils
{
	private static final Logger		logger	= Logger.getLogger(Utils.class);
	private static final MESSAGES_SGS	MSG				= MESSAGES_SGS.getInstance();
	
	/**
	 * Allow or not the move node or action depending on the node position.  
	 * @param node Defined the node.
	 * @return Always return 'false' if node is the top of his depth.
	 */
	static boolean isMoveUpAllowed(TreeObject node)
	{
		// The node must have a parent. Siblings are compared with equals, so a first sibling equal
		// to the node also blocks the move.
		ITreeObject[] brothers = node.getParent().getChildren();
		return !brothers[0].equals(node);
	}
	
	/**
	 * Allow or not the move node or action depending on the node position.  
	 * @param node Defined the node.
	 * @return Always return 'false' if node is the bottom of his depth.
	 */
	static boolean isMoveDownAllowed(TreeObject node)
	{
		ITreeObject[] brothers = node.getParent().getChildren();
		return ! brothers[brothers.length -1].equals(node);
	}
	
	/**
	 * Just check if node is a valid move source. 
	 * @param event Related object into the selected node.
	 * @return If nor valid 'false' or 'true' if valid.
	 */
	static boolean isMoveAllowed(IStructuredSelection event)
	{
		// Only the first selected element is checked; the rest of a multi-selection is ignored.
		Object o = event.getFirstElement();
		if(!isTreeObjectInstance(o)) return false;
		
		o = ((TreeObject)o).getNodeObject();
		if(!ClassUtils.isInstanceOf(o, new Class<?>[]{LuOrderStatutClient.class, OmValidationPatternClient.class}))
		{
			logger.warn("Unsupported class : "+ o.getClass().getCanonicalName());
			return false;
		}
		
		// Order statuses pass the class check above but cannot be moved, so only validation
		// patterns return true.
		if(o instanceof LuOrderStatutClient)
		{
			logger.warn("Support for '"+ LuOrderStatutClient.class.getCanonicalName() +"' not available");
			return false;
		}
		return true;
	}
	
	/**
	 * Checks that every selected node is a deletable tree node and that all of them hold the same class.
	 */
	static boolean isDeleteAllowed(IStructuredSelection event)
	{
		Class<?> cl = null;
		Object o = null;
		// An empty selection skips the loop and returns true.
		for(Object sel: event.toList())
		{
			if(!isTreeObjectInstance(sel)) return false;
			
			o = ((TreeObject)sel).getNodeObject();
			if(!ClassUtils.isInstanceOf(o, new Class<?>[]{LuOrderStatutClient.class, OmValidationPatternClient.class}))
			{
				logger.warn("Unsupported class : "+ o.getClass().getCanonicalName());
				return false;
			}
			
			if(o instanceof LuOrderStatutClient)
			{
				logger.warn("Support for '"+ LuOrderStatutClient.class.getCanonicalName() +"' not available");
				return false;
			}
			
			// The first node's exact class is kept. A later node of another class, even a
			// subclass, rejects the whole selection.
			if(cl != null)
			{
				if(!cl.equals(o.getClass())) return false;
			}
			else
			{
				cl = o.getClass();
			}
		}
		return true;
	}

	static OmValidationRuleClient getValidationRule(IStructuredSelection selection)
	{
		// Unchecked casts: the first element must be a TreeObject holding an
		// OmValidationRuleClient.
		TreeObject o = (TreeObject)selection.getFirstElement();
		return (OmValidationRuleClient) o.getNodeObject();
	}

	/**
	 * Returns true only when the rule is linked nowhere. Each failed check shows an error dialog
	 * and stops, so the database count runs only after the workflow tree check passes.
	 */
	static boolean isDeletable(OmValidationRuleClient rule)
	{
		//0 : Check Statut workflow View
		if(  WorkFlowTreeImplSGS.getInstance().isValidationRuleUsed(rule))
		{
			warnUserDeleteFailed(MSG.getVALIDATION_RULE_USED_BY_ORDER_STATUS(rule.getName()));
			return false;
		}
		
		//1 : Check order validation dependencies.
		int usedRuleCount = OmFactory.getInstance().countOmOrderValidation(rule.getValidationRuleId());
		// A negative count is taken as a failed lookup and blocks the delete.
		if(usedRuleCount < 0)
		{
			warnUserDeleteFailed(MSG.getSTRANGE_THINGS_OCCURS_CONTACT_IT());
			return false;
		}
		
		if( usedRuleCount > 0)
		{
			warnUserDeleteFailed(MSG.getVALIDATION_RULE_USED_BY_ORDER_VALIDATION(rule.getName()));
			return false;
		}
		
		return true;
	}
	
	private static boolean isTreeObjectInstance(Object o)
	{
		if(!(o instanceof TreeObject))
		{
			logger.warn("Object sel is not '"+ TreeObject.class.getCanonicalName() +"' find : "+ (o == null ? "null" : o.getClass().getCanonicalName()));
			return false;
		}
		return true;
	}
	
	private static void warnUserDeleteFailed(String msg)
	{
		// Display.getCurrent() is null off the UI thread, so this must be called from it.
		MessageDialog.openError(Display.getCurrent().getActiveShell(), MSG.getVALIDATION_RULE_DELETE_FAILED(), msg);
	}
}
