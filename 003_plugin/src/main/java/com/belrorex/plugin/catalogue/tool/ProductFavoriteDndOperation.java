/*
 * Handles a drag and drop by turning the dropped product into a saved favorite for the system
 * user. It accepts order details, local products and catalogue products. dropNode resolves each of
 * these to a local product, then creates and saves a favorite with the tag given at construction
 * and returns it in a list.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class ProductFavoriteDndOperation implements IDnDOperations {

	public ProductFavoriteDndOperation(ClientTag _tag) {
		tag = _tag;
	}

	private final Logger logger = Logger
			.getLogger(ProductFavoriteDndOperation.class);

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {

		// The list stays empty when the dragged object is not one of the three handled types, when
		// it resolves to no product, or when any step throws. This holds because the favorite is
		// added as the last step.
		List<IClient> lines = new ArrayList<IClient>();
		CatProductLocalClient product = null;
		try {

			if (dragClient instanceof OmOrderDetailClient) {
				product = ((OmOrderDetailClient) dragClient)
						.getCatProductLocal();
			} else if (dragClient instanceof CatProductLocalClient) {
				product = (CatProductLocalClient) dragClient;
			} else if (dragClient instanceof CatProductClient) {
				// A plain catalogue product is turned into its local product by id.
				product = CatFactory.getInstance().loadCatProductLocal(
						((CatProductClient) dragClient).getProductId(), tag);
			}

			if (product != null) {
				CatProductFavoriteClient fav = CatFactory
						.getInstance()
						.createVolatilleCatProductFavoriteClient(
								product,
								UserContextSGS.getInstance().getSystemUser());
				fav = CatFactory.getInstance().saveCatProductFavorite(fav,
						UserContextSGS.getInstance().getSystemUserId(),
						0, tag);
				((List) lines).add(fav);
			}

		} catch (Exception e) {
			logger.error("dragClient:" + dragClient, e);
		}

		return lines;
	}

	public void expandNode(IClient client2expand) {
	}

	/**
	 * Accepts the same three source types that dropNode handles; the target is not checked.
	 */
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		if (sourceClient instanceof CatProductClient) {
			return true;
		}

		if (sourceClient instanceof CatProductLocalClient) {
			return true;
		}

		if (sourceClient instanceof OmOrderDetailClient) {
			return true;
		}

		return false;
	}

	/**
	 * Returns true because dropNode saves the favorite itself.
	 */
	public boolean dropIsSaving() {
		return true;
	}

	public boolean isNeedDropConfirm() {
		return false;
	}

	private ClientTag tag;
	private Viewer viewer;

	public Viewer getViewer() {
		return viewer;
	}

	public void setViewer(Viewer _viewer) {
		viewer = _viewer;
	}

}
