/*
 * Holds icon paths relative to the plug-in root; callers pass them with the plug-in id to
 * AbstractUIPlugin.imageDescriptorFromPlugin, as the actions here do, so each value must name a
 * file inside the bundle.
 */
package com.belrorex.plugin.tools.params.tool;

/**
 * Repository for the plug-in images
 */
public interface IImageKeys
{
	public final static String SITE_SMALL = "icons/SMALL/SITE_SMALL.png";
	public final static String PAGE_SMALL = "icons/SMALL/PAGE_SMALL.png";
	public final static String FOLDER_SMALL = "icons/SMALL/FOLDER_MODULE_SMALL.png";


	public final static String KEY_SMALL = "icons/SMALL/KEY.png";
	public final static String REFRESH_SMALL = "icons/SMALL/REFRESH_SMALL.png";
	public final static String ADD_SMALL = "icons/SMALL/ADD_SMALL.png";
	/**
	 * NewParam sets this as the icon of the add dialog.
	 */
	public final static String PARAMS_SMALL = "icons/SMALL/Settings1_16x16.png";
	public final static String PARAMS_EMPTY_SMALL = "icons/SMALL/Settings2_16x16.png";
	public final static String PARAM_SMALL = "icons/SMALL/Gear.png";




	public final static String SITE_LARGE = "icons/BIG/SITE_LARGE.png";
}
