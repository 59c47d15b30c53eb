/*
 * Hosts ComparatorViewGui in a workbench view. It builds the gui, uses its title as the part name
 * and publishes its selection provider to the site, so other views can follow the chosen account.
 * It also adds the gui's actions to the toolbar and registers each context menu whose install
 * returns true. The accessors forward to the gui, so they work only after createPartControl.
 */
package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.tools.mktfeed.gui.ComparatorViewGui;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/** The comparator accounts; its selection drives the other views of the perspective. */
public class ComparatorView extends ViewPart {

	public static final String ID = ComparatorView.class.getCanonicalName();

	private ComparatorViewGui gui;

	@Override
	public void createPartControl(Composite parent) {
		gui = new ComparatorViewGui();
		gui.createContents(parent);
		setPartName(gui.getTitle());
		getSite().setSelectionProvider(gui.getSelectionProvider());
		for (Action action : gui.getActions())
			getViewSite().getActionBars().getToolBarManager().add(action);
		for (ContexteMenu cm : gui.getContexteMenus())
			if (cm.install())
				getSite().registerContextMenu(cm.getMenuManager(), cm.getSelectionProvider());
	}

	public ISelectionProvider getSelectionProvider() {
		return gui.getSelectionProvider();
	}

	public ClientTag getClientTag() {
		return gui.getClientTag();
	}

	/** The accounts listed. */
	@SuppressWarnings("unchecked")
	public List<CustAccountClient> getInput() {
		// Assumes the selection provider is a StructuredViewer whose input is a list of accounts.
		// The cast is unchecked, so a different input only fails where its elements are used.
		return (List<CustAccountClient>) ((StructuredViewer) gui.getSelectionProvider()).getInput();
	}

	@Override
	public void setFocus() {
		gui.requestFocus();
	}
}
