/*
 * Holds one template with its pages, publications, page maps and style. List fields stay null
 * until set or until the first add, and the isXFetched methods report just whether a list is
 * non-null. The add methods create a list on demand and append; the remove methods do nothing on a
 * null list. Only addSitePublication links the added item back to this template, through
 * SitePublicationClient.setSiteTemplate.
 */
package com.belrorex.data.site;

import java.util.ArrayList;
import java.util.List;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class SiteTemplateClient extends AbstractClient {

	/**
	 * A string id, used as the key as it stands, without conversion.
	 */
	private String templateId;
	private String title;
	/**
	 * Boxed, so null until set; no values are checked here.
	 */
	private Long statut;
	private List<SitePageClient> sitePages;
	private List<SitePublicationClient> sitePublications;
	private List<SiteTemplatePageMapClient> siteTemplatePageMaps;
	private SiteTemplateStyleClient siteTemplateStyle;

	@Override
	public String getKey() {
		// Null templateId uses the inherited volatileKey(); otherwise the id string itself, so
		// "T1" gives "T1".
		return templateId == null ? volatileKey() : templateId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getStatut() {
		return statut;
	}

	public void setStatut(Long statut) {
		this.statut = statut;
	}

	/**
	 * May return null when the list was never set or added to; callers must check or use
	 * isSitePagesFetched first.
	 */
	public List<SitePageClient> getSitePages() throws FetchException {
		return sitePages;
	}

	public void setSitePages(List<SitePageClient> sitePages) {
		this.sitePages = sitePages;
	}

	public List<SitePublicationClient> getSitePublications() throws FetchException {
		return sitePublications;
	}

	public void setSitePublications(List<SitePublicationClient> sitePublications) {
		this.sitePublications = sitePublications;
	}

	public List<SiteTemplatePageMapClient> getSiteTemplatePageMaps() throws FetchException {
		return siteTemplatePageMaps;
	}

	public void setSiteTemplatePageMaps(List<SiteTemplatePageMapClient> siteTemplatePageMaps) {
		this.siteTemplatePageMaps = siteTemplatePageMaps;
	}

	public SiteTemplateStyleClient getSiteTemplateStyle() throws FetchException {
		return siteTemplateStyle;
	}

	public void setSiteTemplateStyle(SiteTemplateStyleClient siteTemplateStyle) {
		this.siteTemplateStyle = siteTemplateStyle;
	}

	/**
	 * Also turns true after the first addSitePage, since that creates the list, even if it was
	 * never loaded.
	 */
	public boolean isSitePagesFetched() {
		return sitePages != null;
	}

	public boolean isSitePublicationsFetched() {
		return sitePublications != null;
	}

	public boolean isSiteTemplatePageMapsFetched() {
		return siteTemplatePageMaps != null;
	}

	/**
	 * Creates the list on first use; duplicates are appended again, as ArrayList allows.
	 */
	public void addSitePage(SitePageClient page) throws FetchException {
		if (sitePages == null)
			sitePages = new ArrayList<SitePageClient>();
		sitePages.add(page);
	}

	/**
	 * List.remove drops only the first element equal to page; with a null list nothing happens.
	 */
	public void removeSitePage(SitePageClient page) throws FetchException {
		if (sitePages != null)
			sitePages.remove(page);
	}

	/**
	 * The back-link is set after adding, so the publication's getSiteTemplate() returns this
	 * template from then on.
	 */
	public void addSitePublication(SitePublicationClient publication) throws FetchException {
		if (sitePublications == null)
			sitePublications = new ArrayList<SitePublicationClient>();
		sitePublications.add(publication);
		publication.setSiteTemplate(this);
	}

	/**
	 * The publication keeps its siteTemplate link; only this list changes.
	 */
	public void removeSitePublication(SitePublicationClient publication) throws FetchException {
		if (sitePublications != null)
			sitePublications.remove(publication);
	}

	/**
	 * Unlike addSitePublication, the map's own siteTemplate field is left as it was.
	 */
	public void addSiteTemplatePageMap(SiteTemplatePageMapClient map) throws FetchException {
		if (siteTemplatePageMaps == null)
			siteTemplatePageMaps = new ArrayList<SiteTemplatePageMapClient>();
		siteTemplatePageMaps.add(map);
	}

	public void removeSiteTemplatePageMap(SiteTemplatePageMapClient map) throws FetchException {
		if (siteTemplatePageMaps != null)
			siteTemplatePageMaps.remove(map);
	}
}
