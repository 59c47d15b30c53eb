/*
 * Deletes every favorite shown in the viewer. exec reads the viewer's current input as a list of
 * CatProductFavoriteClient and replaces that input with an empty list. It then uses CatFactory to
 * delete each favorite's product-local for the system user id from UserContextSGS. It runs on an
 * empty selection and is always enabled.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ClearFavorites extends ViewerActionAbstract {
	
	public final static String ID = ClearFavorites.class.getCanonicalName();
	
	private final Logger logger = Logger.getLogger(ClearFavorites.class);
	
	public ClearFavorites() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void exec() {
		List<CatProductFavoriteClient> favs = (List<CatProductFavoriteClient>) getViewer().getInput();
		// The old list is kept in favs before the input is swapped, so the loop still walks every
		// former entry; a failed delete is logged and the rest continue.
		getViewer().setInput(new ArrayList<CatProductFavoriteClient>());
		for (CatProductFavoriteClient fav :favs) {
			try {
				CatFactory.getInstance().deleteFavoriteProduct(fav.getCatProductLocal().getProductLocalId(), UserContextSGS.getInstance().getSystemUserId());
			} catch (Exception e) {
				logger.error("ProductFavoriteId"+fav.getProductFavoriteId(), e);
			}
			
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>();
	}

	@Override
	public String getMenuLabel() {
		return "Delete All";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_TABLE_ROW_SMALL.png";
	}

}
