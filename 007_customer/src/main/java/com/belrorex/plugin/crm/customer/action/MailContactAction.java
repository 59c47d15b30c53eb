package com.belrorex.plugin.crm.customer.action;

import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.ole.mail.MailFactory;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

public class MailContactAction extends BelrorexAllowedAction implements ISelectionChangedListener{
	public final static String ID = MailContactAction.class.getCanonicalName();
	private ITreeObject input;



	public MailContactAction(TreeViewer _viewer) {
		super(ID);
		this.setText("&Mail Contact");
		this.setToolTipText("Mail Contact");
		this.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/MAIL_SMALL.png"));
		setId(ID);
		if (isAllowed()) {
			_viewer.addSelectionChangedListener(this);
		}
		resetMenu();
	}


	private void resetMenu() {
		// The casts hold because selectionChanged stores only nodes that wrap a CustContactClient.
		// A contact with a null or empty email keeps the action disabled.
		this.setEnabled(isAllowed() && input != null && ((CustContactClient)this.input.getNodeObject()).getEmail()!= null && !((CustContactClient)this.input.getNodeObject()).getEmail().isEmpty());
	}


	@Override
	public void run() {
		if(this.input == null)return;
		MailFactory.create(
				((CustContactClient)this.input.getNodeObject()).getEmail(),
				null, null, null, null, false, null, false, true, ApplicationContext.getInstance().getSystemUser().getWorkEmail(),
				ParameterFactory.getInstance().getStringParam("www.mail.smtpValue"));
	}


	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first, so an empty selection or a node of any other kind leaves input null and
		// disables the action.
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
}
