/*
 * Lets a contract detail table edit the quantity of the underlying order line and keeps its
 * buy-order line in step. canModify decides from the row type, line type, buy-order count and
 * order status whether the cell may be edited. modify then saves the new quantity, copies it to
 * the first buy-order line and has OmFactory recompute the order.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;

public class ContractDetailQuantityOrderCellBeanEditor implements ICellBeanModifier{
	/**
	 * Set through setBean before use; every other method reads the row through it.
	 */
	private ColumnDefinitionBean bean=null;

	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element, String property) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if (!(daoObj instanceof OmOrderDetailClient))
				return false;
			if (!(element instanceof CustContractDetailClient))
				return false;

			CustContractDetailClient contractDetail=(CustContractDetailClient)element;			
			// Only unit-priced lines that are not coupons can change quantity.
			if (!contractDetail.getOmOrderDetail().getLuLineType().isUnitPrice() 
							|| LineType.isCOUPON(contractDetail.getOmOrderDetail().getLuLineType().getLineTypeId()))
				return false;

			List<OmBuyOrderDetailClient> bod=OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(contractDetail.getOmOrderDetail().getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag());
			if (bod==null || bod.isEmpty())
				; // no buy order: the quantity stays editable
			else{
				// modify updates only the first buy-order line, so rows with two or more buy-order
				// lines are refused with a message, while none or one passes.
				if (bod.size()>1){
					GuiUtils.asyncMessageInfo("No Edit",
							"The quantity can't be modified\nbecause there are too many buy orders associated");
					return false;
				}
			}
						
			// The order status id must lie between the accepted and supplying ids, both included:
			// with ids 2 and 5, statuses 2 to 5 pass.
			if (contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()>LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()
					||contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()<LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()	)
				return false;

		}catch(Exception e){
			// Any failure along the way, such as a missing order, is logged and makes the cell not
			// editable.
			logger.error("",e);
			return false;
		}
		return true;
	}
	@Override
	public Object getValue(Object element, String property) {
		return String.valueOf(bean.getValue(element));
	}
	@Override
	public void modify(Object element, String property, Object value) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if (daoObj instanceof OmOrderDetailClient){
				long newQuantity=Convertion.toLong(value.toString());
				OmOrderDetailClient orderdeDetailClient=(OmOrderDetailClient)daoObj;
				long oldQuantity=orderdeDetailClient.getQuantity();
				// An unchanged quantity saves and recomputes nothing.
				if (newQuantity!=oldQuantity){
					orderdeDetailClient.setQuantity(newQuantity);
					OmFactory.getInstance().saveOmOrderDetail(orderdeDetailClient, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					List<OmBuyOrderDetailClient> bod=OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(orderdeDetailClient.getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag());
					if (bod!=null && !bod.isEmpty()){
						// Delivered quantity is overwritten only when nonzero: with 5 entered, 0
						// delivered stays 0 but 3 delivered becomes 5.
						bod.get(0).setQuantityOrdered(Convertion.toLong(value.toString()));
						if (!bod.get(0).getQuantityDelivered().equals(0L))
							bod.get(0).setQuantityDelivered(Convertion.toLong(value.toString()));
						OmFactory.getInstance().saveOmBuyOrderDetail(bod.get(0), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					}

					// Runs after both saves, so the order recomputation sees the new quantity.
					OmFactory.getInstance().computeChangedOrder(orderdeDetailClient.getOmOrder().getOrderId(),UserContextSGS.getInstance().getSystemUserId(), false);
				}
			}
		}catch (Exception e) {
			logger.error("",e);
		}
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return bean;
	}

	@Override
	public void setBean(ColumnDefinitionBean bean) {
		this.bean=bean;
	}

	@Override
	public boolean isForceSaving() {
		// setForceSaving ignores its argument, so this stays true.
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}
