/*
 * Creates a stock entry for the product behind the first selected client. exec resolves a
 * CatProductClient from one of the four selectable types: directly, or through a product-local, an
 * order detail or a stock. It then builds a volatile CatStockClient for that product, with the
 * product name as description, and opens a SupplierStock dialog. A null result cancels the
 * volatile stock. The action is limited to the catalogue perspective and is disabled for volatile
 * selections.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SupplierStock;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddStock extends ViewerActionAbstract {
	
	public static final String ID = AddStock.class.getCanonicalName();
	
	private final static Logger logger = Logger.getLogger(AddStock.class);

	private ArrayList<Class> selectables;

	public AddStock() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");

	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		// A null or empty selection does nothing; when several clients are selected, only the
		// first is used.
		if ((selectedClients != null) && selectedClients.size()>0) {	
			IClient selected = selectedClients.get(0);
			CatProductClient product = null;
			// Each branch logs its own failure with an id taken from the selected client and
			// leaves product null, so a failed lookup or an unlisted type creates no stock.
			if (selected instanceof CatProductLocalClient) {
				try {
					product = ((CatProductLocalClient) selected).getCatProduct();
				} catch (Exception e) {
					logger.error("ProductId:"+((CatProductLocalClient) selected).getProductLocalId(), e);
				}
			}
			else if (selected instanceof CatProductClient) {
				try {
					product = (CatProductClient) selected;				
				} catch (Exception e) {
					logger.error("ProductId:"+((CatProductClient) selected).getProductId(), e);
				}
			}
			else if (selected instanceof OmOrderDetailClient) {
				try {
					product = ((OmOrderDetailClient) selected).getCatProductLocal().getCatProduct();
				} catch (Exception e) {
					logger.error("OrderDetailId:"+((OmOrderDetailClient) selected).getOrderDetailId(), e);
				}
			}
			else if (selected instanceof CatStockClient) {
				try {
					product = ((CatStockClient) selected).getCatProduct();
				} catch (Exception e) {
					logger.error("Stock:"+selected, e);
				}
			}
			
			// For example, an order-detail selection resolves through its product-local to the
			// product, and the stock's description becomes that product's name.
			if (product != null) {
				CatStockClient stock = CatFactory.getInstance().createVolatileCatStockClient();
				stock.setCatProduct(product);
				stock.setDescription(product.getName());
				if (new SupplierStock(Display.getDefault().getActiveShell()).openClient(stock) == null) {
					ClientPoolManager.getInstance().cancelVolatile(stock);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(CatStockClient.class);
		}	
		return selectables;
	}

	/**
	 * Volatile clients are excluded, so stock can be added only for clients that are not volatile.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// FIXME Ajouter un control sur les droits.
		return !selectedClient.isVolatile();
	}

	@Override
	public String getMenuLabel() {
		return "Add Stock";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_STOCK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
