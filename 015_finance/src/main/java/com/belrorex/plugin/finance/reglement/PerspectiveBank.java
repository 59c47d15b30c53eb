package com.belrorex.plugin.finance.reglement;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.finance.reglement.views.BankView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Shows only BankView, which cannot be closed. Dirty state is not tracked, so isDirty is always
 * false.
 */
public class PerspectiveBank implements IPerspectiveFactory,IDirtyState {

	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		
		IFolderLayout mainFolder= layout.createFolder("FLeft2", IPageLayout.TOP, (float)0.1 , editorArea);

		mainFolder.addView(BankView.ID);
		layout.getViewLayout(BankView.ID).setCloseable(false);	
	}
	public void clean() {
	}
	public void dirty() {
	}
	public boolean isDirty() {
		return false;
	}
}
