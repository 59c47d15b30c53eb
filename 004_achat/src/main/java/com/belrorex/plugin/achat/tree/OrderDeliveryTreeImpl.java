/*
 * Builds a three-level tree for one order: buy orders, then their detail lines in line order, then
 * each line's deliveries. basicRebuild loads all three levels eagerly from the order set as input.
 * expandTreeNode instead loads a node's children on its first expansion only. isClassStoredInTree,
 * getParentDaoClass and isClientInterresting tell the tree framework which data classes live at
 * which level and whether a changed client is shown here, so updates can be routed to the right
 * node. The dirty state is only held so the IDirtyControled contract can be met.
 */
package com.belrorex.plugin.achat.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class OrderDeliveryTreeImpl extends ITreeDataModel implements IDirtyControled {


	/**
	 * Identifier passed to the base constructor.
	 */
	public static final String ID = OrderDeliveryTreeImpl.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(OrderDeliveryTreeImpl.class);

	private IDirtyState dirtyState = null;


	public OrderDeliveryTreeImpl() {
		super(ID);
		// Rebuilds at construction. With no input yet, basicRebuild stops right after the base
		// rebuild.
		rebuildTree();
	}


	/* (non-Javadoc)
	 * @see com.belrorex.common.treetools.ITreeDataModel#basicRebuild()
	 */
	@Override
	public void basicRebuild() {
		// The base rebuild runs before the null-input check, so it happens even when no order is
		// set.
		super.basicRebuild();
		if (getInput() == null) return;


		// The input must be an OmOrderClient; any other input type throws ClassCastException here.
		List<OmBuyOrderClient> bos = OmFactory.getInstance().loadOmBuyOrderDetails4Order(((OmOrderClient)getInput()).getOrderId(), this.getClientTag());

		addNodeList2Tree(bos);

		// Each buy order is handled in its own try block. A FetchException on one order is logged
		// and the loop continues with the next order.
		for (ITreeObject boTree:getChildren()) {
			try {

				List<OmBuyOrderDetailClient> bods = ((OmBuyOrderClient)boTree.getNodeObject()).getOmBuyOrderDetails();
				// Sorts the fetched list in place before it is added, so detail nodes appear in
				// line order.
				Collections.sort(bods, ComparatorProvider.omBuyOrderDetailClientByLineSorting);
				boTree.addNodeList2Tree(bods);

				for (ITreeObject bodTree:boTree.getChildren()) {
					List<OmDeliveryClient> deliveries = ((OmBuyOrderDetailClient)bodTree.getNodeObject()).getOmDeliverys();
					bodTree.addNodeList2Tree(deliveries);
				}
			} catch (FetchException e) {
				logger.error("",e);
			}
		}

	}

	protected void expandTreeNode(ITreeObject treeNode) {

		// Each node loads its children at most once. The flag is set before loading, so a null
		// result leaves the node marked as expanded with no children.
		if (treeNode.wasExpended()) return;

		treeNode.setExpended(true);

		if (treeNode.getNodeObject() instanceof OmBuyOrderClient) {
			// Buy-order nodes get their detail lines and detail nodes get their deliveries.
			// Delivery nodes match neither check and load nothing.
			List<OmBuyOrderDetailClient> bods = OmFactory.getInstance().loadOmBuyOrderDetail4OmBuyOrder(((OmBuyOrderClient)treeNode.getNodeObject()).getBuyOrderId(), this.getClientTag());
			if (bods != null) treeNode.addNodeList2Tree(bods);
		}

		if (treeNode.getNodeObject() instanceof OmBuyOrderDetailClient) {
			List<OmDeliveryClient> dels = OmFactory.getInstance().loadOmDeliveryForBuyOrder(((OmBuyOrderDetailClient)treeNode.getNodeObject()).getBuyOrderDetailId(), this.getClientTag());
			if (dels != null) treeNode.addNodeList2Tree(dels);
		}

	}


	/* (non-Javadoc)
	 * @see com.belrorex.common.treetools.ITreeDataModel#isClassStoredInTree(java.lang.String)
	 */
	public boolean isClassStoredInTree(String daoClass) {
		// Without an order as input, no class is treated as stored.
		if (getInput() == null) return false;

		if (OmBuyOrderClient.class.getCanonicalName().equals(daoClass))	return true;
		if (OmBuyOrderDetailClient.class.getCanonicalName().equals(daoClass)) return true;
		if (OmDeliveryClient.class.getCanonicalName().equals(daoClass)) return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.treetools.ITreeDataModel#getParentDaoClass(com.belrorex.interfaces.IClient)
	 */
	public String getParentDaoClass(IClient child) {
		// Buy orders are the top level, so they have no parent class. Unknown client types also
		// return null.
		if (child instanceof OmBuyOrderClient) return null;
		if (child instanceof OmBuyOrderDetailClient) return OmBuyOrderClient.class.getCanonicalName();
		if (child instanceof OmDeliveryClient) return OmBuyOrderDetailClient.class.getCanonicalName();

		return null;
	}


	/* (non-Javadoc)
	 * @see com.belrorex.common.treetools.ITreeDataModel#isClientInterresting(com.belrorex.interfaces.IClient)
	 */
	public boolean isClientInterresting(IClient daoClient) {
		if (daoClient == null) return false;
		if (getInput() == null) return false;

		// A client counts as interesting only if it already has at least one node in this tree.
		List<ITreeObject> nodes =  getTreeObject(daoClient);
		if (nodes.size() != 0) return true;

		return false;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IDirtyControled#getDirtyState()
	 */
	public IDirtyState getDirtyState() { return dirtyState;	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IDirtyControled#setDirtyState(com.belrorex.common.dirtytools.IDirtyState)
	 */
	public void setDirtyState(IDirtyState _dirtyState) { this.dirtyState = _dirtyState;	}




}
