/*
 * Editor view whose GUI is one PageGui made in the constructor; newGui and getPageGui both return
 * that same instance, and save and cancelUpdate return null without touching the client.
 */
package com.belrorex.plugin.web.tplproduit.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PageGui;

/**
 * Vue liée à la modification des propriétés d'une page de site
 */
public class Page extends BelrorexView {

	public final static String ID = Page.class.getCanonicalName();

	private PageGui pageGui;

	public Page() {
		pageGui = new PageGui();
	}

	public IGuiBelrorex newGui() {
		return pageGui;
	}

	public IClient save(IClient daoToSave) {
		return null;
	}

	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	public PageGui getPageGui() {
		return pageGui;
	}

}
