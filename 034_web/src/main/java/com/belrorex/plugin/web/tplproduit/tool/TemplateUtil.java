/*
 * Maps a publication template's type id to the pieces that go with that feed type: a readable
 * name, the client class name, a volatile feed, the feed slot on a publication, and the GUI or
 * dialog used to edit it. Each lookup reads the id through the template's style and type, then
 * compares it with the TPL_ constants in separate equality checks, so an id that matches none
 * leaves the result null (except in getPublicationGui). A FetchException while reading is logged
 * and swallowed, and the method returns what it had set so far. setPublicationFeed and
 * getPublicationFeed work as a pair over the same seven slots, and isPubDisplayable filters
 * publications by deletion, publishability and end date.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.dialog.PubFlashDialog;
import com.belrorex.plugin.web.dialog.PubHqlDialog;
import com.belrorex.plugin.web.dialog.PubHtmlDialog;
import com.belrorex.plugin.web.dialog.PubMenuDialog;
import com.belrorex.plugin.web.dialog.PubRssDialog;
import com.belrorex.plugin.web.tplproduit.gui.FeedAppTreeGui;
import com.belrorex.plugin.web.tplproduit.gui.FeedStandardGui;
import com.belrorex.plugin.web.tplproduit.gui.ProductSimpleGui;
import com.belrorex.plugin.web.tplproduit.gui.PubFlashGui;
import com.belrorex.plugin.web.tplproduit.gui.PubHqlGui;
import com.belrorex.plugin.web.tplproduit.gui.PubHtmlGui;
import com.belrorex.plugin.web.tplproduit.gui.PubMenuGui;
import com.belrorex.plugin.web.tplproduit.gui.PubRssGui;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class TemplateUtil {

	/* Variable */
	private static final Logger logger = Logger.getLogger(TemplateUtil.class);

	/* Constant */
	public static final String TPL_RSS = "rss";
	public static final String TPL_FLASH = "flash";
	public static final String TPL_MENU = "menu";
	public static final String TPL_HTML = "html";
	/**
	 * The produit.* ids carry a prefix that getHumanReadableFeedName strips; product and apptree
	 * are backed by catalogue clients, hql by a site pub client.
	 */
	public static final String TPL_PRODUIT_PRODUCT = "produit.product";
	public static final String TPL_PRODUIT_HQL = "produit.hql";
	public static final String TPL_PRODUIT_APPTREE = "produit.apptree";
	/**
	 * BigTemplate has no branch in the lookups below, so it gets each method's fallback: its raw
	 * id as name, null from most methods, FeedStandardGui from getPublicationGui.
	 */
	public static final String TPL_BIGSTYLE = "BigTemplate";

	/**
	 * @param template
	 * @return le nom du flux correspondant lisible par un humain
	 */
	public static final String getHumanReadableFeedName(
			SiteTemplateClient template) {
		// feedName stays null if reading the type id fails; otherwise it starts as the raw id, so
		// "rss" comes back as "rss" and only the three produit.* ids are shortened, e.g.
		// "produit.hql" becomes "hql".
		String feedName = null;
		try {
			String type = template.getSiteTemplateStyle()
					.getSiteTemplateType().getTemplateTypeId();
			feedName = type;
			if (type.equals(TPL_PRODUIT_HQL))
				feedName = "hql";
			if (type.equals(TPL_PRODUIT_PRODUCT))
				feedName = "product";
			if (type.equals(TPL_PRODUIT_APPTREE))
				feedName = "apptree";
		} catch (FetchException e) {
			logger.error("", e);
		}
		return feedName;
	}

	/**
	 * @param template
	 * @return le nom de la classe correspondant au dao du flux.
	 */
	public static final String getFeedDaoClass(SiteTemplateClient template) {
		// The product and apptree types name catalogue client classes, the other five name site
		// pub client classes; the result is the canonical class name, or null for an unknown id or
		// a failed fetch.
		String feedDaoClass = null;
		try {
			String type = template.getSiteTemplateStyle()
					.getSiteTemplateType().getTemplateTypeId();
			if (type.equals(TPL_FLASH))
				feedDaoClass = SitePubFlashClient.class.getCanonicalName();
			if (type.equals(TPL_MENU))
				feedDaoClass = SitePubMenuClient.class.getCanonicalName();
			if (type.equals(TPL_RSS))
				feedDaoClass = SitePubRssClient.class.getCanonicalName();
			if (type.equals(TPL_HTML))
				feedDaoClass = SitePubHtmlClient.class.getCanonicalName();
			if (type.equals(TPL_PRODUIT_HQL))
				feedDaoClass = SitePubHqlClient.class.getCanonicalName();
			if (type.equals(TPL_PRODUIT_PRODUCT))
				feedDaoClass = CatProductLocalClient.class.getCanonicalName();
			if (type.equals(TPL_PRODUIT_APPTREE))
				feedDaoClass = CatAppTreeClient.class.getCanonicalName();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return feedDaoClass;
	}

	/**
	 * @param template
	 * @return une version volatile du flux
	 */
	public static final IClient createVolatileFeed(SiteTemplateClient template) {
		// The five site types get a volatile client from SiteFactory, while product and apptree
		// take whatever CatFactory's getDefault methods return.
		IClient feed = null;
		try {
			String type = template.getSiteTemplateStyle()
					.getSiteTemplateType().getTemplateTypeId();
			if (type.equals(TPL_FLASH))
				feed = SiteFactory.getInstance().createVolatileSitePubFlashClient();
			if (type.equals(TPL_MENU))
				feed = SiteFactory.getInstance().createVolatileSitePubMenuClient();
			if (type.equals(TPL_RSS))
				feed = SiteFactory.getInstance().createVolatileSitePubRssClient();
			if (type.equals(TPL_HTML))
				feed = SiteFactory.getInstance().createVolatileSitePubHtmlClient();
			if (type.equals(TPL_PRODUIT_HQL))
				feed = SiteFactory.getInstance().createVolatileSitePubHqlClient();
			if (type.equals(TPL_PRODUIT_PRODUCT))
				feed = CatFactory.getInstance().getDefaultProductLocal();
			if (type.equals(TPL_PRODUIT_APPTREE))
				feed = CatFactory.getInstance().getDefaultAppTree();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return feed;
	}

	/**
	 * Ajoute le flux dans la publication pub
	 * 
	 * @param pub
	 * @param feed
	 */
	public static final void setPublicationFeed(SitePublicationClient pub,
			IClient feed) {
		try {
			// The feed is cast to the client class of the publication's template type, so a feed
			// of another class throws ClassCastException, which this method does not catch.
			String type = pub.getSiteTemplate().getSiteTemplateStyle()
					.getSiteTemplateType().getTemplateTypeId();
			if (type.equals(TPL_FLASH)) {
				pub.setSitePubFlash((SitePubFlashClient) feed);
				// The name is filled in only when the publication has none: it is set to "NoName"
				// first, then replaced by the feed's name if that is non-empty, so an existing
				// name is kept unless a FetchException occurs.
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((SitePubFlashClient) feed).getName() != null
							&& !((SitePubFlashClient) feed).getName().equals(
									"")) {
						pub
								.setName(((SitePubFlashClient) feed).getName());
					}
				}
			}
			if (type.equals(TPL_MENU)) {
				pub.setSitePubMenu((SitePubMenuClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((SitePubMenuClient) feed).getName() != null
							&& !((SitePubMenuClient) feed).getName().equals("")) {
						pub
								.setName(((SitePubMenuClient) feed).getName());
					}
				}
			}
			if (type.equals(TPL_RSS)) {
				pub.setSitePubRss((SitePubRssClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((SitePubRssClient) feed).getName() != null
							&& !((SitePubRssClient) feed).getName().equals("")) {
						pub
								.setName(((SitePubRssClient) feed).getName());
					}
				}
			}
			if (type.equals(TPL_HTML)) {
				pub.setSitePubHtml((SitePubHtmlClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((SitePubHtmlClient) feed).getName() != null
							&& !((SitePubHtmlClient) feed).getName().equals("")) {
						pub
								.setName(((SitePubHtmlClient) feed).getName());
					}
				}
			}
			if (type.equals(TPL_PRODUIT_HQL)) {
				pub.setSitePubHql((SitePubHqlClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((SitePubHqlClient) feed).getName() != null
							&& !((SitePubHqlClient) feed).getName().equals("")) {
						pub.setName(((SitePubHqlClient) feed).getName());
					}
				}
			}
			if (type.equals(TPL_PRODUIT_PRODUCT)) {
				pub.setCatProductLocal((CatProductLocalClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					// Product feeds take the name from the linked catalogue product rather than
					// the feed, and cap it at 44 characters; a 50-character product name keeps its
					// first 44.
					String pubName = ((CatProductLocalClient) feed)
							.getCatProduct().getName();
					if (pubName == null || pubName.isEmpty())
						pubName = "NoName";
					/* On limite le nom a 44 caracteres */
					if (pubName.length() > 44)
						pubName = pubName.substring(0, 44);
					pub.setName(pubName);
				}
			}
			if (type.equals(TPL_PRODUIT_APPTREE)) {
				pub.setCatAppTree((CatAppTreeClient) feed);
				if (pub.getName() == null || pub.getName().equals("")) {
					pub.setName("NoName");
					if (((CatAppTreeClient) feed).getName() != null
							&& !((CatAppTreeClient) feed).getName().equals("")) {
						// Same 44-character cap as the product case, done by clamping the
						// substring end: a 60-character name gives substring(0, 44), a
						// 10-character one substring(0, 10).
						int nbCar = ((CatAppTreeClient) feed).getName()
								.length();
						if (nbCar > 44)
							nbCar = 44;
						pub
								.setName(((CatAppTreeClient) feed).getName()
										.substring(0, nbCar));
					}
				}
			}
		} catch (FetchException e) {
			// Any FetchException in the try, including one thrown after the feed slot was already
			// set, replaces the publication's name with this marker, even a name it already had.
			pub.setName("Fetch Exception");
			logger.error("", e);
		}
	}

	/**
	 * @return Le flux selectionnes dans la publication
	 */
	public static final IClient getPublicationFeed(SitePublicationClient pub) {
		// Reads back the slot that setPublicationFeed fills for the same type id; null when the
		// type matches none of the seven ids or the fetch fails.
		IClient feed = null;
		try {
			String type = pub.getSiteTemplate().getSiteTemplateStyle()
					.getSiteTemplateType().getTemplateTypeId();
			if (type.equals(TPL_FLASH))
				feed = pub.getSitePubFlash();
			if (type.equals(TPL_MENU))
				feed = pub.getSitePubMenu();
			if (type.equals(TPL_RSS))
				feed = pub.getSitePubRss();
			if (type.equals(TPL_HTML))
				feed = pub.getSitePubHtml();
			if (type.equals(TPL_PRODUIT_HQL))
				feed = pub.getSitePubHql();
			if (type.equals(TPL_PRODUIT_PRODUCT))
				feed = pub.getCatProductLocal();
			if (type.equals(TPL_PRODUIT_APPTREE))
				feed = pub.getCatAppTree();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return feed;
	}

	public static final IGuiBelrorex getPublicationFeedGui(
			SitePublicationClient pub, DirtyControler dirtyC) {
		IGuiBelrorex gui = null;
		String type = "";
		try {
			// Only the html GUI receives the DirtyControler; the other GUIs are built without it.
			type = pub.getSiteTemplate().getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId();
			if (type.equals(TPL_FLASH))
				gui = new PubFlashGui();
			if (type.equals(TPL_MENU))
				gui = new PubMenuGui();
			if (type.equals(TPL_RSS))
				gui = new PubRssGui();
			if (type.equals(TPL_HTML))
				gui = new PubHtmlGui(dirtyC);
			// The apptree type explicitly yields no GUI, the same result as an unknown id,
			// BigTemplate or a failed fetch.
			if (type.equals(TPL_PRODUIT_APPTREE)) {
				gui = null;
			}
			if (type.equals(TPL_PRODUIT_HQL))
				gui = new PubHqlGui();
			if (type.equals(TPL_PRODUIT_PRODUCT))
				gui = new ProductSimpleGui();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return gui;
	}

	public static final BelrorexDialog getPublicationDialog(
			IClient feedClient, Shell _parent, boolean _saveAndNew) {
		// Chooses by the feed's runtime class rather than the template type; product-local and
		// app-tree clients, and a null feed, fall through to null.
		if (feedClient instanceof SitePubFlashClient)
			return new PubFlashDialog(_parent, _saveAndNew);
		if (feedClient instanceof SitePubMenuClient)
			return new PubMenuDialog(_parent, _saveAndNew);
		if (feedClient instanceof SitePubRssClient)
			return new PubRssDialog(_parent, _saveAndNew);
		if (feedClient instanceof SitePubHqlClient)
			return new PubHqlDialog(_parent, _saveAndNew);
		if (feedClient instanceof SitePubHtmlClient)
			return new PubHtmlDialog(_parent, _saveAndNew);
		return null;
	}

	public static final IGuiBelrorex getPublicationGui(
			SiteTemplateClient template) {
		IGuiBelrorex gui = null;
		try {
			// Unlike the other lookups this uses an else-if chain ending in else, so any id other
			// than the two catalogue ones, unknown ids included, yields FeedStandardGui; a failed
			// fetch leaves it null.
			String type = template.getSiteTemplateStyle().getSiteTemplateType()
					.getTemplateTypeId();
			// The product search GUI is looked up by name through the extension point, so the cast
			// fails if the registered opener is not an IGuiBelrorex.
			if (type.equals(TPL_PRODUIT_PRODUCT))
				gui = (IGuiBelrorex) ExtensionPointManager
						.getOpener(
								"com.belrorex.common.belrorexGui",
								"com.belrorex.plugin.catalogue.gui.ProductSearchGui");
			else if (type.equals(TPL_PRODUIT_APPTREE))
				gui = new FeedAppTreeGui();
			else
				gui = new FeedStandardGui();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return gui;
	}

	public static final boolean isPubDisplayable(SitePublicationClient pub,
			boolean filterDeletedAction, boolean filterNonPubliableAction,
			boolean filterOldAction) {

		// Date limite pour filtrer les pub trop anciennes
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -8);
		Date endDate = date.getTime();

		// Each flag switches on one test; with all three false the method returns true without
		// looking at the publication.
		if (pub.isDeleted() && filterDeletedAction)
			return false;
		if ((!pub.isPubliable()) && filterNonPubliableAction)
			return false;
		// Moving the cutoff forward one day makes the end-date filter compare against seven days
		// before now: at noon on the 20th the cutoff is noon on the 13th, so a publication ending
		// on the 12th is hidden and one ending on the 14th is kept.
		date.add(Calendar.DATE, 1);
		endDate = date.getTime();
		// Because of short-circuit evaluation, getEndDate is only called when filterOldAction is
		// true.
		if (filterOldAction && (pub.getEndDate().before(endDate)))
			return false;

		return true;
	}
}
