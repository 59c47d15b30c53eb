/*
 * Plugin-relative paths of the small and large icons for sites, pages, folders, modules, files and
 * the chat toggle, each given as a path under the icons folder.
 */
package com.belrorex.plugin.web.page.tool;

public interface IImageKeys
{
	public static final String SITE_SMALL = "icons/SMALL/SITE_SMALL.png";
	public static final String PAGE_SMALL = "icons/SMALL/PAGE_SMALL.png";
	public static final String FOLDER_SMALL = "icons/SMALL/FOLDER_MODULE_SMALL.png";
	public static final String MODULE_SMALL = "icons/SMALL/App2_16.png";
	public static final String FILE_SMALL = "icons/SMALL/empty_16.png";

	public static final String ENABLE_CHAT = "icons/SMALL/yahoo_protocol.png";
	public static final String DISABLE_CHAT = "icons/SMALL/yahoo_protocol_2.png";

	public static final String SITE_LARGE = "icons/BIG/SITE_LARGE.png";
}
