/*
 * View for editing a product together with its bundle components. The GUI supplies the component
 * list, and saving writes the product, then each listed component, then deletes stored components
 * that are no longer listed.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.BundleGui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Bundle extends BelrorexView {

	public static final String ID = Bundle.class.getCanonicalName();

	private final Logger logger=Logger.getLogger(Bundle.class);
	
	private BundleGui gui;
	
	@Override
	public IGuiBelrorex newGui() {
		// Creates the BundleGui once and reuses it; save reads the components from this field, so
		// newGui must have run first.
		if(gui==null)
			gui = new BundleGui(this);
		return gui;
	}



	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// Reverts by reloading the product by its id; any exception is logged and yields null.
		try {
			return CatFactory.getInstance().loadCatProductLocal(((CatProductLocalClient)daoToCancel).getProductLocalId(),getClientTag());
		} catch (Exception e) {
			logger.error("", e);
			return null;
		}
		
	}

	@Override
	public IClient save(IClient daoToSave) {
		CatProductLocalClient product=CatFactory.getInstance().saveCatProductLocal(
				(CatProductLocalClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),1,getClientTag());
		
		List<CatBundleClient> _viewerComponents=gui.getComponents();
		List<CatBundleClient> savedComponents=new ArrayList<CatBundleClient>();
		for(CatBundleClient component:_viewerComponents){
			savedComponents.add(
					CatFactory.getInstance().saveCatBundle(component,
														   UserContextSGS.getInstance().getSystemUserId(),0,getClientTag()));
		}
		
		// Loaded after the components are saved, so newly added ones are already stored and match
		// entries in savedComponents. For example, if A, B and C are stored and the viewer holds A
		// and C, only B is deleted.
		List<CatBundleClient> previousComponents=CatFactory.getInstance().loadCatBundle4Head(
				product.getProductLocalId(),
				getClientTag());
		for(CatBundleClient component:previousComponents){
			// Matching uses CatBundleClient equality between the copies returned by saveCatBundle
			// and the reloaded ones.
			if(!savedComponents.contains(component)){
				CatFactory.getInstance().deleteCatBundle(component.getBundleId());
			}
		}
		return product;
	}

	@Override
	public boolean isCometAlwaysRunning() {
		return false;
	}

}
