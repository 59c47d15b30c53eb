package com.belrorex.plugin.web.menu;

import com.belrorex.plugin.web.menu.views.AppTreeView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Web menus: the site and menu tree on the left, its node editors in the editor area.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = Perspective.class.getCanonicalName();

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		layout.addView(AppTreeView.ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		layout.getViewLayout(AppTreeView.ID).setCloseable(false);
	}
}
