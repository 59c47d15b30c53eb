package com.belrorex.plugin.tools.workflowmanager.actions.selection_changed;

import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.AbstractActionSelectionChangedListener;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Base for move actions. Enabled only for exactly one selected line that Utils.isMoveAllowed
 * accepts; no selection and multiple selections always disable it.
 */
public abstract class AbstractMoveActionSelectionChangedListener extends AbstractActionSelectionChangedListener implements IAction, ISelectionChangedListener {
	
	protected AbstractMoveActionSelectionChangedListener(ACTIONS wfAction, String id, TreeViewerControler ctrl) {
		super(wfAction, id, ctrl);
	}
	
	/**
	 * isAllowedForSingleSelectedLine() is available if the following conditions are met:
	 * <br>Only one line is selected in the tree viewer
	 * <br>And moving the selection is allowed
	 * @param event
	 * @return
	 */
	@Override
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event) {
		// The size check runs first, so Utils.isMoveAllowed is only asked about a single
		// selection.
		if(super.isAllowedForSingleSelectedLine(event) && Utils.isMoveAllowed(event)) {
			return true;
		}
		return false;
	}

	/**
	 *  The action is never available when you have more than one line selected in the tree viewer
	 */
	@Override
	protected boolean isAllowedForMultipleSelectedLine(IStructuredSelection event) {
		return false;
	}

	/**
	 *  The action is never available when you have no line selected in the tree viewer
	 */
	@Override
	protected boolean isAllowedNoSelectedLine(IStructuredSelection event) {
		return false;
	}

	/**
	 * @return return the first selected {@link TreeObject} whatever it is 
	 * @throws a ClassCastException if object invoked is not a {@link TreeObject}
	 */
	protected TreeObject getTreeObject() throws ClassCastException {
		// Valid only while a selection is kept; run returns early when it is null, so
		// runImplementation always has one.
		return (TreeObject) super.getEventSelection().getFirstElement();
	}

}
