package com.belrorex.plugin.tools.workflowmanager.actions;

import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;

/**
 * AddNodeAction is the action bound to {@link ACTIONS#ADD_NODE}; running it only logs the call.
 * 
 */
public class AddNodeAction extends AbstractAction implements IAction {

	private static final Logger logger = Logger.getLogger(AddNodeAction.class);

	private static final String ID = AddNodeAction.class.getCanonicalName();
	
	public AddNodeAction(){
		super(ACTIONS.ADD_NODE, ID);
	}
	
	@Override
	public void run() {
		logger.info("Run() "+ID);
	}

}
