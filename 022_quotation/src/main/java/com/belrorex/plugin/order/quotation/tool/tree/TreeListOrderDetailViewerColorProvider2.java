/*
 * Gives order detail rows an icon only when the catalog product can be downloaded, and paints
 * every row white. The detail's own download flag then picks between the download icon and the
 * boxed-software icon. A fetch failure while reaching the catalog product is logged and leaves the
 * row without an icon.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.Activator;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.service.exception.FetchException;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TreeListOrderDetailViewerColorProvider2 extends
		TreeListObjectViewerColorAdapter {

	private static final Logger logger = Logger
			.getLogger(TreeListOrderDetailViewerColorProvider2.class);
	
	/*
	 * @see com.belrorex.main.treetools.TreeListObjectViewerColorAdapter#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		if (element instanceof OmOrderDetailClient) {
			OmOrderDetailClient detail = (OmOrderDetailClient) element;
			try {
				// The catalog product decides whether any icon shows at all. A detail flagged for
				// download whose product is not downloadable still gets none.
				if (detail.getCatProductLocal().getCatProduct().isDownload()) {
					if (detail.isDownload()) {
						return ResourceManager.getPluginImage(Activator
								.getDefault(), "icons/SMALL/DOWNLOAD_SMALL.png");
					} else {
						return ResourceManager.getPluginImage(Activator
								.getDefault(), "icons/SMALL/SOFTBOX_SMALL.png");
					}
				} else {
					return null;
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
