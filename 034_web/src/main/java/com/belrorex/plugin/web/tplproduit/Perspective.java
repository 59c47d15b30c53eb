/*
 * Builds the starting layout of a workbench perspective with the editor area hidden: a left folder
 * holds the Page and PubFeed views, a second folder above it holds the TplPlanner view, and none
 * of the three views can be closed.
 */
package com.belrorex.plugin.web.tplproduit;

import com.belrorex.plugin.web.tplproduit.view.Page;
import com.belrorex.plugin.web.tplproduit.view.PubFeed;
import com.belrorex.plugin.web.tplproduit.view.TplPlanner;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory
{

	public static final String	ID	= Perspective.class.getCanonicalName();

	public Perspective()
	{

	}

	@Override
	public void createInitialLayout(final IPageLayout layout)
	{
		final String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		layout.setFixed(false);

		final IFolderLayout folderNav = layout.createFolder("FLeft1", IPageLayout.LEFT, 0.2f, editorArea);
		folderNav.addView(Page.ID);
		folderNav.addView(PubFeed.ID);

		// FTop is placed relative to FLeft1, so FLeft1 must be created first; the 0.2 ratio splits
		// the space FLeft1 held, with FTop on top.
		final IFolderLayout folderFeed = layout.createFolder("FTop", IPageLayout.TOP, 0.2f, "FLeft1");
		folderFeed.addView(TplPlanner.ID);

		layout.getViewLayout(Page.ID).setCloseable(false);
		layout.getViewLayout(TplPlanner.ID).setCloseable(false);
		layout.getViewLayout(PubFeed.ID).setCloseable(false);

	}

}
