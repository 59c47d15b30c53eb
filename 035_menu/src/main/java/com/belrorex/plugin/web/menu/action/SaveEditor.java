/*
 * Enables a window-level Save action only while the active editor is dirty and is one of four
 * editor kinds, and saves that editor when run. init adds this object as a part listener on the
 * active page and subscribes to property changes of a matching active editor. Part events
 * subscribe further matching editors the first time they are seen, so later PROP_DIRTY changes
 * recompute the enabled state through computeState. selectionChanged must have supplied the action
 * before any state can be set. dispose removes the page listener and every editor listener.
 */
package com.belrorex.plugin.web.menu.action;

import com.belrorex.plugin.web.menu.editor.ModuleEditor;
import com.belrorex.plugin.web.menu.editor.OtherEditor;
import com.belrorex.plugin.web.menu.editor.SiteEditor;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;

import java.util.HashMap;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

public class SaveEditor implements IPartListener2, IWorkbenchWindowActionDelegate,IPropertyListener {

	public final static String ID = SaveEditor.class.getCanonicalName();
	
	protected IAction action = null;
	/**
	 * Used as a set of editor references that already carry this property listener; the value is
	 * always 0L and only the key's presence matters, which keeps repeated part events from
	 * attaching a second listener.
	 */
	private HashMap<IWorkbenchPartReference, Long> partToListen = new HashMap<>();
	
	/**
	 * Copies the part's isDirty() into the action's enabled flag when the part ID matches one of
	 * the four editor IDs; a null action, a null reference or any other part ID leaves the flag as
	 * it was. For example, a matching ModuleEditor with isDirty() true enables the action, while
	 * activating a view changes nothing.
	 */
	private void computeState(IWorkbenchPartReference partRef){
		if(action == null) return;
		if(partRef!=null){
			if (partRef.getId().equals(SubSiteEditor.ID)) {
				action.setEnabled(((SubSiteEditor) partRef.getPart(false)).isDirty());
			}
			if (partRef.getId().equals(ModuleEditor.ID)) {
				action.setEnabled(((ModuleEditor) partRef.getPart(false)).isDirty());
			}
			if (partRef.getId().equals(OtherEditor.ID)) {
				action.setEnabled(((OtherEditor) partRef.getPart(false)).isDirty());
			}
			if (partRef.getId().equals(SiteEditor.ID)) {
				action.setEnabled(((SiteEditor) partRef.getPart(false)).isDirty());
			}
			
		}
	}
	
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Only the four editor kinds are subscribed; the map lookup below makes a second
		// activation of the same editor a no-op.
		if (partRef.getId().equals(SubSiteEditor.ID) || 
			partRef.getId().equals(ModuleEditor.ID)  ||
			partRef.getId().equals(OtherEditor.ID) ||
			partRef.getId().equals(SiteEditor.ID) 
			) {
			if(partToListen.get(partRef) == null){
				partToListen.put(partRef, 0L);
				partRef.getPart(false).addPropertyListener(this);
			}
		}
		computeState(partRef);
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(SubSiteEditor.ID) || 
			partRef.getId().equals(ModuleEditor.ID) ||
			partRef.getId().equals(OtherEditor.ID) ||
			partRef.getId().equals(SiteEditor.ID) 
				) {
			if(partToListen.get(partRef) == null){
				partToListen.put(partRef, 0L);
				partRef.getPart(false).addPropertyListener(this);
			}
		}
		computeState(partRef);
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		// Closing drops the map entry and the property listener. Deactivating and hiding only
		// recompute the state.
		if(partToListen.remove(partRef) != null && partRef.getPart(false) != null){
			partRef.getPart(false).removePropertyListener(this);
		}
		computeState(partRef);
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		computeState(partRef);
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		computeState(partRef);
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(SubSiteEditor.ID) || 
			partRef.getId().equals(ModuleEditor.ID)  ||
			partRef.getId().equals(OtherEditor.ID) ||
			partRef.getId().equals(SiteEditor.ID) 
				) {
			if(partToListen.get(partRef) == null){
				partToListen.put(partRef, 0L);
				partRef.getPart(false).addPropertyListener(this);
			}
		}
		computeState(partRef);
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(SubSiteEditor.ID) || 
			partRef.getId().equals(ModuleEditor.ID) ||
			partRef.getId().equals(OtherEditor.ID) ||
			partRef.getId().equals(SiteEditor.ID) 
				) {
			if(partToListen.get(partRef) == null){
				partToListen.put(partRef, 0L);
				partRef.getPart(false).addPropertyListener(this);
			}
		}
		computeState(partRef);
	}

	@Override
	public void dispose() {
		// Detaches from the active window's page. Every tracked editor has its property listener
		// removed.
		if(		PlatformUI.getWorkbench()!=null && 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()!=null
				){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().removePartListener(this);
		}
		for (IWorkbenchPartReference tracked : partToListen.keySet()) {
			if (tracked.getPart(false) != null) {
				tracked.getPart(false).removePropertyListener(this);
			}
		}
		partToListen.clear();
	}

	@Override
	public void init(IWorkbenchWindow window) {
		// Registers on the page that is active when init runs.
		window.getActivePage().addPartListener(this);
		// The part already active at init time is subscribed here, since it may have been opened
		// before the part listener existed; unlike the part callbacks, init does not call
		// computeState.
		IWorkbenchPartReference partRef = window.getActivePage().getActivePartReference();
		if (partRef != null && (partRef.getId().equals(SubSiteEditor.ID) || 
			partRef.getId().equals(ModuleEditor.ID) ||
			partRef.getId().equals(OtherEditor.ID) ||	
			partRef.getId().equals(SiteEditor.ID) 
				)) {
			if(partToListen.get(partRef) == null){
				partToListen.put(partRef, 0L);
				partRef.getPart(false).addPropertyListener(this);
			}
		}
	}

	/**
	 * Saves inside BusyIndicator.showWhile, which shows a busy cursor on the default display until
	 * the runnable returns. Only the active editor is saved, only if it is one of the four kinds,
	 * and doSave receives a null progress monitor.
	 */
	@Override
	public void run(IAction _action) {
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            @Override
            public void run() {
            	EditorPart e = (EditorPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
            	if(e instanceof SubSiteEditor)
            			((SubSiteEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).doSave(null);
            	if(e instanceof ModuleEditor)
    				((ModuleEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).doSave(null);
            	if(e instanceof OtherEditor)
        				((OtherEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).doSave(null);
            	if(e instanceof SiteEditor)
    				((SiteEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).doSave(null);
            }
          });   
	}

	@Override
	public void selectionChanged(IAction _action, ISelection selection) {
		// The action is captured here rather than in init, so computeState has nothing to update
		// until the workbench has called this at least once.
		this.action = _action;
	}

	@Override
	public void propertyChanged(Object source, int propId) {
		// A dirty change recomputes from the page's active part, not from the source editor, so an
		// editor that is not the active part does not change the action's state.
		if(source instanceof SubSiteEditor && propId == IEditorPart.PROP_DIRTY)
			computeState(((SubSiteEditor)source).getSite().getPage().getActivePartReference());
		if(source instanceof ModuleEditor && propId == IEditorPart.PROP_DIRTY)
			computeState(((ModuleEditor)source).getSite().getPage().getActivePartReference());
		if(source instanceof OtherEditor && propId == IEditorPart.PROP_DIRTY)
			computeState(((OtherEditor)source).getSite().getPage().getActivePartReference());
		if(source instanceof SiteEditor && propId == IEditorPart.PROP_DIRTY)
			computeState(((SiteEditor)source).getSite().getPage().getActivePartReference());
	}

}
