/*
 * A flat tree model. The constructor fills it through basicRebuild with the orders the order
 * factory returns for sourcing. isClassStoredInTree, isClientInterresting and getNonDaoParent tell
 * the base model which later records to take in and where to hang them: directly under this root.
 * The dirty state field is only stored and returned, for the IDirtyControled contract.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

/**
 * The orders being sourced or supplied that are not all delivered, one node each under the root.
 */
public class OrdersToSourceTreeImpl extends ITreeDataModel implements IDirtyControled {
	public static final String ID = OrdersToSourceTreeImpl.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OrdersToSourceTreeImpl.class);

	private IDirtyState dirtyState = null;

	public OrdersToSourceTreeImpl() {
		super(ID);
		// The tree is built in the constructor, after super(ID), so the orders are in place as
		// soon as the model exists.
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		addNodeList2Tree(OmFactory.getInstance().loadOmOrdersToSource(getClientTag()), true);
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(OmOrderClient.class.getCanonicalName());
	}

	/** An order belongs here while it is being sourced or supplied and not all delivered. */
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// Any other type is refused before the cast, so order lines and buy orders are never taken
		// in here.
		if (!(daoClient instanceof OmOrderClient))
			return false;
		OmOrderClient order = (OmOrderClient) daoClient;
		try {
			Long statut = order.getCurrentStatut().getOrderStatutId();
			// Statuses are compared by id, so the order's status object only needs the same id as
			// the factory's, not the same instance.
			return !order.isAllDelivered()
					&& (statut.equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())
							|| statut.equals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()));
		} catch (FetchException e) {
			// A failed fetch logs the order id and reports the order as not belonging, instead of
			// passing the exception on.
			logger.error("orderId:" + order.getOrderId(), e);
			return false;
		}
	}

	@Override
	public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof OmOrderClient)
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
