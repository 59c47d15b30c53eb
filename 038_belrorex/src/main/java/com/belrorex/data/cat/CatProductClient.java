/*
 * Holds one catalogue product: naming, descriptions, pictures and URLs, prices and tax, stock and
 * supply flags, subscription settings, sizes, and the related category, manufacturer, supplier
 * category, tax and type beans. Related beans are null until a caller sets them, and the
 * is...Fetched methods report just that non-null state. The supplier stocks are a transient list,
 * filled either all at once by setCatStocks or item by item through addCatStock. The key is
 * productId, falling back to the volatile key until that id is set.
 */
package com.belrorex.data.cat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.lu.LuSubscriptionPeriodClient;
import com.belrorex.service.exception.FetchException;

public class CatProductClient extends AbstractClient {

	private Long productId;
	/**
	 * Related beans are plain fields: their getters declare FetchException but return the stored
	 * reference, which is null when never set.
	 */
	private CatBasicTreeClient catBasicTree;
	private CatManufacturerClient catManufacturer;
	private CatSupplierCategoryClient catSupplierCategory;
	/**
	 * The subscription period bean is set apart from the plain count substriptionPeriodNb further
	 * down; nothing here keeps the two in step.
	 */
	private LuSubscriptionPeriodClient luSubscriptionPeriod;
	/**
	 * Boxed numbers such as ecoTax, publicPrice and quantityAvail are null when unset, so
	 * arithmetic that unboxes them needs a null check first.
	 */
	private Double ecoTax;
	private Date endOfLifeDate;
	private String longDesc;
	private String lowPic;
	private String manufacturerRef;
	private String name;
	private Double publicPrice;
	private Long quantityAvail;
	private Long ranking;
	private String shortDesc;
	/**
	 * Primitive flags read false until set, so false here also covers a value that was never
	 * given.
	 */
	private boolean bundle;
	/**
	 * The bundle and bundlePart flags are plain booleans with no link here to CatBundleClient
	 * rows, so they change only through their setters.
	 */
	private boolean bundlePart;
	private boolean endOfLife;
	private boolean hasSupply;
	private boolean online;
	private boolean reliable;
	private boolean subscription;
	private CatTaxClient catTax;
	/**
	 * The mark fields categoryMark, descriptionMark and nameMark are primitive long and read 0
	 * until set, unlike the boxed counts.
	 */
	private long categoryMark;
	/**
	 * cnetProductId and ean are plain strings, and no format is checked when they are set.
	 */
	private String cnetProductId;
	/**
	 * The Date fields are stored as given and their getters return the same object, so changing a
	 * Date obtained from a getter changes the bean.
	 */
	private Date createdDate;
	private long descriptionMark;
	private String ean;
	private String externalName;
	private String highPic;
	private LuProductTypeClient luProductType;
	private String manufacturerCategory;
	private String manufacturerGamme;
	private String marketingMessage;
	private String metaTagDescription;
	private String metaTagKeyWords;
	private Date modifiedDate;
	private long nameMark;
	private String pageTitle;
	private String pdfUrl;
	private Date readyToShipDate;
	private Long ressourcePackSize;
	private Long substriptionPeriodNb;
	private String thumbPic;
	private String url;
	private Double volume;
	private String warrantyInfo;
	private Double weight;
	/**
	 * autoSubscription and commitedSubscription sit apart from subscription, and nothing here ties
	 * them together, so either can be true while subscription is false.
	 */
	private boolean autoSubscription;
	private boolean commitedSubscription;
	private boolean download;
	private boolean freightCostDependant;
	private boolean ressourceConsomation;
	private boolean webCollageEnabled;
	private boolean withBox;

	/**
	 * Transient, so it is not written when the bean is serialized and comes back null, which
	 * isCatStocksFetched reports as not fetched.
	 */
	private transient List<CatStockClient> catStocks;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public CatBasicTreeClient getCatBasicTree() throws FetchException {
		return catBasicTree;
	}

	public void setCatBasicTree(CatBasicTreeClient catBasicTree) {
		this.catBasicTree = catBasicTree;
	}

	public CatManufacturerClient getCatManufacturer() throws FetchException {
		return catManufacturer;
	}

	public void setCatManufacturer(CatManufacturerClient catManufacturer) {
		this.catManufacturer = catManufacturer;
	}

