/*
 * Holds relative paths to icon images as shared string constants, so other code can refer to each
 * icon by a fixed key rather than a literal path.
 */
package com.belrorex.plugin.order.followup.tool;

public interface IImageKeys
{
    final static String REFRESH_SMALL = "icons/REFRESH_SMALL.png";
    final static String FALSE_SMALL = "icons/FALSE_SMALL.png";
    /**
     * The key name differs from the file name it points to.
     */
    final static String TRUE_SMALL = "icons/VALIDATE_SMALL.png";
    final static String INFO_SMALL = "icons/messagebox_info.png";
    final static String ACCOUNT_SMALL = "icons/CUSTOMER_SMALL.png";
    final static String ORDER_SMALL = "icons/QUOTATION_SMALL.png";
    final static String TAKE_SMALL = "icons/bookmark_add.png";
    
    /**
     * Large icons are kept in a separate BIG subfolder.
     */
    final static String SITE_LARGE = "icons/BIG/SITE_LARGE.png";

}
