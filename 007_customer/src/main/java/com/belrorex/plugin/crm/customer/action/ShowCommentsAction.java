/*
 * Menu action that shows the stored comments of the selected account, contact, project or order in
 * a CommentsDialog, or an information message when there are none. The constructor reads a
 * permission mask for the current user and registers as a selection listener only when bit 1 is
 * set. Each selection change keeps the first node if it wraps one of those four types. run takes
 * that object's id, derives a field name from its class name, and loads the comments through the
 * customer factory under a client tag.
 */
package com.belrorex.plugin.crm.customer.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.crm.customer.modifier.CommentsDialog;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class ShowCommentsAction extends BelrorexAllowedAction implements ISelectionChangedListener{
	public final static String ID = ShowCommentsAction.class.getCanonicalName();
	private ITreeObject input;
	private TreeViewer viewer;
	/**
	 * Permission mask read from the employee factory. Only its lowest bit is tested, to decide
	 * listener registration, while the enabled state still comes from isAllowed.
	 */
	private int allowed;



	public ShowCommentsAction(TreeViewer _viewer) {
		super(ID);
		this.viewer = _viewer;
		this.setText("&Show Comments");
		this.setToolTipText("Show Comments");
		this.setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/COMMENT_SMALL.png"));
		allowed = EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID);
		// bit 1 of the permission mask grants viewing
		if((allowed & 1)==1){
			_viewer.addSelectionChangedListener(this);
		}
		resetMenu();
	}

	private void resetMenu() {
		this.setEnabled(isAllowed() && input != null);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Reset first, so a selection outside the four accepted types disables the action.
		input = null;
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject) sel;
			if ((tri.getNodeObject() instanceof CustAccountClient) || (tri.getNodeObject() instanceof CustContactClient)
					|| (tri.getNodeObject() instanceof CustProjectClient) || (tri.getNodeObject() instanceof OmOrderClient)){
				input = tri;
			}
		}
		resetMenu();
	}



	@Override
	public void run() {
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(ID);
		if(input != null){
			// The id stays 0 when the node matches none of the four types, and the check below
			// then ends run without loading anything.
			long id = 0;
			if(input.getNodeObject() instanceof CustAccountClient){
				id = ((CustAccountClient)input.getNodeObject()).getAccountId();
			}else if (input.getNodeObject() instanceof CustContactClient){
				id = ((CustContactClient)input.getNodeObject()).getContactId();
			}else if (input.getNodeObject() instanceof CustProjectClient){
				id = ((CustProjectClient)input.getNodeObject()).getProjectId();
			}else if (input.getNodeObject() instanceof OmOrderClient){
				id = ((OmOrderClient)input.getNodeObject()).getOrderId();
			}
			if(id==0)return;
			// Removes the "Cust", "Om" and "Client" parts of the simple class name, so
			// CustAccountClient becomes "Account" and OmOrderClient becomes "Order". The next line
			// then lowers the first character, giving "account" or "order" as the field passed to
			// loadComments together with the id.
			String field = this.input.getNodeObject().getClass().getSimpleName().replace("Cust", "")
			.replace("Om", "").replace("Client", "");
			field = Convertion.LowerCaseFirstChar(field);
			List<CustEventClient> comments = CustFactory.getInstance().loadComments(field, id, tag);
			if(comments.size()>0){
				new CommentsDialog(this.viewer.getControl().getShell()).open(comments);
				// Drops the tag created at the start of run once the loaded comments have been
				// handed to the dialog.
				ClientPoolTagger.getInstance().removeTag(tag);
			}else{
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Show Comments", "No Comment Found.");
			}

		}
	}


}
