package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.PricingRuleTreeGui;

/**
 * The ID is a literal copy of the canonical class name; cancelUpdate and save both return null.
 */
public class PricingRuleTree extends BelrorexView {
	public static final String ID = "com.belrorex.plugin.catalogue.view.PricingRuleTree";

	@Override
	public IGuiBelrorex newGui() {
		return new PricingRuleTreeGui();
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
