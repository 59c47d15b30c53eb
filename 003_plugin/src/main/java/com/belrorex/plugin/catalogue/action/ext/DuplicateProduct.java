/*
 * Opens the product detail dialog on a new, unsaved product whose fields are copied from the
 * selected product. exec resolves a product, a product-local or a stock entry to a
 * CatProductLocalClient. It then asks CatFactory for a volatile product-local and copies into it
 * the local pricing fields and the fields of the attached catalogue product. The copy goes to
 * ProductDetailDialog, and if the dialog returns null, both volatile objects are cancelled in
 * ClientPoolManager. canEnableAction disables the action for volatile selections.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class DuplicateProduct extends ViewerActionAbstract {
	public static final String ID = DuplicateProduct.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(DuplicateProduct.class);
	/**
	 * Lazily built list of the three client types that exec knows how to resolve.
	 */
	private ArrayList<Class> selectables;

	/**
	 * Default constructor
	 */
	public DuplicateProduct() {
		super(ID);
		// Registers the catalogue perspective id with the base class through
		// addRestrictedPerspectiveId.
		addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}

	/**
	 * Open a product dialog on a copy of the selected product.
	 */
	@Override
	protected void exec() {
		// Only the first selected client is duplicated, and get(0) assumes the selection is not
		// empty. Any further selected clients are ignored.
		IClient selected = getSelectedClients().get(0);
		CatProductLocalClient productLocal = null;
		try {
			// These branches match getSelectableCandidateClasses. A product is reloaded by its own
			// id and a stock entry by its catalogue product's id. A product-local is used as it
			// is, and any other type leaves productLocal null.
			if (selected instanceof CatProductClient) {
				productLocal = CatFactory.getInstance().loadCatProductLocal(((CatProductClient) selected).getProductId(), getClientTag());
			} else if (selected instanceof CatProductLocalClient) {
				productLocal = (CatProductLocalClient) selected;
			} else if (selected instanceof CatStockClient) {
				productLocal = CatFactory.getInstance().loadCatProductLocal(((CatStockClient) selected).getCatProduct().getProductId(), getClientTag());
			}
		} catch (Exception e) {
		    // A load failure is logged and leaves productLocal null, so the method returns at the
		    // next check without opening a dialog.
		    logger.error("", e);
		}

		if (productLocal == null)
			return;

		try {
			
			// The factory's volatile object is the copy target, and every line below relies on its
			// getCatProduct() returning a product to fill.
			CatProductLocalClient duplicatedProductLocal = CatFactory.getInstance().createVolatileCatProductLocalClient();
			
			// Fields of the product-local itself are copied first: cost, eco tax, online flag and
			// sell price. No id is copied.
			duplicatedProductLocal.setCost(productLocal.getCost());
			duplicatedProductLocal.setEcoTax(productLocal.getEcoTax());
			duplicatedProductLocal.setOnline(productLocal.isOnline());
			duplicatedProductLocal.setSellPrice(productLocal.getSellPrice());
			
			// Each getter's result is passed straight to the matching setter, including object
			// references such as the basic tree, manufacturer and tax. A field added to the
			// product must also be added to this list, or the duplicate keeps the volatile
			// object's default for it.
			duplicatedProductLocal.getCatProduct().setBundle(productLocal.getCatProduct().isBundle());
			duplicatedProductLocal.getCatProduct().setBundlePart(productLocal.getCatProduct().isBundlePart());
			duplicatedProductLocal.getCatProduct().setCategoryMark(productLocal.getCatProduct().getCategoryMark());
			duplicatedProductLocal.getCatProduct().setCatBasicTree(productLocal.getCatProduct().getCatBasicTree());
			duplicatedProductLocal.getCatProduct().setCatManufacturer(productLocal.getCatProduct().getCatManufacturer());
			duplicatedProductLocal.getCatProduct().setCatSupplierCategory(productLocal.getCatProduct().getCatSupplierCategory());
			duplicatedProductLocal.getCatProduct().setCatTax(productLocal.getCatProduct().getCatTax());
			duplicatedProductLocal.getCatProduct().setCnetProductId(productLocal.getCatProduct().getCnetProductId());
			duplicatedProductLocal.getCatProduct().setDescriptionMark(productLocal.getCatProduct().getDescriptionMark());
			duplicatedProductLocal.getCatProduct().setDownload(productLocal.getCatProduct().isDownload());
			duplicatedProductLocal.getCatProduct().setEan(productLocal.getCatProduct().getEan());
			duplicatedProductLocal.getCatProduct().setEcoTax(productLocal.getCatProduct().getEcoTax());
			duplicatedProductLocal.getCatProduct().setEndOfLifeDate(productLocal.getCatProduct().getEndOfLifeDate());
			duplicatedProductLocal.getCatProduct().setExternalName(productLocal.getCatProduct().getExternalName());
			duplicatedProductLocal.getCatProduct().setHasSupply(productLocal.getCatProduct().isHasSupply());
			duplicatedProductLocal.getCatProduct().setHighPic(productLocal.getCatProduct().getHighPic());
			duplicatedProductLocal.getCatProduct().setLongDesc(productLocal.getCatProduct().getLongDesc());
			duplicatedProductLocal.getCatProduct().setShortDesc(productLocal.getCatProduct().getShortDesc());
			duplicatedProductLocal.getCatProduct().setLowPic(productLocal.getCatProduct().getLowPic());
			duplicatedProductLocal.getCatProduct().setManufacturerCategory(productLocal.getCatProduct().getManufacturerCategory());
			duplicatedProductLocal.getCatProduct().setManufacturerGamme(productLocal.getCatProduct().getManufacturerGamme());
			duplicatedProductLocal.getCatProduct().setManufacturerRef(productLocal.getCatProduct().getManufacturerRef());
			duplicatedProductLocal.getCatProduct().setMarketingMessage(productLocal.getCatProduct().getMarketingMessage());
			duplicatedProductLocal.getCatProduct().setMetaTagDescription(productLocal.getCatProduct().getMetaTagDescription());
			duplicatedProductLocal.getCatProduct().setMetaTagKeyWords(productLocal.getCatProduct().getMetaTagKeyWords());
			duplicatedProductLocal.getCatProduct().setName(productLocal.getCatProduct().getName());
			duplicatedProductLocal.getCatProduct().setNameMark(productLocal.getCatProduct().getNameMark());
			duplicatedProductLocal.getCatProduct().setOnline(productLocal.getCatProduct().isOnline());
			duplicatedProductLocal.getCatProduct().setPageTitle(productLocal.getCatProduct().getPageTitle());
			duplicatedProductLocal.getCatProduct().setPdfUrl(productLocal.getCatProduct().getPdfUrl());
			duplicatedProductLocal.getCatProduct().setPublicPrice(productLocal.getCatProduct().getPublicPrice());
			duplicatedProductLocal.getCatProduct().setQuantityAvail(productLocal.getCatProduct().getQuantityAvail());
			duplicatedProductLocal.getCatProduct().setRanking(productLocal.getCatProduct().getRanking());
			duplicatedProductLocal.getCatProduct().setReliable(productLocal.getCatProduct().isReliable());
			duplicatedProductLocal.getCatProduct().setShortDesc(productLocal.getCatProduct().getShortDesc());
			duplicatedProductLocal.getCatProduct().setThumbPic(productLocal.getCatProduct().getThumbPic());
			duplicatedProductLocal.getCatProduct().setUrl(productLocal.getCatProduct().getUrl());
			duplicatedProductLocal.getCatProduct().setVolume(productLocal.getCatProduct().getVolume());
			duplicatedProductLocal.getCatProduct().setWarrantyInfo(productLocal.getCatProduct().getWarrantyInfo());
			duplicatedProductLocal.getCatProduct().setWebCollageEnabled(productLocal.getCatProduct().isWebCollageEnabled());
			duplicatedProductLocal.getCatProduct().setWeight(productLocal.getCatProduct().getWeight());
			duplicatedProductLocal.getCatProduct().setWithBox(productLocal.getCatProduct().isWithBox());
			
			// The product type and subscription period are copied the same way as the other
			// fields.
			duplicatedProductLocal.getCatProduct().setLuProductType(productLocal.getCatProduct().getLuProductType());
			duplicatedProductLocal.getCatProduct().setLuSubscriptionPeriod(productLocal.getCatProduct().getLuSubscriptionPeriod());
			
			// The resource pack size is copied next, followed below by the freight, subscription
			// and resource-consumption settings.
			duplicatedProductLocal.getCatProduct().setRessourcePackSize(productLocal.getCatProduct().getRessourcePackSize());
			
			duplicatedProductLocal.getCatProduct().setFreightCostDependant(productLocal.getCatProduct().isFreightCostDependant());
			duplicatedProductLocal.getCatProduct().setAutoSubscription(productLocal.getCatProduct().isAutoSubscription());
			duplicatedProductLocal.getCatProduct().setCommitedSubscription(productLocal.getCatProduct().isCommitedSubscription());
			duplicatedProductLocal.getCatProduct().setRessourceConsomation(productLocal.getCatProduct().isRessourceConsomation());
			duplicatedProductLocal.getCatProduct().setSubstriptionPeriodNb(productLocal.getCatProduct().getSubstriptionPeriodNb());
			duplicatedProductLocal.getCatProduct().setSubscription(productLocal.getCatProduct().isSubscription());
			
			duplicatedProductLocal.getCatProduct().setCatBasicTree(productLocal.getCatProduct().getCatBasicTree());

			
			// The dialog is parented on the active shell of the default display.
			ProductDetailDialog productDetailDialog = new ProductDetailDialog(Display.getDefault().getActiveShell());

			// dialog cancelled: drop the volatile copies
			if (productDetailDialog.openClient(duplicatedProductLocal) == null) {
				// Both the catalogue product and its product-local were created volatile, so each
				// is cancelled on its own. When the dialog returns a non-null result, nothing is
				// cancelled here.
				ClientPoolManager.getInstance().cancelVolatile(duplicatedProductLocal.getCatProduct());
				ClientPoolManager.getInstance().cancelVolatile(duplicatedProductLocal);
			}

		} catch (Exception e) {
			// Any exception thrown while copying or while the dialog is open is logged here.
			logger.error("", e);
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list holds the same three types that exec resolves, in the order stock, product,
		// product-local.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatStockClient.class);
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		// A volatile selection, meaning a client that comes from a volatile factory object and has
		// not been persisted, disables the action.
		return !selectedClient.isVolatile();
	}

	@Override
	public String getMenuLabel() {

		return "Duplicate Product";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRODUCT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
