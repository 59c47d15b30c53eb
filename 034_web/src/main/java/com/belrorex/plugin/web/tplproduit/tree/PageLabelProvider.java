/*
 * Supplies JFace labels for page-tree nodes: getText shows a node's name, getImage picks an icon
 * from the wrapped object's type and the node's status, and getFont styles category nodes by their
 * online flag. getImage handles only PageTreeObject nodes that wrap a CatAppTreeClient,
 * SitePageClient, SiteTemplateClient or String, and returns null for anything else. Statuses 0, 1
 * and 3 select the NOK, UPDATE and OK icon variants. Other status values fall through to null,
 * except for templates, which fall back to the site icon. Listeners are not kept, so the provider
 * never tells viewers that labels changed.
 */
package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.data.site.SiteTemplateStyleClient;
import com.belrorex.data.site.SiteTemplateTypeClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PageLabelProvider implements ILabelProvider, IFontProvider {

	/**
	 * Logging
	 */
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Return the image
	 * 
	 */
	@Override
	public Image getImage(Object treeObject) {

		// -- [CatAppTree] ---------------------------------------------------
		if ((treeObject instanceof PageTreeObject)
				&& (((PageTreeObject) treeObject).getNodeObject() instanceof CatAppTreeClient)) {

			// The category is read back from the node so its level can choose between folder and
			// page icons.
			CatAppTreeClient module = (CatAppTreeClient) ((PageTreeObject) treeObject)
					.getNodeObject();

			// Level 1 categories use the folder icons and every other level uses the page icons; a
			// status with no case here leaves the switch and ends at the final return null.
			if (module.getLevel() == 1) {
				switch (((PageTreeObject) treeObject).getStatus()) {
				case 0:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_NOK_SMALL.png");
				case 1:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_UPDATE_SMALL.png");
				case 3:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_OK_SMALL.png");
				}
			} else {
				switch (((PageTreeObject) treeObject).getStatus()) {
				case 0:
					return ImagesResourcesManager
							.getImage("icons/SMALL/PAGE_NOK_SMALL.png");
				case 1:
					return ImagesResourcesManager
							.getImage("icons/SMALL/PAGE_UPDATE_SMALL.png");
				case 3:
					return ImagesResourcesManager
							.getImage("icons/SMALL/PAGE_OK_SMALL.png");
				}
			}

			// -- [SitePage] ---------------------------------------------------
		} else if ((treeObject instanceof PageTreeObject)
				&& (((PageTreeObject) treeObject).getNodeObject() instanceof SitePageClient)) {
			// Uncategorised pages show the update icon for both status 0 and status 1, and the OK
			// icon for status 3; status 2 or any other value gives null.
			switch (((PageTreeObject) treeObject).getStatus()) {
			case 0:
				return ImagesResourcesManager
						.getImage("icons/SMALL/PAGE_UPDATE_SMALL.png");
			case 1:
				return ImagesResourcesManager
						.getImage("icons/SMALL/PAGE_UPDATE_SMALL.png");
			case 3:
				return ImagesResourcesManager
						.getImage("icons/SMALL/PAGE_OK_SMALL.png");
			}
			// -- [SiteTemplate] -------------------------------------------------
		} else if ((treeObject instanceof PageTreeObject)
				&& (((PageTreeObject) treeObject).getNodeObject() instanceof SiteTemplateClient)) {
			// The icon is picked first by status and then by the template type id string; an id
			// other than the eight listed gives the unknown icon whatever the status.
			try {
				SiteTemplateStyleClient style = ((SiteTemplateClient) ((PageTreeObject) treeObject)
						.getNodeObject()).getSiteTemplateStyle();

				// If the template has no style, or the style has no type, the NullPointerException
				// that follows is caught below and shown as the bug icon.
				SiteTemplateTypeClient type = style.getSiteTemplateType();

				switch (((PageTreeObject) treeObject).getStatus()) {
				case 0:
					if (type.getTemplateTypeId().equals("flash")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/FLASH_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("html")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/HTML_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("menu")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/MENU_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("phone")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PHONE_NOK_SMALL.png");
					} else if (type.getTemplateTypeId()
							.equals("produit.apptree")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_APPTREE_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("produit.hql")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_HQL_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals(
							"produit.product")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_PRODUCT_NOK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("rss")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/RSS_NOK_SMALL.png");
					} else {
						return ImagesResourcesManager
								.getImage("icons/SMALL/UNKNOWN_SMALL.png");
					}
				case 1:
					if (type.getTemplateTypeId().equals("flash")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/FLASH_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals("html")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/HTML_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals("menu")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/MENU_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals("phone")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PHONE_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId()
							.equals("produit.apptree")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_APPTREE_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals("produit.hql")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_HQL_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals(
							"produit.product")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_PRODUCT_UPDATE_SMALL.png");
					} else if (type.getTemplateTypeId().equals("rss")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/RSS_UPDATE_SMALL.png");
					} else {
						return ImagesResourcesManager
								.getImage("icons/SMALL/UNKNOWN_SMALL.png");
					}
				case 3:
					if (type.getTemplateTypeId().equals("flash")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/FLASH_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("html")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/HTML_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("menu")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/MENU_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("phone")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PHONE_OK_SMALL.png");
					} else if (type.getTemplateTypeId()
							.equals("produit.apptree")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_APPTREE_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("produit.hql")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_HQL_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals(
							"produit.product")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/PRODUIT_PRODUCT_OK_SMALL.png");
					} else if (type.getTemplateTypeId().equals("rss")) {
						return ImagesResourcesManager
								.getImage("icons/SMALL/RSS_OK_SMALL.png");
					} else {
						return ImagesResourcesManager
								.getImage("icons/SMALL/UNKNOWN_SMALL.png");
					}
				// Any status other than 0, 1 and 3 shows the site icon for templates, unlike the
				// other node kinds, which get null.
				default:
					return ImagesResourcesManager
							.getImage("icons/SMALL/SITE_SMALL.png");
				}

			} catch (FetchException e) {
				// Fetch failures are logged and shown with the error icon; any other exception is
				// swallowed without logging and shown with the bug icon.
				logger.error("", e);
				return ImagesResourcesManager
						.getImage("icons/SMALL/ERROR_SMALL.png");
			} catch (Exception e) {
				return ImagesResourcesManager
						.getImage("icons/SMALL/BUG_SMALL.png");
			}

			// -- [All] ----------------------------------------------------
		} else if ((treeObject instanceof PageTreeObject)
				&& (((PageTreeObject) treeObject).getNodeObject() instanceof String)) {
			// String nodes are the fixed branch labels: "All" always gets the site icon, "Other
			// Pages" follows its status like a level 1 category, and any other string falls
			// through to null.
			if (((PageTreeObject) treeObject).getNodeObject().equals("All")) {
				return ImagesResourcesManager
						.getImage("icons/SMALL/SITE_SMALL.png");
			} else if (((PageTreeObject) treeObject).getNodeObject().equals(
					"Other Pages")) {
				switch (((PageTreeObject) treeObject).getStatus()) {
				case 0:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_NOK_SMALL.png");
				case 1:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_UPDATE_SMALL.png");
				case 3:
					return ImagesResourcesManager
							.getImage("icons/SMALL/DOSSIERS_OK_SMALL.png");
				}
			}
		}

		// -- [Other] --------------------------------------------------------
		return null;
	}

	@Override
	public String getText(Object treeObject) {
		if (treeObject instanceof PageTreeObject) {
			// The name comes from the node itself, whatever object it wraps.
			return ((PageTreeObject) treeObject).getName();
		}
		// Objects that are not tree nodes get a placeholder text rather than null.
		return "-- --";
	}

	/**
	 * Listeners are not stored, so no label change event is ever sent.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	/**
	 * Returning false tells the viewer that no property change requires a label refresh.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Font getFont(Object treeObject) {
		// All labels share a 9 point size; only the style differs between nodes.
		int fontSize = 9;
		if ((treeObject instanceof PageTreeObject)
				&& ((((PageTreeObject) treeObject).getNodeObject() instanceof CatAppTreeClient))) {
			// Online categories are bold and offline ones italic; pages, templates and branch
			// labels always fall to the italic branch below.
			boolean isOnline = ((CatAppTreeClient) (((PageTreeObject) treeObject)
					.getNodeObject())).isIsOnline();
			if (isOnline == true) {
				return GuiUtils.getFont(fontSize, SWT.BOLD);
			} else {
				return GuiUtils.getFont(fontSize, SWT.ITALIC);
			}
		} else {
			return GuiUtils.getFont(fontSize, SWT.ITALIC);
		}
	}

}
