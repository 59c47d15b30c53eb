/*
 * Applies a new subscription start date to a contract detail and spreads it to related contract
 * details, then recomputes and saves every order whose lines were repriced.
 * ContractEditorUtils.setProrataWhenChangingStart does the per-detail work and fills a shared
 * touched list, so each order is recomputed once even when several of its lines move. A client tag
 * made per call scopes the loads and saves and is removed at the end.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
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

public class ContractDetailSubscriptionStartDateCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean=null;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);

	@Override
	public boolean canModify(Object element, String property) {
		// The cell is reported as not editable for every element.
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		return bean.getValue(element);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// Removed after the try block, so it is released even when an exception is caught and
		// logged.
		ClientTag tag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		try{
			if (value!=null){
				IClient daoObj=bean.getDaoObject(element);
				if (daoObj instanceof CustContractDetailClient){
					CustContractDetailClient contractDetail=(CustContractDetailClient)daoObj;
					// Read before the change because it selects which related details follow the
					// new start.
					Date oldStart=contractDetail.getSubscriptionStartDate();				

					Date inputDate=Convertion.resetHour((Date)value).getTime();
					List<OmOrderClient> touched=new ArrayList<OmOrderClient>();
					ContractEditorUtils.setProrataWhenChangingStart(contractDetail, inputDate, tag,touched);
					
					// With no previous start, every detail of the same account still missing a
					// start or stop date receives the same start; otherwise only the components
					// returned by FactoredCode.getComposantContract do.
					if (oldStart==null){
						//list all contracts
						List<CustContractDetailClient> contractComponents=CustFactory.getInstance().loadCustContractDetail4Account(contractDetail.getCustContract().getCustAccount().getAccountId(), tag);
						for(CustContractDetailClient contractComponent:contractComponents){
							if (contractComponent.getSubscriptionStartDate()==null || contractComponent.getSubscriptionStopDate()==null){
								
								ContractEditorUtils.setProrataWhenChangingStart(contractComponent, inputDate, tag,touched);								
							}
						}
					}else{
						List<CustContractDetailClient> contractComponents=FactoredCode.getComposantContract(contractDetail);
						for(CustContractDetailClient contractComponent:contractComponents){
							ContractEditorUtils.setProrataWhenChangingStart(contractComponent, inputDate, tag,touched);
						}
					}
					for(OmOrderClient order:touched){
						OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(),false);
						// Amount due is set from getTotalPriceTtc after the recomputation, then
						// the order is saved.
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
