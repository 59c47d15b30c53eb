/*
 * Plugin-relative icon paths; DeleteComparator loads DELETE_COMPARATOR through
 * AbstractUIPlugin.imageDescriptorFromPlugin.
 */
package com.belrorex.plugin.tools.mktfeed.tool;

public interface IImageKeys {
    String COMPARATOR = "icons/tux.png";
    String ADD_COMPARATOR = "icons/ADD_SMALL.png";
    String DELETE_COMPARATOR = "icons/DELETE_SMALL.png";
    String SAVE = "icons/SAVE_SMALL.png";
    String CANCEL = "icons/CANCEL_SMALL.png";
	String COMPUTE = "icons/compute.png";
}
