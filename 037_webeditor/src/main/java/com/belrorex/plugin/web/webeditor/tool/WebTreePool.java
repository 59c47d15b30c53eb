/*
 * Two-way registry between web tree entries and the editors that show them, held in one map keyed
 * by both sides. On first creation the singleton adds itself as a part listener on the active
 * page, so getInstance must first run while a workbench window is active. When an editor part
 * closes and the activator no longer lists its reference, its pairing and its dirty mark are
 * dropped.
 */
package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.Activator;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class WebTreePool implements IPartListener2 {

	private static WebTreePool instance;
	/**
	 * Stores both directions: entry to editor and editor to entry.
	 */
	private HashMap<Object, Object> map;

	private WebTreePool() {
		map = new HashMap<Object, Object>();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.addPartListener(this);
	}

	public static WebTreePool getInstance() {
		if (instance == null)
			instance = new WebTreePool();
		return instance;
	}

	public void put(SiteWebTreeClient webTree, IEditorPart editor) {
		map.put(webTree, editor);
		map.put(editor, webTree);
	}

	public SiteWebTreeClient getWebTree(IEditorPart editor) {
		return (SiteWebTreeClient) map.get(editor);
	}

	public IEditorPart getEditor(SiteWebTreeClient webTree) {
		return (IEditorPart) map.get(webTree);
	}

	/**
	 * Removes both directions through the entry found for the editor; an editor that is not
	 * registered only logs a warning.
	 */
	public void remove(IEditorPart editor) {
		SiteWebTreeClient webTree = (SiteWebTreeClient) map.get(editor);
		if (webTree != null) {
			logger.debug("removing Editor for WebTree :" + webTree);
			map.remove(webTree);
			map.remove(editor);
		} else {
			logger.warn("cannot found webTree for editor : " + editor);
		}
	}

	private static final Logger logger = Logger.getLogger(WebTreePool.class);

	@Override
	public void partActivated(IWorkbenchPartReference partref) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partref) {
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		if (partRef == null){
			logger.warn("Trying to close a null editor : partref is null");
			return ;
		}
		if (Activator.getDefault()==null){
			logger.error("Activator.getDefault() is null !!");
			return;
		}
		if(Activator.getDefault().getEditorReferences()==null){
			logger.error("Activator.getDefault().getEditorReferences() is null");
			return ;
		}
		// Only editor references that the activator no longer lists are cleaned up; other parts
		// are ignored.
		if (!Activator.getDefault().getEditorReferences().contains(partRef)
				&& partRef instanceof IEditorReference) {
			// getPart(false) returns the part without restoring it.
			IEditorPart editor = (IEditorPart) partRef.getPart(false);
			remove(editor);
			DirtyEditorPool.getInstance().remove(editor);
			logger.debug("closing Editor " + editor);
		}

	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partref) {
	}

	@Override
	public void partHidden(IWorkbenchPartReference partref) {
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partref) {
	}

	@Override
	public void partOpened(IWorkbenchPartReference partref) {
	}

	@Override
	public void partVisible(IWorkbenchPartReference partref) {
	}

}
