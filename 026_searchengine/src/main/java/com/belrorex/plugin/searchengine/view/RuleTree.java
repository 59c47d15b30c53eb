/*
 * View showing a RuleTreeGui. save and cancelUpdate both return null, so no record is saved or
 * reloaded through it.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.RuleTreeGui;

public class RuleTree extends BelrorexView {

	public static final String ID = RuleTree.class.getCanonicalName();

	public IGuiBelrorex newGui() {
		return new RuleTreeGui();
	}

	public IClient cancelUpdate(IClient daoToCancel) {

		return null;
	}

	public IClient save(IClient daoToSave) {

		return null;
	}
}
