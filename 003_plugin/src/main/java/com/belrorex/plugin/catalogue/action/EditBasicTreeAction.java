/*
 * Opens a BasicTreeDialog on the selected basic-tree node and refreshes the viewer when the dialog
 * returns a non-null result. selectionChanged keeps the first selected element only if it wraps a
 * CatBasicTreeClient. resetMenu enables the action when such a node is held and permission is
 * granted.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.catalogue.dialog.BasicTreeDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class EditBasicTreeAction  extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID=EditBasicTreeAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(EditBasicTreeAction.class);
	private TreeViewer viewerControler;
	private ITreeObject input;

	public EditBasicTreeAction(TreeViewer _viewerControler) {
		super(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EDIT_SMALL.png"));
		setText("Edit BasicTree");
		setToolTipText("Edit the BasicTree");
		viewerControler = _viewerControler;
		input = null;
		resetMenu();
		// The action listens only with permission, so without it input stays null and the action
		// stays disabled.
		if(this.isAllowed()){
			_viewerControler.addSelectionChangedListener(this);
		}
	}
	@Override
	public void run() {
		if(input!=null ){
			// A null result from open is treated as a cancel, so the viewer is not refreshed.
			if(new BasicTreeDialog(Display.getDefault().getActiveShell()).open((CatBasicTreeClient)input.getNodeObject())!=null){
				viewerControler.refresh();
			}
		}
	}
	private void resetMenu() {
		setEnabled(input!=null&&isAllowed());
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		// Only the first element of a multiple selection is considered.
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if(tri.getNodeObject() instanceof CatBasicTreeClient){
				input=tri;
				resetMenu();
				return;
			}
		}
		// Any other selection, including an empty one, clears input and disables the action.
		input=null;
		resetMenu();
	}
}
