/*
 * Builds the starting layout of the invoice recovery perspective. The editor area is hidden, and
 * four view folders are split off around it: two on the left side and two on the right. The
 * folders hold the local customer and invoice views plus four views from other plugins. Those four
 * are opened with this perspective's ID as their secondary ID. All six views are made
 * non-closeable, but the user can still move and resize them because the layout is not fixed.
 */
package com.belrorex.plugin.invoice.recovery;

import com.belrorex.plugin.invoice.recovery.view.CustomersView;
import com.belrorex.plugin.invoice.recovery.view.InvoicesView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	/**
	 * Besides naming the perspective, this value is the secondary ID appended after ':' to each
	 * view from another plugin below.
	 */
	public static final String ID = Perspective.class.getCanonicalName();
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);
		// The ratio is the share that the upper or left side of a split keeps, so fLeft takes 60%
		// of the editor area's width. fBottom names "fLeft" as its reference, so fLeft must be
		// created first.
		IFolderLayout fLeft= layout.createFolder("fLeft", IPageLayout.LEFT, (float)0.6, editorArea); //$NON-NLS-1$
		IFolderLayout fBottom= layout.createFolder("fBottom", IPageLayout.BOTTOM, (float)0.7, "fLeft"); //$NON-NLS-1$ //$NON-NLS-2$
		// fRight gets 60% of what the editor area kept. fTop then takes the upper 40% of fRight,
		// which must already exist.
		IFolderLayout fRight= layout.createFolder("fRight", IPageLayout.RIGHT, (float)0.4, editorArea); //$NON-NLS-1$
		IFolderLayout fTop= layout.createFolder("fTop", IPageLayout.TOP, (float)0.4, "fRight"); //$NON-NLS-1$ //$NON-NLS-2$

		fLeft.addView(CustomersView.ID);
		fLeft.addView("com.belrorex.plugin.crm.customer.view.AccountView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID);//$NON-NLS-1$
		fBottom.addView(InvoicesView.ID);
		fBottom.addView("com.belrorex.plugin.crm.customer.view.AccContactView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID);//$NON-NLS-1$
		fRight.addView("com.belrorex.plugin.crm.event.views.CommentView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID);//$NON-NLS-1$
		fTop.addView("com.belrorex.plugin.crm.customer.view.AccountDetailView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID);//$NON-NLS-1$
		// getViewLayout needs the same compound ID, secondary part included, that was passed to
		// addView, or the closeable flag is not set on that view.
		layout.getViewLayout(CustomersView.ID).setCloseable(false);
		layout.getViewLayout(InvoicesView.ID).setCloseable(false);
		layout.getViewLayout("com.belrorex.plugin.crm.customer.view.AccountView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID).setCloseable(false);//$NON-NLS-1$
		layout.getViewLayout("com.belrorex.plugin.crm.customer.view.AccContactView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID).setCloseable(false);//$NON-NLS-1$
		layout.getViewLayout("com.belrorex.plugin.crm.event.views.CommentView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID).setCloseable(false);//$NON-NLS-1$
		layout.getViewLayout("com.belrorex.plugin.crm.customer.view.AccountDetailView:"+com.belrorex.plugin.invoice.recovery.Perspective.ID).setCloseable(false);//$NON-NLS-1$
	}

}
