/*
 * Builds a two-level tree for an order cancellation: cancellation detail lines at the top, and
 * beneath each one the buy order details that OmFactory loads for its order detail. basicRebuild
 * fills both levels from the input in one pass, and expandTreeNode loads the children of one
 * detail node on demand. Fetch failures are logged and leave the affected level empty.
 */
package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CancellationTreeImpl extends ITreeDataModel implements IDirtyControled {
	
	public static final String ID = CancellationTreeImpl.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CancellationTreeImpl.class);
	
	private IDirtyState dirtyState = null;

	public CancellationTreeImpl() {
		super(ID);
		rebuildTree();
	}

	/**
	 * Loads children only on the first expansion. The node is marked expanded afterwards even when
	 * the load failed or the node holds no cancellation detail, so a later call does nothing.
	 */
	protected void expandTreeNode(ITreeObject treeNode) {
		if (treeNode.wasExpended()) {
		} else {
			if (treeNode.getNodeObject() instanceof OmOrderCancellationDetailClient) {
				OmOrderCancellationDetailClient oCandetail = (OmOrderCancellationDetailClient) treeNode.getNodeObject();
				
				// Load buy order details of the order detail
				List <OmBuyOrderDetailClient> buyOrderDetails = new ArrayList<OmBuyOrderDetailClient>();
				try {
					// On a FetchException the empty list is kept, so the node gets no children.
					buyOrderDetails = OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(oCandetail.getOmOrderDetail().getOrderDetailId(), getClientTag());
				} catch (FetchException e) {
					logger.error("", e);
				}
				for (OmBuyOrderDetailClient bod : buyOrderDetails) {
					try {
						// A failure adding one child is logged, and the remaining buy order
						// details are still added.
						treeNode.addChild(new TreeObject(bod));
					} catch (Exception e) {
						logger.error("", e);
					}
				}
			}
			treeNode.setExpended(true);
		}
	}
	
	
	public void basicRebuild() {
		 super.basicRebuild();
			
		if (getInput()==null) return;
		
		List<OmOrderCancellationDetailClient> oCanDetails = new ArrayList<OmOrderCancellationDetailClient>();
		try {
			oCanDetails = ((OmOrderCancellationClient)getInput()).getOmOrderCancellationDetails();
		} catch (FetchException e) {
			logger.error("", e);
		}
		// Top-level nodes hold the cancellation details; if the fetch failed, the list is empty
		// and nothing is added.
		this.addNodeList2Tree(oCanDetails);
		List<OmBuyOrderDetailClient> buyOrderDetails = null;
		for (ITreeObject child : this.getChildren()) {
			
			buyOrderDetails = new ArrayList<OmBuyOrderDetailClient>();
			try {
				// The cast requires every top-level child to hold a cancellation detail. A failed
				// load for one line is logged, and the other lines still get their children.
				buyOrderDetails = OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(((OmOrderCancellationDetailClient)child.getNodeObject()).getOmOrderDetail().getOrderDetailId(), getClientTag());
				child.addNodeList2Tree(buyOrderDetails);
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	
	}
	

	public boolean isClassStoredInTree(String daoClass) {
		if (!daoClass.equals(OmOrderCancellationDetailClient.class.getCanonicalName()) &&
			!daoClass.equals(OmBuyOrderDetailClient.class.getCanonicalName())) return false;
		return true;
	}

	public String getParentDaoClass(IClient child) {
		if (child instanceof OmBuyOrderDetailClient) {
			// Buy order details sit under cancellation details; any other client yields null.
			return OmOrderCancellationDetailClient.class.getCanonicalName();
		}
		return null;
	}

	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState = _dirtyState;
	}

	public boolean isClientInterresting(IClient daoClient) {
		if (!(daoClient instanceof OmOrderCancellationDetailClient) &&  // Line
			!(daoClient instanceof OmBuyOrderDetailClient)  // BuyOrderDetail
		   ) {
			return false;
		}
		return true;
	}
	
}
