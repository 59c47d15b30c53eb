package com.belrorex.plugin.tools.rights.tool;

/**
 * This interface defines available image keys and is used to access images
 */
public interface IImageKeys
{
	/**
	 * Unlike the other keys, this file is not named after its constant.
	 */
	public static final String COMPO_SMALL = "icons/blockdevice.png";

	public static final String ADD_SMALL = "icons/ADD_SMALL.png";

	public static final String DELETE_SMALL = "icons/DELETE_SMALL.png";

}
