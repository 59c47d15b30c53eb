/*
 * Declares the view whose newGui builds a fresh ProductFavoriteGui on every call, while save
 * ignores its argument and returns null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductFavoriteGui;

public class ProductFavorite extends BelrorexView {
	
	/** ID of the view for use in GUI creation. */
	public static final String ID = ProductFavorite.class.getCanonicalName();

	/**
	 * Hands the given client back as the same object with no reload, so any edits it holds stay in
	 * place.
	 */
	@Override
	public IClient cancelUpdate(final IClient daoToCancel) {
		return daoToCancel;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ProductFavoriteGui();
	}

	@Override
	public IClient save(final IClient daoToSave) {
		return null;
	}

}
