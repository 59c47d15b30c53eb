/*
 * View whose content comes from an AppTreeGui. save and cancelUpdate return null, so nothing is
 * saved or reloaded through it.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.AppTreeGui;

public class AppTree extends BelrorexView {

	public static final String ID = AppTree.class.getCanonicalName();

	public IGuiBelrorex newGui() {
		return new AppTreeGui();
	}

	public IClient cancelUpdate(IClient daoToCancel) {

		return null;
	}

	public IClient save(IClient daoToSave) {

		return null;
	}

}
