/*
 * Holds one site's settings as flat fields: name and address, a set of tree and record ids, meta
 * texts and three feature flags. Every field has a plain getter and setter with no checks or
 * conversion, and no getter declares FetchException since no linked object is held. The key
 * follows siteId once it is set.
 */
package com.belrorex.data.site;

import com.belrorex.data.bean.AbstractClient;

public class SiteSiteClient extends AbstractClient {

	private Long siteId;
	private String name;
	private String url;
	/**
	 * Three free street lines, each may be null independently.
	 */
	private String street1;
	private String street2;
	private String street3;
	private String postalCode;
	private String city;
	/**
	 * A plain string with no format checked here.
	 */
	private String accountancySalesBook;
	/**
	 * These ids are raw Long values, not client objects, so reading them never fetches anything
	 * and each can be null until set.
	 */
	private Long allProductTreeId;
	private Long basketLoggedId;
	private Long basketTreeId;
	private Long bootWebTreeId;
	private Long homeTreeId;
	private Long monCompteLoggedTreeId;
	private Long monCompteTreeId;
	/**
	 * Null until setRootTreeId is called; nothing here requires any tree id to be present.
	 */
	private Long rootTreeId;
	private Long shopTreeId;
	private Long systemId;
	private Long systemLoggedId;
	/**
	 * Meta values are kept as given strings; nothing here builds tags or checks their content.
	 */
	private String metaAuthor;
	private String metaCategory;
	private String metaCopyright;
	/**
	 * Stored as strings, not Date, so no parsing or formatting happens on read or write.
	 */
	private String metaDateCreation;
	private String metaDateRevision;
	private String metaDescription;
	private String metaGooglebot;
	private String metaIdentifierUrl;
	private String metaKeywords;
	private String metaPublisher;
	private String metaReplyTo;
	private String metaRevisitAfter;
	private String metaRobot;
	private String metaTitle;
	/**
	 * All three flags default to false on a new instance.
	 */
	private boolean intranet;
	private boolean productDownloadable;
	private boolean quoteOnWeb;

	@Override
	public String getKey() {
		// Null siteId uses the inherited volatileKey(); id 1 gives "1".
		return siteId == null ? volatileKey() : String.valueOf(siteId);
	}

	public Long getSiteId() {
		return siteId;
	}

	/**
	 * Changing the id changes what getKey() returns from then on.
	 */
	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAccountancySalesBook() {
		return accountancySalesBook;
	}

	public void setAccountancySalesBook(String accountancySalesBook) {
		this.accountancySalesBook = accountancySalesBook;
	}

	/**
	 * Returns null when the id was never set, so callers unboxing it into a long must check first.
	 */
	public Long getAllProductTreeId() {
		return allProductTreeId;
	}

	public void setAllProductTreeId(Long allProductTreeId) {
		this.allProductTreeId = allProductTreeId;
	}

	public Long getBasketLoggedId() {
		return basketLoggedId;
	}

	public void setBasketLoggedId(Long basketLoggedId) {
		this.basketLoggedId = basketLoggedId;
	}

	public Long getBasketTreeId() {
		return basketTreeId;
	}

	public void setBasketTreeId(Long basketTreeId) {
		this.basketTreeId = basketTreeId;
	}

	public Long getBootWebTreeId() {
		return bootWebTreeId;
	}

	public void setBootWebTreeId(Long bootWebTreeId) {
		this.bootWebTreeId = bootWebTreeId;
	}

	public Long getHomeTreeId() {
		return homeTreeId;
	}

	public void setHomeTreeId(Long homeTreeId) {
		this.homeTreeId = homeTreeId;
	}

	public Long getMonCompteLoggedTreeId() {
		return monCompteLoggedTreeId;
	}

	public void setMonCompteLoggedTreeId(Long monCompteLoggedTreeId) {
		this.monCompteLoggedTreeId = monCompteLoggedTreeId;
	}

	public Long getMonCompteTreeId() {
		return monCompteTreeId;
	}

