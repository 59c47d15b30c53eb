/*
 * Holds icon paths inside this plugin, used as image keys; GROUP_DRTF is loaded by the group
 * table's label provider for the name column.
 */
package com.belrorex.plugin.tools.mktdrtf.tool;

public interface IImageKeys {

	public static final String GROUP_DRTF = "icons/bookmark_folder.png";
	public static final String DRTF = "icons/bookmark.png";
	public static final String ADD_GROUP_DRTF = "icons/bookmarks_list_add-16.png";
	public static final String ADD_DRTF = "icons/bookmark_add-16.png";
	public static final String PHONE = "icons/sms_protocol.png";
}
