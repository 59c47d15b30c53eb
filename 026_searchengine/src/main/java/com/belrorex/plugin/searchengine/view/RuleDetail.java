/*
 * View for editing one search rule through a RuleDetailGui. save writes the rule through
 * CatFactory. cancelUpdate discards edits by reloading the rule by its id. Both calls use the
 * pool's generic tag.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.RuleDetailGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class RuleDetail extends BelrorexView {

	public static final String ID = RuleDetail.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(RuleDetail.class);

	@Override
	public IClient save(IClient daoToSave) {
		// Saves as the system user from UserContextSGS, with the generic pool tag, and returns the
		// factory's result.
		return CatFactory.getInstance().saveCatSearchRule(((CatSearchRuleClient) daoToSave), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());

	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		try {
			// A null argument means there is nothing to cancel, so null is returned without
			// calling the factory.
			if (daoToCancel == null)
				return null;
			return CatFactory.getInstance().loadCatSearchRule((((CatSearchRuleClient) daoToCancel).getSearchRuleId()), ClientPoolTagger.getInstance().getGenericTag());
		} catch (RecordNotFoundException_Exception s) {
			logger.debug("Record Save canceled and no record in DB");
			return null;
		}

	}

	@Override
	public IGuiBelrorex newGui() {

		return new RuleDetailGui();
	}

}
