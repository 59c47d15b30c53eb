/*
 * Replaces an end-of-life product with another product across contracts. The action is enabled on
 * a contract line, catalogue product or local catalogue product whose product is end of life; for
 * a contract line, the order status must also lie between the accepted and sourcing status ids.
 * Running it opens the product selection action found through the extension point and takes the
 * first picked product as the target. A target that is itself end of life is refused; otherwise,
 * after confirmation, CustFactory replaces the source product id with the target id under the
 * system user id.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class ReplaceEOLCloudProduct extends ViewerActionAbstract {


	public static final String ID = ReplaceEOLCloudProduct.class.getCanonicalName() ;

	private final Logger logger = Logger.getLogger(ReplaceEOLCloudProduct.class);

	public ReplaceEOLCloudProduct() {
		super(ID);
	}

	/**
	 * The selection action is looked up once, when this instance is created, and reused by every
	 * run; after run() its selected clients hold the user's choice.
	 */
	private ViewerActionAbstract searchProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
            "com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);


	protected void exec() {

		try {
			searchProduct.run();

			// A null or empty selection means nothing was picked, and the method ends without any
			// change.
			if ((searchProduct.getSelectedClients() != null) && (!searchProduct.getSelectedClients().isEmpty())) {

		// Only the first picked client is used, and it is cast to CatProductLocalClient.
		CatProductClient productTarget = ((CatProductLocalClient) searchProduct.getSelectedClients().get(0)).getCatProduct();

		if (productTarget.isEndOfLife()) {
			GuiUtils.asyncMessageWarning("Error", "We can't replace because you choose a product EOL !");
		}
		else {

			CatProductClient productSource = null;
			// Only the first client of this action's own selection becomes the source, even when
			// more are selected.
			IClient selectedClient = getSelectedClients().get(0);
			if (selectedClient instanceof CustContractDetailClient) {
				OmOrderDetailClient orderDetail = ((CustContractDetailClient) selectedClient).getOmOrderDetail();
				productSource = orderDetail.getCatProductLocal().getCatProduct();
			} else if (selectedClient instanceof CatProductClient) {
				productSource = (CatProductClient) selectedClient;
			} else if (selectedClient instanceof CatProductLocalClient) {
				productSource = ((CatProductLocalClient)selectedClient).getCatProduct();
			}
			
			// A selection of any other type leaves the source null, so nothing is replaced.
			if ( productSource != null ) {
				String source = productSource.getManufacturerRef() + " " + productSource.getName();
				// The confirmation shows the target's online and reliable flags next to its
				// manufacturer reference and name.
				String target = productTarget.getManufacturerRef() + " " + productTarget.getName() + "\nOnline:" + productTarget.isOnline() + " Reliable:" +productTarget.isReliable();
		
				if (MessageDialog.openConfirm(getShell(), "Confirm", "Are you sure you want to replace :\n" + source + "\nwith\n" + target )) {
					CustFactory.getInstance().replaceProductInContracts(
						productSource.getProductId() , productTarget.getProductId()  , UserContextSGS.getInstance().getSystemUserId());
				}
			}
		}
			}

		} catch (Exception e) {
			logger.error( "" , e);
		}
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {
        try {
        	boolean valid = true;
        	CatProductClient product = null;
			if (selectedClient instanceof CustContractDetailClient) {
				OmOrderDetailClient orderDetail = ((CustContractDetailClient) selectedClient).getOmOrderDetail();
				 // Both bounds are inclusive, so an order exactly at the accepted or the sourcing
				 // status still qualifies.
				 valid = valid && orderDetail.getOmOrder().getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId();
				 valid = valid && orderDetail.getOmOrder().getCurrentStatut().getOrderStatutId() <= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId();
				product = orderDetail.getCatProductLocal().getCatProduct();
			} else if (selectedClient instanceof CatProductClient) {
				product = (CatProductClient) selectedClient;
			} else if (selectedClient instanceof CatProductLocalClient) {
				product = ((CatProductLocalClient)selectedClient).getCatProduct();
			}

			if (product == null) {
				return false ;
			}

			// Catalogue products skip the status test because valid stays true for them.
			if (valid && product.isEndOfLife()) {
				return true;
			}

			return false;

		} catch (Exception e) {
			logger.error("" , e);
			return false;
		}
	}

	private List<Class> selectables = null ;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustContractDetailClient.class);
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Replace EOL Product";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/PRODUCTOK_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
