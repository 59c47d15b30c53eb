/*
 * Declares the view whose newGui builds a fresh CatImportMetricGui on every call, while
 * cancelUpdate and save ignore their argument and return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.CatImportMetricGui;

public class CatImportMetric extends BelrorexView {
	
	/**
	 * Written as a literal, so it does not follow the class if the class is renamed or moved.
	 */
	public static final String ID = "com.belrorex.plugin.catalogue.view.CatImportMetric";   

	@Override
	public IGuiBelrorex newGui() {
		return new CatImportMetricGui();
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
