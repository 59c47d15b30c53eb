/*
 * Builds the starting layout of a workbench perspective. The editor area is hidden, and three
 * folders are placed around it: one below, one to the left and one to the right. Each folder holds
 * a stack of search, list and tree views, named either by id strings or by the views' ID
 * constants. Four of these views are then made non-closeable. The class also implements
 * IDirtyState but keeps no state, so it always reports that it is not dirty.
 */
package com.belrorex.plugin.tools.workflowmanager;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.workflowmanager.views.ValidationRulesListView;
import com.belrorex.plugin.tools.workflowmanager.views.WorkFlowConditionTreeView;
import com.belrorex.plugin.tools.workflowmanager.views.WorkFlowTreeView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory, IDirtyState {
    
    @Override
    public void createInitialLayout(IPageLayout layout) {
        // The editor area id is only used as the reference part that the folders are placed
        // against, even though the area itself is hidden.
        String editorArea = layout.getEditorArea();
        
        layout.setEditorAreaVisible(false);
        layout.setFixed(false);
        
        // Each folder divides the space held by the editor area at the time of its call, so the
        // order of these three calls decides the final proportions.
        IFolderLayout folderBottom = layout.createFolder("FBot",IPageLayout.BOTTOM,0.5f,editorArea);
        IFolderLayout folderLeft = layout.createFolder("Fleft",IPageLayout.LEFT,0.3f,editorArea);
        IFolderLayout folderTop = layout.createFolder("FTop",IPageLayout.RIGHT,1f,editorArea);
        
        // left
        folderLeft.addView("com.belrorex.plugin.tools.params.views.OrderStatutSearchView");
        folderLeft.addView("com.belrorex.plugin.tools.workflowmanager.views.ValidationPackSearchView");
        
        // top
        folderTop.addView("com.belrorex.plugin.tools.workflowmanager.views.ValidationRuleSearchView");
        folderTop.addView(ValidationRulesListView.ID);
        folderTop.addView("com.belrorex.plugin.tools.workflowmanager.views.ValidationPackRuleSearchView");
        
        //bottom
        folderBottom.addView("com.belrorex.plugin.tools.workflowmanager.views.ValidationPatternSearchView");
        folderBottom.addView(WorkFlowTreeView.ID);
        folderBottom.addView("com.belrorex.plugin.tools.workflowmanager.views.ValidationUnitRuleSearchView");
        folderBottom.addView(WorkFlowConditionTreeView.ID);
        
        
        // These lookups come after the addView calls because they need the views to be in the
        // layout already.
        layout.getViewLayout("com.belrorex.plugin.tools.workflowmanager.views.ValidationRuleSearchView").setCloseable(false);
        layout.getViewLayout("com.belrorex.plugin.tools.workflowmanager.views.ValidationPatternSearchView").setCloseable(false);
        layout.getViewLayout(WorkFlowTreeView.ID).setCloseable(false);
        layout.getViewLayout(ValidationRulesListView.ID).setCloseable(false);     

    }

    /**
     * Nothing here tracks changes, so dirty() and clean() do nothing and isDirty() stays false.
     */
    @Override
    public void dirty() {

    }

    @Override
    public boolean isDirty() {
        return false;
    }

    public void clean() {

    }


}
