/*
 * Holds the relative paths of small icon images under the icons/ folder as public string
 * constants, with no methods.
 */
package com.belrorex.plugin.tools.workflowmanager;

public class IImageKeys {
	public static final String CANCEL_SMALL 		= "icons/CANCEL_SMALL.png";
	public static final String QUESTION_MARK_SMALL 	= "icons/QUESTION_MARK_SMALL.png";
	
	/**
	 * From here on, the file names differ from the constant names, so take each path from its
	 * constant and don't rebuild it from the name.
	 */
	public static final String COFFEE_SMALL = "icons/coffee.png";
	public static final String CONFIGURE_SMALL = "icons/configure.png";
	public static final String REDO_SMALL = "icons/redo.png";
	public static final String STATUT_SMALL = "icons/kbounce.png";
	public static final String ENTRY_STATUT_SMALL = "icons/forward.png";
	public static final String END_FLAG_SMALL = "icons/FinishFlag.png";
	public static final String ERROR_SMALL = "icons/agt_stop.png";
	public static final String BLOCKDEVICE_SMALL = "icons/blockdevice.png";
	
}
