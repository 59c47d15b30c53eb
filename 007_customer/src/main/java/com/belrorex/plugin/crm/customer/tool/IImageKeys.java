/*
 * Holds the relative resource paths of the customer plugin's small icons as string constants, one
 * per action or entity shown in the GUI. Code that loads images refers to these names rather than
 * repeating the paths.
 */
package com.belrorex.plugin.crm.customer.tool;

public interface IImageKeys {

	public static final String ADD_CONTACT_SMALL = "images/ADD_CONTACT_SMALL.png";
	public static final String ADD_CUSTOMER_SMALL = "images/ADD_CUSTOMER_SMALL.png";
	public static final String ADD_EVENT_SMALL = "images/ADD_EVENT_SMALL.png";
	public static final String ADD_GROUP_SMALL = "images/ADD_GROUP_SMALL.png";
	public static final String ADD_MANUFACTURER_SMALL = "images/ADD_MANUFACTURER_SMALL.png";
	public static final String ADD_PROJECT_SMALL = "images/ADD_PROJECT_SMALL.png";
	public static final String CAL_SMALL = "images/CAL_SMALL.png";
	public static final String CONTACT_SMALL = "images/CONTACT_SMALL.png";
	public static final String CUSTOMER_SMALL = "images/CUSTOMER_SMALL.png";
	public static final String CUSTOMER_HQ_SMALL = "images/CUSTOMER_HQ_SMALL.png";
	public static final String DELETE_SMALL = "images/DELETE_SMALL.png";
	public static final String DELIVERY_SMALL = "images/DELIVERY_SMALL.png";
	public static final String DOCUMENT_SMALL = "images/DOCUMENT_SMALL.png";
	public static final String DONE_SMALL = "images/DONE_SMALL.png";
	public static final String EDIT_SMALL = "images/EDIT_SMALL.png";
	public static final String FAX_SMALL = "images/FAX_SMALL.png";
	public static final String GROUP_SMALL = "images/GROUP_SMALL.png";
	/**
	 * Unlike the other constants, this path has no images/ folder prefix, so it resolves from a
	 * different base location.
	 */
	public static final String GROUP_SMALL_2 = "GROUP_SMALL_2.png";
	/**
	 * The file name here does not follow the upper-case KEY_SMALL pattern; the constant maps to
	 * key.png.
	 */
	public static final String KEY_SMALL = "images/key.png";
	public static final String LEASER_SMALL = "images/LEASER_SMALL.png";
	public static final String MAIL_SMALL = "images/MAIL_SMALL.png";
	public static final String MANUFACTURER_SMALL = "images/MANUFACTURER_SMALL.png";
	public static final String NOMAIL_SMALL = "images/NOMAIL_SMALL.png";
	public static final String PHONE_SMALL = "images/PHONE_SMALL.png";
	public static final String PROJECT_SMALL = "images/PROJECT_SMALL.png";
	public static final String QUOTATION_SMALL = "images/QUOTATION_SMALL.png";
	public static final String QUOTATIONS_SMALL = "images/QUOTATIONS_SMALL.png";
	public static final String QUOTATIONCANCELED_SMALL = "images/QUOTATIONCANCELED_SMALL.png";
	public static final String REFRESH_SMALL = "images/REFRESH_SMALL.png";
	public static final String SEARCH_SMALL = "images/SEARCH_SMALL.png";
	public static final String TEL_SMALL = "images/TEL_SMALL.png";
	public static final String TODO_SMALL = "images/TODO_SMALL.png";
	public static final String URL_SMALL = "images/URL_SMALL.png";
	/**
	 * The two constants that follow point to differently named Outlook icon files for the in and
	 * out directions.
	 */
	public static final String OTL_SMALL_IN = "images/Outlook16x16-in.png";
	public static final String OTL_SMALL_OUT = "images/Outlook16x16-out.png";
	public static final String FACTOR_SMALL = "images/FACTOR_SMALL.png";

}
