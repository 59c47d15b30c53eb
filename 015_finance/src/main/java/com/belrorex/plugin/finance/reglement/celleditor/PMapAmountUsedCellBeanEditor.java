/*
 * Lets a user edit the amount used on a payment map row in a table driven by a column bean, and
 * saves the change to three linked records. The table asks canModify before an edit, getValue for
 * the editor text and modify to apply the new value. setBean must be called first, because every
 * one of these calls reads through the bean.
 */
package com.belrorex.plugin.finance.reglement.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class PMapAmountUsedCellBeanEditor implements ICellBeanModifier {
	private ColumnDefinitionBean bean;
	private static final Logger logger=Logger.getLogger(ColumnDefinitionBean.class);
	
	
	
	/**
	 * Editing is allowed only when the bean's data object and the row element are both payment map
	 * clients, and the linked received payment is not yet exported to accountancy. Any exception
	 * is logged and the answer is false.
	 */
	@Override
	public boolean canModify(Object element, String property) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if((!(daoObj instanceof OmPaymentMapClient)) || (!(element instanceof OmPaymentMapClient))){
				return false;
			} 
			return !((OmPaymentMapClient)element).getOmPaymentReceived().isAccountancyExported();
		}catch(Exception e){
			logger.error("",e);
			return false;
		}
	}

	@Override
	public Object getValue(Object element, String property) {
		// String.valueOf turns a null bean value into the text "null".
		return String.valueOf(bean.getValue(element));
	}

	@Override
	public void modify(Object element, String property, Object value) {
		try{
			IClient daoObj=bean.getDaoObject(element);
			if(daoObj instanceof OmPaymentMapClient ){
				OmPaymentMapClient pmap= ((OmPaymentMapClient)daoObj);
				// must update the amount used in the Map and the deposit account also the payment
				double oldP= pmap.getAmountUsed();
				double newP= Convertion.toDouble(value.toString());
				// The received payment amount is set to the new value and saved first, then the
				// map, then the deposit total.
				pmap.getOmPaymentReceived().setMontantPayment(newP);
				
				OmFactory.getInstance().saveOmPaymentReceived(pmap.getOmPaymentReceived(), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				pmap.setAmountUsed(newP);
				OmFactory.getInstance().saveOmPaymentMap((pmap), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
				pmap.getOmPaymentReceived().getOmGroupDeposit().setTotalDeposit(pmap.getOmPaymentReceived().getOmGroupDeposit().getTotalDeposit() - oldP + newP);
				OmFactory.getInstance().saveOmGroupDeposit(pmap.getOmPaymentReceived().getOmGroupDeposit(), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			}
		}catch(Exception e){
			// Failures are only logged, so saves that finished before the failure stay in place.
			logger.error("",e);
		}
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return bean;
	}
	
	@Override
	public void setBean(ColumnDefinitionBean _bean) {
		this.bean=_bean;
	}

	/**
	 * Always true, and setForceSaving ignores its argument.
	 */
	@Override
	public boolean isForceSaving() {
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	}
}
