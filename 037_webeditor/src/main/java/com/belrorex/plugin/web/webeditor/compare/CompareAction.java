/*
 * Opens an Eclipse compare editor that shows the selected web tree node's test content against its
 * current content. When the action is allowed, selectionChanged keeps the latest structured
 * selection; run takes its first element and wraps it in a CompareInput. dispose unregisters the
 * listener and clears the window.
 */
package com.belrorex.plugin.web.webeditor.compare;

import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.compare.CompareUI;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class CompareAction extends BelrorexAllowedAction
        implements ISelectionListener, ActionFactory.IWorkbenchAction {
	
	final public static String ID = CompareAction.class.getCanonicalName();
    private IStructuredSelection selection;
    private Viewer viewer;
    private IWorkbenchWindow window;
			

	public CompareAction(final TreeViewer _viewer, final IWorkbenchWindow window) {
		super(ID);
		this.viewer = _viewer;
		this.window = window;
		// Without permission no selection is ever recorded by this listener.
		if (this.isAllowed()) window.getSelectionService().addSelectionListener(this);
        setText("Compare with Live");
        setToolTipText("&Compare with Live");
	}
	
	public void run() {
		
		final Object item = selection.getFirstElement();
		// Same precondition as the edit action: the item must wrap a SiteWebTreeClient.
		SiteWebTreeClient swt = (SiteWebTreeClient)((ITreeObject) item).getNodeObject();
		CompareUI.openCompareEditor(new CompareInput(viewer, swt));
		
	}
	
	   
	 /**
	  * Unlike the edit action, this does not change enablement; a non-structured selection leaves
	  * the previous one in place.
	  */
	 public void selectionChanged(final IWorkbenchPart _part, final ISelection _selection) {
	        if(_selection instanceof IStructuredSelection) {
	            this.selection = (IStructuredSelection) _selection;
	        } 
	    }	
	 
	 public void dispose() {
	    	// Clearing the window afterwards makes a repeated dispose a no-op.
	    	if (window != null) window.getSelectionService().removeSelectionListener(this);
	    	window = null;
	    	
	 }

}
