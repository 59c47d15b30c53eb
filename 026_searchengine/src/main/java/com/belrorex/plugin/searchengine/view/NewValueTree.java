/*
 * View showing a NewValueTreeGui. Its save and cancelUpdate overrides are unused and return null,
 * so no record is saved or reloaded.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.NewValueTreeGui;

public class NewValueTree extends BelrorexView {



	/**
	 * Taken from the class, so it always equals the fully qualified class name.
	 */
	public static final String ID = NewValueTree.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// Not use
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {

		return new NewValueTreeGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Not use
		return null;
	}

}
