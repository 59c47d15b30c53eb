/*
 * Runs the backend update of fraud check evaluations as the system user under a busy cursor. It
 * then refreshes the viewer if one is set and shows an information box. It is always enabled, is
 * not subject to dirty-state control and can run with nothing selected.
 */
package com.belrorex.plugin.finance.reglement.search.cb.actions;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/** Updates the fraud check evaluations of all card payments; it needs no selection. */
public class CheckFianet extends ViewerActionAbstract {

	public static final String ID = CheckFianet.class.getCanonicalName();

	public CheckFianet() {
		super(ID);
	}

	protected void exec() {
		// showWhile runs the update on the calling UI thread and returns only when it ends, so the
		// refresh and message come after it.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			public void run() {
				OmFactory.getInstance().updateFianetEvaluations(UserContextSGS.getInstance().getSystemUserId());
			}
		});
		// Refreshed so the list shows the new evaluations; skipped when no viewer is attached.
		if (getViewer() != null)
			getViewer().refresh();
		MessageDialog.openInformation(getShell(), "INFORMATION", "\nFianet Check has been done successfully !");
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// A null candidate list, together with canRunOnEmptySelection, lets the action run without
		// a selected payment.
		return null;
	}

	public String getMenuLabel() {
		return "Check all payment";
	}

	public boolean isDirtyControled() {
		return false;
	}

	public boolean canRunOnEmptySelection() {
		return true;
	}

	public String getImageString() {
		return "icons/boule_new.png";
	}
}
