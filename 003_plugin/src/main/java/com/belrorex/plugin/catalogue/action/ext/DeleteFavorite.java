/*
 * Removes products from the system user's favorites without asking for confirmation. A selected
 * item may be a local product or a favorite entry; both are reduced to a product-local id, which
 * is passed with the system user id to CatFactory.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeleteFavorite extends ViewerActionAbstract {

	public static final String						ID			= DeleteFavorite.class.getCanonicalName();
	private final Logger							logger		= Logger.getLogger(DeleteFavorite.class);
	private List<Class>								selectable;

	public DeleteFavorite() {
		super(ID);
	}

	@Override
	public void exec() {
		// A null or empty selection returns early, with no factory call.
		if (this.getSelectedClients() == null || this.getSelectedClients().isEmpty()) {
			return;
		}

		for (IClient fav : this.getSelectedClients()) {
			try {
				// A local product passes its own id, and a favorite entry passes the id of its
				// linked local product; items of any other class are skipped silently.
				if (fav instanceof CatProductLocalClient) {
					CatFactory.getInstance().deleteFavoriteProduct(((CatProductLocalClient) fav).getProductLocalId(), UserContextSGS.getInstance().getSystemUserId());
				} else if (fav instanceof CatProductFavoriteClient) {
					CatFactory.getInstance().deleteFavoriteProduct(((CatProductFavoriteClient) fav).getCatProductLocal().getProductLocalId(), UserContextSGS.getInstance().getSystemUserId());
				}
			} catch (Exception e) {
				// The try sits inside the loop, so a failing item is logged and the remaining
				// items are still processed.
				logger.error("", e);
			}
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built once and cached, with CatProductLocalClient first and CatProductFavoriteClient
		// second.
		if (selectable == null) {
			selectable = new ArrayList<Class>();
			selectable.add(CatProductLocalClient.class);
			selectable.add(CatProductFavoriteClient.class);
		}
		return selectable;
	}

	public String getMenuLabel() {
		return "Delete Fav";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}
