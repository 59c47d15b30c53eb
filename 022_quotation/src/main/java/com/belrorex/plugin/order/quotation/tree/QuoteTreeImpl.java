/*
 * Holds the detail lines of the quote given as input, and lets catalog products be pasted in as
 * new lines. A paste takes a CatProductLocalClient, or a CatProductClient resolved to its local
 * product, and creates a volatile OmQuoteDetailClient from it. The new detail gets the global
 * support discount and is attached to the quote. isCopyPasteAllowed refuses a product the quote
 * already has. Volatile details are tracked so that each basicRebuild can cancel them in the
 * client pool before it reloads the quote's stored details.
 */
package com.belrorex.plugin.order.quotation.tree;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class QuoteTreeImpl extends ITreeDataModel {

	private final static Logger logger = Logger.getLogger(QuoteTreeImpl.class);

	/**
	 * Null until disposeVolatiles first runs; addTreeNode adds to it directly, so that call must
	 * come first.
	 */
	private List<OmQuoteDetailClient> volatilQuoteDetails;
	/**
	 * Percentage removed from each new detail's old cost, e.g. 25 with an old cost of 80 gives 80
	 * - 20 = 60, and 100 gives a cost of 0.
	 */
	private double globalSupportPercent = 100.0d;

	/**
	 * Cancels every tracked volatile detail in the pool and starts a new empty list, so a detail
	 * is never cancelled twice.
	 */
	public void disposeVolatiles() {
		if (volatilQuoteDetails != null)
			for (OmQuoteDetailClient volatilQuoteDetail : volatilQuoteDetails) {
				ClientPoolManager.getInstance().cancelVolatile(volatilQuoteDetail);
			}
		volatilQuoteDetails = new ArrayList<OmQuoteDetailClient>();
	}

	public QuoteTreeImpl() {
		super("QuoteDetails");
		rebuildTree();
	}

	public void setGlobalSupportPercent(double _globalSupportPercent) {
		this.globalSupportPercent = _globalSupportPercent;
	}

	/**
	 * Copy paste allowed if not present
	 */
	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		if (source == null)
			return false;
		// product
		if ((source.getNodeObject() instanceof CatProductLocalClient)
				|| (source.getNodeObject() instanceof CatProductClient)) {
			try {
				// The source's local product id is compared with that of each existing line, and
				// the first match refuses the paste.
				long productId = 0;
				if (source.getNodeObject() instanceof CatProductLocalClient) {
					productId = ((CatProductLocalClient) source.getNodeObject()).getProductLocalId();
				} else {
					CatProductLocalClient local = CatFactory.getInstance().getCatProductLocal(
							((CatProductClient) source.getNodeObject()).getProductId(), getClientTag());
					// A catalog product without a local product cannot be pasted.
					if (local == null)
						return false;
					productId = local.getProductLocalId();
				}

				// Every child node is assumed to hold an OmQuoteDetailClient with a local product.
				for (ITreeObject node : getChildren()) {
					if (((OmQuoteDetailClient) node.getNodeObject()).getCatProductLocal()
							.getProductLocalId().equals(productId)) {
						return false;
					}
				}

			} catch (FetchException e) {
				// A product that cannot be looked up is refused rather than pasted.
				logger.error("can't fetch productLocal", e);
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	public List<ITreeObject> addTreeNode(ITreeObject target, ITreeObject treeNode) {
		CatProductLocalClient prodLoc = null;
		List<ITreeObject> added = new ArrayList<ITreeObject>();

		if (treeNode.getNodeObject() instanceof CatProductLocalClient) {
			prodLoc = (CatProductLocalClient) treeNode.getNodeObject();
		}
		if (treeNode.getNodeObject() instanceof CatProductClient) {
			prodLoc = CatFactory.getInstance().getCatProductLocal(
					((CatProductClient) treeNode.getNodeObject()).getProductId(), getClientTag());
			if (prodLoc == null) {
				logger.error(
						"Abnormal can't find productId:"
								+ ((CatProductClient) treeNode.getNodeObject()).getProductId());
			}
		}
		if (prodLoc == null) {
			return added;
		}
		OmQuoteDetailClient qd = OmFactory.getInstance().createVolatileOmQuoteDetail(prodLoc);
		qd.setOmQuote((OmQuoteClient) getInput());
		// Zero leaves the cost set by createVolatileOmQuoteDetail; otherwise the rounded share is
		// subtracted from the old cost.
		if (globalSupportPercent != 0) {
			qd.setProductCost(qd.getProductOldCost()
					- Convertion.roundDouble((qd.getProductOldCost() * globalSupportPercent / 100)));
		}
		// Tracked before being attached to the quote, so the next rebuild cancels it even if
		// attaching fails.
		volatilQuoteDetails.add(qd);

		added.add(new TreeObject(qd));
		try {
			((OmQuoteClient) getInput()).addOmQuoteDetail(qd);
		} catch (FetchException e) {
			// The failure is only logged; the new node is still returned to the caller.
			logger.error("can't add quote detail", e);
		}
		return added;
	}

	@Override
	public void basicRebuild() {
		clear();
		setExpended(true);
		disposeVolatiles();

		if (getInput() != null) {
			List<OmQuoteDetailClient> quoteDetails;
			try {

				quoteDetails = ((OmQuoteClient) getInput()).getOmQuoteDetails();
				addNodeList2Tree(quoteDetails, true);
			} catch (FetchException e) {
				logger.error(
						"details not fetched for quoteId" + getInput().getKey(), e);
			}
		}
	}
}
