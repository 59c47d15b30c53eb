/*
 * Offers a tree-viewer action that adds a child under the selected basic-tree node. Selection
 * events keep the chosen node as input and enable the action only when that node wraps a
 * CatBasicTreeClient. Running it opens a dialog on a volatile tree built from that node. The
 * dialog's result is then either handed to BasicTreeParentUpdate to attach it under the selected
 * node, or the volatile object is cancelled in the client pool.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.catalogue.dialog.BasicTreeDialog;
import com.belrorex.plugin.catalogue.tool.BasicTreeParentUpdate;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class AddBasicTreeAction extends BelrorexAllowedAction implements
		ISelectionChangedListener{

	public static final String ID = AddBasicTreeAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(AddBasicTreeAction.class);
	
	/**
	 * Selected tree node. Null keeps the action disabled, and run expects it to be non-null and to
	 * wrap a CatBasicTreeClient.
	 */
	private ITreeObject input = null;

	private CatBasicTreeClient basicTree = null;
	

	public AddBasicTreeAction(TreeViewerControler _viewerControler) {
		super(ID);
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_BT_SMALL.png"));
		setText("Add BasicTreeNode");
		setToolTipText("Add BasicTreeNode");

		// Sets the enabled state before any selection arrives. Without permission the listener is
		// never registered, so the action stays disabled.
		resetMenu();
		if (isAllowed()) {
			_viewerControler.addSelectionChangedListener(this);
		}

	}

	public void setInput(ITreeObject _input){
		input = _input;
		resetMenu();
	}

	@Override
	public void run() {
		
		// The cast relies on input wrapping a CatBasicTreeClient, which selectionChanged checks
		// before storing a node.
		CatBasicTreeClient volatileTree = CatFactory.getInstance().createVolatileCatBasicTreeClient((CatBasicTreeClient)input.getNodeObject());

		basicTree = (CatBasicTreeClient) new BasicTreeDialog(Display.getDefault().getActiveShell()).open(volatileTree);
		
		if (basicTree != null){
			
			BasicTreeParentUpdate btUpd = new BasicTreeParentUpdate(basicTree);
			
			btUpd.updateParent(input.getNodeObject());
			
		}else{
			// A null dialog result means the user cancelled, so the volatile copy is released from
			// the pool and the field is cleared.
			ClientPoolManager.getInstance().cancelVolatile(volatileTree);
			basicTree = null;
		}
	}

	private void resetMenu() {
		setEnabled(isAllowed() && input != null);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		IStructuredSelection selection = 
			(IStructuredSelection)event.getSelection();

		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			
			if (tri.getNodeObject() instanceof CatBasicTreeClient){
				input = tri;
				resetMenu();
				return;
			}
			
		}
		
		input = null;
		resetMenu();
	}

}
