/*
 * Lays out the perspective with the editor area hidden and the report view docked on the left,
 * taking half the page.
 */
package com.belrorex.plugin.crm2.reports;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		final float REPORTARATIO = 0.5f;	
		layout.setEditorAreaVisible(false);
		// An unfixed layout lets users rearrange views; only closing the report view is blocked
		// below.
		layout.setFixed(false);
		layout.addView("com.belrorex.plugin.crm2.reports.views.ReportView",
				IPageLayout.LEFT, REPORTARATIO, "org.eclipse.ui.editorss");
		layout.getViewLayout("com.belrorex.plugin.crm2.reports.views.ReportView").setCloseable(false);
		
	}

}
