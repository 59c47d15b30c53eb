/*
 * Cell editor for the book date of the order linked to a contract row. Editing is allowed only
 * when the bean resolves the row to an order whose current status id lies between the accepted and
 * supplying status ids, inclusive. modify normalises the chosen date with Convertion.resetHour,
 * stores it on the order and saves the order. As with the other column editors, setBean must come
 * first and force saving is always reported.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.Date;

import org.apache.log4j.Logger;

public class ContractDetailOrderBookDateCellBeanEditor implements ICellBeanModifier{

	private ColumnDefinitionBean bean;
	private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element,String property){
		try{
			IClient daoObj=bean.getDaoObject(element);
			if(daoObj instanceof OmOrderClient){
				OmOrderClient order=(OmOrderClient)daoObj;
				// Same inclusive status window as the customer price editor, but here it is
				// checked on the order itself, not through a contract detail.
				if(order.getCurrentStatut().getOrderStatutId()>=LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId()
						&&order.getCurrentStatut().getOrderStatutId()<=LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()){
					return true;
				}
			}
		}
		catch(Exception e){
			logger.error("",e);
		}
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		// Returns the bean's raw value, unlike the price and quantity editors, which convert it to
		// text.
		return bean.getValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		try{
			// A null value is ignored, so the stored book date stays unchanged.
			if(value!=null){
				IClient daoObj=bean.getDaoObject(element);
				if(daoObj instanceof OmOrderClient){
					// The cast expects a Date; any other type throws ClassCastException, which is
					// logged, and nothing is saved.
					Date inputDate=Convertion.resetHour((Date)value).getTime();
					OmOrderClient order=(OmOrderClient)daoObj;
					order.setBookDate(inputDate);
					OmFactory.getInstance().saveOmOrder(order,UserContextSGS.getInstance().getSystemUserId(),false,0,ClientPoolTagger.getInstance().getGenericTag());
				}
			}
		}
		catch(Exception e){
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

	@Override
	public void setForceSaving(boolean forceSaving){
		
	}
}
