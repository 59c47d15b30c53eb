/*
 * Declares the view that creates one ProductStockGui lazily and returns that same instance on
 * every later newGui call, while cancelUpdate and save ignore their argument and return null.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductStockGui;

public class ProductStock extends BelrorexView {

	public static final String ID = ProductStock.class.getCanonicalName();

	private ProductStockGui productStockGui=null;
	
	/**
	 * Synchronized, so two threads making the first call at once cannot each create their own gui.
	 */
	public synchronized IGuiBelrorex newGui() {
		if(this.productStockGui==null){
			this.productStockGui=new ProductStockGui();
		}
		return this.productStockGui;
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
