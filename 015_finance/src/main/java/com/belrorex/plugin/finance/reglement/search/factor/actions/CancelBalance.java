/*
 * Menu action of the factoring perspective that, after a yes/no confirmation, asks OmFactory to
 * cancel the balance imported from Sage under the system user id. It needs no selection: it is
 * always enabled, runs on an empty selection and declares no selectable classes.
 */
package com.belrorex.plugin.finance.reglement.search.factor.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CancelBalance extends ViewerActionAbstract {
	
	public static final String	ID	= CancelBalance.class.getCanonicalName();
	
	private List<String> perspectives = new ArrayList<String>();
	
	public CancelBalance() {
		super(ID);
		this.addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveFactor");
	}

	@Override
	protected void exec() {

		// openQuestion blocks until the user answers and returns true only for Yes; on No or on
		// closing the dialog nothing is sent to the server.
		boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "WARNING", "\nDo you really want to delete the current balance ?");
		if(answer) {
			OmFactory.getInstance().cancelImportGrandLivreDesTiersFromSage(UserContextSGS.getInstance().getSystemUserId());
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}
	
	@Override
	public String getMenuLabel() {
		return "Cancel Balance ...";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANCEL_SMALL.png";
	}
}
