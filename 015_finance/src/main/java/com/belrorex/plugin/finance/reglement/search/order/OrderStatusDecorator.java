/*
 * Chooses the small icon for an order's status column from the order's state. A missing order or
 * status gives an error icon and the cancel status gives a cancel icon. Otherwise the icon is
 * picked from the blocked, paid, secured-payment and force-release flags, in that order of
 * precedence.
 */
package com.belrorex.plugin.finance.reglement.search.order;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderStatusDecorator extends TreeListObjectViewerColorAdapter {
	private final Logger logger;
	public OrderStatusDecorator() {
		super();
		logger =  Logger.getLogger(getClass());
	}

	@Override
	public Image getImage(Object element) {		
		OmOrderClient oOrder = (OmOrderClient) element;
		// Read and parsed on every call; a value that is not a number makes Long.parseLong throw
		// NumberFormatException.
		final long orderStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.luOrderStatut.cancel"));
		try {
			if (oOrder == null || oOrder.getCurrentStatut() == null || oOrder.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel)) {
				if (oOrder == null || oOrder.getCurrentStatut() == null) {
					return ImagesResourcesManager.getImage("icons/SMALL/ERROR_ORDER_SMALL.png");
				} else {
					return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
				}
			} else {
				
				if (oOrder.isBlocked()) {
					return ImagesResourcesManager.getImage("icons/SMALL/BLOCK_ORDER_SMALL.png");
				} else if (oOrder.isAllPaid()) {
					if (oOrder.isSecuredPayment()) {
						return ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png");
					} else if (oOrder.isForceRelease()) {
						return ImagesResourcesManager.getImage("icons/SMALL/FORCE_RELEASE_SMALL.png");
					}
					else {
						return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
					}
				} else if (oOrder.isForceRelease()) {
					return ImagesResourcesManager.getImage("icons/SMALL/FORCE_RELEASE_SMALL.png");
				} else {
					return ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png");
				}
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
		return null ;
	}
}
