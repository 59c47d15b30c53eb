/*
 * Offers a catalogue-tree action that creates a product under the selected leaf basic-tree node.
 * Selection events keep a leaf CatBasicTreeClient node as input. run re-checks the enabled state,
 * builds a volatile product-local whose product is assigned to that node, and opens the product
 * dialog. If the dialog is cancelled, both the volatile product and the volatile product-local are
 * cancelled in the client pool.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.catalogue.dialog.ProductDialog;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class AddProductAction extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = "com.belrorex.plugin.catalogue.action.AddProductAction";
	
	private final static Logger logger = Logger.getLogger(AddProductAction.class);
	
	private ITreeObject input;
	
	/**
	 * Kept so the constructor can register this action for selection events.
	 */
	private TreeViewerControler viewerControler;

	public AddProductAction(TreeViewerControler _viewerControler) {
		super(ID);
		
		viewerControler = _viewerControler;
		
		input = null;
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_PRODUCT_SMALL.png"));
		setText("Add Product");
		setToolTipText("Add Product");
		
		resetMenu();
		if (isAllowed()){
			viewerControler.addSelectionChangedListener(this);
		}
		
	}

	public void setInput(ITreeObject _input){

		input = _input;
		resetMenu();
	}

	@Override
	public void run() {

		// Recomputes the enabled state, so run does nothing unless the action is permitted and a
		// leaf basic-tree node is selected.
		resetMenu();
		if (!this.isEnabled()){
			return;
		}
		
		//add a new product
		
		CatProductLocalClient productLocal = CatFactory.getInstance().createVolatileCatProductLocalClient();

		try {
			// If the volatile product cannot be fetched, the error is logged and the dialog still
			// opens without the basic-tree assignment.
			productLocal.getCatProduct().setCatBasicTree((CatBasicTreeClient) input.getNodeObject());
		} catch (FetchException e) {
			logger.error("CatProduct not available in the CatProductLocalVolatile !", e);
		}
		
		// Null means the dialog was cancelled. Both volatile objects are then released: first the
		// product reached through productLocal, then productLocal itself. A fetch failure on the
		// first is only logged.
		if (new ProductDialog(Display.getDefault().getActiveShell()).open(productLocal) == null){
			try {
				ClientPoolManager.getInstance().cancelVolatile(productLocal.getCatProduct());
			} catch (FetchException e) {
				logger.error("CatProductVolatile not avail while cancelling CatproductLocalVolatile",e);
			}
			ClientPoolManager.getInstance().cancelVolatile(productLocal);
			productLocal = null;
		}
	}

	private void resetMenu() {
		// Short-circuit evaluation keeps the cast from running when input is null. A non-null
		// input must wrap a CatBasicTreeClient for the cast to succeed.
		setEnabled(isAllowed() && input != null && ((CatBasicTreeClient)input.getNodeObject()).isLastNode());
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
				if (((CatBasicTreeClient)tri.getNodeObject()).isLastNode()){
					input = tri;
					resetMenu();
					return;
				}
			}
		}
		
		input = null;
		resetMenu();
	}

}
