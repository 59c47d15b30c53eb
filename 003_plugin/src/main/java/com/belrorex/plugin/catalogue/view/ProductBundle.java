/*
 * Edits a bundle product and its component list. newGui creates one ProductBundleGui bound to this
 * view and keeps it, and save reads the component list back from that same gui, so newGui must run
 * before save. save writes the product first, then each listed component, then deletes the stored
 * components of that product that are missing from the saved list.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductBundleGui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProductBundle extends BelrorexView {

	public static final String ID = ProductBundle.class.getCanonicalName();

	private final Logger logger = Logger.getLogger(ProductBundle.class);

	/**
	 * Declared in this class, so here it hides any inherited field of the same name; only newGui
	 * assigns it.
	 */
	private ProductBundleGui gui;

	@Override
	public IGuiBelrorex newGui() {
		if (gui == null) {
			gui = new ProductBundleGui(this);
		}
		return gui;
	}

	/**
	 * Reloads the product by its id. A null argument, an argument of the wrong type or a failed
	 * load all end in the catch, which logs the error and returns null.
	 */
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		try {
			daoToCancel = CatFactory.getInstance().loadCatProductLocal(((CatProductLocalClient) daoToCancel).getProductLocalId(), getClientTag());
		} catch (Exception e) {
			logger.error("", e);
			daoToCancel = null;
		}
		return daoToCancel;
	}

	@Override
	public IClient save(IClient daoToSave) {
		CatProductLocalClient product = CatFactory.getInstance().saveCatProductLocal((CatProductLocalClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(),
				1, getClientTag());
		List<CatBundleClient> _viewerComponents = gui.getComponents();
		List<CatBundleClient> savedComponents = new ArrayList<CatBundleClient>();
		for (CatBundleClient component : _viewerComponents) {
			savedComponents.add(CatFactory.getInstance().saveCatBundle(component, UserContextSGS.getInstance().getSystemUserId().longValue(), 0, getClientTag()));
		}
		// remove the components that are no longer part of the bundle
		List<CatBundleClient> previousComponents = CatFactory.getInstance().loadCatBundle4Head(product.getProductLocalId(), getClientTag());
		for (CatBundleClient component : previousComponents) {
			// Relies on CatBundleClient equality: a stored component that equals none of the saved
			// ones, such as one removed in the gui, is deleted by its bundle id.
			if (!savedComponents.contains(component)) {
				CatFactory.getInstance().deleteCatBundle(component.getBundleId());
			}
		}

		return product;
	}

}
