/*
 * run checks isAllowed(), calls the bound editor's doSave, and then disables the action again. It
 * starts disabled; EmployeeEditor re-enables it through its dirty-controller notifications.
 */
package com.belrorex.plugin.tools.employees.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.employees.Activator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.part.EditorPart;

/**
 * Save action for the employee and team editors.
 */
public class SaveAction extends BelrorexAllowedAction {
	
	public static final String ID = SaveAction.class.getCanonicalName();
	private EditorPart editor;

	public SaveAction(EditorPart _editor) {
		super(ID);
		editor = _editor;
		setImageDescriptor(Activator.getImageDescriptor("icons/SAVE_SMALL.png"));
		setEnabled(false);
	}
	@Override
	public void run(){
		if(isAllowed() == false) return;
		// NullProgressMonitor ignores task names and progress, so these calls only satisfy
		// doSave's signature.
		IProgressMonitor monitor = new NullProgressMonitor();
		monitor.setTaskName("Save");
		monitor.beginTask("Saving team ...", 1);
		editor.doSave(monitor);
		monitor.worked(1);
		monitor.done();
		setEnabled(false);
	}
	
}
