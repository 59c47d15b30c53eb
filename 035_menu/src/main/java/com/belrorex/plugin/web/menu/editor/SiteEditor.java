/*
 * Saves and reverts a site record edited through one SiteEditorGui form page, handing both
 * operations to SiteFactory with the client tag held by the form. getFormPages creates that form
 * and must be called before save or cancelUpdate, which read it.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.gui.SiteEditorGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SiteEditor extends BelrorexEditor {

	public static final String ID = SiteEditor.class.getCanonicalName();

	private List<BelrorexFormPage> pages;
	private SiteEditorGui editorGui;
	private final Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	public IClient save(IClient input) {
		// Nothing is caught here, so whatever saveSiteSite throws reaches the caller, and its
		// return value is passed back as the saved object.
		return SiteFactory.getInstance().saveSiteSite((SiteSiteClient)input, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		// A stored site is reloaded by id to drop edits, a volatile one is returned as is, and a
		// missing record is logged and yields null.
		if (!input.isVolatile()) {
			try {
				return SiteFactory.getInstance().loadSiteSite(((SiteSiteClient)input).getSiteId(), editorGui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				return null;
			}
		} else {
			return input;
		}
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		if (pages == null) {
			editorGui = new SiteEditorGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add(new BelrorexFormPage(this, SiteEditorGui.class.getCanonicalName(), editorGui));
		}
		return pages;
	}

}
