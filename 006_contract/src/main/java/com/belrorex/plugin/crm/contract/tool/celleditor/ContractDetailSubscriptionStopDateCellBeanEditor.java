/*
 * Applies a new subscription stop date to a contract detail and its components, repricing their
 * order lines and then recomputing and saving each affected order once. The entered date is first
 * held to no earlier than the last day of the current month. A per-call client tag scopes the work
 * and is removed at the end.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ContractDetailSubscriptionStopDateCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean=null;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element, String property) {
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		return bean.getValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		ClientTag tag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		try{
			if (value!=null){
				IClient daoObj=bean.getDaoObject(element);
				if (daoObj instanceof CustContractDetailClient){
					Date stopDate=Convertion.resetHour((Date)value).getTime();
					// Last day of the current month: one month ahead, moved to its first day,
					// minus one day; today being the 10th of a 31-day month gives the 31st.
					Date lastMonthDay=Convertion.dateAddDays(Convertion.dateSetDayOfMonth(Convertion.dateAddMonths(Convertion.currentDate(),1), 1),-1);
					// An earlier stop, say the 20th in that case, is raised to the 31st.
					if (stopDate.before(lastMonthDay))
						stopDate=lastMonthDay;
					List<OmOrderClient> touched=new ArrayList<OmOrderClient>();
					CustContractDetailClient contractDetail=(CustContractDetailClient)daoObj;
					// The parent's start is passed to every component too, not each component's
					// own start.
					Date startDate=contractDetail.getSubscriptionStartDate();				
					ContractEditorUtils.setProrataWhenChangingStop(contractDetail, startDate, stopDate, tag,touched);
					List<CustContractDetailClient> contractComponents=FactoredCode.getComposantContract(contractDetail);
					for(CustContractDetailClient contractComponent:contractComponents){
						ContractEditorUtils.setProrataWhenChangingStop(contractComponent, startDate, stopDate, tag,touched);
					}
					// touched holds each order once, so an order with several repriced lines is
					// recomputed and saved a single time.
					for(OmOrderClient order:touched){
						OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(),false);
						order.setAmountDue(order.getTotalPriceTtc());
						OmFactory.getInstance().saveOmOrder(order, UserContextSGS.getInstance().getSystemUserId(),false, 0, tag);
					}
				}
			}
		}catch (Exception e) {
			logger.error("",e);
		}
		ClientPoolTagger.getInstance().removeTag(tag);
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
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}
