/*
 * Builds the starting layout of the customer-care perspective. The editor area is hidden and the
 * layout is not fixed. A search folder on the left holds the reservation, cancellation and return
 * search views, and a comment folder sits below it. Each view is added only when the user context
 * lets the user read it.
 */
package com.belrorex.plugin.ccare;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.plugin.ccare.view.CancellationSearchView;
import com.belrorex.plugin.ccare.view.ResaSearchView;
import com.belrorex.plugin.ccare.view.ReturnSearchView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The Class CcarePerspective.
 */
public class CcarePerspective implements IPerspectiveFactory {

	public static final String ID = CcarePerspective.class.getCanonicalName();
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	    layout.setFixed(false);
	    
		IFolderLayout folderSearch = layout.createFolder("SearchFolder", IPageLayout.LEFT, 0.2f, "org.eclipse.ui.editorss");
		// The comment folder is placed relative to SearchFolder, so it must be created after that
		// folder; with ratio 0.83 the search views keep about 83% of the height.
		IFolderLayout folderComment = layout.createFolder("CommentFolder", IPageLayout.BOTTOM, 0.83f, "SearchFolder");
		
		addView(layout, folderSearch, ResaSearchView.ID);
		addView(layout, folderSearch, CancellationSearchView.ID);
		addView(layout, folderSearch, ReturnSearchView.ID);
		
		addView(layout, folderComment, "com.belrorex.plugin.crm.event.views.CommentView:"+ID);
	}

	/**
	 * Skipping the view entirely, rather than hiding it, leaves no tab for a component the user
	 * may not read; every view that is added is made non-closeable.
	 */
	private void addView(IPageLayout layout, IFolderLayout folder, String viewId) {
		if (UserContextSGS.getInstance().canReadComponent(viewId)) {
			folder.addView(viewId);
			layout.getViewLayout(viewId).setCloseable(false);
		}
	}
}
