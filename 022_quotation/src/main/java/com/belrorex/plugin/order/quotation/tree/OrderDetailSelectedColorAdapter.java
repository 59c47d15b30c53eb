/*
 * Shows one of two icons according to isSelected, so every detail row gets an image. Exceptions
 * and other elements get null.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class OrderDetailSelectedColorAdapter  extends OrderDetailBasicColorAdapter {

	private final Logger logger = Logger.getLogger(OrderDetailSelectedColorAdapter.class);

	public Image getImage(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient orderDetail = (OmOrderDetailClient) element;
			try {
				if (orderDetail.isSelected()) {
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
				} else {
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}

		return null;
	}
}
