/*
 * Asks the user to confirm applying pricing rules to all prices and, on confirmation, only shows
 * an information message; no computation is run. It needs no selection and is always enabled.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ComputePricingAction extends ViewerActionAbstract {
	
	public static final String ID = ComputePricingAction.class.getCanonicalName();

	public ComputePricingAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// openConfirm returns true only when the user confirms; otherwise nothing further is
		// shown.
		boolean confirm = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "PRICING", "Are you sure you want to apply pricing rules and compute all prices ?");
		if (confirm) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "PRICING", "Function Currently Not Available.");		
		}				
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// No selectable classes are declared; canRunOnEmptySelection lets the action run without a
		// selection.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Apply Pricing Rules";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/PRICINGRULE_SMALL.png";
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
