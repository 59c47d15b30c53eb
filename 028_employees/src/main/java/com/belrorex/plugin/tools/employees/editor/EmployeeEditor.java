/*
 * Two-page form editor for one employee, with an identity page and an IT page. init creates a
 * DirtyControler that this editor observes. Each notification sets the SaveAction's enabled state
 * to the dirty flag and fires PROP_DIRTY, which SaveActionSet listens for. doSave updates both
 * pages, saves the input's user through EmpFactory, replaces the input with the returned user and
 * cleans the controller. The static openEditor is the entry point for showing a user.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.plugin.tools.employees.action.SaveAction;
import com.belrorex.utils.ObjectHolder;

import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;

public class EmployeeEditor extends FormEditor  implements Observer {

	public static final String ID = EmployeeEditor.class.getCanonicalName();
	/**
	 * Static, so every EmployeeEditor passes the same tag to saveEmpUser.
	 */
	public static ClientTag tag = ClientPoolTagger.getInstance().createClientTag(EmployeeEditor.ID);
	
	final static Logger logger = Logger.getLogger(EmployeeEditor.class);
	
	private IdentityForm identityForm;
	private ITForm iTForm;
	
	private DirtyControler dController;
	private SaveAction save;
	
	@Override
	public void init(IEditorSite site, IEditorInput input)throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		// Both are built in init, before the workbench calls addPages, so the protected getters
		// return them by the time the pages exist.
		initDirtyController();
		createActions();
	}

	@Override
	protected void addPages(){
		identityForm = new IdentityForm(this, ID, "Identity Form");
		iTForm = new ITForm(this,  ID, "IT Details");
		try {
			 addPage(identityForm);
			 addPage(iTForm);
	    } catch (PartInitException e) {
	      logger.error("", e);
	    }
	}
	
	protected DirtyControler getDController() {
		return dController;
	}

	protected static ClientTag getTag() {
		return tag;
	}
	
	protected SaveAction getSaveAction() {
		return save;
	}
	
	private void createActions(){
		save = new SaveAction(this);
	}
	private void initDirtyController(){
		dController =new DirtyControler();
		dController.addObserver(this);
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Runs before the input's user is read, so anything updateInput changes is included in the
		// save.
		identityForm.updateInput();
		iTForm.updateInput();
		
		EmpUserClient saved = EmpFactory.getInstance().saveEmpUser(
				((EmployeeInput)getEditorInput()).getUser(), 
				ApplicationContext.getInstance().getSystemUserId(), 
				0, 
				tag);
		
		// The returned user becomes the new input, so the tab name and later saves use what
		// saveEmpUser returned rather than the object that was edited.
		setInput(new EmployeeInput(saved));
		// Cleaning the controller triggers update, which disables save and fires PROP_DIRTY.
		dController.clean();
		setPartName(((EmployeeInput)this.getEditorInput()).getName());
	}

	@Override
	public void doSaveAs() {}

	@Override
	public boolean isDirty(){
		return dController.isDirty();
	}
	
	public boolean isSaveAsAllowed(){
		return false;
	}

	public static IEditorPart openEditor(final EmpUserClient empUser){
		// Requires an active window and page. It must run on the UI thread, because
		// Display.getCurrent() is null on other threads; there, syncExec runs the Runnable at
		// once.
		final IWorkbenchPage wPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		// Carries the opened editor out of the Runnable, since a local variable cannot be assigned
		// inside it.
		final  ObjectHolder editorHolder = new ObjectHolder();
		  
		Display.getCurrent().syncExec(new Runnable(){
			@Override
			public void run() {
				EmployeeInput input = new EmployeeInput(empUser);
				IEditorPart editor;
				try {
					// The workbench reuses an open editor whose input equals this one, so
					// EmployeeInput.equals decides whether a second tab appears.
					editor = wPage.openEditor(input, EmployeeEditor.ID);
				} catch (PartInitException e) {
					logger.error("", e);
					editor = null;
				}
				editorHolder.setObj(editor);
			}});
		// Null when opening failed.
		return (IEditorPart)editorHolder.getObj();
	}

	@Override
	public void update(Observable o, Object arg) {
		// The save button and the PROP_DIRTY listeners both follow the controller's current state.
		if(o instanceof DirtyControler){
			save.setEnabled(dController.isDirty());
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
		
	}
}
