/*
 * Edits one local product through a tabbed gui of eight sub-guis that newGui builds once and keeps
 * in mygui. The bundle and sticker sub-guis are also held in their own fields because save reads
 * their lists: it saves the product, saves each bundle component and sticker, and deletes the
 * stored ones no longer listed. save, and the reload path of cancelUpdate, call
 * mygui.getClientTag(), so newGui must have run first.
 */
package com.belrorex.plugin.catalogue.view;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.BelrorexTabViewerGui;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductBundleGui;
import com.belrorex.plugin.catalogue.gui.ProductCloudGui;
import com.belrorex.plugin.catalogue.gui.ProductDetailsGui;
import com.belrorex.plugin.catalogue.gui.ProductManageGui;
import com.belrorex.plugin.catalogue.gui.ProductSpecGui;
import com.belrorex.plugin.catalogue.gui.ProductStickerGui;
import com.belrorex.plugin.catalogue.gui.ProductStockGui;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * a composite view for product edition.
 */
public class ProductDetail extends BelrorexView {

	/** the id of this view. */
	public static final String ID = ProductDetail.class.getCanonicalName();

	/** Logger. */
	private final Logger logger = Logger.getLogger(ProductDetail.class);

	/** named tablayout gui. */
	private IGuiBelrorex mygui;
	/**
	 * Same instance as the bundle tab inside mygui; save reads its components from it.
	 */
	private ProductBundleGui bundleGui;
	/**
	 * Same instance as the sticker tab inside mygui; save reads its stickers from it.
	 */
	private ProductStickerGui stickerGui;

	/**
	 * A null or volatile argument is passed to cancelVolatile and replaced by a fresh volatile
	 * product. Any other argument is reloaded from storage by its id. Any exception is logged and
	 * yields null.
	 */
	@Override
	public IClient cancelUpdate(final IClient daoToCancel) {

		try {
			// if the original object not exists, create it new (volatile).
			if (daoToCancel == null || daoToCancel.isVolatile()) {
				ClientPoolManager.getInstance().cancelVolatile(daoToCancel);
				return CatFactory.getInstance().createVolatileCatProductLocalClient();
			}
			// Else refresh the object
			return CatFactory.getInstance().loadCatProductLocal(((CatProductLocalClient) daoToCancel).getProductLocalId(), mygui.getClientTag());
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		// Builds the tabs only once, so later calls return the same composite, and bundleGui and
		// stickerGui stay tied to it.
		if (mygui == null) {
			bundleGui = new ProductBundleGui(this);
			stickerGui = new ProductStickerGui(this);
			List<IGuiBelrorex> guis = new ArrayList<IGuiBelrorex>();
			guis.add(new ProductDetailsGui(true));
			guis.add(new ProductStockGui());
			guis.add(new ProductSpecGui());
			guis.add(new ProductCloudGui());
			// Looked up through an extension point by id; the cast throws ClassCastException if
			// the returned opener is not an IGuiBelrorex.
			guis.add((IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.crm.ged.gui.ProductDocumentsGui"));
			guis.add(bundleGui);
			guis.add(stickerGui);
			guis.add(new ProductManageGui());

			// Receives the eight sub-guis in the order they were added above.
			mygui = new BelrorexTabViewerGui(guis);

		}
		return mygui;
	}

	@Override
	public IClient save(final IClient daoToSave) {
		CatProductLocalClient saved = CatFactory.getInstance().saveCatProductLocal((CatProductLocalClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(),
				1, mygui.getClientTag());
		// Bundle components are saved here with the fixed value 1, unlike the 0 used in
		// ProductBundle; stored components that equal none of the saved ones are then deleted.
		List<CatBundleClient> _viewerComponents = bundleGui.getComponents();
		List<CatBundleClient> savedComponents = new ArrayList<CatBundleClient>();
		for (CatBundleClient component : _viewerComponents) {
			savedComponents.add(CatFactory.getInstance().saveCatBundle(component, UserContextSGS.getInstance().getSystemUserId().longValue(), 1, mygui.getClientTag()));
		}
		List<CatBundleClient> previousComponents = CatFactory.getInstance().loadCatBundle4Head(saved.getProductLocalId(), mygui.getClientTag());
		for (CatBundleClient component : previousComponents) {
			if (!savedComponents.contains(component)) {
				CatFactory.getInstance().deleteCatBundle(component.getBundleId());
			}
		}
		// Stickers follow the same save-then-prune pattern, but a failing sticker delete is only
		// logged so the loop goes on, whereas a failing bundle delete propagates out of save.
		List<CatProductStickerClient> _viewerStickers = stickerGui.getComponents();
		List<CatProductStickerClient> savedStickers = new ArrayList<CatProductStickerClient>();
		for (CatProductStickerClient sticker : _viewerStickers) {
			savedStickers.add(CatFactory.getInstance().saveCatProductSticker(sticker, UserContextSGS.getInstance().getSystemUserId().longValue(), 1,
					mygui.getClientTag()));
		}
		List<CatProductStickerClient> previousStickers = CatFactory.getInstance().loadAllCatProductSticker4Product(saved.getProductLocalId(), mygui.getClientTag());
		for (CatProductStickerClient component : previousStickers) {
			if (!savedStickers.contains(component)) {
				try {
					CatFactory.getInstance().deleteCatProductSticker(component.getCatProductLocal().getProductLocalId(), component.getCatSticker().getStickerId());
				} catch (Exception e) {
					logger.error("", e);
				}
			}
		}

		return saved;
	}


}
