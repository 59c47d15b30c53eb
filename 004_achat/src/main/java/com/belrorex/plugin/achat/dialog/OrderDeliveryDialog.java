/*
 * Dialog sized 1024 by 800 that edits an order's deliveries through an OrderDeliveryGui and, on
 * save, persists each buy order found directly under the view's root tree, then the delivery
 * customer account, and finally asks OmFactory to recompute the order. The consolidation flag
 * given at construction goes both to the view and to save. When it is on, consumable lines copy
 * their ordered quantity onto the linked order line before their buy order is saved with level 2
 * instead of 1. newGui must run before save, because save reads the tree from the view it creates.
 */
package com.belrorex.plugin.achat.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.gui.OrderDeliveryGui;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class OrderDeliveryDialog extends BelrorexDialog {

	private static final Logger logger = Logger.getLogger(OrderDeliveryDialog.class);
	private OrderDeliveryGui gui;
	private boolean inputConsoDeliveries; 

	
	public OrderDeliveryDialog(Shell parentShell, boolean _inputConsoDeliveries) {
		super(parentShell, new Point(1024, 800));
		inputConsoDeliveries = _inputConsoDeliveries;
	}
	
	/**
	 * Builds a fresh view on every call and replaces the previous one, so save always reads the
	 * view created last.
	 */
	public IGuiBelrorex newGui () throws IllegalAccessException {
		gui = new OrderDeliveryGui(inputConsoDeliveries);
		
		return gui;
	}
	

	
	public IClient save(IClient daoToSave) {
		ITreeObject buyOrdersMainTree = gui.getRootOrderDeliveryTree();
		ITreeObject[] buyOrdersTree = buyOrdersMainTree.getChildren();
		// Level passed to saveOmBuyOrder: it stays 1 without consolidation and becomes 2 from the
		// first buy order on when consolidation is on.
		int level = 1;
		for (ITreeObject buyOrderTree:buyOrdersTree) {
			if (this.inputConsoDeliveries) {
				OmBuyOrderClient bo = null;
				try {
					level = 2;
					bo = (OmBuyOrderClient)buyOrderTree.getNodeObject();
					for (OmBuyOrderDetailClient bod:bo.getOmBuyOrderDetails()) {
						// Only lines whose product reports isRessourceConsomation have the linked
						// order line's ordered and current quantity overwritten; a buy line
						// ordering 5 sets both to 5.
						if (bod.getCatProductLocal().getCatProduct().isRessourceConsomation()) {
							bod.getOmOrderDetail().setQuantityOrdered(bod.getQuantityOrdered());
							bod.getOmOrderDetail().setQuantity(bod.getQuantityOrdered());
						}
					}
				} catch (Exception e) {
					String msg = "Saving Order:";
					if (daoToSave == null) {
						msg += "null order";
					}
					else if (daoToSave.isVolatile()) {
						msg += "volatile order";
					}
					else {
						msg += daoToSave.getKey();
					}
					msg += "\n";
					if (bo == null) {
						msg += "null BuyOrder";
					}
					else {
						msg += "BuyOrderId:"+bo.getBuyOrderId();
					}
					logger.error(msg, e);
					GuiUtils.asyncMessageWarning ("Warning", "This buy order could not be updated and was not saved.\n"+msg);
					// A buy order whose lines could not be read or updated is never passed to
					// saveOmBuyOrder; the loop moves on to the next one.
					continue;
				}
			}
			
			OmFactory.getInstance().saveOmBuyOrder((OmBuyOrderClient)buyOrderTree.getNodeObject(), UserContextSGS.getInstance().getSystemUserId(), level, ClientPoolTagger.getInstance().getGenericTag());
		}
		// daoToSave is expected to be an OmOrderClient here, whatever happened in the loop.
		Long orderId = ((OmOrderClient)daoToSave).getOrderId();
		try {
			OmAddresseClient address = ((OmOrderClient)daoToSave).getDeliveryAddresse();
			// Without a delivery address, no customer account is saved and the user is only
			// warned; the recompute below still runs.
			if (address!=null) {
				CustAccountClient delivered = address.getCustAccount();
				CustFactory.getInstance().saveCustAccount(delivered, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
			else {
				logger.error("orderId:"+orderId+" address is null");
				GuiUtils.asyncMessageWarning ("Warning", "Any change you made was not saved.\n This should not happen.\n Note carrefully what you've done and send it to IT Departement.");
			}
		} catch (FetchException e) {
			logger.error("orderId:"+orderId, e);
			GuiUtils.asyncMessageWarning ("Warning", "The delivery customer account could not be saved.\n orderId:"+orderId);
		}
		
		// Runs whatever the outcome above, including skipped buy orders or a failed account save.
		OmFactory.getInstance().computeChangedOrder(orderId, UserContextSGS.getInstance().getSystemUserId(), true);

		
		return daoToSave;
	}
}
