/*
 * Connects the site editor to the catalog app tree factory. newGui builds a SiteViewGui, save
 * stores the record under the system user id, and getInput reads it back from the GUI.
 * cancelUpdate reloads the record by id and returns null if the reload throws.
 */
package com.belrorex.plugin.web.page.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import org.apache.log4j.Logger;

public class SiteView extends BelrorexView {

	/**
	 * ModuleViewGui reads the current site selection from the workbench under this id.
	 */
	public static final String ID = SiteView.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(SiteView.class);

	@Override
	public IClient cancelUpdate(final IClient daoToCancel) {
		try {
			// Cancelling drops the edit by loading a fresh copy of the record under this view's
			// client tag.
			return CatFactory.getInstance().loadAppTreeRecord(((CatAppTreeClient) daoToCancel).getAppTreeId(),
					getClientTag());
		} catch (final Exception e) {
			logger.error("Unable to reload app tree record on cancel", e);
			return null;
		}
	}

	@Override
	public IGuiBelrorex newGui() {
		return new SiteViewGui(this);
	}

	@Override
	public IClient save(final IClient daoToSave) {

		return CatFactory.getInstance().saveCatAppTree((CatAppTreeClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
	}

	@Override
	public CatAppTreeClient getInput() {
		return (CatAppTreeClient) getGui().getInput();
	}

}