	public void setMonCompteTreeId(Long monCompteTreeId) {
		this.monCompteTreeId = monCompteTreeId;
	}

	public Long getRootTreeId() {
		return rootTreeId;
	}

	public void setRootTreeId(Long rootTreeId) {
		this.rootTreeId = rootTreeId;
	}

	public Long getShopTreeId() {
		return shopTreeId;
	}

	public void setShopTreeId(Long shopTreeId) {
		this.shopTreeId = shopTreeId;
	}

	public Long getSystemId() {
		return systemId;
	}

	public void setSystemId(Long systemId) {
		this.systemId = systemId;
	}

	/**
	 * Paired with getSystemId as a separate field; setting one leaves the other as it was.
	 */
	public Long getSystemLoggedId() {
		return systemLoggedId;
	}

	public void setSystemLoggedId(Long systemLoggedId) {
		this.systemLoggedId = systemLoggedId;
	}

	public String getMetaAuthor() {
		return metaAuthor;
	}

	public void setMetaAuthor(String metaAuthor) {
		this.metaAuthor = metaAuthor;
	}

	public String getMetaCategory() {
		return metaCategory;
	}

	public void setMetaCategory(String metaCategory) {
		this.metaCategory = metaCategory;
	}

	public String getMetaCopyright() {
		return metaCopyright;
	}

	public void setMetaCopyright(String metaCopyright) {
		this.metaCopyright = metaCopyright;
	}

	public String getMetaDateCreation() {
		return metaDateCreation;
	}

	public void setMetaDateCreation(String metaDateCreation) {
		this.metaDateCreation = metaDateCreation;
	}

	/**
	 * Returned exactly as stored, with no date conversion.
	 */
	public String getMetaDateRevision() {
		return metaDateRevision;
	}

	public void setMetaDateRevision(String metaDateRevision) {
		this.metaDateRevision = metaDateRevision;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public String getMetaGooglebot() {
		return metaGooglebot;
	}

	public void setMetaGooglebot(String metaGooglebot) {
		this.metaGooglebot = metaGooglebot;
	}

	public String getMetaIdentifierUrl() {
		return metaIdentifierUrl;
	}

	public void setMetaIdentifierUrl(String metaIdentifierUrl) {
		this.metaIdentifierUrl = metaIdentifierUrl;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public String getMetaPublisher() {
		return metaPublisher;
	}

	public void setMetaPublisher(String metaPublisher) {
		this.metaPublisher = metaPublisher;
	}

	public String getMetaReplyTo() {
		return metaReplyTo;
	}

	public void setMetaReplyTo(String metaReplyTo) {
		this.metaReplyTo = metaReplyTo;
	}

	public String getMetaRevisitAfter() {
		return metaRevisitAfter;
	}

	public void setMetaRevisitAfter(String metaRevisitAfter) {
		this.metaRevisitAfter = metaRevisitAfter;
	}

	public String getMetaRobot() {
		return metaRobot;
	}

	public void setMetaRobot(String metaRobot) {
		this.metaRobot = metaRobot;
	}

	public String getMetaTitle() {
		return metaTitle;
	}

	public void setMetaTitle(String metaTitle) {
		this.metaTitle = metaTitle;
	}

	/**
	 * Reports false on a new instance until setIntranet(true) is called.
	 */
	public boolean isIntranet() {
		return intranet;
	}

	public void setIntranet(boolean intranet) {
		this.intranet = intranet;
	}

	public boolean isProductDownloadable() {
		return productDownloadable;
	}

	public void setProductDownloadable(boolean productDownloadable) {
		this.productDownloadable = productDownloadable;
	}

	public boolean isQuoteOnWeb() {
		return quoteOnWeb;
	}

	/**
	 * Plain write; no other field depends on it.
	 */
	public void setQuoteOnWeb(boolean quoteOnWeb) {
		this.quoteOnWeb = quoteOnWeb;
	}
}
