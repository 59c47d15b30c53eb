/*
 * View showing a SpecValueProductTreeGui. Its cancelUpdate and save return null, so it neither
 * reloads nor saves records.
 */
package com.belrorex.plugin.searchengine.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SpecValueProductTreeGui;

public class SpecValueProducts extends BelrorexView {

	/**
	 * Taken from the class, so the view ID equals the fully qualified class name.
	 */
	public static final String ID = SpecValueProducts.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {

		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {

		return null;
	}

	@Override
	public IGuiBelrorex newGui() {

		return new SpecValueProductTreeGui();
	}

}
