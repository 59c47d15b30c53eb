/*
 * Defines string constants holding relative paths to three small PNG icon images in an icons
 * folder.
 */
package com.belrorex.plugin.web.menu.tool;

public interface IImageKeys {
    public static final String APPTREE_SMALL = "icons/APPTREE_SMALL.png"; // $NON-NLS-1$
    public static final String HARDREFRESH_SMALL = "icons/HARDREFRESH_SMALL.png"; // $NON-NLS-1$
    public static final String DOCUMENT_SMALL = "icons/DOCUMENT_SMALL.png"; // $NON-NLS-1$
}
