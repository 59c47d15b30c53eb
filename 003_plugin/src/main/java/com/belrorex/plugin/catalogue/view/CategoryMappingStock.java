/*
 * Declares the view whose newGui builds a fresh CategoryMappingStockGui on every call, while
 * cancelUpdate and save ignore their argument and return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.CategoryMappingStockGui;

public class CategoryMappingStock extends BelrorexView {

	/**
	 * Equals the class's canonical name, so it follows any rename or move of the class.
	 */
	public static final String ID = CategoryMappingStock.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new CategoryMappingStockGui();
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
