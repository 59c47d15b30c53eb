/*
 * Holds one supplier record: identity and address strings, accountancy and mark numbers,
 * class-name strings for import and EDI, references to country and payment lookup objects, credit
 * totals and capability flags. Apart from the plain getters and setters, two methods compute
 * something. getTotalCreditLeft subtracts used credit from granted credit on each call, treating a
 * null total as zero. getKey turns supplierId into the record's key, or falls back to the
 * inherited volatileKey(). Other records in this package point to a supplier through a
 * CatSupplierClient reference.
 */
package com.belrorex.data.cat;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.service.exception.FetchException;

public class CatSupplierClient extends AbstractClient {

	/**
	 * Only input to getKey; while it is null the key comes from volatileKey() instead.
	 */
	private Long supplierId;
	/**
	 * Boxed Long, so null stands for no number having been set rather than 0.
	 */
	private Long accountancyNumber;
	private Long categoryMark;
	private String city;
	private Long descriptionMark;
	/**
	 * Held only as a String; nothing in this class loads or checks the named class, and the same
	 * holds for importCatalogClass.
	 */
	private String ediControllerClass;
	private String emailBuyOrder;
	private Long fileSeparator;
	private String siret;
	private String logo;
	private String webUrl;
	private String mainFax;
	/**
	 * The lookup references are stored as given; their getters declare FetchException but only
	 * return the field.
	 */
	private LuCountryClient luCountry;
	private LuPaymentModeClient luPaymentMode;
	private LuPaymentTriggerClient luPaymentTrigger;
	private String importCatalogClass;
	private LuPaymentTermClient luPaymentTerm;
	private LuPaymentTermDelayClient luPaymentTermDelay;
	private String mainPhone;
	private String name;
	private String postalCode;
	private String street1;
	private String street2;
	private String street3;
	/**
	 * Boxed Double, so either total can be null; getTotalCreditLeft reads both and counts a null
	 * as 0 rather than failing.
	 */
	private Double totalCreditGranted;
	private Double totalCreditUsed;
	/**
	 * Primitive flags: each reads false until its setter is called, so an unset flag cannot be
	 * told apart from false.
	 */
	private boolean active;
	private boolean ediCapable;
	private boolean ediQuoteCapable;
	private boolean acceptEdiQuote;

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public Long getAccountancyNumber() {
		return accountancyNumber;
	}

	public void setAccountancyNumber(Long accountancyNumber) {
		this.accountancyNumber = accountancyNumber;
	}

	public Long getCategoryMark() {
		return categoryMark;
	}

	public void setCategoryMark(Long categoryMark) {
		this.categoryMark = categoryMark;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Long getDescriptionMark() {
		return descriptionMark;
	}

	public void setDescriptionMark(Long descriptionMark) {
		this.descriptionMark = descriptionMark;
	}

	public String getEdiControllerClass() {
		return ediControllerClass;
	}

	public void setEdiControllerClass(String ediControllerClass) {
		this.ediControllerClass = ediControllerClass;
	}

	public String getEmailBuyOrder() {
		return emailBuyOrder;
	}

	public void setEmailBuyOrder(String emailBuyOrder) {
		this.emailBuyOrder = emailBuyOrder;
	}

	public Long getFileSeparator() {
		return fileSeparator;
	}

	public void setFileSeparator(Long fileSeparator) {
		this.fileSeparator = fileSeparator;
	}

	public String getSiret() {
		return siret;
	}

	public void setSiret(String siret) {
		this.siret = siret;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getMainFax() {
		return mainFax;
	}

	public void setMainFax(String mainFax) {
		this.mainFax = mainFax;
	}

	public LuCountryClient getLuCountry() throws FetchException {
		return luCountry;
	}

	public void setLuCountry(LuCountryClient luCountry) {
		this.luCountry = luCountry;
	}

	public LuPaymentModeClient getLuPaymentMode() throws FetchException {
		return luPaymentMode;
	}

	public void setLuPaymentMode(LuPaymentModeClient luPaymentMode) {
		this.luPaymentMode = luPaymentMode;
	}

	public LuPaymentTriggerClient getLuPaymentTrigger() throws FetchException {
		return luPaymentTrigger;
	}

	public void setLuPaymentTrigger(LuPaymentTriggerClient luPaymentTrigger) {
		this.luPaymentTrigger = luPaymentTrigger;
	}

	public String getImportCatalogClass() {
		return importCatalogClass;
	}

	public void setImportCatalogClass(String importCatalogClass) {
		this.importCatalogClass = importCatalogClass;
	}

	/**
	 * getLuPaymentTerm and getLuPaymentTermDelay return two independent references; setting one
	 * does not change the other.
	 */
	public LuPaymentTermClient getLuPaymentTerm() throws FetchException {
		return luPaymentTerm;
	}

	public void setLuPaymentTerm(LuPaymentTermClient luPaymentTerm) {
		this.luPaymentTerm = luPaymentTerm;
	}

	public LuPaymentTermDelayClient getLuPaymentTermDelay() throws FetchException {
		return luPaymentTermDelay;
	}

	public void setLuPaymentTermDelay(LuPaymentTermDelayClient luPaymentTermDelay) {
		this.luPaymentTermDelay = luPaymentTermDelay;
	}

	public String getMainPhone() {
		return mainPhone;
	}

	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getStreet1() {
		return street1;
	}

	public void setStreet1(String street1) {
		this.street1 = street1;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public Double getTotalCreditGranted() {
		return totalCreditGranted;
	}

	public void setTotalCreditGranted(Double totalCreditGranted) {
		this.totalCreditGranted = totalCreditGranted;
	}

	public Double getTotalCreditUsed() {
		return totalCreditUsed;
	}

	public void setTotalCreditUsed(Double totalCreditUsed) {
		this.totalCreditUsed = totalCreditUsed;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isEdiCapable() {
		return ediCapable;
	}

	public void setEdiCapable(boolean ediCapable) {
		this.ediCapable = ediCapable;
	}

	public boolean isEdiQuoteCapable() {
		return ediQuoteCapable;
	}

	public void setEdiQuoteCapable(boolean ediQuoteCapable) {
		this.ediQuoteCapable = ediQuoteCapable;
	}

	public boolean isAcceptEdiQuote() {
		return acceptEdiQuote;
	}

	public void setAcceptEdiQuote(boolean acceptEdiQuote) {
		this.acceptEdiQuote = acceptEdiQuote;
	}

	/** Credit still available: granted less used, a missing amount counting as 0. */
	public Double getTotalCreditLeft() {
		// Unboxing is guarded: with totalCreditGranted null, granted is 0, so doubleValue() is
		// never called on null; the next line does the same for used.
		double granted = totalCreditGranted == null ? 0d : totalCreditGranted.doubleValue();
		double used = totalCreditUsed == null ? 0d : totalCreditUsed.doubleValue();
		// Nothing clamps the result. Granted 1000.0 and used 250.0 give 750.0, granted null and
		// used 250.0 give -250.0, and both null give 0.0. The value is computed on each call and
		// never stored.
		return Double.valueOf(granted - used);
	}

	@Override
	public String getKey() {
		// supplierId 3 gives "3"; once the id is set, the key no longer depends on volatileKey().
		return supplierId == null ? volatileKey() : supplierId.toString();
	}
}
