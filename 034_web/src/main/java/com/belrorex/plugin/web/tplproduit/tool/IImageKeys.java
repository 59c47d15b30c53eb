/*
 * Constant keys for icon images, each a relative path under icons/ or icons/treeIcons/.
 */
package com.belrorex.plugin.web.tplproduit.tool;

public interface IImageKeys {

	public static final String REFRESH_SMALL = "icons/REFRESH_SMALL.png";
	public static final String HARDREFRESH_SMALL = "icons/HARDREFRESH_SMALL.png";
	public static final String SITE_SMALL = "icons/SITE_SMALL.png";
	public static final String DOSSIERS_OK = "icons/treeIcons/dossiers_ok.png";
	public static final String DOSSIERS_EMPTY = "icons/treeIcons/dossiers_nok.png";
	public static final String DOSSIERS_NEARLY_EMPTY = "icons/treeIcons/dossiers_update.png";
	public static final String DOSSIERS_HQL = "icons/treeIcons/dossiers_hql.png";
	public static final String PAGE_OK = "icons/treeIcons/page_ok.png";
	public static final String PAGE_EMPTY = "icons/treeIcons/page_nok.png";
	public static final String PAGE_NEARLY_EMPTY = "icons/treeIcons/page_update.png";
	public static final String PAGE_HQL = "icons/treeIcons/page_hql.png";
	/**
	 * The publication keys reuse page icons: flash, menu and marcom share page_update.png, product
	 * uses page_nok.png and RSS uses page_ok.png, so changing one of those files changes both
	 * kinds of entry.
	 */
	public static final String PUB_FLASH = "icons/treeIcons/page_update.png";
	public static final String PUB_MENU = "icons/treeIcons/page_update.png";
	public static final String PUB_PROD = "icons/treeIcons/page_nok.png";
	public static final String PUB_RSS = "icons/treeIcons/page_ok.png";
	public static final String PUB_MARCOM = "icons/treeIcons/page_update.png";
	public static final String BUG_SMALL = "icons/treeIcons/BUG_SMALL.png";
	public static final String QUESTION_SMALL = "icons/treeIcons/QUESTION_SMALL.png";
}
