/*
 * Holds one publication with its links to a catalogue tree node, a local product, the creating and
 * modifying users, a template and up to five content records (Flash, Hql, Html, Menu, Rss). Plain
 * fields are set and returned as given. Getters of linked objects declare FetchException although
 * they only return the field, so callers must catch or declare it.
 * SiteTemplateClient.addSitePublication fills siteTemplate here when it takes in a publication.
 */
package com.belrorex.data.site;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.service.exception.FetchException;

public class SitePublicationClient extends AbstractClient {

	private Long publicationId;
	private String name;
	private String description;
	/**
	 * Linked records are held as whole client objects, not as raw ids.
	 */
	private CatAppTreeClient catAppTree;
	private CatProductLocalClient catProductLocal;
	private EmpUserClient createdByEmp;
	private Date createdDate;
	private EmpUserClient modifiedByEmp;
	private Date modifiedDate;
	private Date startDate;
	private Date endDate;
	/**
	 * Boxed, so it can be null; the two setOrdering overloads both write it.
	 */
	private Long ordering;
	/**
	 * Each content slot is independent; nothing here limits how many of the five are set at once.
	 */
	private SitePubFlashClient sitePubFlash;
	private SitePubHqlClient sitePubHql;
	private SitePubHtmlClient sitePubHtml;
	private SitePubMenuClient sitePubMenu;
	private SitePubRssClient sitePubRss;
	private SiteTemplateClient siteTemplate;
	/**
	 * Both flags default to false until set.
	 */
	private boolean deleted;
	private boolean publiable;

	@Override
	public String getKey() {
		// Null publicationId sends the key to the inherited volatileKey(); id 150 gives "150".
		return publicationId == null ? volatileKey() : String.valueOf(publicationId);
	}

	public Long getPublicationId() {
		return publicationId;
	}

	public void setPublicationId(Long publicationId) {
		this.publicationId = publicationId;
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

	/**
	 * Declared to throw FetchException, yet the body only returns the field, so the clause binds
	 * callers and not this code.
	 */
	public CatAppTreeClient getCatAppTree() throws FetchException {
		return catAppTree;
	}

	public void setCatAppTree(CatAppTreeClient catAppTree) {
		this.catAppTree = catAppTree;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public EmpUserClient getCreatedByEmp() throws FetchException {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public EmpUserClient getModifiedByEmp() throws FetchException {
		return modifiedByEmp;
	}

	public void setModifiedByEmp(EmpUserClient modifiedByEmp) {
		this.modifiedByEmp = modifiedByEmp;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getOrdering() {
		return ordering;
	}

	public void setOrdering(Long ordering) {
		this.ordering = ordering;
	}

	public SitePubFlashClient getSitePubFlash() throws FetchException {
		return sitePubFlash;
	}

	public void setSitePubFlash(SitePubFlashClient sitePubFlash) {
		this.sitePubFlash = sitePubFlash;
	}

	public SitePubHqlClient getSitePubHql() throws FetchException {
		return sitePubHql;
	}

	public void setSitePubHql(SitePubHqlClient sitePubHql) {
		this.sitePubHql = sitePubHql;
	}

	public SitePubHtmlClient getSitePubHtml() throws FetchException {
		return sitePubHtml;
	}

	public void setSitePubHtml(SitePubHtmlClient sitePubHtml) {
		this.sitePubHtml = sitePubHtml;
	}

	public SitePubMenuClient getSitePubMenu() throws FetchException {
		return sitePubMenu;
	}

	public void setSitePubMenu(SitePubMenuClient sitePubMenu) {
		this.sitePubMenu = sitePubMenu;
	}

	public SitePubRssClient getSitePubRss() throws FetchException {
		return sitePubRss;
	}

	public void setSitePubRss(SitePubRssClient sitePubRss) {
		this.sitePubRss = sitePubRss;
	}

	public SiteTemplateClient getSiteTemplate() throws FetchException {
		return siteTemplate;
	}

	/**
	 * Calling this directly does not add the publication to the template's sitePublications list;
	 * addSitePublication on the template does both.
	 */
	public void setSiteTemplate(SiteTemplateClient siteTemplate) {
		this.siteTemplate = siteTemplate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isPubliable() {
		return publiable;
	}

	public void setPubliable(boolean publiable) {
		this.publiable = publiable;
	}

	/**
	 * A primitive argument such as 5L or 5 picks this overload and is boxed into the field; a null
	 * Long can only reach setOrdering(Long).
	 */
	public void setOrdering(long ordering) {
		this.ordering = ordering;
	}
}
