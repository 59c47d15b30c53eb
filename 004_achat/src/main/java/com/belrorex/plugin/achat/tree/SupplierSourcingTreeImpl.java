package com.belrorex.plugin.achat.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

/**
 * The buy orders ready to source or to print that are not handed to the warehouse yet, each
 * holding its lines.
 */
public class SupplierSourcingTreeImpl extends ITreeDataModel implements IDirtyControled {
	public static final String ID = SupplierSourcingTreeImpl.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(SupplierSourcingTreeImpl.class);

	private IDirtyState dirtyState = null;

	public SupplierSourcingTreeImpl() {
		super(ID);
		rebuildTree();
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		try {
			for (OmBuyOrderClient buyOrder : OmFactory.getInstance().loadOmBuyOrdersToSource(getClientTag())) {
				ITreeObject buyOrderNode = addChild(new TreeObject(buyOrder));
				buyOrderNode.setExpended(true);
				buyOrderNode.addNodeList2Tree(buyOrder.getOmBuyOrderDetails(), true);
			}
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	/** Whether a line of a buy order in the tree is for that order. */
	public boolean isOrderInTree(OmOrderClient order) throws FetchException {
		if (order == null)
			return false;
		for (ITreeObject buyOrderNode : getChildren())
			for (ITreeObject detailNode : buyOrderNode.getChildren())
				if (order.equals(((OmBuyOrderDetailClient) detailNode.getNodeObject()).getOmOrder()))
					return true;
		return false;
	}

	@Override
	public boolean isClassStoredInTree(String daoClass) {
		return daoClass.equals(OmBuyOrderClient.class.getCanonicalName())
				|| daoClass.equals(OmBuyOrderDetailClient.class.getCanonicalName());
	}

	/** A buy order belongs here while ready to source or to print and not ready for the warehouse. */
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		try {
			if (daoClient instanceof OmBuyOrderDetailClient)
				daoClient = ((OmBuyOrderDetailClient) daoClient).getOmBuyOrder();
			if (!(daoClient instanceof OmBuyOrderClient))
				return false;
			OmBuyOrderClient buyOrder = (OmBuyOrderClient) daoClient;
			return !buyOrder.isReady4Wip()
					&& (buyOrder.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource())
							|| buyOrder.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToPrint()));
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}

	/** Lines hang under their buy order, buy orders under the root. */
	@Override
	public String getParentDaoClass(IClient child) {
		if (child instanceof OmBuyOrderDetailClient)
			return OmBuyOrderClient.class.getCanonicalName();
		return null;
	}

	@Override
	public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof OmBuyOrderClient)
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
