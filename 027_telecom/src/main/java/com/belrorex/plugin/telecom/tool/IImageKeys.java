/*
 * Relative paths of the small icons for the ACD login, logoff, pause-in and pause-off states.
 */
package com.belrorex.plugin.telecom.tool;

public interface IImageKeys {

	public final static String ACDLOGIN_SMALL = "icons/SMALL/ACDLOGIN_SMALL.png";
	public final static String ACDLOGOFF_SMALL = "icons/SMALL/ACDLOGOFF_SMALL.png";
	public final static String ACDPAUSEIN_SMALL = "icons/SMALL/ACDPAUSEIN_SMALL.png";
	public final static String ACDPAUSEOFF_SMALL = "icons/SMALL/ACDPAUSEOFF_SMALL.png";
}
