/*
 * Stores one customer contract: its account, the order that started it, the order now running, and
 * an alive flag. The key is the contract id as text, or the volatile key while the id is null.
 * initialOrder and ongoingOrder are separate references, so setting one leaves the other
 * unchanged, and both may point at the same order.
 */
package com.belrorex.data.cust;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.service.exception.FetchException;

public class CustContractClient extends AbstractClient {

	private Long contractId;
	private CustAccountClient custAccount;
	private OmOrderClient initialOrder;
	private OmOrderClient ongoingOrder;
	private boolean alive;

	@Override
	public String getKey() {
		return contractId == null ? volatileKey() : String.valueOf(contractId);
	}

	public Long getContractId() {
		return contractId;
	}

	public void setContractId(Long contractId) {
		this.contractId = contractId;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public OmOrderClient getInitialOrder() throws FetchException {
		return initialOrder;
	}

	public void setInitialOrder(OmOrderClient initialOrder) {
		this.initialOrder = initialOrder;
	}

	public OmOrderClient getOngoingOrder() throws FetchException {
		return ongoingOrder;
	}

	public void setOngoingOrder(OmOrderClient ongoingOrder) {
		this.ongoingOrder = ongoingOrder;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
}
