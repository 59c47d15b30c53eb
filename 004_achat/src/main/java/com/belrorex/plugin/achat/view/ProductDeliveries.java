/*
 * Save and cancel handling for the product deliveries grid shown by ProductDeliveriesGui. save
 * walks the modified rows of the grid's tree model, folds the pending delivered and canceled
 * quantities of each buy order line into its stored totals, saves each changed line, then asks for
 * every affected order to be recomputed. Both save and cancel end by cleaning the grid's dirty
 * state and resetting its navigation totals, and both return null.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.main.dirtytools.SaveCancelView;
import com.belrorex.common.sql.SqlGui;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.achat.gui.ProductDeliveriesGui;
import com.belrorex.service.exception.FetchException;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProductDeliveries extends SaveCancelView{
	private static final Logger logger = Logger.getLogger(ProductDeliveries.class);

	public static final String ID = ProductDeliveries.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		return new ProductDeliveriesGui();
	}

    @Override
    public IClient cancelUpdate(IClient daoToCancel) {
	((ProductDeliveriesGui) getGui()).getSqlGui()
		.getDirtyState().clean();
	((ProductDeliveriesGui) getGui()).getSqlGui().resetNavTotalRecords();
	return null;
    }

    @Override
    public IClient save(IClient daoToSave) {
    // Sets keep a line or an order hit by several branches below from being saved or recomputed
    // more than once.
    Set<OmOrderClient> ordersToCompute = new HashSet<OmOrderClient>();
    Set<OmBuyOrderDetailClient> buyOrderDetailsToSave = new HashSet<OmBuyOrderDetailClient>();
    SqlGui sqlGui = ((ProductDeliveriesGui) getGui()).getSqlGui();
    ITreeDataModel iTreeDataModel = (ITreeDataModel) sqlGui.getViewerControler()
	    .getInput();
    OmBuyOrderDetailClient bod=null;
    OmOrderClient ord=null;
    // Only direct children of the model root are scanned, each wrapping one buy order line.
    for (ITreeObject buyOrderDetailTree : iTreeDataModel.getChildren()) {
	if (buyOrderDetailTree.isModified()) {
	    bod = (OmBuyOrderDetailClient) buyOrderDetailTree.getNodeObject();
	    // When the order cannot be read the row is unflagged and skipped, so its pending
	    // quantities stay on the object unsaved.
	    try {
		ord=bod.getOmOrder();
	    } catch (FetchException e) {
		logger.error("",e);
		GuiUtils.asyncMessageWarning("Warning", "The changes of buy order line " + bod.getBuyOrderDetailId() + " were not saved: its order could not be read.");
		buyOrderDetailTree.setModified(false);
		continue;
	    }
		// Example: delivered 3 plus 4 new with 7 ordered gives delivered 7, equal to ordered, so
		// the line is flagged delivered.
		if (bod.getNewQuantityDelivered() > 0) {
		    bod.setQuantityDelivered(new Long(bod.getQuantityDelivered()+bod.getNewQuantityDelivered()));
		    bod.setDelivered(new Boolean(bod.getQuantityDelivered().equals(bod.getQuantityOrdered())));
		    buyOrderDetailsToSave.add(bod);
		    ordersToCompute.add(ord);
		    bod.setNewQuantityDelivered(0L);
		}
		// Example: ordered 10 with 2 newly canceled gives ordered 8, and canceled grows by 2. The
		// delivered flag is then set again against the new ordered quantity.
		if (bod.getNewQuantityCanceled() > 0) {
		    bod.setQuantityCanceled(bod.getQuantityCanceled() + bod.getNewQuantityCanceled());
		    bod.setQuantityOrdered(new Long(bod.getQuantityOrdered()- bod.getNewQuantityCanceled()));
		    // The ordered != 0 test stops a fully canceled line, ordered 5 canceled 5 with nothing
		    // delivered, from counting as delivered just because 0 equals 0.
		    bod.setDelivered(new Boolean(bod.getQuantityOrdered() != 0L && bod.getQuantityDelivered().equals(bod.getQuantityOrdered())));
		    buyOrderDetailsToSave.add(bod);
		    ordersToCompute.add(ord);
		    bod.setNewQuantityCanceled(0L);
		}
		// Cost or estimated delivery edits alone still send the line to be saved and its order
		// recomputed.
		if (bod.isCostModified() ||bod.isEstimatedDeliveryModifed()) {
			 buyOrderDetailsToSave.add(bod);
			 ordersToCompute.add(ord);
			 bod.setCostModified(false);
			 bod.setEstimatedDeliveryModifed(false);
			 
		}
		// Every visited row is unflagged, whether or not anything was queued for it.
		buyOrderDetailTree.setModified(false);
	}
    }
    long userId = ApplicationContext.getInstance().getSystemUserId();

    for (OmBuyOrderDetailClient buyOrderDetail : buyOrderDetailsToSave) {
    	
	OmFactory.getInstance().saveOmBuyOrderDetail(buyOrderDetail,
		userId, 0, ClientPoolTagger.getInstance().getGenericTag());
    }
    Long orderId = null;
    // Orders are recomputed only after every collected line has been saved.
    for (OmOrderClient order : ordersToCompute) {
	orderId = order.getOrderId();
	OmFactory.getInstance().computeChangedOrder(orderId, userId,true);
    }
    sqlGui.getDirtyState().clean();
    sqlGui.resetNavTotalRecords();
	return null;
    }

}
