/*
 * Mutable bean for one comparator detail record: the owning customer account, FTP delivery
 * settings, a running day, on/off flags and price and margin ranges. Every getter returns whatever
 * its setter last stored, and no method here checks a value or relates two fields. Once the id is
 * set, it alone decides the key.
 */
package com.belrorex.data.market;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.service.exception.FetchException;

public class MarketComparatorDetailClient extends AbstractClient {

	/**
	 * Null until set; while it stays null, getKey cannot use it and falls back to volatileKey().
	 */
	private Long comparatorDetailId;
	private CustAccountClient custAccount;
	private String description;
	/**
	 * The five FTP values are plain strings, kept as given with no format or presence check in
	 * this class.
	 */
	private String ftpServeur;
	private String ftpLogin;
	private String ftpPwd;
	private String ftpFileName;
	private String ftpPath;
	/**
	 * Kept as free text; nothing here parses it into a day or checks its format.
	 */
	private String runningDay;
	private String canonicalName;
	/**
	 * Primitive flags, so a new instance starts with stopped and deleted both false, not null.
	 */
	private boolean stopped;
	private boolean deleted;
	/**
	 * These five test flags likewise start false and change only through their setters.
	 */
	private boolean stockTest;
	private boolean imageTest;
	private boolean descriptionTest;
	private boolean priceTest;
	private boolean marginTest;
	/**
	 * Wrapper Doubles stay null until set, which differs from 0.0, and nothing here checks that a
	 * minimum is at or below its maximum, for example priceMin 50.0 with priceMax 20.0 is
	 * accepted.
	 */
	private Double priceMin;
	private Double priceMax;
	private Double marginMin;
	private Double marginMax;

	/**
	 * An id of 31 gives the key "31"; with no id yet the inherited volatileKey() supplies it.
	 */
	@Override
	public String getKey() {
		return comparatorDetailId == null ? volatileKey() : String.valueOf(comparatorDetailId);
	}

	public Long getComparatorDetailId() {
		return comparatorDetailId;
	}

	public void setComparatorDetailId(Long comparatorDetailId) {
		this.comparatorDetailId = comparatorDetailId;
	}

	/**
	 * Declares FetchException but only hands back the stored reference, which is null until
	 * setCustAccount is called.
	 */
	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	/**
	 * True once a non-null account has been set; passing null to the setter makes it false again.
	 */
	public boolean isCustAccountFetched() {
		return custAccount != null;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFtpServeur() {
		return ftpServeur;
	}

	public void setFtpServeur(String ftpServeur) {
		this.ftpServeur = ftpServeur;
	}

	public String getFtpLogin() {
		return ftpLogin;
	}

	public void setFtpLogin(String ftpLogin) {
		this.ftpLogin = ftpLogin;
	}

	public String getFtpPwd() {
		return ftpPwd;
	}

	public void setFtpPwd(String ftpPwd) {
		this.ftpPwd = ftpPwd;
	}

	public String getFtpFileName() {
		return ftpFileName;
	}

	public void setFtpFileName(String ftpFileName) {
		this.ftpFileName = ftpFileName;
	}

	public String getFtpPath() {
		return ftpPath;
	}

	public void setFtpPath(String ftpPath) {
		this.ftpPath = ftpPath;
	}

	public String getRunningDay() {
		return runningDay;
	}

	public void setRunningDay(String runningDay) {
		this.runningDay = runningDay;
	}

	public String getCanonicalName() {
		return canonicalName;
	}

	public void setCanonicalName(String canonicalName) {
		this.canonicalName = canonicalName;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isStockTest() {
		return stockTest;
	}

	public void setStockTest(boolean stockTest) {
		this.stockTest = stockTest;
	}

	public boolean isImageTest() {
		return imageTest;
	}

	public void setImageTest(boolean imageTest) {
		this.imageTest = imageTest;
	}

	public boolean isDescriptionTest() {
		return descriptionTest;
	}

	public void setDescriptionTest(boolean descriptionTest) {
		this.descriptionTest = descriptionTest;
	}

	public boolean isPriceTest() {
		return priceTest;
	}

	public void setPriceTest(boolean priceTest) {
		this.priceTest = priceTest;
	}

	public boolean isMarginTest() {
		return marginTest;
	}

	public void setMarginTest(boolean marginTest) {
		this.marginTest = marginTest;
	}

	public Double getPriceMin() {
		return priceMin;
	}

	public void setPriceMin(Double priceMin) {
		this.priceMin = priceMin;
	}

	public Double getPriceMax() {
		return priceMax;
	}

	public void setPriceMax(Double priceMax) {
		this.priceMax = priceMax;
	}

	public Double getMarginMin() {
		return marginMin;
	}

	public void setMarginMin(Double marginMin) {
		this.marginMin = marginMin;
	}

	public Double getMarginMax() {
		return marginMax;
	}

	public void setMarginMax(Double marginMax) {
		this.marginMax = marginMax;
	}
}
