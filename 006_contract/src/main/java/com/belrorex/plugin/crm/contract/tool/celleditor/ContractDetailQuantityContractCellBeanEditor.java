/*
 * Cell editor for the contract quantity of a contract detail and of its bundle components.
 * canModify accepts rows the bean resolves to a contract detail whose order line is unit-priced
 * and not a coupon; unlike the price and book date editors, it does no order status check. modify
 * parses the new quantity, saves the parent detail, then rescales and saves each component that
 * FactoredCode.getComposantContract returns for it.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;

public class ContractDetailQuantityContractCellBeanEditor implements ICellBeanModifier{

	private ColumnDefinitionBean bean;
	private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element,String property){
		try{
			IClient daoObj=bean.getDaoObject(element);
			if(daoObj instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)daoObj;
				OmOrderDetailClient orderdetail=cd.getOmOrderDetail();
				// Coupons are excluded before the unit-price test, so a unit-priced coupon still
				// cannot be edited.
				if(LineType.isCOUPON(orderdetail.getLuLineType().getLineTypeId())){
					return false;
				}
				return orderdetail.getLuLineType().isUnitPrice();
			}
		}
		catch(Exception e){
			logger.error("",e);
		}
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		return String.valueOf(bean.getValue(element));
	}

	@Override
	public void modify(Object element, String property, Object value) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if(daoObj instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)daoObj;
				// A null value or unparsable text throws here, before anything is saved, and the
				// error is only logged.
				long newQuantity=Convertion.toLong(value.toString());
				cd.setQuantity(newQuantity);
				CustFactory.getInstance().saveCustContractDetail(cd,UserContextSGS.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
				// Components are handled only after the parent is saved. If one component save
				// throws, the loop stops: earlier components are already saved and later ones keep
				// their old quantity.
				List<CustContractDetailClient> composants=FactoredCode.getComposantContract(cd);
				for(CustContractDetailClient composant:composants){
					// Each component's quantity is the parent's new quantity times its per-bundle
					// quantity; for example, a parent of 4 with a bundle quantity of 3 gives 12.
					composant.setQuantity(cd.getQuantity()*FactoredCode.getBundleQty(composant.getOmOrderDetail()));
					CustFactory.getInstance().saveCustContractDetail(composant,UserContextSGS.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
				}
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
		return true;
	}

	/**
	 * The argument is ignored; isForceSaving always returns true.
	 */
	@Override
	public void setForceSaving(boolean forceSaving){
		
	}
}
