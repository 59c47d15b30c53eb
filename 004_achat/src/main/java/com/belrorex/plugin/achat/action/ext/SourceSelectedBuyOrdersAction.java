/*
 * Marks each selected buy order as ready for work in progress and saves it, then runs the order
 * workflow once for each distinct order linked through the buy order details. exec first handles
 * every buy order, collecting linked orders into a set, and starts workflows only after that loop
 * ends. canEnableAction enables the action for a buy order in the ready-to-source status when no
 * linked order has a non-validated sourcing comment and the user may execute the component named
 * after the product type. Both steps act as the system user.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.action.SourcingCommentsUtils;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SourceSelectedBuyOrdersAction extends ViewerActionAbstract {

	public static final String ID=SourceSelectedBuyOrdersAction.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(SourceSelectedBuyOrdersAction.class);
	/**
	 * Pool tag used only for the sourcing comment lookups in canEnableAction; the save in exec
	 * uses the generic tag instead.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * Built lazily on the first call to getSelectableCandidateClasses and then reused.
	 */
	private List<Class> selectables=null;

	public SourceSelectedBuyOrdersAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Each order is held once even if several details or buy orders point to it, so its
		// workflow runs once per exec call.
		Set<OmOrderClient> orders = new HashSet();
		for(IClient selected:getSelectedClients()){
			try{
				((OmBuyOrderClient) selected).setReady4Wip(true);
				if(!((OmBuyOrderClient) selected).isEdiBuyOrder()){
					((OmBuyOrderClient) selected).setLastEdiMessage("");
				}
				for(OmBuyOrderDetailClient bod: ((OmBuyOrderClient) selected).getOmBuyOrderDetails()){
					// The contains check relies on OmOrderClient equality; a repeated order is
					// skipped and not logged again.
					if(!orders.contains(bod.getOmOrder())){
						logger.debug("adding:"+bod.getBuyOrderDetailId());
						orders.add(bod.getOmOrder());
					}
				}
				// Orders are added to the set before this save, so if the save throws, their
				// workflows still run in the second loop.
				OmFactory.getInstance().saveOmBuyOrder((OmBuyOrderClient) selected, UserContextSGS.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
			}catch(Exception e){
				// A failure on one buy order is logged and the loop goes on with the next
				// selection.
				logger.error("", e);
			}
		}
		// The counter is only for the debug log, since the set gives no fixed order.
		int i = 0;
		for(OmOrderClient order:orders){
			i++;
			logger.debug(""+i+" sourcing orderId:"+order.getOrderId());
			try {
				// Only FetchException is caught here, so a failing workflow is logged and the
				// remaining orders are still run.
				OmFactory.getInstance().runWorkflow(order.getCurrentStatut().getOrderStatutId(), order.getOrderId(),UserContextSGS.getInstance().getSystemUserId());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient){
		OmBuyOrderClient bo =(OmBuyOrderClient) selectedClient;
		try{
			// The status object must equal the ready-to-source status; any other status disables
			// the action before the details are read.
			if(!bo.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource())){
				return false;
			}
			// any linked order with a non-validated sourcing comment blocks the action
			for(OmBuyOrderDetailClient bod: bo.getOmBuyOrderDetails()){
				OmOrderClient order = bod.getOmOrder();
				if(SourcingCommentsUtils.hasNonValidatedComment(order.getOrderId(), TAG)){
					return false;
				}
			}
			// The permission key is the product type class's canonical name plus "." and the
			// product type name.
			return UserContextSGS.getInstance().canExecuteComponent(LuProductTypeClient.class.getCanonicalName()+"."+((OmBuyOrderClient) selectedClient).getLuProductType().getName());
		}catch(Exception e){
			// Any failure while reading statuses, details, comments or permissions disables the
			// action instead of propagating.
			logger.error("", e);
			return false;
		}
	}



	@Override
	public List<Class> getSelectableCandidateClasses(){
		if(selectables==null){
			selectables = new ArrayList();
			selectables.add(OmBuyOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Source Now";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SOURCEBATCH_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}



}
