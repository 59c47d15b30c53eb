/*
 * Builds the initial layout of a perspective that hides the editor area and puts two views
 * together in one folder to its left. Neither view can be closed, but the layout is not fixed.
 */
package com.belrorex.plugin.it;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveIt implements IPerspectiveFactory {


    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(false);
        layout.setFixed(false);

        // A ratio of 1.0f gives the folder all the space beside the hidden editor area. The view
        // ids added here must match the ones passed to getViewLayout below.
        IFolderLayout folderLeft = layout.createFolder("FolderLeft", IPageLayout.LEFT, 1.0f, editorArea);
        folderLeft.addView("com.belrorex.plugin.it.view.OpenedSessions");
        folderLeft.addView("com.belrorex.plugin.it.view.LockedRecords");
        
        
        layout.getViewLayout("com.belrorex.plugin.it.view.OpenedSessions").setCloseable(false);
        layout.getViewLayout("com.belrorex.plugin.it.view.LockedRecords").setCloseable(false);
        
    }
}
