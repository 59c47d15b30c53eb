/*
 * Offers a delete action for map nodes and manufacturer filters in a tree viewer. Selection events
 * keep the first selected element as input only when it wraps a CatTreeMapClient or a
 * CatAppTreeManufacturerFilterClient. resetMenu then picks the label for that kind and enables the
 * action when permitted. Running it asks for Yes/No confirmation and, on Yes, removes the node
 * through the viewer controller and clears the input.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteAppTreeChildAction extends BelrorexAllowedAction implements
		ISelectionChangedListener {

	public static final String ID = "com.belrorex.plugin.searchengine.action.DeleteAction";

	private final static Logger logger = Logger.getLogger(DeleteAppTreeChildAction.class);
	
	private TreeViewerControler viewer;

	private ITreeObject input;

	/**
	 * Button labels for the confirmation dialog. Index 0 is Yes, which both the default button and
	 * the response check rely on.
	 */
	private String[] buts = { "Yes", "No" };
	
	public DeleteAppTreeChildAction(TreeViewerControler _viewer) {
		super(ID);
		
		viewer = _viewer;
		// The listener is registered whatever the permission, and resetMenu keeps the action
		// disabled when it is not allowed.
		viewer.addSelectionChangedListener(this);
		input = null;
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		
		resetMenu();		
	}

	@Override
	public void run() {
		deleteTreeMap();
	}

	private void deleteTreeMap(){
		// Uses the current display's shell, which exists only on the UI thread. input must be
		// non-null, which the enabled state ensures.
		MessageDialog msg = new MessageDialog(Display.getCurrent().getActiveShell(),
				"Delete Confirmation", 
				null, 
				"Do you really want to delete " + input.getName() + " ?",
	            MessageDialog.QUESTION, 
	            buts,
	            0);

		int response = msg.open();
	    
		// only "Yes" deletes; "No" or closing the dialog keeps the node
		if (response != 0){
			return;
		}

		// After deletion the input is cleared, and the action stays disabled until a new matching
		// selection arrives.
		viewer.deleteNode(input);
		
		input = null;
		
		resetMenu();
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		logger.debug("start");

		IStructuredSelection selection = 
			(IStructuredSelection)event.getSelection();

		Object sel = selection.getFirstElement();

		// Cleared first, so any selection that does not match leaves the action without input.
		input = null;
		
		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatTreeMapClient){
				input = tri;
				resetMenu();
				return;
				
			}else if (tri.getNodeObject() instanceof CatAppTreeManufacturerFilterClient){
				input = tri;
				resetMenu();
				return;
			}
		}
		
		setEnabled(false);
		resetMenu();
	}
	
	private void resetMenu(){
		
		// Permission is checked first. If it is not allowed, the action stays disabled and the
		// label is left as it was.
		setEnabled(isAllowed());
		
		if (!isEnabled())
			return;
		
		if (input == null){
		
			setText("Delete Map Node");
			setToolTipText("Delete Map Node");
			setEnabled(false);
			
		}else if (input.getNodeObject() instanceof CatTreeMapClient){

			setText("Delete BasicTree Map Node");
			setToolTipText("Delete BasicTree Map Node");
			setEnabled(true);
			
		}else if (input.getNodeObject() instanceof CatAppTreeManufacturerFilterClient){

			setText("Delete Manufacturer Filter");
			setToolTipText("Delete Manufacturer Filter");
			setEnabled(true);
	    
		}
	}
}
