/*
 * Window-level save delegate that follows the team or employee editor most recently activated and
 * saves it on demand. init registers it as a part listener on the page active at that time.
 * partActivated records a TeamEditor or EmployeeEditor part and listens to its properties.
 * propertyChanged copies the editor's dirty flag onto the action, and partClosed releases the
 * editor and disables the action. propertyChanged depends on action having been captured by an
 * earlier selectionChanged call.
 */
package com.belrorex.plugin.tools.employees.action;

import com.belrorex.plugin.tools.employees.editor.EmployeeEditor;
import com.belrorex.plugin.tools.employees.editor.TeamEditor;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.part.EditorPart;

public class SaveActionSet implements IWorkbenchWindowActionDelegate, IPropertyListener, IPartListener2{

	public static final String ID = SaveActionSet.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SaveActionSet.class);

	private IAction action;
	private IWorkbenchWindow window;
	private EditorPart editor;

	/** {@inheritDoc} */
	public void dispose(){}
	
    /** {@inheritDoc} */
    public void init(IWorkbenchWindow _window) {
        this.window = _window;
        // Only the page that is active when init runs is watched; editors on other pages are never
        // tracked.
        window.getActivePage().addPartListener(this);
    }

	
	/** {@inheritDoc} */
	public void run(final IAction _action) {
		logger.debug("run - wait");
		if(this.window == null) 
			return;
		
		// No team or employee editor has been activated yet, or the tracked one has been closed.
		if(this.editor == null)
			return;
		
		IProgressMonitor monitor = new NullProgressMonitor();
		monitor.setTaskName("Save");
		monitor.beginTask("Saving team ...", 1);
		editor.doSave(monitor);
		monitor.worked(1);
		monitor.done();
		
        // The editor is clean after saving, so the action stays off until the next dirty
        // notification.
        _action.setEnabled(false);
	}
	
	/** {@inheritDoc} */
	public void selectionChanged(IAction _action, ISelection selection) {
		// Only the first action passed in is kept and disabled. Later selection changes leave its
		// enabled state to the dirty tracking.
		if( action == null){
			this.action = _action;
			_action.setEnabled(false);
		}
	}
	
	/** {@inheritDoc} */
	public void propertyChanged(Object source, int propId) {
		if (source != editor && propId == IEditorPart.PROP_DIRTY) return; 

	    if (editor != null) 
	      action.setEnabled(editor.isDirty());
	}
	/** {@inheritDoc} */
	public void partActivated(IWorkbenchPartReference partRef) {
		if(partRef.getId().equals(TeamEditor.ID) || partRef.getId().equals(EmployeeEditor.ID)){
			// getPart(false) returns the part without restoring it, which is enough because the
			// part is being activated.
			editor = (EditorPart)partRef.getPart(false);
			editor.addPropertyListener(this);
		}
	}
	
	/** {@inheritDoc} */
	public void partClosed(IWorkbenchPartReference partRef) {
		// Closing the tracked editor drops it, so save stays off until another one is activated.
		if(partRef.getId().equals(TeamEditor.ID) || partRef.getId().equals(EmployeeEditor.ID)){
			// Only the tracked editor is released; closing another team or employee editor leaves
			// the current one in place.
			if(editor != null && partRef.getPart(false) == editor){
				editor.removePropertyListener(this);
				editor = null;
				if(action != null)
					action.setEnabled(false);
			}
		}
	}

	/** {@inheritDoc} */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {}
	
	/** {@inheritDoc} */
	public void partDeactivated(IWorkbenchPartReference partRef) {}
	
	/** {@inheritDoc} */
	public void partHidden(IWorkbenchPartReference partRef) {}
	
	/** {@inheritDoc} */
	public void partInputChanged(IWorkbenchPartReference partRef) {}
	
	/** {@inheritDoc} */
	public void partOpened(IWorkbenchPartReference partRef) {}
	
	/** {@inheritDoc} */
	public void partVisible(IWorkbenchPartReference partRef) {}


}
