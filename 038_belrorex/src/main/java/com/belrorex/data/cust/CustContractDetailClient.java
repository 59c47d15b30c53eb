/*
 * Carries one line of a contract: the parent contract, the order line it came from, a subscription
 * period, a quantity, customer and supplier committed prices, subscription start and stop dates,
 * three flags and the next bill date. Getters and setters pass values through unchanged. The key
 * is the detail id as text, or the volatile key before that id is set.
 */
package com.belrorex.data.cust;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.service.exception.FetchException;

public class CustContractDetailClient extends AbstractClient {

	private Long contractDetailId;
	private CustContractClient custContract;
	private OmOrderDetailClient omOrderDetail;
	private LuSubscriptionPeriodClient luSubscriptionPeriod;
	/**
	 * Primitive long, so an unset quantity reads 0 rather than null and cannot be told apart from
	 * an explicit 0.
	 */
	private long quantity;
	/**
	 * Both committed prices are double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; code
	 * that adds or compares amounts has to allow for that rounding.
	 */
	private double customerCommitedPrice;
	private double supplierCommitedPrice;
	/**
	 * The three Date fields keep the reference passed to the setter and return it as is; since
	 * java.util.Date is mutable, changing that object later, for example with setTime, also
	 * changes what this detail reports.
	 */
	private Date subscriptionStartDate;
	private Date subscriptionStopDate;
	private boolean autoSubscription;
	private boolean commitedSubscription;
	private boolean ressourceConsomation;
	private Date nextBillDate;

	@Override
	public String getKey() {
		return contractDetailId == null ? volatileKey() : String.valueOf(contractDetailId);
	}

	public Long getContractDetailId() {
		return contractDetailId;
	}

	public void setContractDetailId(Long contractDetailId) {
		this.contractDetailId = contractDetailId;
	}

	public CustContractClient getCustContract() throws FetchException {
		return custContract;
	}

	public void setCustContract(CustContractClient custContract) {
		this.custContract = custContract;
	}

	public OmOrderDetailClient getOmOrderDetail() throws FetchException {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
	}

	public LuSubscriptionPeriodClient getLuSubscriptionPeriod() throws FetchException {
		return luSubscriptionPeriod;
	}

	public void setLuSubscriptionPeriod(LuSubscriptionPeriodClient luSubscriptionPeriod) {
		this.luSubscriptionPeriod = luSubscriptionPeriod;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public double getCustomerCommitedPrice() {
		return customerCommitedPrice;
	}

	public void setCustomerCommitedPrice(double customerCommitedPrice) {
		this.customerCommitedPrice = customerCommitedPrice;
	}

	public double getSupplierCommitedPrice() {
		return supplierCommitedPrice;
	}

	public void setSupplierCommitedPrice(double supplierCommitedPrice) {
		this.supplierCommitedPrice = supplierCommitedPrice;
	}

	public Date getSubscriptionStartDate() {
		return subscriptionStartDate;
	}

	public void setSubscriptionStartDate(Date subscriptionStartDate) {
		this.subscriptionStartDate = subscriptionStartDate;
	}

	public Date getSubscriptionStopDate() {
		return subscriptionStopDate;
	}

	public void setSubscriptionStopDate(Date subscriptionStopDate) {
		this.subscriptionStopDate = subscriptionStopDate;
	}

	public boolean isAutoSubscription() {
		return autoSubscription;
	}

	public void setAutoSubscription(boolean autoSubscription) {
		this.autoSubscription = autoSubscription;
	}

	public boolean isCommitedSubscription() {
		return commitedSubscription;
	}

	public void setCommitedSubscription(boolean commitedSubscription) {
		this.commitedSubscription = commitedSubscription;
	}

	public boolean isRessourceConsomation() {
		return ressourceConsomation;
	}

	public void setRessourceConsomation(boolean ressourceConsomation) {
		this.ressourceConsomation = ressourceConsomation;
	}

	public Date getNextBillDate() {
		return nextBillDate;
	}

	public void setNextBillDate(Date nextBillDate) {
		this.nextBillDate = nextBillDate;
	}
}
