/*
 * Embeds an SWT Browser and points it at the address of the page set as input, built from the URL
 * of the page's site and the page id. When the platform has no browser, a label takes its place
 * and setInput only stores the input. Only SitePageClient inputs are accepted, and no actions,
 * menus or controlled parts are offered.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the selected page as its site serves it.
 */
public class PreviewGui implements IGuiBelrorex {

	public static final String ID = PreviewGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(PreviewGui.class);

	protected Composite parent;
	private ClientTag clientTag;
	private SitePageClient input;
	private Browser browser;

	public ClientTag getClientTag() {
		if (clientTag == null) {
			// Created on first request and reused afterwards.
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite composite) {
		parent = composite;
		parent.setLayout(new FillLayout());
		try {
			// The constructor throws SWTError when no browser engine is available; the field then
			// stays null.
			browser = new Browser(parent, SWT.NONE);
		} catch (SWTError e) {
			logger.error("No browser available", e);
			new Label(parent, SWT.NONE).setText("No browser available");
		}
	}

	/** The address of the page on its site, or null when the page has no site. */
	static String pageUrl(SitePageClient page) throws FetchException {
		SiteSiteClient site = page.getSiteSite();
		if (site == null || site.getUrl() == null)
			return null;
		// Joins with exactly one slash: a site URL of "shop/" or "shop" with page 42 both give
		// "shop/42".
		return site.getUrl().endsWith("/") ? site.getUrl() + page.getPageId() : site.getUrl() + "/" + page.getPageId();
	}

	@Override
	public void setInput(IClient clientInput) {
		// Any other type fails this cast, so callers check isValidCandidateInput first.
		input = (SitePageClient) clientInput;
		// Without a browser the input is only stored.
		if (browser == null)
			return;
		String url = null;
		try {
			url = input == null ? null : pageUrl(input);
		} catch (FetchException e) {
			// A failed fetch is logged and handled like a page with no site.
			logger.error("", e);
		}
		if (url == null)
			browser.setText("");
		else
			browser.setUrl(url);
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof SitePageClient;
	}

	@Override
	public void repaint() {
		// Only lays the composite out again; the page is not reloaded.
		parent.layout();
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Preview";
	}

	@Override
	public void requestFocus() {
	}
}
