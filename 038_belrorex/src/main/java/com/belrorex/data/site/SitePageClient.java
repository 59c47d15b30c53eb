/*
 * Holds one web page's record: text and meta fields, three flags, references to its site, page
 * type, an event and five web trees, and two lists of templates and template-page maps. Each list
 * starts null, meaning not loaded; the isFetched methods test just that, and the add methods
 * create the list on first use. ClientPoolManager.copy skips both lists and the read-only fetched
 * flags, while its lists() and putBack handle both lists, as each has a getter, a setter and the
 * declared type List.
 */
package com.belrorex.data.site;

import java.util.ArrayList;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.lu.LuPageTypeClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.service.exception.FetchException;

public class SitePageClient extends AbstractClient {

	/**
	 * A String id, used as the key unchanged, unlike the numeric ids of the other beans.
	 */
	private String pageId;
	private String description;
	private LuPageTypeClient luPageType;
	private MarketMarcomEventClient marketMarcomEvent;
	private String metaDescription;
	private String metaGoogleBot;
	private String metaKeywords;
	private String pageAlt;
	private String pageLabel;
	private String pageTitle;
	private String tagCo;
	private SiteSiteClient siteSite;
	/**
	 * Null means not loaded yet, an empty list means loaded with no entries;
	 * isSiteTemplatePageMapsFetched and the add and remove methods rely on this.
	 */
	private List<SiteTemplatePageMapClient> siteTemplatePageMaps;
	private List<SiteTemplateClient> siteTemplates;
	/**
	 * One reference per page region by name; each may be null.
	 */
	private SiteWebTreeClient webTreeCenter;
	private SiteWebTreeClient webTreeFooter;
	private SiteWebTreeClient webTreeHeader;
	private SiteWebTreeClient webTreeLeft;
	private SiteWebTreeClient webTreeRight;
	/**
	 * Primitive flags start as false, and introspection reads them through their is-getters.
	 */
	private boolean chatActiv;
	private boolean deleted;
	private boolean loginRequiered;

	@Override
	public String getKey() {
		// A set pageId is returned as it is, e.g. "home" gives "home"; only a null id falls back
		// to volatileKey().
		return pageId == null ? volatileKey() : pageId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LuPageTypeClient getLuPageType() throws FetchException {
		return luPageType;
	}

	public void setLuPageType(LuPageTypeClient luPageType) {
		this.luPageType = luPageType;
	}

	public MarketMarcomEventClient getMarketMarcomEvent() throws FetchException {
		return marketMarcomEvent;
	}

	public void setMarketMarcomEvent(MarketMarcomEventClient marketMarcomEvent) {
		this.marketMarcomEvent = marketMarcomEvent;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public String getMetaGoogleBot() {
		return metaGoogleBot;
	}

	public void setMetaGoogleBot(String metaGoogleBot) {
		this.metaGoogleBot = metaGoogleBot;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public String getPageAlt() {
		return pageAlt;
	}

	public void setPageAlt(String pageAlt) {
		this.pageAlt = pageAlt;
	}

	public String getPageLabel() {
		return pageLabel;
	}

	public void setPageLabel(String pageLabel) {
		this.pageLabel = pageLabel;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getTagCo() {
		return tagCo;
	}

	public void setTagCo(String tagCo) {
		this.tagCo = tagCo;
	}

	public SiteSiteClient getSiteSite() throws FetchException {
		return siteSite;
	}

	public void setSiteSite(SiteSiteClient siteSite) {
		this.siteSite = siteSite;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in the bean.
	 */
	public List<SiteTemplatePageMapClient> getSiteTemplatePageMaps() throws FetchException {
		return siteTemplatePageMaps;
	}

	/**
	 * Stores the given list itself; ClientPoolManager.putBack restores this property by calling
	 * this setter with an ArrayList copy of the held list.
	 */
	public void setSiteTemplatePageMaps(List<SiteTemplatePageMapClient> siteTemplatePageMaps) {
		this.siteTemplatePageMaps = siteTemplatePageMaps;
	}

	public List<SiteTemplateClient> getSiteTemplates() throws FetchException {
		return siteTemplates;
	}

	public void setSiteTemplates(List<SiteTemplateClient> siteTemplates) {
		this.siteTemplates = siteTemplates;
	}

	public SiteWebTreeClient getWebTreeCenter() throws FetchException {
		return webTreeCenter;
	}

	public void setWebTreeCenter(SiteWebTreeClient webTreeCenter) {
		this.webTreeCenter = webTreeCenter;
	}

	public SiteWebTreeClient getWebTreeFooter() throws FetchException {
		return webTreeFooter;
	}

	public void setWebTreeFooter(SiteWebTreeClient webTreeFooter) {
		this.webTreeFooter = webTreeFooter;
	}

	public SiteWebTreeClient getWebTreeHeader() throws FetchException {
		return webTreeHeader;
	}

	public void setWebTreeHeader(SiteWebTreeClient webTreeHeader) {
		this.webTreeHeader = webTreeHeader;
	}

	public SiteWebTreeClient getWebTreeLeft() throws FetchException {
		return webTreeLeft;
	}

	public void setWebTreeLeft(SiteWebTreeClient webTreeLeft) {
		this.webTreeLeft = webTreeLeft;
	}

	public SiteWebTreeClient getWebTreeRight() throws FetchException {
		return webTreeRight;
	}

	public void setWebTreeRight(SiteWebTreeClient webTreeRight) {
		this.webTreeRight = webTreeRight;
	}

	public boolean isChatActiv() {
		return chatActiv;
	}

	public void setChatActiv(boolean chatActiv) {
		this.chatActiv = chatActiv;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isLoginRequiered() {
		return loginRequiered;
	}

	public void setLoginRequiered(boolean loginRequiered) {
		this.loginRequiered = loginRequiered;
	}

	/**
	 * Having no setter, this is a read-only bean property, which ClientPoolManager.copy skips
	 * because it needs both methods.
	 */
	public boolean isSiteTemplatesFetched() {
		return siteTemplates != null;
	}

	public boolean isSiteTemplatePageMapsFetched() {
		return siteTemplatePageMaps != null;
	}

	/**
	 * The first add creates the list, which also makes isSiteTemplatesFetched true; a template
	 * already present is appended again.
	 */
	public void addSiteTemplate(SiteTemplateClient template) throws FetchException {
		if (siteTemplates == null)
			siteTemplates = new ArrayList<SiteTemplateClient>();
		siteTemplates.add(template);
	}

	/**
	 * On an unloaded list nothing happens; otherwise List.remove drops the first element equal to
	 * template.
	 */
	public void removeSiteTemplate(SiteTemplateClient template) throws FetchException {
		if (siteTemplates != null)
			siteTemplates.remove(template);
	}

	/**
	 * Works as addSiteTemplate does: the first add creates the list, and duplicates are appended.
	 */
	public void addSiteTemplatePageMap(SiteTemplatePageMapClient map) throws FetchException {
		if (siteTemplatePageMaps == null)
			siteTemplatePageMaps = new ArrayList<SiteTemplatePageMapClient>();
		siteTemplatePageMaps.add(map);
	}

	/**
	 * Does nothing while the list is null; otherwise it removes the first equal element.
	 */
	public void removeSiteTemplatePageMap(SiteTemplatePageMapClient map) throws FetchException {
		if (siteTemplatePageMaps != null)
			siteTemplatePageMaps.remove(map);
	}
}
