/*
 * Builds a page with the editor area hidden and one folder that stacks the deposit, payment and CB
 * views, none of which the user can close. Its dirty-state methods do nothing, and isDirty always
 * returns false.
 */
package com.belrorex.plugin.finance.reglement;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.finance.reglement.views.CBView;
import com.belrorex.plugin.finance.reglement.views.DepositView;
import com.belrorex.plugin.finance.reglement.views.PaymentView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveDeposit implements IPerspectiveFactory,IDirtyState {

	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		
		// The folder is placed relative to the editor area, whose id was fetched above.
		IFolderLayout mainFolder= layout.createFolder("FLeft2", IPageLayout.TOP, (float)0.1 , editorArea);

		mainFolder.addView(DepositView.ID);
		mainFolder.addView(PaymentView.ID);
		mainFolder.addView(CBView.ID);
		// getViewLayout finds a view only once addView has placed it in the layout, so these calls
		// must come after the three addView calls.
		layout.getViewLayout(DepositView.ID).setCloseable(false);
		layout.getViewLayout(PaymentView.ID).setCloseable(false);
		layout.getViewLayout(CBView.ID).setCloseable(false);
	}
	public void clean() {

	}
	public void dirty() {
		
	}
	public boolean isDirty() {
		return false;
	}

}
