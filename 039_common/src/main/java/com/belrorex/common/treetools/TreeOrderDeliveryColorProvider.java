package com.belrorex.common.treetools;

import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmDeliveryClient;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Look of the buy order / line / delivery tree of an order: buy orders on blue in bold,
 * deliveries on grey, fully delivered lines in green, orders whose last EDI message is a NACK in
 * red.
 */
public class TreeOrderDeliveryColorProvider extends TreeListObjectViewerColorAdapter {

	private static final String BUY_ORDER_BACKGROUND = TreeOrderDeliveryColorProvider.class.getName() + ".buyOrder";
	private static final String DELIVERY_BACKGROUND = TreeOrderDeliveryColorProvider.class.getName() + ".delivery";

	@Override
	public Color getBackground(Object element) {
		if (element instanceof OmBuyOrderClient)
			return color(BUY_ORDER_BACKGROUND, new RGB(198, 229, 246));
		if (element instanceof OmDeliveryClient)
			return color(DELIVERY_BACKGROUND, new RGB(240, 240, 240));
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof OmBuyOrderClient && isNack((OmBuyOrderClient) element))
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);
		if (element instanceof OmBuyOrderDetailClient && isDelivered((OmBuyOrderDetailClient) element))
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		return null;
	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof OmBuyOrderClient)
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		return null;
	}

	/** True when the last EDI message of the buy order is a refusal (NACK...). */
	static boolean isNack(OmBuyOrderClient buyOrder) {
		return buyOrder.getLastEdiMessage() != null && buyOrder.getLastEdiMessage().startsWith("NACK");
	}

	/** True when the whole ordered quantity of the line is delivered. */
	static boolean isDelivered(OmBuyOrderDetailClient line) {
		return line.getQuantityOrdered() != null && line.getQuantityDelivered() != null
				&& line.getQuantityDelivered() >= line.getQuantityOrdered();
	}

	private static Color color(String key, RGB rgb) {
		if (!JFaceResources.getColorRegistry().hasValueFor(key))
			JFaceResources.getColorRegistry().put(key, rgb);
		return JFaceResources.getColorRegistry().get(key);
	}

	/** Icon of this bundle at path (icons/SMALL/...), or null when the bundle has none. */
	protected Image getIcon(String path) {
		ImageRegistry registry = JFaceResources.getImageRegistry();
		Image image = registry.get(path);
		if (image == null && registry.getDescriptor(path) == null) {
			Bundle bundle = FrameworkUtil.getBundle(TreeOrderDeliveryColorProvider.class);
			URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
			if (url == null)
				return null;
			registry.put(path, ImageDescriptor.createFromURL(url));
			image = registry.get(path);
		}
		return image;
	}
}
