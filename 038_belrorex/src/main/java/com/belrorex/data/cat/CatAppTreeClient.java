/*
 * Holds one node of the application menu tree: its place (parent, root, level, order number,
 * path), how it shows (icons, tab CSS name, page URL, script, visibility flags), and the page,
 * site and search rule it is tied to. Each accessor reads or writes only its own field. So the
 * parent held as a bean and the parent held as parentAppTreeId are kept apart, and setting one
 * leaves the other as it was. The key comes from appTreeId, falling back to the volatile key while
 * that id is unset.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.service.exception.FetchException;

public class CatAppTreeClient extends AbstractClient {

	private Long appTreeId;
	/**
	 * Parent node as a bean, set independently of parentAppTreeId, so a caller that moves a node
	 * has to update both.
	 */
	private CatAppTreeClient catAppTreeParent;
	private CatSearchRuleClient catSearchRule;
	/**
	 * Id of the node this one was copied from, held as a plain id, not as a bean.
	 */
	private Long copyOfAppTreeId;
	private String description;
	private String icon;
	private String iconMenu;
	private String javaScript;
	private Long level;
	private String name;
	private String ongletCssName;
	private Long orderNumber;
	private String pageUrl;
	/**
	 * Plain id of the parent, stored beside catAppTreeParent with no check that the two agree.
	 */
	private Long parentAppTreeId;
	private String path;
	private Long rootAppTreeId;
	private SitePageClient sitePage;
	private SiteSiteClient siteSite;
	private String tagCo;
	private String typeTree;
	private boolean accessRestricted;
	private boolean buttonVisible;
	private boolean deleted;
	private boolean isOnline;
	/**
	 * lastNode, main and productFillable are Boolean and stay null when never set, while the
	 * primitive flags above start as false.
	 */
	private Boolean lastNode;
	private Boolean main;
	private Boolean productFillable;
	private boolean searchable;
	private Date createdDate;
	private EmpUserClient createdByEmp;

	public Long getAppTreeId() {
		return appTreeId;
	}

	public void setAppTreeId(Long appTreeId) {
		this.appTreeId = appTreeId;
	}

	/**
	 * Returns whatever was last set, possibly null; the FetchException in the signature is only
	 * declared here, but callers still have to catch it or pass it on.
	 */
	public CatAppTreeClient getCatAppTreeParent() throws FetchException {
		return catAppTreeParent;
	}

	public void setCatAppTreeParent(CatAppTreeClient catAppTreeParent) {
		this.catAppTreeParent = catAppTreeParent;
	}

	public CatSearchRuleClient getCatSearchRule() throws FetchException {
		return catSearchRule;
	}

	public void setCatSearchRule(CatSearchRuleClient catSearchRule) {
		this.catSearchRule = catSearchRule;
	}

	public Long getCopyOfAppTreeId() {
		return copyOfAppTreeId;
	}

	public void setCopyOfAppTreeId(Long copyOfAppTreeId) {
		this.copyOfAppTreeId = copyOfAppTreeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconMenu() {
		return iconMenu;
	}

	public void setIconMenu(String iconMenu) {
		this.iconMenu = iconMenu;
	}

	public String getJavaScript() {
		return javaScript;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	public Long getLevel() {
		return level;
	}

	public void setLevel(Long level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOngletCssName() {
		return ongletCssName;
	}

	public void setOngletCssName(String ongletCssName) {
		this.ongletCssName = ongletCssName;
	}

	public Long getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Long orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public Long getParentAppTreeId() {
		return parentAppTreeId;
	}

	public void setParentAppTreeId(Long parentAppTreeId) {
		this.parentAppTreeId = parentAppTreeId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getRootAppTreeId() {
		return rootAppTreeId;
	}

	public void setRootAppTreeId(Long rootAppTreeId) {
		this.rootAppTreeId = rootAppTreeId;
	}

	public SitePageClient getSitePage() throws FetchException {
		return sitePage;
	}

	public void setSitePage(SitePageClient sitePage) {
		this.sitePage = sitePage;
	}

	public SiteSiteClient getSiteSite() throws FetchException {
		return siteSite;
	}

	public void setSiteSite(SiteSiteClient siteSite) {
		this.siteSite = siteSite;
	}

	public String getTagCo() {
		return tagCo;
	}

	public void setTagCo(String tagCo) {
		this.tagCo = tagCo;
	}

	public String getTypeTree() {
		return typeTree;
	}

	public void setTypeTree(String typeTree) {
		this.typeTree = typeTree;
	}

	public boolean isAccessRestricted() {
		return accessRestricted;
	}

	public void setAccessRestricted(boolean accessRestricted) {
		this.accessRestricted = accessRestricted;
	}

	public boolean isButtonVisible() {
		return buttonVisible;
	}

	public void setButtonVisible(boolean buttonVisible) {
		this.buttonVisible = buttonVisible;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * The field isOnline gets the accessor pair isIsOnline and setIsOnline.
	 */
	public boolean isIsOnline() {
		return isOnline;
	}

	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Boolean getLastNode() {
		return lastNode;
	}

	/**
	 * Returns the same Boolean as getLastNode; a caller that unboxes it to boolean throws
	 * NullPointerException when it was never set.
	 */
	public Boolean isLastNode() {
		return lastNode;
	}

	public void setLastNode(Boolean lastNode) {
		this.lastNode = lastNode;
	}

	public Boolean getMain() {
		return main;
	}

	public Boolean isMain() {
		return main;
	}

	public void setMain(Boolean main) {
		this.main = main;
	}

	public Boolean getProductFillable() {
		return productFillable;
	}

	/**
	 * Like isLastNode and isMain, it returns the boxed value, which can be null.
	 */
	public Boolean isProductFillable() {
		return productFillable;
	}

	public void setProductFillable(Boolean productFillable) {
		this.productFillable = productFillable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Unlike the other related beans, the creating user is read without a declared FetchException.
	 */
	public EmpUserClient getCreatedByEmp() {
		return createdByEmp;
	}

	public void setCreatedByEmp(EmpUserClient createdByEmp) {
		this.createdByEmp = createdByEmp;
	}

	@Override
	public String getKey() {
		// The key is appTreeId as decimal text, so 42 gives "42", and while the id is null it is
		// the volatile key. Setting the id later changes equals and hashCode, so a node already
		// held in a hash set or map is no longer found under its new hash.
		return appTreeId == null ? volatileKey() : appTreeId.toString();
	}
}
