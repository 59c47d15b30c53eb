package com.belrorex.data.factory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteJspCssMapClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePageWebTreeMapClient;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteShopAccessClient;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteTemplatePageMapClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordLinkedException_Exception;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

import stubs.backend.Store;

/**
 * The web shop: sites, pages and their templates, publications (flash, HTML, HQL, menu, RSS), the
 * web tree of files and folders, the css/js files of modules, and the shop accounts that restrict
 * a module to some customers.
 */
public class SiteFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(SiteFactory.class);

	/** The page that menu nodes show until one is picked. */
	static final String NO_PAGE = "nopage";

	/** The web tree type whose records hold other records. */
	static final String FOLDER = "Folder";

	SiteFactory() {
	}

	public static SiteFactory getInstance() {
		return (SiteFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag volatileTag() {
		return ClientPoolTagger.getInstance().getVolatileTag();
	}

	private static <T> T found(T record, Class<?> type, Object key) throws RecordNotFoundException_Exception {
		if (record == null)
			throw new RecordNotFoundException_Exception(type.getSimpleName() + " " + key);
		return record;
	}

	private static <T> List<T> some(List<T> list, String what) throws RecordNotFoundException_Exception {
		if (list.isEmpty())
			throw new RecordNotFoundException_Exception("No " + what);
		return list;
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	// sites

	public List<SiteSiteClient> loadAllSites(ClientTag tag) {
		return Records.list(SiteSiteClient.class, null, tag);
	}

	public SiteSiteClient loadSiteSite(Long siteId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(SiteSiteClient.class, siteId, tag), SiteSiteClient.class, siteId);
	}

	public SiteSiteClient saveSiteSite(SiteSiteClient site, Long userId, int level, ClientTag tag) {
		return Records.save(site, userId, level, tag);
	}

	// pages

	/** A new page: empty texts, and the layout files and marcom event of the no-page. */
	public SitePageClient createVolatileSitePageClient() {
		SitePageClient page = Records.createVolatile(SitePageClient.class, volatileTag());
		SitePageClient noPage = getNoPage();
		if (noPage != null) {
			try {
				page.setWebTreeHeader(noPage.getWebTreeHeader());
				page.setWebTreeLeft(noPage.getWebTreeLeft());
				page.setWebTreeCenter(noPage.getWebTreeCenter());
				page.setWebTreeRight(noPage.getWebTreeRight());
				page.setWebTreeFooter(noPage.getWebTreeFooter());
				page.setMarketMarcomEvent(noPage.getMarketMarcomEvent());
			} catch (FetchException e) {
				// the no-page holds its references: nothing to fetch
			}
		}
		return page;
	}

	public SitePageClient getNoPage() {
		return Records.load(SitePageClient.class, NO_PAGE, ClientPoolTagger.getInstance().getGenericTag());
	}

	public SitePageClient loadPage(String pageId, ClientTag tag) throws RecordNotFoundException_Exception {
		return withTemplates(found(Records.load(SitePageClient.class, pageId, tag), SitePageClient.class, pageId), tag);
	}

	/** The page with its templates and the maps that hold them there. */
	static SitePageClient withTemplates(SitePageClient page, ClientTag tag) {
		page.setSiteTemplates(Records.list(SiteTemplateClient.class,
				"TemplateId IN (SELECT SiteTemplateId FROM SITE_TemplatePageMap WHERE SitePageId = ?)", tag, page.getPageId()));
		page.setSiteTemplatePageMaps(Records.list(SiteTemplatePageMapClient.class, "SitePageId = ?", tag, page.getPageId()));
		return page;
	}

	public List<SitePageClient> loadAllPages(ClientTag tag) {
		return Records.list(SitePageClient.class, "Deleted = 0", tag);
	}

	public List<SitePageClient> loadAllPages4Site(Long siteId, ClientTag tag) {
		return Records.list(SitePageClient.class, "Deleted = 0 AND SiteSiteId = ?", tag, siteId);
	}

	/** The pages that no menu node shows, with their templates. */
	public List<SitePageClient> loadPagesNotInCatAppTree(ClientTag tag) {
		List<SitePageClient> pages = Records.list(SitePageClient.class,
				"Deleted = 0 AND PageId NOT IN (SELECT SitePageId FROM CAT_AppTree WHERE SitePageId IS NOT NULL)", tag);
		for (SitePageClient page : pages)
			withTemplates(page, tag);
		return pages;
	}

	public List<SitePageClient> loadPagesWithMarcom(Long marcomEventId, ClientTag tag) {
		return Records.list(SitePageClient.class, "Deleted = 0 AND MarketMarcomEventId = ?", tag, marcomEventId);
	}

	/** The pages whose id, label or title hold the text. */
	public List<SitePageClient> searchSitePage(String text, ClientTag tag) throws RecordNotFoundException_Exception {
		String like = "%" + text + "%";
		return Records.list(SitePageClient.class, "Deleted = 0 AND (PageId LIKE ? OR PageLabel LIKE ? OR PageTitle LIKE ?)", tag,
				like, like, like);
	}

	public SitePageClient saveSitePage(SitePageClient page, Long userId, int level, ClientTag tag) {
		return Records.save(page, userId, level, tag);
	}

	/** Marks the page deleted; it leaves the page lists. */
	public SitePageClient deleteSitePage(String pageId, Long userId, ClientTag tag) {
		SitePageClient page = Records.load(SitePageClient.class, pageId, tag);
		if (page == null)
			return null;
		page.setDeleted(true);
		return Records.save(page, userId, 0, tag);
	}

	/** Switches the chat of every page off (disable) or on. */
	public void disableChatOnAllPage(boolean disable) {
		Store.get().execute("UPDATE SITE_Page SET ChatActiv = ?", !disable);
	}

	// templates and the pages they are mapped to

	/** The template with its publications. */
	public SiteTemplateClient loadSiteTemplate(String templateId, ClientTag tag) throws RecordNotFoundException_Exception {
		SiteTemplateClient template = found(Records.load(SiteTemplateClient.class, templateId, tag), SiteTemplateClient.class,
				templateId);
		template.setSitePublications(publications(templateId, tag));
		return template;
	}

	/** The templates whose id or title hold the text. */
	public List<SiteTemplateClient> loadSiteTemplates(String text, ClientTag tag) {
		String like = "%" + (text == null ? "" : text) + "%";
		return Records.list(SiteTemplateClient.class, "TemplateId LIKE ? OR Title LIKE ?", tag, like, like);
	}

	/** The templates of the page, each with its publications, as loadSiteTemplate gives them. */
	public List<SiteTemplateClient> loadTemplates(String pageId, ClientTag tag) throws RecordNotFoundException_Exception {
		List<SiteTemplateClient> templates = Records.list(SiteTemplateClient.class,
				"TemplateId IN (SELECT SiteTemplateId FROM SITE_TemplatePageMap WHERE SitePageId = ?)", tag, pageId);
		for (SiteTemplateClient template : templates)
			template.setSitePublications(publications(template.getTemplateId(), tag));
		return templates;
	}

	/** Saves the template, then the publications it holds; a stored one taken out of its list is written deleted. */
	public SiteTemplateClient saveSiteTemplate(SiteTemplateClient template, Long userId, int level, ClientTag tag) {
		List<SitePublicationClient> publications = null;
		try {
			publications = template.getSitePublications();
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		SiteTemplateClient saved = Records.save(template, userId, level, tag);
		if (publications != null) {
			List<SitePublicationClient> list = new ArrayList<SitePublicationClient>();
			for (SitePublicationClient publication : publications) {
				publication.setSiteTemplate(saved);
				list.add(Records.save(publication, userId, level, tag));
			}
			for (SitePublicationClient removed : publications(saved.getTemplateId(), tag))
				if (!list.contains(removed)) {
					removed.setDeleted(true);
					Records.save(removed, userId, 0, tag);
				}
			saved.setSitePublications(list);
		}
		return saved;
	}

	public SiteTemplatePageMapClient createVolatileSiteTemplatePageMapClient(SiteTemplateClient template, SitePageClient page) {
		SiteTemplatePageMapClient map = Records.createVolatile(SiteTemplatePageMapClient.class, volatileTag());
		map.setSiteTemplate(template);
		map.setSitePage(page);
		return map;
	}

	public SiteTemplatePageMapClient saveSiteTemplatePageMap(SiteTemplatePageMapClient map, Long userId, int level, ClientTag tag) {
		return Records.save(map, userId, level, tag);
	}

	/** Removes the template from the page; false when it was not mapped to it. */
	public boolean deleteSiteTemplatePageMap(String pageId, String templateId) {
		boolean deleted = false;
		for (SiteTemplatePageMapClient map : templatePageMaps(pageId, templateId))
			deleted |= Records.delete(SiteTemplatePageMapClient.class, map.getTemplatePageMapId()) > 0;
		// the page as the screens hold it no longer lists the template
		SitePageClient page = (SitePageClient) ClientPoolManager.getInstance().get(SitePageClient.class, pageId);
		if (deleted && page != null && page.isSiteTemplatePageMapsFetched())
			withTemplates(page, ClientPoolTagger.getInstance().getGenericTag());
		return deleted;
	}

	/** Removes the template from a page that is being deleted. */
	public void deleteForced4SiteTemplatePageMap(String pageId, String templateId) {
		deleteSiteTemplatePageMap(pageId, templateId);
	}

	private static List<SiteTemplatePageMapClient> templatePageMaps(String pageId, String templateId) {
		return Records.list(SiteTemplatePageMapClient.class, "SitePageId = ? AND SiteTemplateId = ?", volatileTag(), pageId,
				templateId);
	}

	// publications

	/** A new publication that runs a year from today (the screens read both dates). */
	public SitePublicationClient createVolatileSitePublicationClient() {
		SitePublicationClient publication = Records.createVolatile(SitePublicationClient.class, volatileTag());
		// a publication points to the "none" product (id 1) until it is given its own
		publication.setCatProductLocal(Records.load(com.belrorex.data.cat.CatProductLocalClient.class, CatFactory.DEFAULT_ID,
				ClientPoolTagger.getInstance().getGenericTag()));
		Calendar day = Calendar.getInstance();
		publication.setStartDate(day.getTime());
		day.add(Calendar.YEAR, 1);
		publication.setEndDate(day.getTime());
		return publication;
	}

	/** The publications of the template, in their order; none is an error. */
	public List<SitePublicationClient> loadAllPublications(String templateId, ClientTag tag) throws RecordNotFoundException_Exception {
		return some(publications(templateId, tag), "publications of template " + templateId);
	}

	private static List<SitePublicationClient> publications(String templateId, ClientTag tag) {
		return Records.query(SitePublicationClient.class,
				"SELECT * FROM SITE_Publication WHERE Deleted = 0 AND SiteTemplateId = ? ORDER BY Ordering, PublicationId", tag,
				templateId);
	}

	public SitePubFlashClient createVolatileSitePubFlashClient() {
		return Records.createVolatile(SitePubFlashClient.class, volatileTag());
	}

	/** One feed, as a tree following the saved records reloads it. */
	public SitePubFlashClient loadSitePubFlash(Long id, ClientTag tag) {
		return Records.load(SitePubFlashClient.class, id, tag);
	}

	public List<SitePubFlashClient> loadAllSitePubFlash(ClientTag tag) {
		return Records.list(SitePubFlashClient.class, null, tag);
	}

	public SitePubFlashClient saveSitePubFlash(SitePubFlashClient pub, Long userId, int level, ClientTag tag) {
		return Records.save(pub, userId, level, tag);
	}

	public boolean deleteSitePubFlash(Long id) {
		return deletePub(SitePubFlashClient.class, "SitePubFlashId", id);
	}

	public SitePubHqlClient createVolatileSitePubHqlClient() {
		return Records.createVolatile(SitePubHqlClient.class, volatileTag());
	}

	/** One feed, as a tree following the saved records reloads it. */
	public SitePubHqlClient loadSitePubHql(Long id, ClientTag tag) {
		return Records.load(SitePubHqlClient.class, id, tag);
	}

	public List<SitePubHqlClient> loadAllSitePubHql(ClientTag tag) {
		return Records.list(SitePubHqlClient.class, null, tag);
	}

	public SitePubHqlClient saveSitePubHql(SitePubHqlClient pub, Long userId, int level, ClientTag tag) {
		return Records.save(pub, userId, level, tag);
	}

	public boolean deleteSitePubHql(Long id) {
		return deletePub(SitePubHqlClient.class, "SitePubHqlId", id);
	}

	public SitePubHtmlClient createVolatileSitePubHtmlClient() {
		return Records.createVolatile(SitePubHtmlClient.class, volatileTag());
	}

	/** One feed, as a tree following the saved records reloads it. */
	public SitePubHtmlClient loadSitePubHtml(Long id, ClientTag tag) {
		return Records.load(SitePubHtmlClient.class, id, tag);
	}

	public List<SitePubHtmlClient> loadAllSitePubHtml(ClientTag tag) {
		return Records.list(SitePubHtmlClient.class, null, tag);
	}

	public SitePubHtmlClient saveSitePubHtml(SitePubHtmlClient pub, Long userId, int level, ClientTag tag) {
		return Records.save(pub, userId, level, tag);
	}

	public boolean deleteSitePubHtml(Long id) {
		return deletePub(SitePubHtmlClient.class, "SitePubHtmlId", id);
	}

	public SitePubMenuClient createVolatileSitePubMenuClient() {
		return Records.createVolatile(SitePubMenuClient.class, volatileTag());
	}

	/** One feed, as a tree following the saved records reloads it. */
	public SitePubMenuClient loadSitePubMenu(Long id, ClientTag tag) {
		return Records.load(SitePubMenuClient.class, id, tag);
	}

	public List<SitePubMenuClient> loadAllSitePubMenu(ClientTag tag) {
		return Records.list(SitePubMenuClient.class, null, tag);
	}

	public SitePubMenuClient saveSitePubMenu(SitePubMenuClient pub, Long userId, int level, ClientTag tag) {
		return Records.save(pub, userId, level, tag);
	}

	public boolean deleteSitePubMenu(Long id) {
		return deletePub(SitePubMenuClient.class, "SitePubMenuId", id);
	}

	public SitePubRssClient createVolatileSitePubRssClient() {
		return Records.createVolatile(SitePubRssClient.class, volatileTag());
	}

	/** One feed, as a tree following the saved records reloads it. */
	public SitePubRssClient loadSitePubRss(Long id, ClientTag tag) {
		return Records.load(SitePubRssClient.class, id, tag);
	}

	public List<SitePubRssClient> loadAllSitePubRss(ClientTag tag) {
		return Records.list(SitePubRssClient.class, null, tag);
	}

	public SitePubRssClient saveSitePubRss(SitePubRssClient pub, Long userId, int level, ClientTag tag) {
		return Records.save(pub, userId, level, tag);
	}

	public boolean deleteSitePubRss(Long id) {
		return deletePub(SitePubRssClient.class, "SitePubRssId", id);
	}

	/** Deletes a feed that no publication (deleted or not) shows; false when one does. */
	private static boolean deletePub(Class<?> type, String column, Long id) {
		return Records.count(SitePublicationClient.class, column + " = ?", id) == 0 && Records.delete(type, id) > 0;
	}

	// web tree: folders and files

	public SiteWebTreeClient createVolatileSiteWebTreeClient() {
		return Records.createVolatile(SiteWebTreeClient.class, volatileTag());
	}

	public SiteWebTreeClient loadSiteWebTree(Long webTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return found(Records.load(SiteWebTreeClient.class, webTreeId, tag), SiteWebTreeClient.class, webTreeId);
	}

	public List<SiteWebTreeClient> loadAllSiteWebTree(ClientTag tag) {
		return Records.list(SiteWebTreeClient.class, "Deleted = 0", tag);
	}

	/** The files (not the folders) in the folder. */
	public List<SiteWebTreeClient> loadSiteWebTreeFile(Long folderId, ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(SiteWebTreeClient.class, "Deleted = 0 AND ParentTreeId = ? AND " + notFolder(), tag, folderId, FOLDER);
	}

	/** The files whose name or path hold the text. */
	public List<SiteWebTreeClient> searchSiteWebTreeFile(String text, ClientTag tag) throws RecordNotFoundException_Exception {
		String like = "%" + text + "%";
		return Records.list(SiteWebTreeClient.class, "Deleted = 0 AND (FileName LIKE ? OR FilePath LIKE ?) AND " + notFolder(), tag,
				like, like, FOLDER);
	}

	private static String notFolder() {
		return "(LuWebTreeTypeId IS NULL OR LuWebTreeTypeId NOT IN (SELECT WebTreeTypeId FROM LU_WebTreeType WHERE Name = ?))";
	}

	/** The css/js files of the module; none is an error the screens show as an empty list. */
	public List<SiteWebTreeClient> loadSiteWebTreeForCatAppTree(Long appTreeId, ClientTag tag) throws RecordNotFoundException_Exception {
		return some(Records.list(SiteWebTreeClient.class,
				"Deleted = 0 AND WebTreeId IN (SELECT SiteWebTreeId FROM SITE_JspCssMap WHERE CatAppTreeId = ?)", tag, appTreeId),
				"files of module " + appTreeId);
	}

	/** The files of the page. */
	public List<SiteWebTreeClient> loadSiteWebTreeForSitePage(String pageId, ClientTag tag) throws RecordNotFoundException_Exception {
		return Records.list(SiteWebTreeClient.class,
				"Deleted = 0 AND WebTreeId IN (SELECT SiteWebTreeId FROM SITE_PageWebTreeMap WHERE SitePageId = ?)", tag, pageId);
	}

	/** Saves the node under the folder its parentTreeId names. */
	public SiteWebTreeClient saveSiteWebTree(SiteWebTreeClient webTree, Long userId, int level, ClientTag tag) {
		webTree.setSiteWebTree(webTree.getParentTreeId() == null ? null
				: Records.load(SiteWebTreeClient.class, webTree.getParentTreeId(), tag));
		return Records.save(webTree, userId, level, tag);
	}

	/** Puts the file's test content live. */
	public SiteWebTreeClient goLiveSiteWebTree(SiteWebTreeClient webTree, Long userId, int level, ClientTag tag)
			throws RecordNotFoundException_Exception {
		found(Records.load(SiteWebTreeClient.class, webTree.getWebTreeId(), tag), SiteWebTreeClient.class, webTree.getWebTreeId());
		webTree.setCurrentContent(webTree.getTestContent());
		webTree.setLastGoLiveDate(new Date());
		return Records.save(webTree, userId, level, tag);
	}

	/** Marks the file deleted, unless a page, a module or a page zone still uses it. */
	public SiteWebTreeClient deleteSiteWebTree(Long webTreeId, ClientTag tag) throws RecordLinkedException_Exception {
		int pages = Records.count(SitePageWebTreeMapClient.class, "SiteWebTreeId = ?", webTreeId)
				+ Records.count(SitePageClient.class, "Deleted = 0 AND ? IN (WebTreeCenterId, WebTreeFooterId, WebTreeHeaderId,"
						+ " WebTreeLeftId, WebTreeRightId)", webTreeId);
		int modules = Records.count(SiteJspCssMapClient.class, "SiteWebTreeId = ?", webTreeId);
		if (pages + modules > 0)
			throw new RecordLinkedException_Exception("The file " + webTreeId + " is still used by " + pages + " page link(s) and "
					+ modules + " module link(s)");
		SiteWebTreeClient webTree = Records.load(SiteWebTreeClient.class, webTreeId, tag);
		if (webTree == null)
			return null;
		webTree.setDeleted(true);
		return Records.save(webTree, null, 0, tag);
	}

	// links of files to pages and modules

	public SitePageWebTreeMapClient createVolatileSitePageWebTreeMapClient() {
		return Records.createVolatile(SitePageWebTreeMapClient.class, volatileTag());
	}

	public SitePageWebTreeMapClient saveSitePageWebTreeMap(SitePageWebTreeMapClient map, Long userId, int level, ClientTag tag) {
		return Records.save(map, userId, level, tag);
	}

	public void deleteSitePageWebTreeMap(String pageId, Long webTreeId) {
		for (SitePageWebTreeMapClient map : Records.list(SitePageWebTreeMapClient.class, "SitePageId = ? AND SiteWebTreeId = ?",
				volatileTag(), pageId, webTreeId))
			Records.delete(SitePageWebTreeMapClient.class, map.getPageWebTreeMapId());
	}

	public SiteJspCssMapClient createVolatileSiteJspCssMapClient() {
		return Records.createVolatile(SiteJspCssMapClient.class, volatileTag());
	}

	public SiteJspCssMapClient saveSiteJspCssMap(SiteJspCssMapClient map, Long userId, int level, ClientTag tag) {
		return Records.save(map, userId, level, tag);
	}

	public void deleteSiteJspCssMap(Long appTreeId, Long webTreeId) {
		for (SiteJspCssMapClient map : Records.list(SiteJspCssMapClient.class, "CatAppTreeId = ? AND SiteWebTreeId = ?",
				volatileTag(), appTreeId, webTreeId))
			Records.delete(SiteJspCssMapClient.class, map.getJspCssMapId());
	}

	// shop accounts: a module restricted to some customers

	public SiteShopAccountClient createVolatileSiteShopAccountClient(CatAppTreeClient appTree) {
		SiteShopAccountClient shop = Records.createVolatile(SiteShopAccountClient.class, volatileTag());
		shop.setCatAppTreeMain(appTree);
		return shop;
	}

	public List<SiteShopAccountClient> loadAllShopAccount(ClientTag tag) {
		return Records.list(SiteShopAccountClient.class, null, tag);
	}

	public SiteShopAccountClient loadSiteShopAccount4AppTree(Long appTreeId, ClientTag tag) {
		return first(Records.list(SiteShopAccountClient.class, "CatAppTreeMainId = ?", tag, appTreeId));
	}

	public SiteShopAccountClient saveSiteShopAccount(SiteShopAccountClient shop, Long userId, int level, ClientTag tag) {
		return Records.save(shop, userId, level, tag);
	}

	/** The customers' accesses to the module's shop, sorted as the table asks (colName, dir). */
	public List<SiteShopAccessClient> loadSiteShopAccess(long appTreeId, List<?> keys, List<?> values, ClientTag tag) {
		return Records.sort(Records.query(SiteShopAccessClient.class, "SELECT a.* FROM SITE_ShopAccess a JOIN SITE_ShopAccount s"
				+ " ON s.ShopAccountId = a.SiteShopAccountId WHERE s.CatAppTreeMainId = ? ORDER BY a.ShopAccessId", tag, appTreeId), keys, values);
	}

	/** Gives each account an allowed access to the shop (saved first when it is new). */
	public List<SiteShopAccessClient> generateShopAccess(List<Object> accounts, SiteShopAccountClient shop, Long userId, int level,
			ClientTag tag) {
		SiteShopAccountClient saved = Records.unsaved(shop) ? Records.save(shop, userId, level, tag) : shop;
		List<SiteShopAccessClient> list = new ArrayList<SiteShopAccessClient>();
		for (Object account : accounts) {
			SiteShopAccessClient access = Records.createVolatile(SiteShopAccessClient.class, volatileTag());
			access.setSiteShopAccount(saved);
			access.setCustAccount((CustAccountClient) account);
			access.setAllowed(true);
			list.add(Records.save(access, userId, level, tag));
		}
		return list;
	}

	public SiteShopAccessClient saveSiteShopAccess(SiteShopAccessClient access, Long userId, int level, ClientTag tag) {
		return Records.save(access, userId, level, tag);
	}

	public void deleteSiteShopAccess(Long shopAccountId, Long accountId) {
		for (SiteShopAccessClient access : Records.list(SiteShopAccessClient.class, "SiteShopAccountId = ? AND CustAccountId = ?",
				volatileTag(), shopAccountId, accountId))
			Records.delete(SiteShopAccessClient.class, access.getKey());
	}
}
