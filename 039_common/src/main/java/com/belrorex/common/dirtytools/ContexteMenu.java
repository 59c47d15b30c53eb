package com.belrorex.common.dirtytools;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * A context menu and the selection it acts on, registered by the part with its site so that
 * other bundles can contribute to it.
 */
public class ContexteMenu {
	private final MenuManager menuManager;
	private final ISelectionProvider selectionProvider;

	public ContexteMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
		this.menuManager = menuManager;
		this.selectionProvider = selectionProvider;
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	/** Puts the menu on the viewer's control; false when there is no menu or no control. */
	public boolean install() {
		if (menuManager == null || !(selectionProvider instanceof Viewer))
			return false;
		Control control = ((Viewer) selectionProvider).getControl();
		if (control == null || control.isDisposed())
			return false;
		control.setMenu(menuManager.createContextMenu(control));
		return true;
	}

	/** Installs the menus of a gui, for a part that has no site to register them with. */
	public static void installAll(IGuiBelrorex gui) {
		if (gui.getContexteMenus() != null)
			for (ContexteMenu cm : gui.getContexteMenus())
				cm.install();
	}
}
