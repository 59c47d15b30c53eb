/*
 * Holds icon file paths as constants, so the code that loads images for users, teams and actions
 * uses one shared key.
 */
package com.belrorex.plugin.tools.employees.tool;

public interface IImageKeys {
	

	public static final String USER_SMALL ="icons/identity_16.png";
	public static final String TEAM_SMALL ="icons/agt_forum_16.png";
	public static final String SAVE_SMALL ="icons/SAVE_SMALL.png";
	public static final String ADD_TEAM_SMALL ="icons/add_group_16.png";
	public static final String ADD_USER_SMALL ="icons/add_user_16.png";
	
	public static final String NOPHOTO_LARGE ="icons/identity_64.png";
}
