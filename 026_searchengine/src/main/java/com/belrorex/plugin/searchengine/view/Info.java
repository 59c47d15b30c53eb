/*
 * View that builds an InfoGui for its content. save and cancelUpdate return null, so it neither
 * saves nor reloads.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.InfoGui;

public class Info extends BelrorexView {



	/**
	 * Written as a literal that equals the class's fully qualified name.
	 */
	public static final String ID = "com.belrorex.plugin.searchengine.view.Info";

	@Override
	public IGuiBelrorex newGui() {

		return new InfoGui();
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
