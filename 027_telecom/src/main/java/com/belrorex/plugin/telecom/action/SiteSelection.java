/*
 * Pulldown delegate whose drop-down lists every site loaded from the site factory, one push item
 * per site. The menu is built on the first getMenu call and reused afterwards, and dispose
 * releases it. Selecting an item opens an information dialog that shows the site id stored on that
 * item. The client tag passed to the loader is created once, on first request.
 */
package com.belrorex.plugin.telecom.action;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteSiteClient;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class SiteSelection implements IWorkbenchWindowPulldownDelegate {

	public static final String ID = SiteSelection.class.getCanonicalName();

	private Menu sitesAvailableMenu = null;
	private ClientTag clientTag;
	Control parent;
		
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	public void dispose() {
		if (sitesAvailableMenu != null) sitesAvailableMenu.dispose();
	}

	public void init(IWorkbenchWindow window) {}
	public void run(IAction _action) {}
	public void selectionChanged(IAction action, ISelection selection) {}

	/**
	 * getMenu checks for null without locking, and the synchronized createMenu checks again, so
	 * concurrent first calls still build only one menu.
	 */
	public Menu getMenu(Control _parent) {
		if (sitesAvailableMenu == null) {
			createMenu(_parent);
		}
		return sitesAvailableMenu;
	}

	private synchronized void createMenu(Control _parent) {
		if (sitesAvailableMenu != null) return;
		// The parent is kept in a field so the selection listener can reach its shell later.
		this.parent = _parent;
		sitesAvailableMenu = new Menu(parent);		
		List<SiteSiteClient> sites = SiteFactory.getInstance().loadAllSites(getClientTag());
		for (SiteSiteClient site : sites) {
			MenuItem menuItem = new MenuItem (sitesAvailableMenu, SWT.PUSH); 
			menuItem.setText(site.getName());
			menuItem.setImage(null);
			// The site id is stored as item data and read back by the listener.
			menuItem.setData(site.getSiteId());
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem)e.getSource();
					MessageDialog.openInformation(parent.getShell(), "info", "menu selectionn\ufffd siteId:" + item.getData());
				}
			});				
		}	
	}
}
