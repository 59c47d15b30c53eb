/*
 * Wraps an order and a received payment for one link, and on construction brings the payment's
 * remaining amount up to date. It rebuilds that amount from the payment total minus the amounts
 * already mapped, marks whether the payment is fully paid, and then deducts the amount this link
 * uses.
 */
package com.belrorex.plugin.finance.reglement.model;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class LinkFactory {

	private OmOrderClient order;
	private OmPaymentReceivedClient payment;
	private Double amountUsed;
	private boolean isClearedPayment;
	private static final Logger logger = Logger.getLogger(LinkFactory.class);

	public LinkFactory(OmOrderClient _order, OmPaymentReceivedClient _payment, Double _amountUsed, boolean _isClearedPayment) {
		order = _order;
		payment = _payment;
		amountUsed = _amountUsed;
		isClearedPayment = _isClearedPayment;
		computeCurrentAmountRemaining();
		payment.setAmountRemaining(payment.getAmountRemaining() - amountUsed);
	}
	
	/**
	 * Example: a payment of 100 with fetched maps using 60 and 40 leaves 0, and round(0*100)==0
	 * marks it all paid. Maps that are not yet fetched are not subtracted. All-paid is set before
	 * the constructor deducts the new link's amount.
	 */
	private void computeCurrentAmountRemaining(){
		Double amountRemaining = payment.getMontantPayment();
		if (payment.isOmPaymentMapsFetched()){
			try {
				if (payment.getOmPaymentMaps().size()>0){
					for (OmPaymentMapClient pMap : payment.getOmPaymentMaps()){
						amountRemaining -= pMap.getAmountUsed(); 
					}
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		payment.setAmountRemaining(amountRemaining);
		payment.setAllPaid(Math.round(payment.getAmountRemaining() * 100) == 0);
	}

	public void computeAmounts(){
	}
	
	public boolean isClearedPayment() {
		return isClearedPayment;
	}

	public OmOrderClient getOrder() {
		return order;
	}
	
}
