/*
 * Deletes the selected combo values or spec values from a tree viewer after a yes/no confirmation.
 * selectionChanged keeps the whole selection and its first element, and the action is enabled only
 * when that first element wraps a combo value or spec value. run lists the names of the matching
 * nodes, asks the user, then deletes those same nodes. Other elements of a mixed selection are
 * skipped.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.cat.CatSpecValueClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteComboValueAction  extends BelrorexAllowedAction implements  ISelectionChangedListener {

	public static final String ID = DeleteSpecAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(DeleteComboValueAction.class);

	private TreeViewerControler viewerComboValue;
	private ITreeObject input;
	/**
	 * Whole selection from the last change whose first element qualified; the other elements are
	 * filtered again at delete time.
	 */
	private IStructuredSelection selectionList;
	/**
	 * Dialog buttons: "Yes" is index 0 and the default, "No" is index 1.
	 */
	private String[] buts = {"Yes","No"};

	public DeleteComboValueAction(TreeViewerControler _viewerComboValue) {
		super(ID);

		setText("Delete Combo Value");
		setToolTipText("Delete all Selected Combo Values");

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));

		this.viewerComboValue = _viewerComboValue;

		// Without permission the listener is never added, so input stays null and the action stays
		// disabled.
		if (isAllowed() == true){
			_viewerComboValue.addSelectionChangedListener(this);
		}

		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		deleteComboValue();
	}

	private void deleteComboValue() {

		List sl = selectionList.toList();

		String message  = "Do you really want to delete the following ComboValue";
		// The plural is chosen from the unfiltered count, so one combo value plus one unrelated
		// node still gives "ComboValues".
		if (sl.size()>1) message += "s";
		message += "\r";

		for (Object tri : sl){
			if (tri instanceof ITreeObject){
				ITreeObject triObj = (ITreeObject)tri;
				if (! (triObj.getNodeObject() instanceof CatComboValueClient) && ! (triObj.getNodeObject() instanceof CatSpecValueClient)) continue;
				message += triObj.getName()+"\r";
			}
		}

    	MessageDialog msg = new MessageDialog( Display.getCurrent() .getActiveShell(),"Delete Confirmation",null,message,MessageDialog.QUESTION,buts,0);
    	// open returns the index of the pressed button; "No" is index 1, which equals
    	// Window.CANCEL, so pressing "No" aborts here.
    	if (msg.open() == MessageDialog. CANCEL){
    		return;
    	}

    	for (Object tri : sl){
			if (tri instanceof ITreeObject){
				ITreeObject triObj = (ITreeObject)tri;
				if (! (triObj.getNodeObject() instanceof CatComboValueClient) && ! (triObj.getNodeObject() instanceof CatSpecValueClient)) continue;
				// Uses the same filter as the message loop, so exactly the listed nodes are
				// deleted.
				viewerComboValue.deleteNode(triObj);
			}
		}

		// Cleared after deleting so the action stays disabled until a new qualifying selection
		// arrives.
		input = null;
		resetMenu();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatComboValueClient || tri.getNodeObject() instanceof CatSpecValueClient ){
				selectionList = selection;
				input = tri;
				resetMenu();
				return;
			}
		}
		// Any other first element, including null from an empty selection, disables the action;
		// selectionList keeps its old value but is not used while disabled.
		input = null;
		resetMenu();
	}

	private void resetMenu() {
		setEnabled(isAllowed() && input != null);
	}
}
