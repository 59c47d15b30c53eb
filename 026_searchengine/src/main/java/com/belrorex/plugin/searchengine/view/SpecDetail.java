/*
 * View for editing one spec through a SpecDetailGui. save stores the CatSpecClient through
 * CatFactory as the system user. cancelUpdate throws away edits by reloading the spec by its id.
 * Both calls use the pool's generic tag.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SpecDetailGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class SpecDetail extends BelrorexView {

	public static final String ID = SpecDetail.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SpecDetail.class);

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		try {
			// Nothing to cancel when no spec is given, so the factory is not called.
			if (daoToCancel == null)
				return null;
			return CatFactory.getInstance().loadCatSpec((((CatSpecClient) daoToCancel).getSpecId()), ClientPoolTagger.getInstance().getGenericTag());
		} catch (RecordNotFoundException_Exception s) {
			logger.debug("Record Save canceled and no record in DB");
			return null;
		}

	}

	@Override
	public IClient save(IClient daoToSave) {
		return CatFactory.getInstance().saveCatSpec((CatSpecClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance()
				.getGenericTag());
	}

	@Override
	public IGuiBelrorex newGui() {
		return new SpecDetailGui();
	}
}
