/*
 * Menu action that marks the selected contact as deleted and saves it through the customer factory
 * after the user confirms. It tracks the tree viewer's selection and keeps the first node that
 * wraps a CustContactClient. It registers as a listener only when the permission check passes at
 * construction. Deletion is done by setting a flag and saving the contact, not by a separate
 * removal call.
 */
package com.belrorex.plugin.crm.customer.action.contact;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class RemoveContactAction extends BelrorexAllowedAction implements ISelectionChangedListener {

	public final static String ID = RemoveContactAction.class.getCanonicalName();
	ITreeObject input;
	TreeViewer viewer;
	String[] buts = {"Yes", "No"};
	final static Logger logger = Logger.getLogger(RemoveContactAction.class);



	public RemoveContactAction(TreeViewer _viewer) {
		super(ID);
		this.viewer = _viewer;
		this.setText("&Remove Contact");
		this.setToolTipText("Remove Contact");
		this.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
		resetMenu();
	}


	private void resetMenu() {
		this.setEnabled(isAllowed() && input != null);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so any selection that does not wrap a contact leaves the action disabled.
		input = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CustContactClient){
				input = tri;
			}
		}
		resetMenu();
	}


	@Override
	public void run() {
		if(input == null)return;
		// openConfirm returns true only when the user confirms; the prompt names the contact using
		// the tree node's name.
		if(MessageDialog.openConfirm(
			Display.getDefault().getActiveShell(),
			"Deletion Confirmation", "Do you really want to delete contact "+input.getName()))
		{
			((CustContactClient)input.getNodeObject()).setDeleted(true);
			CustFactory.getInstance().saveCustContact(
				(CustContactClient)input.getNodeObject(),
				ApplicationContext.getInstance().getSystemUserId(), 0,
				ClientPoolTagger.getInstance().getGenericTag());
		}
	}
}
