/*
 * Holds string constants that pair icon keys with image paths under the images folder, so other
 * code can refer to an icon by a constant instead of a literal path. Fields in an interface are
 * implicitly public, static and final, so any class can read them through the interface, and any
 * class that implements it can use them unqualified.
 */
package com.belrorex.plugin.order.quotation.tool;

public interface IImageKeys {
	
	/* Add quotation images */
	final static String ADD_EVENT_SMALL 					= "images/ADD_EVENT_SMALL.png";
	final static String ADD_MANUFACTURER_SMALL 				= "images/ADD_MANUFACTURER_SMALL.png";
	final static String ADD_QUOTATION_SMALL 				= "images/ADD_QUOTATION_SMALL.png";

	/* image standard */
	final static String APPTREE_SMALL 						= "images/APPTREE_SMALL.png";
	final static String CANCEL_SMALL 						= "images/CANCEL_SMALL.png";
	final static String COLLAPSE_SMALL 						= "images/COLLAPSE_SMALL.png";
	final static String CUSTOMER_SMALL 						= "images/CUSTOMER_SMALL.png";
	final static String DELETE_SMALL	 					= "images/DELETE_SMALL.png";
	final static String DOCUMENT_SMALL 						= "images/DOCUMENT_SMALL.png";
	final static String DUP_QUOTATION_SMALL 				= "images/DUP_QUOTATION_SMALL.png";
	final static String EVENT_SMALL 						= "images/EVENT_SMALL.png";
	final static String EXPAND_SMALL 						= "images/EXPAND_SMALL.png";
	final static String FAX_SMALL 							= "images/FAX_SMALL.png";
	final static String MANUFACTURER_SMALL 					= "images/MANUFACTURER_SMALL.png";
	/**
	 * The constant name puts the digit after SMALL, while the file name puts it after MARGIN;
	 * refer to the constant exactly as it is spelled.
	 */
	final static String MARGIN_SMALL0 						= "images/MARGIN0_SMALL.png";
	
	final static String NONSTOCK_SMALL 						= "images/NONSTOCK_SMALL.png";
	/**
	 * This is the only path here with a lowercase file name; renaming the resource must keep the
	 * same case.
	 */
	final static String NOWEB_SMALL 						= "images/noweb.png";
	final static String PROMO_SMALL 						= "images/PROMO_SMALL.png";
	final static String PROJECT_SMALL 						= "images/PROJECT_SMALL.png";
	final static String QUOTATION_SMALL 					= "images/QUOTATION_SMALL.png";
	final static String QUOTATIONCANCELED_SMALL 			= "images/QUOTATIONCANCELED_SMALL.png";
	final static String QUOTATIONS_SMALL 					= "images/QUOTATIONS_SMALL.png";
	final static String PDF_SMALL 							= "images/PDF_SMALL.png";
	final static String PUSHED_SMALL 						= "images/PUSHED_SMALL.png";
	
	final static String SAVE_SMALL 							= "images/SAVE_SMALL.png";
	final static String STOCK0MARGIN_SMALL 					= "images/STOCK0MARGIN_SMALL.png";
	final static String TEL_SMALL 							= "images/TEL_SMALL.png";
	final static String URL_SMALL 							= "images/URL_SMALL.png";
	final static String ZZ_SMALL 							= "images/ZZ_SMALL.png";

	/**
	 * This key points at the SOURCEBATCH image, so replacing that file also changes this icon.
	 */
	final static String COMMENTS_ORDER_ISSUE				= "images/SOURCEBATCH_SMALL.png";
	
	/* Manufacturer quote images */
	final static String MANUF_QUOTE_IN_PROGRESS 			= "images/gear__exclamation.png";
	final static String MANUF_QUOTE_REFUSED 				= "images/gear_forbidden.png";
	final static String MANUF_QUOTE_VALIDATED 				= "images/gear__plus.png";
	final static String MANUF_QUOTE_EXPIRED 				= "images/gear_red.png";
	
	/**
	 * This is a different file from the DUP_QUOTATION_SMALL image.
	 */
	final static String DUPLICATED 							= "images/DUPLICATE_SMALL.png";
}