	public CatSupplierCategoryClient getCatSupplierCategory() throws FetchException {
		return catSupplierCategory;
	}

	public void setCatSupplierCategory(CatSupplierCategoryClient catSupplierCategory) {
		this.catSupplierCategory = catSupplierCategory;
	}

	public LuSubscriptionPeriodClient getLuSubscriptionPeriod() throws FetchException {
		return luSubscriptionPeriod;
	}

	public void setLuSubscriptionPeriod(LuSubscriptionPeriodClient luSubscriptionPeriod) {
		this.luSubscriptionPeriod = luSubscriptionPeriod;
	}

	public Double getEcoTax() {
		return ecoTax;
	}

	public void setEcoTax(Double ecoTax) {
		this.ecoTax = ecoTax;
	}

	public Date getEndOfLifeDate() {
		return endOfLifeDate;
	}

	public void setEndOfLifeDate(Date endOfLifeDate) {
		this.endOfLifeDate = endOfLifeDate;
	}

	public String getLongDesc() {
		return longDesc;
	}

	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}

	public String getLowPic() {
		return lowPic;
	}

	public void setLowPic(String lowPic) {
		this.lowPic = lowPic;
	}

	public String getManufacturerRef() {
		return manufacturerRef;
	}

	public void setManufacturerRef(String manufacturerRef) {
		this.manufacturerRef = manufacturerRef;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPublicPrice() {
		return publicPrice;
	}

	public void setPublicPrice(Double publicPrice) {
		this.publicPrice = publicPrice;
	}

	public Long getQuantityAvail() {
		return quantityAvail;
	}

	public void setQuantityAvail(Long quantityAvail) {
		this.quantityAvail = quantityAvail;
	}

	public Long getRanking() {
		return ranking;
	}

	public void setRanking(Long ranking) {
		this.ranking = ranking;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public boolean isBundle() {
		return bundle;
	}

	public void setBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public boolean isBundlePart() {
		return bundlePart;
	}

	public void setBundlePart(boolean bundlePart) {
		this.bundlePart = bundlePart;
	}

	public boolean isEndOfLife() {
		return endOfLife;
	}

	public void setEndOfLife(boolean endOfLife) {
		this.endOfLife = endOfLife;
	}

	public boolean isHasSupply() {
		return hasSupply;
	}

	public void setHasSupply(boolean hasSupply) {
		this.hasSupply = hasSupply;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isReliable() {
		return reliable;
	}

	public void setReliable(boolean reliable) {
		this.reliable = reliable;
	}

	public boolean isSubscription() {
		return subscription;
	}

	public void setSubscription(boolean subscription) {
		this.subscription = subscription;
	}

	public CatTaxClient getCatTax() throws FetchException {
		return catTax;
	}

	public void setCatTax(CatTaxClient catTax) {
		this.catTax = catTax;
	}

	public long getCategoryMark() {
		return categoryMark;
	}

	public void setCategoryMark(long categoryMark) {
		this.categoryMark = categoryMark;
	}

	public String getCnetProductId() {
		return cnetProductId;
	}

	public void setCnetProductId(String cnetProductId) {
		this.cnetProductId = cnetProductId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public long getDescriptionMark() {
		return descriptionMark;
	}

	public void setDescriptionMark(long descriptionMark) {
		this.descriptionMark = descriptionMark;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getExternalName() {
		return externalName;
	}

	public void setExternalName(String externalName) {
		this.externalName = externalName;
	}

	public String getHighPic() {
		return highPic;
	}

	public void setHighPic(String highPic) {
		this.highPic = highPic;
	}

	public LuProductTypeClient getLuProductType() throws FetchException {
		return luProductType;
	}

	public void setLuProductType(LuProductTypeClient luProductType) {
		this.luProductType = luProductType;
	}

	public String getManufacturerCategory() {
		return manufacturerCategory;
	}

	public void setManufacturerCategory(String manufacturerCategory) {
		this.manufacturerCategory = manufacturerCategory;
	}

	public String getManufacturerGamme() {
		return manufacturerGamme;
	}

	public void setManufacturerGamme(String manufacturerGamme) {
		this.manufacturerGamme = manufacturerGamme;
	}

	public String getMarketingMessage() {
		return marketingMessage;
	}

	public void setMarketingMessage(String marketingMessage) {
		this.marketingMessage = marketingMessage;
	}

	public String getMetaTagDescription() {
		return metaTagDescription;
	}

	public void setMetaTagDescription(String metaTagDescription) {
		this.metaTagDescription = metaTagDescription;
	}

	public String getMetaTagKeyWords() {
		return metaTagKeyWords;
	}

	public void setMetaTagKeyWords(String metaTagKeyWords) {
		this.metaTagKeyWords = metaTagKeyWords;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getNameMark() {
		return nameMark;
	}

	public void setNameMark(long nameMark) {
		this.nameMark = nameMark;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public Date getReadyToShipDate() {
		return readyToShipDate;
	}

	public void setReadyToShipDate(Date readyToShipDate) {
		this.readyToShipDate = readyToShipDate;
	}

	public Long getRessourcePackSize() {
		return ressourcePackSize;
	}

	public void setRessourcePackSize(Long ressourcePackSize) {
		this.ressourcePackSize = ressourcePackSize;
	}

	public Long getSubstriptionPeriodNb() {
		return substriptionPeriodNb;
	}

	public void setSubstriptionPeriodNb(Long substriptionPeriodNb) {
		this.substriptionPeriodNb = substriptionPeriodNb;
	}

	public String getThumbPic() {
		return thumbPic;
	}

	public void setThumbPic(String thumbPic) {
		this.thumbPic = thumbPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Double getVolume() {
		return volume;
	}

	public void setVolume(Double volume) {
		this.volume = volume;
	}

	public String getWarrantyInfo() {
		return warrantyInfo;
	}

	public void setWarrantyInfo(String warrantyInfo) {
		this.warrantyInfo = warrantyInfo;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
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

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isFreightCostDependant() {
		return freightCostDependant;
	}

	public void setFreightCostDependant(boolean freightCostDependant) {
		this.freightCostDependant = freightCostDependant;
	}

	public boolean isRessourceConsomation() {
		return ressourceConsomation;
	}

	public void setRessourceConsomation(boolean ressourceConsomation) {
		this.ressourceConsomation = ressourceConsomation;
	}

	public boolean isWebCollageEnabled() {
		return webCollageEnabled;
	}

	public void setWebCollageEnabled(boolean webCollageEnabled) {
		this.webCollageEnabled = webCollageEnabled;
	}

	public boolean isWithBox() {
		return withBox;
	}

	public void setWithBox(boolean withBox) {
		this.withBox = withBox;
	}

	/** The supplier stocks of this product, null until they are read. */
	public List<CatStockClient> getCatStocks() throws FetchException {
		// Returns the stored list itself, not a copy, so adding to it or removing from it changes
		// the bean; null means no stocks were set or added.
		return catStocks;
	}

	/**
	 * Takes the list by reference, and passing null puts the product back in the not-fetched
	 * state.
	 */
	public void setCatStocks(List<CatStockClient> catStocks) {
		this.catStocks = catStocks;
	}

	/**
	 * Creates the list on first use, so a single call is enough to make isCatStocksFetched true.
	 */
	public void addCatStock(CatStockClient stock) {
		if (catStocks == null) {
			catStocks = new ArrayList<CatStockClient>();
		}
		// contains relies on the stock's equals, so adding the same stock, or one equal to it, a
		// second time leaves a single entry, and entries keep the order in which they were first
		// added.
		if (!catStocks.contains(stock)) {
			catStocks.add(stock);
		}
	}

	/**
	 * True once a list exists, even an empty one, so an empty list passed to setCatStocks counts
	 * as fetched.
	 */
	public boolean isCatStocksFetched() {
		return catStocks != null;
	}

	/**
	 * Each of these reports only whether the related bean is non-null, so a relation that is
	 * absent and one that was never set both give false.
	 */
	public boolean isCatManufacturerFetched() {
		return catManufacturer != null;
	}

	public boolean isCatBasicTreeFetched() {
		return catBasicTree != null;
	}

	public boolean isLuProductTypeFetched() {
		return luProductType != null;
	}

	@Override
	public String getKey() {
		// The key is productId as decimal text, so 1001 gives "1001", or the volatile key while
		// the id is null. Setting the id afterwards changes equals and hashCode, so a product
		// already held in a hash set or map is no longer found under its new hash.
		return productId == null ? volatileKey() : productId.toString();
	}
}
