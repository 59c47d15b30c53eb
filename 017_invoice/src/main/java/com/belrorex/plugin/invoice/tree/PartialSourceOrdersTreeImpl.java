/*
 * Tree data model of orders that can be partially invoiced, each expanding lazily into its
 * buy-order details. The constructor registers the ID and builds the tree at once. basicRebuild
 * loads the top-level orders, and expandTreeNode fills an order's children the first time it is
 * opened. isClassStoredInTree, getNonDaoParent and isClientInterresting decide which updated
 * clients belong at the root. The dirty state is only held for the IDirtyControled contract.
 */
package com.belrorex.plugin.invoice.tree;

import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.dirtytools.IDirtyState;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class PartialSourceOrdersTreeImpl extends ITreeDataModel implements IDirtyControled {
	
	public static final String ID=PartialSourceOrdersTreeImpl.class.getCanonicalName();
	/**
	 * Null until setDirtyState is called from outside.
	 */
	private IDirtyState dirtyState = null;	
	private static final Logger logger = Logger.getLogger(PartialSourceOrdersTreeImpl.class) ;

	public PartialSourceOrdersTreeImpl() {
		super(ID);
		rebuildTree();	
	}


	
		
	protected void expandTreeNode(ITreeObject treeNode) {
		
		if (!treeNode.wasExpended()){

			// The flag is set before loading, so an order whose detail load returns null or empty
			// is not queried again on later expands.
			treeNode.setExpended(true);
			
			if(treeNode.getNodeObject() instanceof OmOrderClient) {
				List<OmBuyOrderDetailClient> bods = OmFactory.getInstance().loadAllOmBuyOrderDetailForOrder (((OmOrderClient)treeNode.getNodeObject()).getOrderId(),getClientTag());
				
				
				// A null or empty list adds no children.
				if(bods != null && !bods.isEmpty()) {
					// delivered-not-invoiced first, then the rest, then not fully delivered; ties by buy order id
					Comparator<OmBuyOrderDetailClient> bodCompare = new Comparator<OmBuyOrderDetailClient>() {
						@Override
						public int compare(OmBuyOrderDetailClient o1, OmBuyOrderDetailClient o2) {
							// Each detail is ranked 0 when delivered exceeds customer-invoiced,
							// otherwise 2 when ordered exceeds delivered, and 1 for the rest,
							// matching the colors in PartialInvoiceQtyTreeColorProvider.
							int sta_o1=1 ;
							int sta_o2=1 ;
							
							try {
								if(o1.getQuantityDelivered() > o1.getQuantityCustomerInvoiced())
									sta_o1=0;
								else if(o1.getQuantityOrdered() > o1.getQuantityDelivered())
									sta_o1=2;
								if(o2.getQuantityDelivered() > o2.getQuantityCustomerInvoiced())
									sta_o2=0;
								else if(o2.getQuantityOrdered() > o2.getQuantityDelivered())
									sta_o2=2;
								
								
								// Equal ranks fall back to buy order id order; with ranks 0 and 2
								// the method returns 0-2 = -2, so the uninvoiced detail sorts
								// first.
								if(sta_o1 == sta_o2)
									return o1.getOmBuyOrder().getBuyOrderId().compareTo(o2.getOmBuyOrder().getBuyOrderId());
							} catch (Exception e) {
								// If a getter throws, the rank difference reached so far is
								// returned; for equal ranks that is 0, and since Collections.sort
								// is stable the pair keeps its loaded order.
								logger.error("", e) ; 
							}
							
							return sta_o1-sta_o2 ;
						}				
					};
					
					// Sorting happens before the list is attached, so children appear in rank
					// order.
					Collections.sort(bods,bodCompare);
					treeNode.addNodeList2Tree(bods);
				}
			}
		}
	}

	public void basicRebuild () {
	
		super.basicRebuild();
				
		List<OmOrderClient> orders = OmFactory.getInstance().loadOmOrderPartialSource(getClientTag());
			
		// Loaded orders become direct children of this model's root.
		addNodeList2Tree(orders);
	}	

   public boolean isClassStoredInTree(String daoClass) {
		if (daoClass.equals(OmOrderClient.class.getCanonicalName())) {
			return true;
		}
		return false;
	}
    
    /**
     * Orders hang directly under this model; for any other client null is returned, meaning it has
     * no place here.
     */
    public ITreeObject getNonDaoParent(IClient child) {
		if (child instanceof OmOrderClient) {
			return this;
		}
		return null;
	}  
    
    
    /**
     * daoClient must be an OmOrderClient. Both the sourcing or supplying status, compared by id, and
     * partial invoicability are required. A fetch failure counts as not interesting.
     */
    public boolean isClientInterresting(IClient daoClient) {
    	try {
			// Statuses are matched by getOrderStatutId rather than by object equality, and because
			// && short-circuits, isPartiallyInvoicable is only queried once one of the two
			// statuses matches.
			if((((OmOrderClient) daoClient).getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())
					|| ((OmOrderClient) daoClient).getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()))
				&& OmFactory.getInstance().isPartiallyInvoicable(((OmOrderClient) daoClient).getOrderId())
					) {
				return true ;
			}
		} catch (FetchException e) {
			logger.error("",e);
		}
    	
    	return false ;
    }

	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	public void setDirtyState(IDirtyState _dirtyState) {
		this.dirtyState=_dirtyState;
	}
	
	
	
}
