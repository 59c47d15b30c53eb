/*
 * Picks an icon for catalog product rows. It first loads the matching local product under the
 * pool's generic tag, then tests catalog state before local flags, and the first match wins.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.plugin.order.quotation.Activator;
import com.swtdesigner.ResourceManager;

import java.util.Calendar;

import org.eclipse.swt.graphics.Image;

public class TreeListProductViewerColorProvider extends
		TreeListObjectViewerColorAdapter {

	@Override
	public Image getImage(Object element) {
		if (element instanceof CatProductClient) {
			CatProductClient catProductClient = (CatProductClient) element;
			// The local product is looked up for every product row, even when a catalog check
			// below decides the icon without it.
			CatProductLocalClient prodL = CatFactory.getInstance().getCatProductLocal(
					catProductClient.getProductId(),
					ClientPoolTagger.getInstance().getGenericTag());

			// A retired or unreliable product shows the cancel icon before the online, pushed or
			// promo checks run. So a pushed product past its end-of-life date still shows cancel.
			if (catProductClient.getEndOfLifeDate().before(Calendar.getInstance().getTime())
					|| !catProductClient.isReliable()) {
				return ResourceManager.getPluginImage(Activator.getDefault(),
						"images/CANCEL_SMALL.png");
			} else if (!catProductClient.isOnline()) {
				return ResourceManager.getPluginImage(Activator.getDefault(),
						"images/noweb.png");
			} else if (prodL.isPushed()) {
				return ResourceManager.getPluginImage(Activator.getDefault(),
						"images/PUSHED_SMALL.png");
			} else if (prodL.isPromo()) {
				return ResourceManager.getPluginImage(Activator.getDefault(),
						"images/PROMO_SMALL.png");
			} else {
				return null;
			}
		} else
			return null;
	}
}
