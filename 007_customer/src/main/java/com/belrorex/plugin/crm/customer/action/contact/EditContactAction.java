/*
 * Menu action that opens the contact editor for the selected contact, and also when a phone-book
 * entry under a contact is selected. Selection changes keep the first node that wraps a
 * CustContactClient or a CustPhoneBookClient. The selection listener is registered only when the
 * permission check passes at construction.
 */
package com.belrorex.plugin.crm.customer.action.contact;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.crm.customer.dialog.ContactModifier;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class EditContactAction extends BelrorexAllowedAction implements ISelectionChangedListener {
	public final static String ID = EditContactAction.class.getCanonicalName();
	private ITreeObject input;
	private TreeViewer viewer;


	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Reset first, so any other selection leaves input null and resetMenu disables the action.
		input = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CustContactClient){
				input = tri;
			}else if (tri.getNodeObject() instanceof CustPhoneBookClient){
				input=tri;
			}
		}
		resetMenu();
	}

	public EditContactAction(TreeViewer _viewer) {
		super(ID);
		this.setText("&Edit Contact");
		this.setToolTipText("Edit Contact");
		this.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CONTACT_SMALL.png"));
		setId(ID);
		viewer=_viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
		resetMenu();
	}

	private void resetMenu() {
		this.setEnabled(isAllowed() && input != null);
	}

	@Override
	public void run() {
		if(input == null)return;
		// A phone-book node is replaced by its parent tree node, so the editor receives the owning
		// contact. Because input itself is reassigned, later runs start from that parent until the
		// selection changes.
		if(this.input.getNodeObject() instanceof CustPhoneBookClient){
			input=input.getParent();
		}
		// If the parent node does not wrap a contact, no editor is opened.
		if(this.input.getNodeObject() instanceof CustContactClient){
			new ContactModifier(Display.getCurrent().getActiveShell(), true).open((IClient)input.getNodeObject());
		}
	}
}
