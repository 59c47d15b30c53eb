package com.belrorex.plugin.tools.workflowmanager.actions;

import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.tools.workflowmanager.actions.enums.ACTIONS;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * AbstractActionSelectionChangedListener has a mandatory {@link TreeViewerControler} 
 * and registers itself as selection listener on it when the action is allowed.
 * <br>On each selection change the action is enabled or disabled and the selection is kept for the run.
 * 
 * Sub-classes implement the method {@code runImplementation}
 * and may override methods like isAllowedForSingleSelectedLine, ...
 * 
 */
public abstract class AbstractActionSelectionChangedListener extends AbstractAction implements IAction, ISelectionChangedListener{
	
	protected TreeViewerControler controller=null;
	
	private IStructuredSelection eventSelection;
	
	/**
	 * ctrl must not be null whenever isAllowed() is true, since the action registers on it here.
	 * When the action is not allowed, it never receives selection events and keeps its initial
	 * enabled state.
	 */
	protected AbstractActionSelectionChangedListener(ACTIONS wfAction, String _ID, TreeViewerControler ctrl) {
		super(wfAction, _ID);
		controller=ctrl;
		if(isAllowed()){
			controller.addSelectionChangedListener(this);
		}
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event){
		// The cast expects structured selections; any other selection type throws
		// ClassCastException.
		IStructuredSelection eventSel = (IStructuredSelection) event.getSelection();
		// The checks run in order: none, single, multiple. The first match enables the action and
		// keeps the selection. With no match, the action is disabled and the kept selection
		// cleared, so run does nothing.
		if(isAllowedNoSelectedLine(eventSel)) {
			initRun(true, eventSel);
		} else if(isAllowedForSingleSelectedLine(eventSel)) {
			initRun(true, eventSel);
		} else if(isAllowedForMultipleSelectedLine(eventSel)) {
			initRun(true, eventSel);
		} else {
			initRun(false, null);
		}
	}
	
	private void initRun(boolean enabled, IStructuredSelection eventSel) {
		super.setEnabled(enabled);
		eventSelection = eventSel;
	}

	@Override
	public void run(){
		// Null before the first selection event and after any rejected selection.
		if(eventSelection==null){
			return;
		}
		runImplementation();
	}
	
	abstract protected void runImplementation();
	
	/**
	 * Default implementation: called for no line selected in the tree viewer<br>
	 * Returns true when the action is allowed.
	 * <br> 
	 * Can be overridden by sub-class in any case
	 * @param event
	 * @return
	 */
	protected boolean isAllowedNoSelectedLine(IStructuredSelection event){
		// Each default also requires isAllowed(), so a disallowed action stays disabled whatever
		// the selection size.
		if(event.size()==0 && isAllowed()){
			return true;
		}
		return false;
	}

	/**
	 * Default implementation: called for one selected line in the tree viewer
	 * <br>Returns true when the action is allowed.
	 * <br> 
	 * Can be overridden by sub-class in any case
	 * @param event
	 *
	 * @return
	 */
	protected boolean isAllowedForSingleSelectedLine(IStructuredSelection event){
		if(event.size()==1 && isAllowed()){
			return true;
		}
		return false;
	}

	/**
	 * Default implementation: called for more than one selected line in the tree viewer
	 * <br>Returns true when the action is allowed.
	 * <br>
	 * Can be overridden by sub-class in any case
	 * @param event
	 *
	 * @return
	 */
	protected boolean isAllowedForMultipleSelectedLine(IStructuredSelection event) {
		if(event.size()>1 && isAllowed()){
			return true;
		}
		return false;
	}
	
	/**
	 * controller is checked before use, so a null controller gives false instead of a
	 * NullPointerException.
	 */
	protected boolean isControlerEnabled() {
		if(controller!=null && controller.getControl().isEnabled()) {
			return true;
		}
		return false;
	}
	
	protected IStructuredSelection getEventSelection() {
		return eventSelection;

	}
		
	public void finalize() throws Throwable {
		eventSelection=null;
		controller=null;
		super.finalize();
	}
}
