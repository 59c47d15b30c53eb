/*
 * Mutable bean for one marketing coupon: name, validity window, tranche values, usage limits,
 * order and coupon amounts, links to lookup, account, catalogue and employee records, and audit
 * dates. Getters return what setters stored; no method here applies the coupon, counts uses or
 * checks that the values agree. The key comes from the coupon id, and only the two employee
 * references expose a fetched check.
 */
package com.belrorex.data.market;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuCouponCostCenterClient;
import com.belrorex.data.lu.LuCouponPricingTypeClient;
import com.belrorex.service.exception.FetchException;

public class MarketCouponClient extends AbstractClient {

	private Long couponId;
	private String name;
	private String description;
	/**
	 * The two validity dates are independent; nothing here requires the start to come before the
	 * stop.
	 */
	private Date validStartDate;
	private Date validStopDate;
	/**
	 * Double and Long wrappers, null until set; no code here links the tranche amount to the
	 * number of tranches.
	 */
	private Double tranche;
	private Long nbTranche;
	/**
	 * Primitive flags, so each starts false on a new instance.
	 */
	private boolean stackable;
	private boolean permanent;
	private boolean usageControled;
	/**
	 * Nothing in this class compares the current count with the maximum or increments it, so a
	 * current count of 12 with a maximum of 10 is stored as is.
	 */
	private Long usageMaxCount;
	private Long usageCurCount;
	/**
	 * Null until set, distinct from 0.0; neither amount is checked for sign here.
	 */
	private Double minOrderValue;
	private Double couponValue;
	private LuCouponCostCenterClient luCouponCostCenter;
	private LuCouponPricingTypeClient luCouponPricingType;
	/**
	 * The account reference and custAccountKey are separate fields: setting one leaves the other
	 * as it was.
	 */
	private CustAccountClient custAccount;
	private String custAccountKey;
	private CatAppTreeClient catAppTree;
	private CatManufacturerClient catManufacturer;
	private CatProductLocalClient catProductLocal;
	private Date createdDate;
	private Date modifiedDate;
	private EmpUserClient createdByEmp;
	private EmpUserClient modifiedByEmp;

	/**
	 * An id of 501 yields "501"; while the id is null the inherited volatileKey() is used.
	 */
	@Override
	public String getKey() {
		return couponId == null ? volatileKey() : String.valueOf(couponId);
	}

	public Long getCouponId() {
		return couponId;
	}

	public void setCouponId(Long couponId) {
		this.couponId = couponId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(Date validStartDate) {
		this.validStartDate = validStartDate;
	}

	public Date getValidStopDate() {
		return validStopDate;
	}

	public void setValidStopDate(Date validStopDate) {
		this.validStopDate = validStopDate;
	}

	public Double getTranche() {
		return tranche;
	}

	public void setTranche(Double tranche) {
		this.tranche = tranche;
	}

	public Long getNbTranche() {
		return nbTranche;
	}

	public void setNbTranche(Long nbTranche) {
		this.nbTranche = nbTranche;
	}

	public boolean isStackable() {
		return stackable;
	}

	public void setStackable(boolean stackable) {
		this.stackable = stackable;
	}

	public boolean isPermanent() {
		return permanent;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public boolean isUsageControled() {
		return usageControled;
	}

	public void setUsageControled(boolean usageControled) {
		this.usageControled = usageControled;
	}

	public Long getUsageMaxCount() {
		return usageMaxCount;
	}

	public void setUsageMaxCount(Long usageMaxCount) {
		this.usageMaxCount = usageMaxCount;
	}

	public Long getUsageCurCount() {
		return usageCurCount;
	}

	public void setUsageCurCount(Long usageCurCount) {
		this.usageCurCount = usageCurCount;
	}

	public Double getMinOrderValue() {
		return minOrderValue;
	}

	public void setMinOrderValue(Double minOrderValue) {
		this.minOrderValue = minOrderValue;
	}

	public Double getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(Double couponValue) {
		this.couponValue = couponValue;
	}

	/**
	 * Like the other reference getters in this class, it declares FetchException but only returns
	 * the stored field, null until set.
	 */
	public LuCouponCostCenterClient getLuCouponCostCenter() throws FetchException {
		return luCouponCostCenter;
	}

	public void setLuCouponCostCenter(LuCouponCostCenterClient luCouponCostCenter) {
		this.luCouponCostCenter = luCouponCostCenter;
	}

	public LuCouponPricingTypeClient getLuCouponPricingType() throws FetchException {
		return luCouponPricingType;
	}

	public void setLuCouponPricingType(LuCouponPricingTypeClient luCouponPricingType) {
		this.luCouponPricingType = luCouponPricingType;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	/**
	 * Returns the stored key string as given; it is not derived from the account reference.
	 */
	public String getCustAccountKey() {
		return custAccountKey;
	}

	public void setCustAccountKey(String custAccountKey) {
		this.custAccountKey = custAccountKey;
	}

	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	/**
	 * True only while a non-null creator is held; setting null turns it back to false.
	 */
	public boolean isCreatedByEmpFetched() {
		return createdByEmp != null;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}

	/**
	 * Same rule as the creator check: true only while a non-null modifier is held.
	 */
	public boolean isModifiedByEmpFetched() {
		return modifiedByEmp != null;
	}
}
