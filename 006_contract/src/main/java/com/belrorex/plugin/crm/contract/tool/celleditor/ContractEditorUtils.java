/*
 * Reprices contract details when their subscription start or stop date changes. Both methods store
 * the new dates, save the contract detail, then recompute the customer and buy prices of its order
 * line with Convertion.computePriceProrata, save that line and add its order to the caller's
 * touched list, which the caller recomputes afterwards. The order status, compared with the
 * supplying status, decides whether repricing happens at all and which reference date the prorata
 * uses.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.Convertion;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ContractEditorUtils {
	
	private static final Logger logger = Logger.getLogger(ContractEditorUtils.class);
	
	/**
	 * Orders already past supplying only get the new stop stored; from supplying down the prices
	 * are recomputed too. Failures are logged and swallowed, so the caller carries on and the
	 * order may be missing from touched.
	 */
	public static void setProrataWhenChangingStop(CustContractDetailClient contractDetail,Date start,Date stop,ClientTag tag,List<OmOrderClient> touched){
		try{
			if (contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()>LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()){
				contractDetail.setSubscriptionStopDate(stop);
				contractDetail=CustFactory.getInstance().saveCustContractDetail(contractDetail, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
				return;
			}
			
			// The reference date is the order's book date at exactly the supplying status and the
			// current date below it.
			Date refDate=contractDetail.getOmOrderDetail().getOmOrder().getBookDate();
			if (contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()<LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())
				refDate=Convertion.currentDate();

			contractDetail.setSubscriptionStopDate(stop);
			contractDetail=CustFactory.getInstance().saveCustContractDetail(contractDetail, UserContextSGS.getInstance().getSystemUserId(), 0, tag);
			// Both prices use the same dates, period and flags; only the committed price differs,
			// customer for the sale price and supplier for the buy price.
			contractDetail.getOmOrderDetail().setCustomerPrice(Convertion.computePriceProrata(refDate, start,stop,
																								contractDetail.getCustomerCommitedPrice(),
																								contractDetail.getLuSubscriptionPeriod().getNumberOfMonth(),
																								contractDetail.isRessourceConsomation(),
																								contractDetail.isAutoSubscription()));
			contractDetail.getOmOrderDetail().setBuyPrice(Convertion.computePriceProrata(refDate, start,stop,
																								contractDetail.getSupplierCommitedPrice(),
																								contractDetail.getLuSubscriptionPeriod().getNumberOfMonth(),
																								contractDetail.isRessourceConsomation(),
																								contractDetail.isAutoSubscription()));
			OmFactory.getInstance().saveOmOrderDetail(contractDetail.getOmOrderDetail(),UserContextSGS.getInstance().getSystemUserId(),0,tag);
			// contains avoids adding the same order twice when several details share it.
			if (!touched.contains(contractDetail.getOmOrderDetail().getOmOrder()))
				touched.add(contractDetail.getOmOrderDetail().getOmOrder());
		}catch (Exception e) {
			logger.error("",e);
		}	
	}
	
	/**
	 * Unlike the stop case, an order past supplying is left entirely unchanged, start date
	 * included. Failures are logged and swallowed.
	 */
	public static  	void setProrataWhenChangingStart(CustContractDetailClient contractDetail,Date start,ClientTag tag,List<OmOrderClient> touched){
		try{
			if (contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()>LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())
				return;
			
			Date stop=null;
						
			// Auto subscriptions run until Convertion.endOfTime; others last the period's months
			// times the product's subscription period count and end the day before that many
			// months after start, so 3 months times 2 from the 1st ends on the last day of the
			// sixth month.
			if (contractDetail.isAutoSubscription())
				stop=Convertion.endOfTime();					
			else{
				int duration=contractDetail.getLuSubscriptionPeriod().getNumberOfMonth().intValue()
						*contractDetail.getOmOrderDetail().getCatProductLocal().getCatProduct().getSubstriptionPeriodNb().intValue();
				stop=Convertion.dateAddDays(Convertion.dateAddMonths(start, duration),-1);
			}

			contractDetail.setSubscriptionStartDate(start);
			contractDetail.setSubscriptionStopDate(stop);
			// The returned detail replaces the local reference, and its order line gets the new
			// prices.
			contractDetail=CustFactory.getInstance().saveCustContractDetail(contractDetail, UserContextSGS.getInstance().getSystemUserId(), 0, tag);

			Date refDate=contractDetail.getOmOrderDetail().getOmOrder().getBookDate();
			if (contractDetail.getOmOrderDetail().getOmOrder().getCurrentStatut().getOrderStatutId()<LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())
				refDate=Convertion.currentDate();
			

			contractDetail.getOmOrderDetail().setCustomerPrice(Convertion.computePriceProrata(refDate, start,stop,
																								contractDetail.getCustomerCommitedPrice(),
																								contractDetail.getLuSubscriptionPeriod().getNumberOfMonth(),
																								contractDetail.isRessourceConsomation(),
																								contractDetail.isAutoSubscription()));
			contractDetail.getOmOrderDetail().setBuyPrice(Convertion.computePriceProrata(refDate, start,stop,
																								contractDetail.getSupplierCommitedPrice(),
																								contractDetail.getLuSubscriptionPeriod().getNumberOfMonth(),
																								contractDetail.isRessourceConsomation(),
																								contractDetail.isAutoSubscription()));
			OmFactory.getInstance().saveOmOrderDetail(contractDetail.getOmOrderDetail(),UserContextSGS.getInstance().getSystemUserId(),0,tag);
			if (!touched.contains(contractDetail.getOmOrderDetail().getOmOrder()))
				touched.add(contractDetail.getOmOrderDetail().getOmOrder());
		}catch (Exception e) {
			logger.error("",e);
		}
	}

}
