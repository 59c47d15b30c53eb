/*
 * Connects the page editor to the site factory. newGui builds a PageViewGui, save stores the
 * edited page under the system user id, and getInput reads the page back from the GUI.
 * cancelUpdate reloads the page by id and returns null only when the record is not found; other
 * runtime exceptions propagate.
 */
package com.belrorex.plugin.web.page.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class PageView extends BelrorexView {

	private static final Logger logger = Logger.getLogger(PageView.class);

	public static final String ID = PageView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(final IClient daoToCancel) {
		try {
			// Cancelling drops the edit by loading a fresh copy of the page under this view's
			// client tag.
			return SiteFactory.getInstance().loadPage(((SitePageClient) daoToCancel).getPageId(), getClientTag());
		} catch (final RecordNotFoundException_Exception e) {
			logger.error("", e);
			return null;
		}
	}

	@Override
	public IGuiBelrorex newGui() {
		return new PageViewGui(this);
	}

	@Override
	public IClient save(final IClient daoToSave) {

		return SiteFactory.getInstance().saveSitePage((SitePageClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	}

	@Override
	public SitePageClient getInput() {

		// Whatever the GUI holds is cast to a page record; null passes through.
		return (SitePageClient) getGui().getInput();
	}

}
