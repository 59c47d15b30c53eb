/*
 * View showing a SpecTreeGui. save and cancelUpdate both return null, so nothing is saved or
 * reloaded through this view.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SpecTreeGui;

public class SpecTree extends BelrorexView {

	public static final String ID = SpecTree.class.getCanonicalName();

	public IGuiBelrorex newGui() {
		return new SpecTreeGui();
	}

	public IClient cancelUpdate(IClient daoToCancel) {

		return null;
	}

	public IClient save(IClient daoToSave) {

		return null;
	}

}
