/*
 * Models a quotation request: the manufacturer or supplier asked, the customer account and
 * project, final-customer contact fields, dates for sending, last response and validity, a status
 * code, a win probability and a list of OmQuoteDetailClient lines kept in insertion order. Beyond
 * field access, the only behaviour is the key and the detail-list helpers. addOmQuoteDetail sets
 * the line's back-reference before appending it, while setOmQuoteDetails and removeOmQuoteDetail
 * change only the list. The getter overloads that take a ClientTag ignore the tag and delegate to
 * the plain getter.
 */
package com.belrorex.data.om;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Price quotation asked from a manufacturer or supplier.
 */
public class OmQuoteClient extends AbstractClient {

	/**
	 * A quote can reference a manufacturer, a supplier or both; this class does not enforce that
	 * only one of them is set.
	 */
	private CatManufacturerClient catManufacturer;
	private CatSupplierClient catSupplier;
	private String competition;
	private boolean connected;
	private Date createdDate;
	private CustAccountClient custAccount;
	private CustProjectClient custProject;
	private String description;
	/**
	 * The final-customer fields are free-text strings with no format check in this class, and that
	 * includes the postal code and the SIRET.
	 */
	private String finalCustomerAd1;
	private String finalCustomerAd2;
	private String finalCustomerCity;
	private String finalCustomerContact;
	private String finalCustomerMail;
	private String finalCustomerName;
	private String finalCustomerPhone;
	private String finalCustomerPostalCode;
	private String finalCustomerSiret;
	/**
	 * Stored exactly as given; nothing here fixes whether 10 percent is held as 10 or as 0.1.
	 */
	private double globalSupportPercent;
	private String installedParc;
	private String manufacturerInternalQuoteRef;
	private String moreInfo;
	private String name;
	/**
	 * Starts as an empty ArrayList, so addOmQuoteDetail works on a new quote without calling
	 * setOmQuoteDetails first.
	 */
	private List<OmQuoteDetailClient> omQuoteDetails = new ArrayList<OmQuoteDetailClient>();
	private Long quoteId;
	/**
	 * These three dates are set independently, and none is checked against another here.
	 */
	private Date quoteLastManufacturerResponseDate;
	private Date quoteSentManufacturerDate;
	private Date quoteValidDate;
	/**
	 * A boxed Integer, so null means no status is set, unlike the primitive fields, which default
	 * to 0.
	 */
	private Integer statut;
	/**
	 * A primitive double that is 0.0 when never set; the setter enforces no range.
	 */
	private double winProba;
	private boolean edi;

