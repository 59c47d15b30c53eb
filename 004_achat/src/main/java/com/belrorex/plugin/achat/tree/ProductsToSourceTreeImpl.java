package com.belrorex.plugin.achat.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

/**
 * The lines of the order being sourced, each holding its buy order lines. The nodes hold the
 * order's own line objects, so quantities edited in the tree are those the order is saved with.
 */
public class ProductsToSourceTreeImpl extends ITreeDataModel implements IDirtyControled {
	public static final String ID = ProductsToSourceTreeImpl.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ProductsToSourceTreeImpl.class);

	private IDirtyState dirtyState = null;

	public ProductsToSourceTreeImpl(OmOrderClient input) {
		super(ID);
		setInput(input);
	}

	/** A new order rebuilds the tree from its lines; null empties it. */
	@Override
	public void setInput(IClient input) {
		super.setInput(input);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		OmOrderClient order = (OmOrderClient) getInput();
		if (order == null)
			return;
		try {
			for (OmOrderDetailClient orderDetail : order.getOmOrderDetails()) {
				ITreeObject orderDetailNode = addChild(new TreeObject(orderDetail));
				orderDetailNode.setExpended(true);
				if (orderDetail.getOmBuyOrderDetails() != null)
					orderDetailNode.addNodeList2Tree(orderDetail.getOmBuyOrderDetails(), true);
			}
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
		}
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(OmOrderDetailClient.class.getCanonicalName())
				|| daoClass.equals(OmBuyOrderDetailClient.class.getCanonicalName());
	}

	/** Lines of the order shown, and buy order lines of that order. */
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		OmOrderClient order = (OmOrderClient) getInput();
		if (order == null)
			return false;
		try {
			if (daoClient instanceof OmOrderDetailClient)
				return order.equals(((OmOrderDetailClient) daoClient).getOmOrder());
			if (daoClient instanceof OmBuyOrderDetailClient)
				return order.equals(((OmBuyOrderDetailClient) daoClient).getOmOrder());
		} catch (FetchException e) {
			logger.error("", e);
		}
		return false;
	}

	/** Buy order lines hang under their order line, order lines under the root. */
	@Override
	public String getParentDaoClass(IClient child) {
		if (child instanceof OmBuyOrderDetailClient)
			return OmOrderDetailClient.class.getCanonicalName();
		return null;
	}

	@Override
	public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof OmOrderDetailClient)
			return this;
		return null;
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	public void setDirtyState(IDirtyState dirtyState) {
		this.dirtyState = dirtyState;
	}
}
