/*
 * Sets up the market-feed page: the editor area is hidden, five view folders are chained so that
 * each splits off a folder created before it, and most views are then made non-closeable. The
 * IDirtyState methods do nothing, so isDirty always reports false.
 */
package com.belrorex.plugin.tools.mktfeed;

import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.plugin.tools.mktfeed.views.AppTreeView;
import com.belrorex.plugin.tools.mktfeed.views.ComparatorDetailView;
import com.belrorex.plugin.tools.mktfeed.views.ComparatorView;
import com.belrorex.plugin.tools.mktfeed.views.ProductsView;
import com.belrorex.plugin.tools.mktfeed.views.ResultOverView;
import com.belrorex.plugin.tools.mktfeed.views.StatsInputView;
import com.belrorex.plugin.tools.mktfeed.views.StatsView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory, IDirtyState {

	public void createInitialLayout(final IPageLayout layout) {

		String editor = layout.getEditorArea();
		// Hide EditorArea
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		// This folder splits the hidden editor area: with BOTTOM at 0.38 the editor keeps the top
		// 38% and FLeft1 takes the bottom 62%. Every later folder names an earlier one as its
		// reference, so this creation order must be kept.
		IFolderLayout folderLeft1 = layout.createFolder("FLeft1", // NON-NLS-1
				IPageLayout.BOTTOM, (float) 0.38, editor);
		folderLeft1.addView(AppTreeView.ID);

		IFolderLayout folderLeft = layout.createFolder("FLeft", // NON-NLS-1
				IPageLayout.TOP, (float) 0.61, "FLeft1");
		folderLeft.addView(ComparatorView.ID);

		// RIGHT of FLeft at 0.21 means FLeft keeps the left 21% of its width and this folder,
		// which tabs the detail view and both stats views, gets 79%.
		IFolderLayout folderComparatorsDetail = layout.createFolder("FLeft4", // NON-NLS-1
				IPageLayout.RIGHT, (float) 0.21, "FLeft");

		folderComparatorsDetail.addView(ComparatorDetailView.ID);
		folderComparatorsDetail.addView(StatsView.ID);
		folderComparatorsDetail.addView(StatsInputView.ID);

		IFolderLayout folderLeft2 = layout.createFolder("FLeft2", // NON-NLS-1
				IPageLayout.RIGHT, (float) 0.27, "FLeft1");
		folderLeft2.addView(ProductsView.ID);
		folderLeft2.addView(ResultOverView.ID);

		IFolderLayout folderLeft3 = layout.createFolder("FLeft3", // NON-NLS-1
				IPageLayout.RIGHT, (float) 0.60, "FLeft2");
		// This id uses the primary:secondary form, and the same string is repeated below to lock
		// the view, so both must change together.
		folderLeft3.addView("com.belrorex.plugin.catalogue.view.ProductDetail:com.belrorex.plugin.tools.mktfeed");

		layout.getViewLayout(ComparatorView.ID).setCloseable(false);
		layout.getViewLayout(AppTreeView.ID).setCloseable(false);

		layout.getViewLayout(ProductsView.ID).setCloseable(false);
		
		layout.getViewLayout("com.belrorex.plugin.catalogue.view.ProductDetail:com.belrorex.plugin.tools.mktfeed")
				.setCloseable(false);

		layout.getViewLayout(ResultOverView.ID).setCloseable(false);
		layout.getViewLayout(ComparatorDetailView.ID).setCloseable(false);
		layout.getViewLayout(StatsView.ID).setCloseable(false);
		
	}

	public void clean() {
	}

	public void dirty() {
	}

	public boolean isDirty() {
		return false;
	}
}
