/*
 * View for editing a single local product: save writes it through CatFactory, and cancelling
 * reloads it from storage, discarding unsaved changes.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductGui;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

public class CatProduct extends BelrorexView {

	public static final String ID = CatProduct.class.getCanonicalName();

	
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// A null object and an id with no stored record both yield null instead of a product.
		if(daoToCancel!=null){
			CatProductLocalClient product;
			try {
				product = CatFactory.getInstance().loadCatProductLocal(((CatProductLocalClient)daoToCancel).getProductLocalId(),super.gui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				return null;
			}
			return product;
		}else{
			return null;
		}
	}

	@Override
	public IClient save(IClient dao) {
		// Passes flag 1, the same value Bundle passes for its product head, and returns the stored
		// product.
		return CatFactory.getInstance().saveCatProductLocal(
				(CatProductLocalClient) dao, 
				UserContextSGS.getInstance().getSystemUserId(),
				1,
				gui.getClientTag());
	}

	@Override
	public IGuiBelrorex newGui() {
		// Returns a new ProductGui on every call, unlike Bundle, which keeps one instance.
		return new ProductGui();
	}

	@Override
	public boolean isCometAlwaysRunning() {
		return false;
	}

}
