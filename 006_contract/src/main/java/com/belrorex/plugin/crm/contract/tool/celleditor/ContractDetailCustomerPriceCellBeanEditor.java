/*
 * Cell editor for the customer price column of contract details. canModify allows editing only for
 * a unit-priced, non-coupon order detail whose order status id lies between the accepted and
 * supplying status ids, inclusive. modify parses the text into the detail's customer price, saves
 * the detail, then asks OmFactory to recompute the order by its id. setBean must be called before
 * any other method, since every method dereferences the bean.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class ContractDetailCustomerPriceCellBeanEditor implements ICellBeanModifier{

	private ColumnDefinitionBean bean;
	private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element,String property){
		try{
			IClient daoObj=bean.getDaoObject(element);
			// Both checks are needed: the bean must resolve the row to an order detail, and the
			// row itself must be a contract detail so its line type and order can be read.
			if(daoObj instanceof OmOrderDetailClient&&element instanceof CustContractDetailClient){
				CustContractDetailClient contractDetail=(CustContractDetailClient)element;
				if(!contractDetail.getOmOrderDetail().getLuLineType().isUnitPrice()){
					return false;
				}
				if(LineType.isCOUPON(contractDetail.getOmOrderDetail().getLuLineType().getLineTypeId())){
					return false;
				}
				// Status ids are compared as ordered numbers. With accepted id A and supplying id
				// S, status s is editable only when A <= s <= S; for example, A=3 and S=6 allow
				// statuses 3 to 6.
				if(contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()
						<=LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()
						&&contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()
						>=LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()){
					return true;
				}
			}
		}catch(Exception e){
			logger.error("",e);
		}
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		// Returns text for the editor; a null bean value becomes the string null.
		return String.valueOf(bean.getValue(element));
	}

	@Override
	public void modify(Object element, String property, Object value) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if(daoObj instanceof OmOrderDetailClient){
				OmOrderDetailClient orderDetail=(OmOrderDetailClient)daoObj;
				// A null value or unparsable text throws before anything is saved; the error is
				// only logged and the cell keeps its old value.
				orderDetail.setCustomerPrice(Convertion.toDouble(value.toString()));
				OmFactory.getInstance().saveOmOrderDetail(orderDetail,UserContextSGS.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
				// The detail is saved before the order is recomputed, so the recompute works on
				// the stored price.
				OmFactory.getInstance().computeChangedOrder(orderDetail.getOmOrder().getOrderId(),UserContextSGS.getInstance().getSystemUserId(),false);
			}
		}catch(Exception e){
			logger.error("",e);
		}
	}
	@Override
	public ColumnDefinitionBean getBean(){
		return bean;
	}

	@Override
	public void setBean(ColumnDefinitionBean _bean){
		bean=_bean;
	}

	@Override
	public boolean isForceSaving(){
		// Always true; setForceSaving ignores its argument, so forced saving cannot be turned off.
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving){
		
	}
}
