/*
 * Perspective factory that hides the editor area, fixes the layout, and stacks the monitoring and
 * ACD waiting calls views in one folder. The dirty-state methods do nothing and always report
 * clean.
 */
package com.belrorex.plugin.telecom;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.telecom.view.ACDWaitingCalls;
import com.belrorex.plugin.telecom.view.TelecomMonitoring;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Telecom implements IPerspectiveFactory, IDirtyState {

	public static final String ID = Telecom.class.getCanonicalName();
	
	public Telecom() {
	}

	/**
	 * A ratio of 1.0f beside the hidden editor area lets the folder take the whole page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
		IFolderLayout folderLeft = layout.createFolder(
				"FolderLeft", //NON-NLS-1
				IPageLayout.LEFT, 
				1.0f, 
				editorArea);
		folderLeft.addView(TelecomMonitoring.ID);
		folderLeft.addView(ACDWaitingCalls.ID);
	}

	public void clean() {}
	public void dirty() {}
	public boolean isDirty() {
		return false;
	}
}
