/*
 * Edits a single pricing rule: newGui builds a PricingRuleGui, save writes the rule through
 * CatFactory, and cancelUpdate reloads the stored copy, both of the latter using the client tag of
 * the inherited gui.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.PricingRuleGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;

public class PricingRule extends BelrorexView {

	public static final String ID = "com.belrorex.plugin.catalogue.view.PricingRule";

	private static final Logger logger = Logger.getLogger(PricingRule.class);

	/**
	 * A null argument comes back as null; any other argument must be a CatPricingRuleClient and is
	 * replaced by the stored record with the same id, or by null when no such record exists.
	 */
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		if (daoToCancel != null) {
			try {
				daoToCancel = CatFactory.getInstance().loadCatPricingRule(((CatPricingRuleClient) daoToCancel).getPricingRuleId(), gui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.debug("Canceling save of object and old object doesn't exists");
				return null;
			}
		}
		return daoToCancel;
	}

	/**
	 * Returns whatever CatFactory hands back after saving, passing the system user id and the
	 * fixed value 2; an argument that is not a CatPricingRuleClient fails the cast with
	 * ClassCastException.
	 */
	@Override
	public IClient save(IClient daoToSave) {
		return CatFactory.getInstance().saveCatPricingRule((CatPricingRuleClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(),
				2, gui.getClientTag());
	}

	@Override
	public IGuiBelrorex newGui() {
		return new PricingRuleGui();
	}

}
