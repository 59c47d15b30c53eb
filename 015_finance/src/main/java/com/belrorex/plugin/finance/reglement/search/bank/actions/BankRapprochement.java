/*
 * Action that asks for a yes/no confirmation, then has OmFactory run the bank-operation
 * rapprochement for the current system user, and finally reports completion in an information
 * dialog. Like the import action, it is limited to the bank perspective id, always enabled, and
 * able to run without a selection.
 */
package com.belrorex.plugin.finance.reglement.search.bank.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class BankRapprochement extends ViewerActionAbstract {

	public static final String ID = BankRapprochement.class.getCanonicalName();

	public BankRapprochement() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.finance.reglement.PerspectiveBank");
	}

	/**
	 * Nothing happens if the user declines. BusyIndicator.showWhile runs the runnable on the
	 * calling UI thread and shows a busy cursor until it returns, so the UI stays blocked for the
	 * whole server call.
	 */
	@Override
	protected void exec() {
		boolean answer = MessageDialog
				.openConfirm(
						Display.getDefault().getActiveShell(),
						"Rapprochement",
						"Do you want to execute a rapprochment operation ?");

		if (answer) {
			BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
				boolean state = false;

				@Override
				public void run() {
					// The body runs once, because state becomes true at the end of the first pass.
					// If doBankOpRapprochement throws, the information dialog is never shown.
					while (!state) {
						OmFactory.getInstance()
								.doBankOpRapprochement(
										UserContextSGS.getInstance()
												.getSystemUserId());
						
						MessageDialog.openInformation(Display.getDefault().getActiveShell(), "INFORMATION", "Operation done !");
						
						state = true;
					}

				}
			});
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}

	@Override
	public String getMenuLabel() {
		return "Try rapprochement ...";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/WORK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

}
