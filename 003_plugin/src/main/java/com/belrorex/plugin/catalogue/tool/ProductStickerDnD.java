/*
 * Handles drag and drop of stickers onto a product, with the product and the target viewer set
 * through the setters. allowCopyPaste accepts only a sticker that differs from the target, when a
 * product is set, and that is not already in the viewer's list. dropNode saves the new
 * product–sticker link at once and returns an empty list.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductStickerClient;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class ProductStickerDnD implements IDnDOperations {

	/** Id of the extension point */
	public static final String ID = ProductStickerDnD.class.getCanonicalName();

	/** SGA Logger */
	private static final Logger logger = Logger.getLogger(ProductStickerDnD.class);

	private CatProductLocalClient productLocal;
	private Viewer viewer;

	@Override
	public void expandNode(IClient client2expand) {
	}

	/**
	 * Links the dragged sticker to productLocal, not to targetClient. Any failure is logged and an
	 * empty list is still returned.
	 */
	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient, int _dndOperation) {
		try {
			CatProductStickerClient nouveau = CatFactory.getInstance()
					.createVolatileCatProductStickerClient(productLocal, (CatStickerClient) dragClient);
			CatFactory.getInstance().saveCatProductSticker(nouveau, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		} catch (Exception e) {
			logger.error("", e);
		}
		return new ArrayList<IClient>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {

		try {
			// Throws NullPointerException on a null source, which the catch below turns into
			// false.
			if ((sourceClient).equals(targetClient)) {
				return false;
			}

			if (productLocal == null) {
				return false;
			}

			if ((sourceClient instanceof CatStickerClient)) {

				// check if this sticker is already attached to the product.
				if (viewer != null) {
					// The viewer input is taken to be a list of product stickers. A sticker
					// already in that list is refused.
					List<CatProductStickerClient> input = (List<CatProductStickerClient>) viewer.getInput();
					for (CatProductStickerClient productSticker : input) {
						if (productSticker.getCatSticker().equals(sourceClient)) {
							return false;
						}
					}
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}

	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		return true;
	}

	public Viewer getViewer() {
		return viewer;
	}

	public void setViewer(Viewer _viewer) {
		this.viewer = _viewer;
	}

	public CatProductLocalClient getProductLocal() {
		return productLocal;
	}

	public void setProductLocal(CatProductLocalClient productLocal) {
		this.productLocal = productLocal;
	}
}
