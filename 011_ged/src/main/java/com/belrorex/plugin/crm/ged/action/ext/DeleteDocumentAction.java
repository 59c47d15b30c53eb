/*
 * Deletes customer documents after the user confirms, and decides for each row whether deletion is
 * offered. exec lists the name of every selected document in a confirmation dialog and, only if
 * the user accepts, calls CustFactory once per document id. canEnableAction refuses mandatory
 * contract documents. Otherwise it allows a row that was received within the timeout window and
 * whose event belongs to the current user, or any row when the permission check on this action's
 * ID has its low bit set.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteDocumentAction extends ViewerActionAbstract {
	
	public static String ID = DeleteDocumentAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(DeleteDocumentAction.class);
	
	private List<Class> selectable;
	
	public DeleteDocumentAction(){
		super(ID);
	}

	@Override
	protected void exec() {

		if(this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) return;
		
		String msg = ""; //$NON-NLS-1$
		for (IClient doc : this.getSelectedClients()) {
			// Each name is prefixed with a newline, so the dialog shows one document per line
			// under the question.
			msg += "\n" + ((CustDocumentClient) doc).getName(); //$NON-NLS-1$
		}
		
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Confirm Delete", "Do you really want to delete these documents :\n" + msg)) {
			
			for (IClient doc : this.getSelectedClients()){	
				
				// No try block here, so a failure on one document stops the remaining deletions
				// and propagates out of exec.
				CustFactory.getInstance().deleteCustDocument(((CustDocumentClient) doc).getDocumentId());
			}
			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		
		boolean ok = false;
		CustDocumentClient doc = (CustDocumentClient) selectedClient;
		
		if (doc.isMandatoryContractDoc()) {
			return false;
		}
		
		Date received = doc.getDateReceived();
		
		Calendar cal = Calendar.getInstance();
		// Moves the cutoff back by the configured number of minutes; with a value of 30 at 10:00,
		// a document received at 09:30 or later counts as recent. A non-numeric value makes
		// parseInt throw before the try block.
		cal.add(Calendar.MINUTE, -1 * Integer.parseInt(ParameterPool.getInstance().getStringParam("bo.custdocument.timeout"))); //$NON-NLS-1$
		
		try {
			// Allowed if the document is recent and the current user owns its event, or if the user has the right on this component
			if ((!received.before(cal.getTime()) && doc.getCustEvent().getEmpUserOwner().getUserId().equals(UserContextSGS.getInstance().getSystemUserId())) ||
					((EmpFactory.getInstance().isGuiComponentAllowed(UserContextSGS.getInstance().getSystemUserId(), ID) & 1) !=0)) {
				ok = true;
			}
			
		} catch (Exception e) {
			// If any part of the check throws, for example on a missing event or owner, ok stays
			// false and the action is disabled for that row.
			logger.error("docId:" + doc.getDocumentId(), e);
		}
		
		return ok;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		
		if (this.selectable == null) {

			this.selectable = new ArrayList<Class>();
			this.selectable.add(CustDocumentClient.class);
		}

		return this.selectable;
	}

	@Override
	public String getMenuLabel() {

		return "Delete Document"; //$NON-NLS-1$
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/" + "DELETE_SMALL.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

}