	@Override
	public String getKey() {
		// The key is quoteId's text, so 1203 gives "1203"; while quoteId is null the key is
		// volatileKey().
		return quoteId == null ? volatileKey() : quoteId.toString();
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	/**
	 * The tag is never read; this overload returns exactly what getCatManufacturer() returns.
	 */
	public CatManufacturerClient getCatManufacturer(ClientTag tag) throws FetchException {
		return getCatManufacturer();
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public CatSupplierClient getCatSupplier() throws FetchException {
		return catSupplier;
	}

	/**
	 * Returns the same as getCatSupplier(); the tag argument has no effect.
	 */
	public CatSupplierClient getCatSupplier(ClientTag tag) throws FetchException {
		return getCatSupplier();
	}

	public void setCatSupplier(CatSupplierClient catSupplier) {
		this.catSupplier = catSupplier;
	}

	public String getCompetition() {
		return competition;
	}

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public CustAccountClient getCustAccount() throws FetchException {
		return custAccount;
	}

	public void setCustAccount(CustAccountClient custAccount) {
		this.custAccount = custAccount;
	}

	public CustProjectClient getCustProject() throws FetchException {
		return custProject;
	}

	public void setCustProject(CustProjectClient custProject) {
		this.custProject = custProject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFinalCustomerAd1() {
		return finalCustomerAd1;
	}

	public void setFinalCustomerAd1(String finalCustomerAd1) {
		this.finalCustomerAd1 = finalCustomerAd1;
	}

	public String getFinalCustomerAd2() {
		return finalCustomerAd2;
	}

	public void setFinalCustomerAd2(String finalCustomerAd2) {
		this.finalCustomerAd2 = finalCustomerAd2;
	}

	public String getFinalCustomerCity() {
		return finalCustomerCity;
	}

	public void setFinalCustomerCity(String finalCustomerCity) {
		this.finalCustomerCity = finalCustomerCity;
	}

	public String getFinalCustomerContact() {
		return finalCustomerContact;
	}

	public void setFinalCustomerContact(String finalCustomerContact) {
		this.finalCustomerContact = finalCustomerContact;
	}

	public String getFinalCustomerMail() {
		return finalCustomerMail;
	}

	public void setFinalCustomerMail(String finalCustomerMail) {
		this.finalCustomerMail = finalCustomerMail;
	}

	public String getFinalCustomerName() {
		return finalCustomerName;
	}

	public void setFinalCustomerName(String finalCustomerName) {
		this.finalCustomerName = finalCustomerName;
	}

	public String getFinalCustomerPhone() {
		return finalCustomerPhone;
	}

	public void setFinalCustomerPhone(String finalCustomerPhone) {
		this.finalCustomerPhone = finalCustomerPhone;
	}

	public String getFinalCustomerPostalCode() {
		return finalCustomerPostalCode;
	}

	public void setFinalCustomerPostalCode(String finalCustomerPostalCode) {
		this.finalCustomerPostalCode = finalCustomerPostalCode;
	}

	public String getFinalCustomerSiret() {
		return finalCustomerSiret;
	}

	public void setFinalCustomerSiret(String finalCustomerSiret) {
		this.finalCustomerSiret = finalCustomerSiret;
	}

	public double getGlobalSupportPercent() {
		return globalSupportPercent;
	}

	public void setGlobalSupportPercent(double globalSupportPercent) {
		this.globalSupportPercent = globalSupportPercent;
	}

	public String getInstalledParc() {
		return installedParc;
	}

	public void setInstalledParc(String installedParc) {
		this.installedParc = installedParc;
	}

	public String getManufacturerInternalQuoteRef() {
		return manufacturerInternalQuoteRef;
	}

	public void setManufacturerInternalQuoteRef(String manufacturerInternalQuoteRef) {
		this.manufacturerInternalQuoteRef = manufacturerInternalQuoteRef;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds to it directly skips the
	 * back-reference that addOmQuoteDetail sets.
	 */
	public List<OmQuoteDetailClient> getOmQuoteDetails() throws FetchException {
		return omQuoteDetails;
	}

	/**
	 * Replaces the list reference as it is; the new lines' omQuote is not set, and a null list
	 * makes addOmQuoteDetail and removeOmQuoteDetail throw NullPointerException.
	 */
	public void setOmQuoteDetails(List<OmQuoteDetailClient> omQuoteDetails) {
		this.omQuoteDetails = omQuoteDetails;
	}

	/**
	 * Sets the line's omQuote to this quote first and then appends it, so the line points back
	 * here before it joins the list; with the default ArrayList, adding the same line twice leaves
	 * two entries.
	 */
	public void addOmQuoteDetail(OmQuoteDetailClient omQuoteDetail) throws FetchException {
		omQuoteDetail.setOmQuote(this);
		getOmQuoteDetails().add(omQuoteDetail);
	}

	/**
	 * Removes the first element equal to the argument through List.remove and does nothing if none
	 * is present; the removed line keeps its omQuote reference.
	 */
	public void removeOmQuoteDetail(OmQuoteDetailClient omQuoteDetail) throws FetchException {
		getOmQuoteDetails().remove(omQuoteDetail);
	}

	public Long getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(Long quoteId) {
		this.quoteId = quoteId;
	}

	public Date getQuoteLastManufacturerResponseDate() {
		return quoteLastManufacturerResponseDate;
	}

	public void setQuoteLastManufacturerResponseDate(Date quoteLastManufacturerResponseDate) {
		this.quoteLastManufacturerResponseDate = quoteLastManufacturerResponseDate;
	}

	public Date getQuoteSentManufacturerDate() {
		return quoteSentManufacturerDate;
	}

	public void setQuoteSentManufacturerDate(Date quoteSentManufacturerDate) {
		this.quoteSentManufacturerDate = quoteSentManufacturerDate;
	}

	public Date getQuoteValidDate() {
		return quoteValidDate;
	}

	public void setQuoteValidDate(Date quoteValidDate) {
		this.quoteValidDate = quoteValidDate;
	}

	public Integer getStatut() {
		return statut;
	}

	public void setStatut(Integer statut) {
		this.statut = statut;
	}

	public double getWinProba() {
		return winProba;
	}

	public void setWinProba(double winProba) {
		this.winProba = winProba;
	}

	public boolean isEdi() {
		return edi;
	}

	public void setEdi(boolean edi) {
		this.edi = edi;
	}
}
