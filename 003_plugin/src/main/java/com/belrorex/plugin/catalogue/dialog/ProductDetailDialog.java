/*
 * Edits one local product across eight tabs and saves it together with its bundle components and
 * stickers. newGui builds the tab GUI once and keeps the bundle and sticker tabs so save can read
 * their lists. save writes the product first, because the product id it returns keys the lookup of
 * existing bundles and stickers. For bundles and stickers alike, it saves every row in the tab,
 * then deletes any stored row that is not among the saved rows.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.BelrorexTabViewerGui;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.factory.CatFactory;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ProductDetailDialog extends BelrorexDialog {

	private static final Logger logger = Logger.getLogger(ProductDetailDialog.class);
	
	/**
	 * Fixed at 950 by 800 and always trim and application-modal.
	 */
	public ProductDetailDialog(Shell parentShell) {
		super(parentShell, new Point(950,800), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	/**
	 * Caches the tab viewer so repeated newGui calls return the same GUI, and save reads its
	 * client tag.
	 */
	private IGuiBelrorex mygui;
	/**
	 * Kept so save can read the components and stickers the user edited.
	 */
	private ProductBundleGui bundleGui;
	private ProductStickerGui stickerGui;


	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException  {
		// Only the first call builds the tabs; later calls return the cached viewer.
		if(mygui == null) {
			bundleGui = new ProductBundleGui(this);
			stickerGui = new  ProductStickerGui(this);
			
			List<IGuiBelrorex> guis = new ArrayList<IGuiBelrorex>();
			// Tab order follows the order in this list.
			guis.add( new ProductDetailsGui(true) );
			guis.add(new ProductStockGui());
			guis.add(new ProductSpecGui());
			guis.add(new ProductCloudGui());
			// The documents tab comes from an extension point looked up by id and is cast to
			// IGuiBelrorex.
			guis.add( (IGuiBelrorex)ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui", "com.belrorex.plugin.crm.ged.gui.ProductDocumentsGui"));
			guis.add(bundleGui);			
			guis.add(stickerGui);			
			guis.add(new ProductManageGui());
			// Wraps every tab in one viewer that acts as this dialog's single GUI.
			mygui=new BelrorexTabViewerGui(guis);
		}
		return mygui;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// The product is saved first; the returned copy supplies the id for the bundle and sticker
		// lookups below.
		CatProductLocalClient saved = CatFactory.getInstance()
				.saveCatProductLocal((CatProductLocalClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(),
						1, mygui.getClientTag());
		// On a failed product save nothing else is written, and null is returned in place of a
		// product.
		if (saved == null) {
			logger.error("Product Not Saved Check webservice Stack");
			GuiUtils.asyncMessageInfo("ERROR", "Save went bad, please stay on the screen and call IT.");
			return null;
		}
		
		
		/*SAVE BUNDLES */
		List<CatBundleClient> _viewerComponents = bundleGui.getComponents();
		// Holds what was actually stored, and the stale-row check below is made against it.
		List<CatBundleClient> savedComponents = new ArrayList<CatBundleClient>();
		// A null list from the bundle tab skips the bundle saves, so every stored bundle for the
		// product is then deleted below.
		if(_viewerComponents != null) {			
			for(CatBundleClient component : _viewerComponents) {
				CatBundleClient savedComponent = CatFactory.getInstance().saveCatBundle(component,
						UserContextSGS.getInstance().getSystemUserId(), 1,
						mygui.getClientTag());
				// If a save returns null, the unsaved row is kept so its stored copy is not
				// deleted below.
				savedComponents.add(savedComponent != null ? savedComponent : component);
			}
		}

		// Reloads what is stored for the product after the saves above.
		List<CatBundleClient> previousComponents = CatFactory.getInstance().loadCatBundle4Head	(saved.getProductLocalId(), mygui.getClientTag());

		if(previousComponents != null) {			
			for(CatBundleClient component : previousComponents) {
				// Matching uses CatBundleClient.equals. Example: stored A and B, tab holding A and
				// C saves A and C and deletes B.
				if(!savedComponents.contains(component)) {
					CatFactory.getInstance().deleteCatBundle(component.getBundleId());
				}
			}
		}
		
		
		/*SAVE STICKERS */
		List<CatProductStickerClient> _viewerStickers = stickerGui.getComponents();
		List<CatProductStickerClient> savedStickers = new ArrayList<CatProductStickerClient>();
		
		// Each sticker row is saved under the system user id and the GUI's client tag, like the
		// bundle rows.
		for(CatProductStickerClient sticker: _viewerStickers) {
			CatProductStickerClient savedSticker = CatFactory.getInstance().saveCatProductSticker(sticker, UserContextSGS.getInstance().getSystemUserId(), 1, mygui.getClientTag());
			savedStickers.add(savedSticker != null ? savedSticker : sticker);
		}
		// Stored stickers for the product, compared with the saved list in the same way as
		// bundles.
		List<CatProductStickerClient> previousStickers = CatFactory.getInstance().loadAllCatProductSticker4Product(saved.getProductLocalId(), mygui.getClientTag());
		for(CatProductStickerClient component : previousStickers) {
			if(!savedStickers.contains(component)) {						
				try {					
					// A sticker is deleted by its product and sticker ids; a failure is logged and
					// the remaining stickers are still processed.
					CatFactory.getInstance().deleteCatProductSticker(component.getCatProductLocal().getProductLocalId(), component.getCatSticker().getStickerId() );
				} catch (Exception e) {
					logger.error("", e);
				}			
			}
		}		
		// Returns the saved product even if some bundle or sticker saves returned null.
		return saved;

	}

}
