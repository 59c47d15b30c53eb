/*
 * Links an order to a received payment for a given amount, and on construction updates that
 * payment's remaining amount in place. It first takes the payment total minus every existing
 * payment map, then subtracts this link's own amountUsed.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class LinkFactory_old {

	private OmOrderClient order;
	private OmPaymentReceivedClient payment;
	private Double amountUsed;
	private boolean isClearedPayment;
	private static final Logger logger = Logger.getLogger(LinkFactory_old.class);
	
	
	public LinkFactory_old(OmOrderClient _order, OmPaymentReceivedClient _payment, Double _amountUsed, boolean _isClearedPayment){
		this.order = _order;
		this.payment = _payment;
		this.amountUsed = _amountUsed;
		this.isClearedPayment = _isClearedPayment;
		// The reset must come first so the subtraction below starts from the fresh figure; e.g.
		// 100 paid, maps of 30 and 20, amountUsed 50 leaves 0.
		this.computeCurrentAmountRemaining();
		payment.setAmountRemaining( payment.getAmountRemaining() - amountUsed );
	}
	
	private void computeCurrentAmountRemaining(){
		Double amountRemaining = payment.getMontantPayment();
		if (payment.isOmPaymentMapsFetched()) {
			try {
				if (payment.getOmPaymentMaps().size() > 0) {
					for (OmPaymentMapClient pMap : payment.getOmPaymentMaps()) {
						amountRemaining = amountRemaining - pMap.getAmountUsed();
					}
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		payment.setAmountRemaining(amountRemaining);
		
		// Rounds to whole cents, so allPaid holds within about half a cent of zero; it is set
		// before this link's amountUsed is deducted.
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
