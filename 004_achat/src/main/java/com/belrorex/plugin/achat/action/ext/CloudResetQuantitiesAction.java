/*
 * Zeroes the ordered and supplier-confirmed quantities on the lines of one buy order, found
 * through the first selected buy order line. Lines whose product type id is 1 are skipped, and the
 * whole buy order is then saved.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CloudResetQuantitiesAction extends ViewerActionAbstract {

	public static final String ID = CloudAddResourceProductToDeliverAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CloudAddResourceProductToDeliverAction.class);
	private List<Class> selectables = null;

	public CloudResetQuantitiesAction() {
		super(ID);

	}

	@Override
	protected void exec() {
		try {
			// The first selected item is cast to a buy order line; getSelectableCandidateClasses
			// offers only that type.
			OmBuyOrderClient buyorder = ((OmBuyOrderDetailClient)this.getSelectedClients().get(0)).getOmBuyOrder();
			if(buyorder == null){
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						"Search Error", "Can't find any BuyOrder");
				return ;
			}
			List<OmBuyOrderDetailClient> mylist = buyorder.getOmBuyOrderDetails();
			for(OmBuyOrderDetailClient detail : mylist){
				// Changes are made on the in-memory lines and persisted by the saveOmBuyOrder call
				// below.
				if(detail.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId() != 1){
					detail.setQuantityOrdered(0L);
					detail.setQuantitySupplierConfirmed(0L);
				}
			}
			buyorder = OmFactory.getInstance().saveOmBuyOrder(
					buyorder, UserContextSGS.getInstance()
					.getSystemUserId(), 1, getClientTag());
		} catch (FetchException e) {
			e.printStackTrace();
			// Only a FetchException is reported to the user; it is also printed and logged.
			logger.error("Can't reset quantities of the BuyOrder", e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Search Error", "Can't reset quantities of the BuyOrder: " + e.getMessage());
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Enabled for any selected client, without checking quantities or status.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is created on the first call and then reused.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Cloud Reset Ordered Quantities";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

}
