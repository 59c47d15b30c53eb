/*
 * Picks a status icon for each order detail row in a tree-list viewer, and paints every row white.
 * getImage runs a chain of checks on the detail's local product and its catalog product, and the
 * first match wins. The order of the branches therefore decides which state shows when several
 * hold at once. A fetch failure while reaching the product is logged, and the row gets no icon.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.service.exception.FetchException;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TreeListOrderDetailViewerColorProvider extends
		TreeListObjectViewerColorAdapter {

	private static final Logger logger = Logger
			.getLogger(TreeListOrderDetailViewerColorProvider.class);

	@Override
	public Image getImage(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient detail = (OmOrderDetailClient) element;
			try {
				// Local product id 1 is checked before everything else, so it keeps its own icon
				// even when the product is also retired or short of stock.
				if (detail.getCatProductLocal().getProductLocalId().equals(1l)) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/ZZ_SMALL.png");
				} else if (detail.getCatProductLocal().getCatProduct()
						.getEndOfLifeDate().before(
								Calendar.getInstance().getTime())
						|| !detail.getCatProductLocal().getCatProduct()
								.isReliable()) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/CANCEL_SMALL.png");
				} else if (detail.getCatProductLocal().getCatProduct()
						.getQuantityAvail() < detail.getQuantity()
						&& detail.getMargin() < 0) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/STOCK0MARGIN_SMALL.png");
				} else if (detail.getCatProductLocal().getCatProduct()
						.getQuantityAvail() < detail.getQuantity()) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/NONSTOCK_SMALL.png");
				} else if (detail.getMargin() < 0) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/MARGIN0_SMALL.png");
				} else if (!detail.getCatProductLocal().getCatProduct()
						.isOnline()) {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/noweb.png");
				} else if (!detail.getCatProductLocal().isPushed()) {
					return null;
				} else {
					return ResourceManager.getPluginImage(Activator
							.getDefault(), "images/PUSHED_SMALL.png");
				}
			} catch (FetchException e) {
				logger.error("", e);
				return null;
			}

		} else
			return null;
	}

	/*
	 * @see
	 * com.belrorex.main.treetools.TreeListObjectViewerColorAdapter#getBackground
	 * (java.lang.Object)
	 */
	@Override
	public Color getBackground(Object element) {
		return SWTResourceManager.getColor(255, 255, 255);
	}
}
