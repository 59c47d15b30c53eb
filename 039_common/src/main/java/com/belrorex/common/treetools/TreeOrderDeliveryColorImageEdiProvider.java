package com.belrorex.common.treetools;

import com.belrorex.data.om.OmBuyOrderClient;

import org.eclipse.swt.graphics.Image;

/**
 * Adds to buy orders an icon telling whether they go by EDI, and whether the supplier refused
 * the last message.
 */
public class TreeOrderDeliveryColorImageEdiProvider extends TreeOrderDeliveryColorProvider {

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof OmBuyOrderClient))
			return null;
		OmBuyOrderClient buyOrder = (OmBuyOrderClient) element;
		if (!buyOrder.isEdiBuyOrder())
			return getIcon("icons/SMALL/EDIKO_SMALL.png");
		return getIcon(isNack(buyOrder) ? "icons/SMALL/EDIKC_SMALL.png" : "icons/SMALL/EDI_SMALL.png");
	}
}
