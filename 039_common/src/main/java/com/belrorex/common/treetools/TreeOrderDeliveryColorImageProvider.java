package com.belrorex.common.treetools;

import com.belrorex.data.om.OmBuyOrderDetailClient;

import org.eclipse.swt.graphics.Image;

/**
 * Adds the delivery state of each buy order line as an icon: all delivered, partly delivered or
 * nothing delivered yet.
 */
public class TreeOrderDeliveryColorImageProvider extends TreeOrderDeliveryColorProvider {

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof OmBuyOrderDetailClient))
			return null;
		return getIcon(getImagePath((OmBuyOrderDetailClient) element));
	}

	static String getImagePath(OmBuyOrderDetailClient line) {
		if (isDelivered(line))
			return "icons/SMALL/GREEN_SMALL.png";
		if (line.getQuantityDelivered() != null && line.getQuantityDelivered() > 0)
			return "icons/SMALL/ORANGE_SMALL.png";
		return "icons/SMALL/RED_SMALL.png";
	}
}
