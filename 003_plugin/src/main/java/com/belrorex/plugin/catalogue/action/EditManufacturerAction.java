/*
 * Opens a ManufacturerDialog on the selected manufacturer node and refreshes the viewer when the
 * dialog returns a non-null result. The first element of each new selection is kept only if it
 * wraps a CatManufacturerClient. resetMenu enables the action when such a node is held and
 * permission is granted.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.catalogue.dialog.ManufacturerDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class EditManufacturerAction  extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID=EditAppTreeManufacturerFilterAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(EditManufacturerAction.class);
	private TreeViewer viewerControler;
	private ITreeObject input;

	public EditManufacturerAction(TreeViewer _viewerControler) {
		super(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EDIT_SMALL.png"));
		setText("Edit Manufacturer");
		setToolTipText("Edit Manufacturer");
		viewerControler = _viewerControler;
		input = null;
		resetMenu();
		// Without permission no listener is attached, so the action stays disabled.
		if(isAllowed()){
			_viewerControler.addSelectionChangedListener(this);
		}
	}
	@Override
	public void run() {
		if(input!=null ){
			// The node object is passed to the dialog as a generic IClient; a null return means
			// the viewer is not refreshed.
			if(new ManufacturerDialog(Display.getDefault().getActiveShell()).open((IClient)input.getNodeObject())!=null){
				viewerControler.refresh();
			}
		}
	}
	private void resetMenu() {
		setEnabled(isAllowed()&&input!=null);
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if(tri.getNodeObject() instanceof CatManufacturerClient){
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
